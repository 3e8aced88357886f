/*
 * Runs the app's main tabbed screen, with four fragments switched by a RadioGroup through
 * FragmentTabAdapter, and keeps the tab badges in step with counts from Preferences and from the
 * chat SDK's unread total. onCreate starts the background services in order: Baidu location, the
 * polling service, the update check, a filter popup that drives HomePageFragment, the IM layer
 * (broadcast receivers, connection listener, login or registration) and Umeng push. The static
 * activity and _context fields point at the live instance so other screens can reach or close it.
 * The receivers and the tab listener look fragments up by list index, so the order of the
 * fragments list is a contract. onDestroy clears the static instance and undoes the listener and
 * receiver registrations.
 */
package com.beltelix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.beltelix.app.adapter.FilterGameAdapter;
import com.beltelix.app.adapter.FilterGenderAdapter;
import com.beltelix.app.bean.EventCat;
import com.beltelix.app.bean.Feed;
import com.beltelix.app.bean.RegisterStatus;
import com.beltelix.app.listener.ListenerHub;
import com.beltelix.app.listener.PublishImagesListener;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.utils.AppIfUpdate;
import com.beltelix.app.utils.DBManager;
import com.beltelix.app.utils.PollingService;
import com.beltelix.app.utils.PollingUtils;
import com.beltelix.app.utils.TraceDebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's NewApi warnings are suppressed for the whole activity.
 */
@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity{
	protected static final String TAG = "HomeActivity";
	// 未读消息textview
	private TextView mRequestNums;
	// 未读留言textview
	private TextView mNoticeNums;
	//添加的好友，未查看请求好友textview;
	private TextView img_friend_request;

	/**
	 * Scan span in milliseconds for the location client; the repeated updates stop early once the
	 * listener sees a fix with both coordinates above 10.
	 */
	private static final int UPDATE_TIME = 5000;
	private Resources mRes;
	private RadioGroup rgs;
	private PushAgent mPushAgent;
	private NewMessageBroadcastReceiver msgReceiver;
	private EMConnectionListener connectionListener;
	public List<Fragment> fragments;

	/**
	 * Set in onCreate and cleared in onDestroy, so getHomeActivity returns null whenever no home
	 * screen is alive.
	 */
	private static HomeActivity activity;

	public boolean getCurrentAccountRemoved() {
		return false;
	}

	public static HomeActivity getHomeActivity() {
		return activity;
	}

	/**
	 * Assigned only in onCreate; killHome casts it back to an Activity, and initPop builds its
	 * adapters and DBManager from it.
	 */
	private static Context _context;

	private static int LOCATION_COUNTS = 0;
	private LocationClient locationClient = null;

	private View v_toTop;

	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean active = false;

	private final int TIME_LIMIT_POP = 3600000;

	public boolean isConflict = false;

	private HomePageFragment mEventFragment;

	private ChatAllHistoryFragment mChathistoryFragment = null;

	private RelativeLayout mGuideLayout;

	private ImageView mImageViewGuide;

	private ImageView iv_right_top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.main);

		// The order here is relied on elsewhere: 0 is HomePageFragment, 1 FoundFragment, 2
		// ChatAllHistoryFragment and 3 MyFragment. XinPlusBroadcastReceiver casts entries by these
		// indices, and currentTabIndex == 2 is taken to mean the chat tab.
		fragments = new ArrayList<Fragment>();
		active = true;
		// Must be set before initPop inflates the filter layout.
		mInflater = LayoutInflater.from(this);
		v_toTop = findViewById(R.id.v_toTop);
		initLocation();
		ListenerHub.addListener(publishListener);
		mRes = getResources();

		mEventFragment = new HomePageFragment();
		fragments.add(mEventFragment);

		mChathistoryFragment = new ChatAllHistoryFragment();
		// 找人
		fragments.add(new FoundFragment());
		// 消息
		fragments.add(mChathistoryFragment);
		// 我
		fragments.add(new MyFragment());
		_context = this;

		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		mRequestNums = (TextView) findViewById(R.id.img_request);
		mNoticeNums = (TextView) findViewById(R.id.img_notice);
		img_friend_request = (TextView) findViewById(R.id.img_friend_request);
		mLayoutFloor = (LinearLayout) findViewById(R.id.layout_content_floor);

		// Runs after the findViewById calls above because it writes to mNoticeNums.
		updateFoundRedPoint();
		mGuideLayout = (RelativeLayout) findViewById(R.id.view_guide_new);

		// On devices whose model string contains "MI 2", the guide overlay gets a different
		// background.
		if (Build.MODEL.contains("MI 2")) {
			mGuideLayout.setBackgroundResource(R.drawable.yindao_bg);
		}
		mImageViewGuide = (ImageView) findViewById(R.id.view_guide_new_img);
		FragmentTabAdapter adapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs, v_toTop);

		// Records the selected index for NewMessageBroadcastReceiver. The right-top icon and the
		// scroll-to-top strip are shown only while tab 0 is selected.
		adapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				currentTabIndex = index;
				if (index != 0) {
					iv_right_top.setVisibility(View.GONE);
				} else {
					iv_right_top.setVisibility(View.VISIBLE);
				}
				Log.d("xinplus", "Extra---- " + index + " checked!!! ");
				if (index == 0) {
					v_toTop.setVisibility(View.VISIBLE);
					// A new touch listener is set each time tab 0 is selected; it scrolls the home
					// list to the top and returns false, so the touch still reaches other
					// handlers.
					v_toTop.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							mEventFragment.listViewToTop();
							return false;
						}
					});

				} else {
					v_toTop.setVisibility(View.GONE);
				}

				Log.d("xinplus", "Extra---- " + index + " checked!!! ");
			}
		});

		// Starts PollingService repeatedly through PollingUtils, with an interval argument of 120
		// and this action string.
		PollingUtils.startPollingService(this, 120, PollingService.class, "com.beltelix.app.service.PollingService");

		// Listens for the app's own action. It is unregistered in onDestroy only if this
		// assignment happened.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.xinplus.action.broadcast");
		xinPlusReceiver = new XinPlusBroadcastReceiver();
		registerReceiver(xinPlusReceiver, intentFilter);

		AppIfUpdate appIfUpdate = new AppIfUpdate(_context);
		appIfUpdate.appIfUpdatebyURL();

		// 拦截引导层的点击
		mGuideLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		// The tab listener above dereferences iv_right_top, so this assignment must come before
		// any tab change reaches that listener.
		iv_right_top = (ImageView) findViewById(R.id.iv_right_top);
		iv_right_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One tap hides both the icon and the guide overlay.
				iv_right_top.setVisibility(View.GONE);
				mGuideLayout.setVisibility(View.GONE);
			}
		});
		// Depends on mInflater, _context and mRes, which are all set earlier in onCreate.
		initPop();

		// The guide overlay and the icon start hidden, whatever background the model check chose.
		mGuideLayout.setVisibility(View.GONE);
		mGuideLayout.setVisibility(View.GONE);
		iv_right_top.setVisibility(View.GONE);
		ThirdpartyActivity.killHome();
		// Registers the IM receivers and the connection listener, then logs in or registers with
		// IM; onDestroy undoes the registrations.
		initIM();

		// onAppStart is called before enable; mRegisterCallback only logs the push status.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable(mRegisterCallback);

		// When the starting intent has "redirect" set to true, checking tab_rb_b switches tabs
		// through the RadioGroup and FragmentTabAdapter.
		boolean isRedirect =getIntent().getBooleanExtra("redirect", false);
		Log.d("devtrace","  ............. getBooleanExtra "+isRedirect);
		if (isRedirect) {
			RadioButton rb = ((RadioButton) findViewById(R.id.tab_rb_b));
			rb.setChecked(true);

		}

	}

	/*
	 * 关闭入口activity
	 */
	public static void killHome() {
		// Static so other screens can close home; it does nothing while _context is null, that is,
		// before any onCreate.
		Activity activity = (Activity) _context;
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Configures high accuracy, bd09ll coordinates, a 5000 ms scan span, an address and the device
	 * direction. The listener turns each fix into a query-string fragment.
	 */
	private void initLocation() {
		locationClient = new LocationClient(this);
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(UPDATE_TIME); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		// 注册定位监听
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// Builds text such as "&loctype=161&lat=39.9&lng=116.4&radius=..." followed by
					// the address fields; a null address part is appended as the text "null".
					StringBuffer sb = new StringBuffer(256);
					sb.append("&loctype=");
					sb.append(location.getLocType());
					sb.append("&lat=");
					sb.append(location.getLatitude());

					sb.append("&lng=");
					sb.append(location.getLongitude());

					sb.append("&radius=");
					sb.append(location.getRadius());

					sb.append("&province=");
					sb.append(location.getProvince());

					sb.append("&city=");
					sb.append(location.getCity());

					sb.append("&citycode=");
					sb.append(location.getCityCode());

					sb.append("&district=");
					sb.append(location.getDistrict());

					sb.append("&street=");
					sb.append(location.getStreet());

					sb.append("&addr=");
					sb.append(location.getAddrStr());
					//record the location to local cache;
					if (location.getLatitude() != 0 && location.getLongitude() != 0) {
						Preferences.getInstance().setLocation(sb.toString());
					}
					Constant.USER_LOCATION = sb.toString();
					// Once both latitude and longitude exceed 10, the client is stopped and
					// dropped, which ends the periodic updates; lower values keep it polling every
					// UPDATE_TIME.
					if (location.getLatitude() > 10 && location.getLongitude() > 10) {
						if (locationClient != null) {
							if (locationClient.isStarted()) {
								locationClient.stop();
								locationClient = null;
							}

						}
					}
					Log.d("devtrace",
							"  location-->"+sb.toString());
				}
			}
		});
		if (locationClient != null) {
			// start begins the periodic scans, and requestLocation asks for one result straight
			// away.
			locationClient.start();
			locationClient.requestLocation();
		} else {
			Log.d("LocSDK4", "locClient is null or not started");
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static references and removes the connection and publish listeners so they no
		// longer call into this instance.
		super.onDestroy();
		active = false;
		activity = null;
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		ListenerHub.removePublishListener(publishListener);
		if (xinPlusReceiver != null) {
			unregisterReceiver(xinPlusReceiver);
		}

		// The client may already be null if the listener stopped it after a good fix.
		if (locationClient != null) {
			if (locationClient.isStarted()) {
				locationClient.stop();
				locationClient = null;
			}
		}

		// in case broadcast receiver leaked
		try {
			// Each unregister has its own try, so one that throws (unregisterReceiver throws
			// IllegalArgumentException for a receiver that is not registered) does not skip the
			// others.
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Badges are recomputed on every return to this screen because the counts can change while
		// it is in the background.
		updateHongdian();
		// TCAgent.onResume is paired with TCAgent.onPause in onPause.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		TCAgent.onPause(this);
		// Saves the trace debug log each time the screen leaves the foreground.
		TraceDebugLog.saveDebugLog();
	}

	public Handler getHomeHandler() {
		return handler;
	}

	/**
	 * Created during construction on the main thread, so runnables posted to it run on the main
	 * thread.
	 */
	public Handler handler = new Handler();

	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			// Logging is posted to handler rather than done inside the callback.
			handler.post(new Runnable() {

				@Override
				public void run() {
					Log.e(TAG, "updateStatus:" + String.format("enabled:%s  isRegistered:%s",
							mPushAgent.isEnabled(), mPushAgent.isRegistered()));
				}
			});
		}
	};

	public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {

		@Override
		public void onUnregistered(String registrationId) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					Log.e(TAG, "updateStatus:" + String.format("enabled:%s  isRegistered:%s",
							mPushAgent.isEnabled(), mPushAgent.isRegistered()));
				}
			});
		}
	};

	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double-back exit: a press more than 3000 ms after the last toast shows the toast again.
		// For example, a toast at t=10000 and a press at 12500 (a gap of 2500) kills the process,
		// while a press at 13500 (a gap of 3500) only shows the toast again. The event is consumed
		// either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (System.currentTimeMillis() - exitTime > 3000) {

				Toast.makeText(getApplicationContext(), "再按一次退出心加",

				Toast.LENGTH_SHORT).show();

				exitTime = System.currentTimeMillis();

			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void updateFoundRedPoint(){
		// The notice dot mirrors the flag stored in Preferences.
		boolean found = Preferences.getInstance().getFoundRedPoint();
		if(found){
			mNoticeNums.setVisibility(View.VISIBLE);
		}else{
			mNoticeNums.setVisibility(View.GONE);
		}
	}
	/**
	 * 更新未读信息个数
	 */
	private void updateHongdian() {
		// The friend badge shows the pending request count only while requests are unchecked and
		// the count is above zero. The message badge sums notices, album clicks, chat unread
		// messages and rp-new; for example, 2 + 1 + 3 + 0 shows "6", and a sum of zero hides the
		// badge with GONE.
		boolean isChecked = Preferences.getInstance().getIsChecked();
		int requestNums = Preferences.getInstance().getRequestFriend();
		if (!isChecked && (requestNums > 0)) {
			img_friend_request.setVisibility(View.VISIBLE);
			img_friend_request.setText("" + requestNums);
		} else {
			img_friend_request.setVisibility(View.GONE);
		}
		//消息tab上的红点
		int noticeNums =  Preferences.getInstance().getNotice();
		int albumclick = Preferences.getInstance().getAlbumclick();
		int count = getUnreadMsgCountTotal();
		int rpnew = Preferences.getInstance().getRpNew();
		if (noticeNums + albumclick + count + rpnew > 0) {
			mRequestNums.setVisibility(View.VISIBLE);
			mRequestNums.setText("" + (noticeNums + albumclick + count + rpnew));
		}
		else {
			mRequestNums.setVisibility(View.GONE);
		}
	}

	public interface TriggerPopListener {
		public void popOperationDone(Feed feed);
	}

	/**
	 * 设置红色未读消息图标
	 * @param flag
	 */
	public void setNoticeViewStatus(int flag){
		// flag is passed straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
		mNoticeNums.setVisibility(flag);
	}

	private LinearLayout mLayoutFloor;
	private LayoutInflater mInflater;
	private PopupWindow mPopFilter;
	private View viewContent;
	private RelativeLayout layoutGame, layoutGender;
	private ListView mListView;
	private View dotGame, dotGender;

	private DBManager dbManager;
	private List<EventCat> mAllGameList;
	private List<Integer> mGenderList;
	private FilterGameAdapter mGameAdapter;
	private FilterGenderAdapter mGenderAdapter;

	/**
	 * Which list the popup shows; it starts on the game list and is switched by mViewBtnListener.
	 */
	private final int FLAG_FILTER_GAME = 0;
	private final int FLAG_FILTER_GENDER = 1;
	private int flagFilter = FLAG_FILTER_GAME;
	private void initPop() {
		// One ListView is shared by two adapters, game and gender, and the left-side tabs swap
		// between them. The popup is full screen and focusable.
		viewContent = mInflater.inflate(R.layout.view_filter, null);
		layoutGame = (RelativeLayout) viewContent.findViewById(R.id.layout_filter_game);
		layoutGender = (RelativeLayout) viewContent.findViewById(R.id.layout_filter_gender);
		dotGame = viewContent.findViewById(R.id.view_dot_game);
		dotGender = viewContent.findViewById(R.id.view_dot_gender);
		mListView = (ListView) viewContent.findViewById(R.id.listview_content);
		TextView txtReset = (TextView) viewContent.findViewById(R.id.txt_reset);
		TextView txtConfirm = (TextView) viewContent.findViewById(R.id.txt_confirm);

		mGameAdapter = new FilterGameAdapter(_context);
		mListView.setAdapter(mGameAdapter);
		dbManager = new DBManager(_context);
		mAllGameList = dbManager.query();
		if (mAllGameList != null) {
			// Puts an entry with cid 0 at position 0, so the stored games shift down by one
			// position.
			EventCat all = new EventCat();
			all.setCid(0);
			mAllGameList.add(0, all);
		}
		mGameAdapter.updateDataView(mAllGameList);
		mGenderList = new ArrayList<Integer>();
		mGenderList.add(0);
		mGenderList.add(1);
		mGenderList.add(2);
		mGenderAdapter = new FilterGenderAdapter(_context, mGenderList);

		layoutGame.setOnClickListener(mViewBtnListener);
		layoutGender.setOnClickListener(mViewBtnListener);
		txtReset.setOnClickListener(mViewBtnListener);
		txtConfirm.setOnClickListener(mViewBtnListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In game mode the selection key is the cid at that position, for example
				// "game_ck_5" for cid 5. In gender mode it is the stored value 0, 1 or 2. The dot
				// marks that a side has a selection.
				if (flagFilter == FLAG_FILTER_GAME) {
					dotGame.setVisibility(View.VISIBLE);
					int cid = mAllGameList.get(position).getCid();

					TCAgent.onEvent(HomeActivity.this, "game_ck_" + cid);

					mGameAdapter.setSelected(cid);
				} else if (FLAG_FILTER_GENDER == flagFilter) {
					dotGender.setVisibility(View.VISIBLE);
					int gid = mGenderList.get(position);

					TCAgent.onEvent(HomeActivity.this, "gender_ck_" + gid);

					mGenderAdapter.setSelected(mGenderList.get(position));
				}
			}
		});
		mPopFilter = new PopupWindow(viewContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopFilter.setOutsideTouchable(true);
		mPopFilter.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
	}

	/**
	 * First argument to refreshFilterListData when the filter is confirmed.
	 */
	private final int FIRST_CONTENT = 0;
	private View.OnClickListener mViewBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_filter_game:
				// Switching only happens when the mode changes: the chosen tab turns white, the
				// other returns to the popup's left-side colour, and the ListView adapter is
				// swapped.
				if (flagFilter != FLAG_FILTER_GAME) {
					flagFilter = FLAG_FILTER_GAME;
					layoutGame.setBackgroundColor(mRes.getColor(R.color.white));
					layoutGender.setBackgroundColor(mRes.getColor(R.color.color_pop_left_bg));
					mListView.setAdapter(mGameAdapter);
				}
				break;
			case R.id.layout_filter_gender:
				if (flagFilter != FLAG_FILTER_GENDER) {
					flagFilter = FLAG_FILTER_GENDER;
					layoutGender.setBackgroundColor(mRes.getColor(R.color.white));
					layoutGame.setBackgroundColor(mRes.getColor(R.color.color_pop_left_bg));
					mListView.setAdapter(mGenderAdapter);
				}
				break;
			case R.id.txt_reset:
				TCAgent.onEvent(HomeActivity.this, "filter_reset_ck");

				if (mPopFilter != null) {
					mPopFilter.dismiss();
				}
				// Reset dismisses the popup first. If neither side has a selection (-1), it
				// returns without reloading. Otherwise it clears the fragment's filter, reloads,
				// and clears both selections and dots.
				if (mGameAdapter.getSelected() == -1 && mGenderAdapter.getSelected() == -1) {
					return;
				}
				mEventFragment.resetFilterCondition();
				mEventFragment.loadData();
				mGameAdapter.setSelected(-1);
				mGenderAdapter.setSelected(-1);
				dotGame.setVisibility(View.GONE);
				dotGender.setVisibility(View.GONE);
				break;
			case R.id.txt_confirm:
				TCAgent.onEvent(HomeActivity.this, "filter_ok_ck");
				if (mPopFilter != null) {
					mPopFilter.dismiss();
				}
				// When only one side is selected, the other is sent as 0, the same value as the
				// "all" game entry's cid and the first gender entry. For example, if getSelected
				// returns 7 for games and -1 for gender, the call is refreshFilterListData(0, 0,
				// 7).
				if (mGameAdapter.getSelected() == -1 && mGenderAdapter.getSelected() == -1) {
					return;
				}
				int gameIndex = mGameAdapter.getSelected();
				int genderIndex = mGenderAdapter.getSelected();
				genderIndex = (genderIndex == -1 ? 0 : genderIndex);
				gameIndex = (gameIndex == -1 ? 0 : gameIndex);
				mEventFragment.refreshFilterListData(FIRST_CONTENT, genderIndex, gameIndex);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registered with ListenerHub in onCreate and removed in onDestroy; it reloads the home feed
	 * 800 ms after images are published.
	 */
	private PublishImagesListener publishListener = new PublishImagesListener() {
		@Override
		public void onPublishImagesDone() {
			mHandler.sendEmptyMessageDelayed(0, 800);
		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message contents are ignored, so any message reloads the home feed.
			mEventFragment.loadData();
		}
	};

	// ------------------------------ Easemob Modle ------------------------------

	private int currentTabIndex;

	/**
	 * 获取未读消息数
	 *
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		// A single total across all chat conversations, taken from the SDK.
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		// Uses the same four-part sum as updateHongdian's message badge, but a zero total hides
		// the badge with INVISIBLE, which keeps its layout space.
		int count = getUnreadMsgCountTotal();

		int noticeNums = Preferences.getInstance().getNotice();
		int albumclick = Preferences.getInstance().getAlbumclick();
		int rpnew = Preferences.getInstance().getRpNew();
		int totalCount = count + noticeNums + albumclick + rpnew;

		Log.d("HomeActivity", "updateUnreadLabel count is : " + count);

		if (totalCount > 0) {
			mRequestNums.setText(String.valueOf(totalCount));
			mRequestNums.setVisibility(View.VISIBLE);
		} else {
			mRequestNums.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化
	 */
	private void initIM() {
		// 注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// The IM broadcasts are ordered, so priority 3 sets when this receiver runs relative to
		// others, and abortBroadcast in a receiver stops the broadcast from reaching
		// lower-priority ones.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
				.getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		// 注册一个透传消息的BroadcastReceiver
		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
				.getCmdMessageBroadcastAction());
		cmdMessageIntentFilter.setPriority(3);
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);

		// 注册一个监听连接状态的listener
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		// Called only after every receiver and the connection listener are registered.
		EMChat.getInstance().setAppInited();

		// Runs last, so the receivers are already in place when login or loading starts.
		checkIMLogin();
	}

	private void checkIMLogin() {

		Log.d("xinplus", " .............. checkIMLogin ............");

		TraceDebugLog.debugLog("checkIMLogin");

		// Already logged in: groups and conversations are loaded on a background thread instead of
		// the UI thread. Otherwise the server is asked to register the stored user id for IM.
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			new Thread() {
				public void run() {
					EMGroupManager.getInstance().loadAllGroups();  
                    EMChatManager.getInstance().loadAllConversations();  
                    
					TraceDebugLog.debugLog("checkIMLogin loadAllConversations");
				}
			}.start();
		} else {

			TCAgent.onEvent(this, "initIMStart");

			TraceDebugLog.debugLog("initIMStart");
			// 该用户没有登陆环信账号，则注册该用户，uid作为登陆id；
			HttpRequest.initIM(Preferences.getInstance().getUserId(), new ResponseXListener<RegisterStatus>() {
				@Override
				public void onSuccess(RegisterStatus t) {
					Log.d("xinplus", " initIM onSuccess : " + t.toString());

					int uid = t.getUid();
					String pwd = t.getPwd();
					// Logs in only with a positive uid and a non-empty password, using the uid as
					// a string for the account name; failure and error are only logged and
					// tracked.
					if (uid > 0 && !TextUtils.isEmpty(pwd)) {

						TCAgent.onEvent(HomeActivity.this, "initIMStartOK");

						TraceDebugLog.debugLog("initIMStartOK");

						BaseApp.getInstance().imUserLogin(uid + "", pwd);
					}
				}

				@Override
				public void onFail(RegisterStatus t) {
					Log.d("xinplus", " initIM onFail : " + t.toString());

					TCAgent.onEvent(HomeActivity.this, "initIMStartFail");

					TraceDebugLog.debugLog("initIMStartFail");
				}

				@Override
				public void onError(RegisterStatus t) {
					Log.d("xinplus", " initIM onError : " + t.toString());

					TCAgent.onEvent(HomeActivity.this, "initIMStartError");

					TraceDebugLog.debugLog("initIMStartError");
				}
			});
		}
	}

	/**
	 * 连接监听listener
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			// Both connection callbacks switch to the UI thread with runOnUiThread because they
			// change views in the chat history fragment.
			runOnUiThread(new Runnable() {
				public void run() {
					if (mChathistoryFragment != null && mChathistoryFragment.errorItem != null) {
						mChathistoryFragment.errorItem.setVisibility(View.GONE);
					}
				}
			});

		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// For any error other than -1023 and -1014, the error bar is shown, and its
					// text depends on whether the device currently has a network.
					if (error != -1023 && error != -1014 && mChathistoryFragment != null) {
						if (mChathistoryFragment.errorItem != null) {
							mChathistoryFragment.errorItem.setVisibility(View.VISIBLE);
						}
						if (NetUtils.hasNetwork(HomeActivity.this)) {
							if (mChathistoryFragment.errorText != null) {
								mChathistoryFragment.errorText.setText("连接不到聊天服务器");
							}
						} else {
							if (mChathistoryFragment.errorText != null) {
								mChathistoryFragment.errorText.setText("当前网络不可用，请检查网络设置");
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 消息回执BroadcastReceiver
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Aborted first, so lower-priority receivers never get acks, even when this one then
			// leaves the message untouched.
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null) {

					// The message is marked acked unless an open ChatActivity is in a single chat
					// with the sender; in that case it is left for that screen.
					if (ChatActivity.activityInstance == null) {
						msg.isAcked = true;
					} else {
						if (msg.getChatType() == EMMessage.ChatType.Chat
								&& from.equals(ChatActivity.activityInstance.getToChatUsername())) {
							return;
						}

						msg.isAcked = true;
					}
				}
			}

		}
	};

	/**
	 * 透传消息BroadcastReceiver
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Aborted unconditionally; the command's custom action is only logged and shown in a
			// toast.
			abortBroadcast();
			EMLog.d(TAG, "收到透传消息");
			// 获取cmd message对象
			EMMessage message = intent.getParcelableExtra("message");
			// 获取消息body
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			final String action = cmdMsgBody.action;// 获取自定义action

			EMLog.d(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));
			Toast.makeText(HomeActivity.this, "收到透传：" + "action：" + action, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 新消息广播接收者
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, " HomeActivity NewMessageBroadcastReceiver  onReceive ");

			// 消息id
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);

			// 正在聊天页面与该会话聊天时，交给聊天页面处理
			if (ChatActivity.activityInstance != null) {
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()))
						return;
				} else {
					if (from.equals(ChatActivity.activityInstance.getToChatUsername()))
						return;
				}
			}

			// 注销广播，否则在acticity中，会收2条
			abortBroadcast();

			notifyNewMessage(message);
			// 刷新bottom bar消息未读数
			updateUnreadLabel();
			// The conversation list is refreshed only while the chat tab (index 2) is selected;
			// other tabs just get the badge update.
			if (currentTabIndex == 2) {
				// 当前页面如果为聊天历史页面，刷新此页面
				if (mChathistoryFragment != null) {
					mChathistoryFragment.refresh();
				}
			}
		}
	}

	private XinPlusBroadcastReceiver xinPlusReceiver;

	private class XinPlusBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "notice" extra is acted on: a value of 1 refreshes the chat fragment (index
			// 2) and MyFragment (index 3). Every matching broadcast ends by recomputing the
			// badges.
			if (intent.getAction().equals("com.xinplus.action.broadcast")) {

				int requestFriend = intent.getIntExtra("request", 0);

				int notice = intent.getIntExtra("notice", 0);

				if (notice == 1) {
					ChatAllHistoryFragment fragment = (ChatAllHistoryFragment) fragments.get(2);
					fragment.updateNotice();
					((MyFragment) fragments.get(3)).updateNotice();
				}
				updateHongdian();
				Log.d("xinplus", "XinPlusBroadcastReciver   ");
			}
		}
	}

}
