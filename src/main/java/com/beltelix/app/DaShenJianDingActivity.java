/*
 * Runs a card screen where the user judges albums of the current game one at a time, passing or
 * ignoring each, and pages in more albums when the cards run out. getData loads the first page and
 * getMoreData later pages, both for the game in the shared static Constant.classid. Each page is
 * rebuilt into a list of inflated cards that runs parallel to an album list, with only the head
 * card attached to the screen. Ignore and pass both send a request for the head album, drop the
 * head of both lists, then show the next card or fetch the next page; pass goes through a delayed
 * message on mHandler. A game picker popup, built once the category list arrives, changes
 * Constant.classid and reloads from the first page.
 */
package com.beltelix.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.bean.AlbumDetail;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.bean.EventCat;
import com.beltelix.app.bean.EventCatStatus;
import com.beltelix.app.bean.WeekRankHome;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.utils.DBManager;
import com.beltelix.app.utils.ImageUtil;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class DaShenJianDingActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private Button btn_return;
	private TextView tv_qiehuangame;
	private Context mContext;
	private Resources mRes;
	private RelativeLayout rl_shishi;
	private Button btn_through;
	private Button btn_ignore;
	/**
	 * Albums of the latest page, read by index while the cards are built, so card i shows album i.
	 */
	private LinkedList<AlbumDetail> mAlbumList = new LinkedList<AlbumDetail>();
	/**
	 * Its head is the album of the card now on screen; each ignore or pass removes its head
	 * together with the head of views, keeping index 0 of both on the same album.
	 */
	private LinkedList<AlbumDetail> mAlbumList2 = new LinkedList<AlbumDetail>();
	private LinearLayout ll_tuwenitem_content;
	/**
	 * Inflated cards of the current page, in album order; only the head is attached to
	 * ll_tuwenitem_content at any time.
	 */
	private LinkedList<View> views = new LinkedList<View>();
	private RelativeLayout layout_top_include;
	private PopupWindow firstPopWindows;
	private PopupWindow twoPopWindows;
	private PopupWindow xuanzeGamepopupWindow;
	DisplayImageOptions options;
	/**
	 * Counts every press of ignore or pass, even when no card is left, and is handed to the
	 * ranking screen.
	 */
	private int jiandingNum;
	private int classid;
	/**
	 * Date line of the last album of the latest non-empty page, used as the cursor for
	 * getMoreData; an empty page leaves it unchanged.
	 */
	private int mlastAlbumDetailDateLine;
	private int dateline;
	private TextView tv_tishi;
	private ImageView iv_icongame;
	private TextView tv_saiji;
	private TextView tv_enddateline;
	private RelativeLayout ok_first;
	private RelativeLayout ok_two;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Tick marks of the picker, one per entry of cats in the same order, so index j in one list
	 * matches index j in the other.
	 */
	private LinkedList<ImageView> imageViews = new LinkedList<ImageView>();
	/**
	 * Only the categories whose isdoing is 1, filled when the category list arrives.
	 */
	List<EventCat> cats = new LinkedList<EventCat>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_dashenjianding);
		mContext = this;
		mRes = mContext.getResources();
		// Used only for avatars: placeholders while loading, for an empty URI and on failure,
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false)
				.build();
		// Views are bound first because the request callbacks started below write to them.
		initView();
		// The picker popup is built only after the category request succeeds. Until then,
		// xuanzeGamepopupWindow is not assigned, and switching game does nothing.
		initXuanZeGamePopWindows();
		// Built now but shown only by handler on a resume, as the guide popup.
		initfirstPopWindows();
		inittwoPopWindows();
		// Loads the first page for whatever game Constant.classid already holds.
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the flag is set by handler, later resumes post nothing and the guide is not shown
		// again.
		if (!Preferences.getInstance().getAlreadyshowPopUp()) {
			Message message = Message.obtain();
			message.arg1 = 3;
			handler.sendMessageDelayed(message, 100);
		}
	}

	private void initView() {
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		rl_shishi = (RelativeLayout) findViewById(R.id.rl_shishi);
		rl_shishi.setOnClickListener(this);
		btn_through = (Button) findViewById(R.id.btn_through);
		btn_through.setOnClickListener(this);
		btn_through.setClickable(false);
		btn_ignore = (Button) findViewById(R.id.btn_ignore);
		btn_ignore.setOnClickListener(this);
		btn_ignore.setClickable(false);
		ll_tuwenitem_content = (LinearLayout) findViewById(R.id.ll_tuwenitem_content);
		ll_tuwenitem_content.setOnClickListener(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		tv_qiehuangame = (TextView) findViewById(R.id.tv_qiehuangame);
		tv_qiehuangame.setOnClickListener(this);
		layout_top_include = (RelativeLayout) findViewById(R.id.layout_top_include);
		iv_icongame = (ImageView) findViewById(R.id.iv_icongame);
		tv_saiji = (TextView) findViewById(R.id.tv_saiji);
		tv_enddateline = (TextView) findViewById(R.id.tv_enddateline);
	}

	/**
	 * The "yes" flag and cursor 0 ask for the first page; onFail and onError leave the screen as
	 * it was.
	 */
	private void getData() {
		HttpRequest.getDaShenJianDingTuWen(Constant.classid, "yes", 0,
				new ResponseXListener<WeekRankHome>() {

					@Override
					public void onSuccess(WeekRankHome t) {
						// An empty first page reveals the hint text and drops the cards of a game
						// shown before, with the buttons disabled.
						if (t.getmList().size() > 0) {
							tv_tishi.setVisibility(View.GONE);
							mAlbumList = t.getmList();
							mAlbumList2 = t.getmList();
							// The last album's date line becomes the cursor for the next page.
							mlastAlbumDetailDateLine = t.getmList()
									.get(t.getmList().size() - 1).getDateLine();
							// The screen's game follows the class id of the first album returned,
							// which may replace the one requested.
							Constant.classid = t.getmList().get(0).getClassid();
							// Every local category row whose cid matches loads its picture into
							// iv_icongame; with no match the icon stays as it was.
							DBManager dbManager = new DBManager(mContext);
							List<EventCat> cat = dbManager.query();
							for (int i = 0; i < cat.size(); i++) {
								if (cat.get(i).getCid() == Constant.classid) {
									ImageLoader.getInstance().displayImage(
											cat.get(i).getcPic(),
											iv_icongame);
								}
							}
							tv_saiji.setText(t.getCurrentGame().getClassname());
							tv_enddateline.setText(t.getCurrentGame()
									.getActivitystopmsg());
							// A fresh list replaces the cards of any earlier page, which are
							// dropped.
							views = new LinkedList<View>();
							// Builds one card per album. Only the first picture of each album, if
							// any, is shown.
							for (int i = 0; i < t.getmList().size(); i++) {
								View v = LayoutInflater.from(mContext)
										.inflate(R.layout.dashenjiandingtuwen_item,
												null);
								TextView tv_albumdecripe = (TextView) v.findViewById(R.id.tv_albumdecripe);
								tv_albumdecripe.setText(mAlbumList.get(i).getAlbumName());
								ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
								if (mAlbumList.get(i).getPicList() != null && mAlbumList.get(i).getPicList().size() > 0) {
									ImageLoader.getInstance().displayImage(mAlbumList.get(i).getPicList().get(0).getFilePath(), iv);
								}
								ImageView iv_touxiang = (ImageView) v.findViewById(R.id.iv_touxiang);
								if (!TextUtils.isEmpty(mAlbumList.get(i).getUserinfo().getAvatarfile())) {
									ImageLoader.getInstance().displayImage(mAlbumList.get(i).getUserinfo().getAvatarfile(), iv_touxiang,
											options,
											animateFirstListener);
								}else{
									// Fallback avatar, rounded with the same call
									// AnimateFirstDisplayListener uses on loaded avatars, so both
									// kinds look alike.
									Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
									iv_touxiang.setImageBitmap(ImageUtil.round(defaultBmp, defaultBmp.getWidth(), defaultBmp.getHeight(), defaultBmp.getWidth()/2, true));
								}
								TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
								tv_name.setText(mAlbumList.get(i).getUserinfo().getName());
								ImageView iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
								// 0 clears the image, 1 and 2 set a background; any other value
								// leaves the icon as inflated.
								if (mAlbumList.get(i).getUserinfo().getSex()==0) {
									iv_sex.setImageBitmap(null);
								}else if (mAlbumList.get(i).getUserinfo().getSex()==1) {
									iv_sex.setBackgroundResource(R.drawable.zhuye_man);
								}else if (mAlbumList.get(i).getUserinfo().getSex()==2) {
									iv_sex.setBackgroundResource(R.drawable.zhuye_woman);
								}
								views.add(v);
							} 
							// Only the head card is attached; the rest wait in views.
							ll_tuwenitem_content.removeAllViews();
							ll_tuwenitem_content.addView(views.get(0));
							// Together with the disabling in initView, this keeps both buttons
							// inert until a card exists.
							btn_ignore.setClickable(true);
							btn_through.setClickable(true);
						}else{
							tv_tishi.setVisibility(View.VISIBLE);
							ll_tuwenitem_content.removeAllViews();
							views.clear();
							mAlbumList2.clear();
							btn_ignore.setClickable(false);
							btn_through.setClickable(false);
						}

					}

					@Override
					public void onFail(WeekRankHome t) {

					}

					@Override
					public void onError(WeekRankHome t) {

					}
				});
	}

	/**
	 * Same rebuild as getData, but with the "no" flag and the cursor passed in; it is called only
	 * after the last card has left. An empty page only shows a toast, so views stays empty and the
	 * next press of ignore or pass disables both buttons.
	 */
	public void getMoreData(final int lastAlbumDetailDateLine) {
		HttpRequest
				.getDaShenJianDingTuWen(Constant.classid, "no",
						lastAlbumDetailDateLine,
						new ResponseXListener<WeekRankHome>() {

							@Override
							public void onSuccess(WeekRankHome t) {
								if (t.getmList().size() > 0) {
									mAlbumList = t.getmList();
									mAlbumList2 = t.getmList();
									mlastAlbumDetailDateLine = t.getmList()
											.get(t.getmList().size() - 1)
											.getDateLine();
									Constant.classid = t.getmList().get(0).getClassid();
									DBManager dbManager = new DBManager(mContext);
									List<EventCat> cat = dbManager.query();
									for (int i = 0; i < cat.size(); i++) {
										if (cat.get(i).getCid() == Constant.classid) {
											ImageLoader.getInstance()
													.displayImage(
															cat.get(i).getcPic(),
															iv_icongame);
										}
									}
									tv_saiji.setText(t.getCurrentGame()
											.getClassname());
									tv_enddateline.setText(t.getCurrentGame()
											.getActivitystopmsg());
									views = new LinkedList<View>();
									for (int i = 0; i < t.getmList().size(); i++) {
										View v = LayoutInflater.from(mContext)
												.inflate(R.layout.dashenjiandingtuwen_item,
														null);
										TextView tv_albumdecripe = (TextView) v.findViewById(R.id.tv_albumdecripe);
										tv_albumdecripe.setText(mAlbumList.get(i).getAlbumName());
										ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
										if (mAlbumList.get(i).getPicList() != null && mAlbumList.get(i).getPicList().size() > 0) {
											ImageLoader.getInstance().displayImage(mAlbumList.get(i).getPicList().get(0).getFilePath(), iv);
										}
										ImageView iv_touxiang = (ImageView) v.findViewById(R.id.iv_touxiang);
										if (!TextUtils.isEmpty(mAlbumList.get(i).getUserinfo().getAvatarfile())) {
											ImageLoader.getInstance().displayImage(mAlbumList.get(i).getUserinfo().getAvatarfile(), iv_touxiang,
													options,
													animateFirstListener);
										}else{
											Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
											iv_touxiang.setImageBitmap(ImageUtil.round(defaultBmp, defaultBmp.getWidth(), defaultBmp.getHeight(), defaultBmp.getWidth()/2, true));
										}
										TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
										tv_name.setText(mAlbumList.get(i).getUserinfo().getName());
										ImageView iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
										if (mAlbumList.get(i).getUserinfo().getSex()==0) {
											iv_sex.setImageBitmap(null);
										}else if (mAlbumList.get(i).getUserinfo().getSex()==1) {
											iv_sex.setBackgroundResource(R.drawable.zhuye_man);
										}else if (mAlbumList.get(i).getUserinfo().getSex()==2) {
											iv_sex.setBackgroundResource(R.drawable.zhuye_woman);
										}
										views.add(v);
									}
									ll_tuwenitem_content.removeAllViews();
									ll_tuwenitem_content.addView(views.get(0));
									// 需要在拿到更多数据后设置可点击
									btn_ignore.setClickable(true);
									btn_through.setClickable(true);
								} else {
									Toast.makeText(mContext, "没有更多了，去冲个榜吧", Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void onFail(WeekRankHome t) {

							}

							@Override
							public void onError(WeekRankHome t) {

							}
						});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key down is consumed (true); other keys go to the default handling.
		boolean isTrueKeyBack = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// A first back closes an open picker; a back with no picker showing leaves the screen.
			if (xuanzeGamepopupWindow != null && xuanzeGamepopupWindow.isShowing()) {
				xuanzeGamepopupWindow.dismiss();
			} else {
				finish();
			}
		} else {
			isTrueKeyBack = super.onKeyDown(keyCode, event);
		}
		return isTrueKeyBack;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_return:
			if (xuanzeGamepopupWindow != null && xuanzeGamepopupWindow.isShowing()) {
				xuanzeGamepopupWindow.dismiss();
			}else{
				finish();
			}
			break;
		case R.id.tv_qiehuangame:
			// Null until the category request succeeds.
			if (xuanzeGamepopupWindow != null) {
				xuanzeGamepopupWindow.showAsDropDown(layout_top_include);
			}
			break;
		case R.id.rl_shishi:
			// Logs an analytics event before opening the ranking screen.
			TCAgent.onEvent(mContext, "LiveList_GodIdentify");
			toShiShiPaiMingActivity();
			break;
		case R.id.ll_tuwenitem_content:
			// Opens the full-size picture of the card currently on screen, using the first picture
			// of the head album, if it has one.
			if (mAlbumList2.size()>0 && mAlbumList2.get(0).getPicList() != null && mAlbumList2.get(0).getPicList().size() > 0) {
				String picPath = mAlbumList2.get(0).getPicList().get(0).getFilePath();
				String picDescription = mAlbumList2.get(0).getAlbumName();
				Intent intent = new Intent(mContext,ShowDaShenBigPicActivity.class);
				intent.putExtra("picPath", picPath);
				intent.putExtra("picDiscripe", picDescription);
				startActivity(intent);
			}
			break;
		case R.id.btn_ignore:
			TCAgent.onEvent(mContext, "GodLose_GodIdentify");
			// Counted before the check for a card, so presses with no card also add to the total.
			jiandingNum++;
			Message msg2 = Message.obtain();
			msg2.arg1 = 0;
			mHandler.sendMessage(msg2);
			if (views.size() > 0) {
				// Reads the head album before it is removed below; the result is not checked, so
				// the card leaves whether or not the request succeeds.
				HttpRequest.executeIgnore(mAlbumList2.get(0).getAlbumId(),
						new ResponseXListener<BaseObject>() {

							@Override
							public void onSuccess(BaseObject t) {

							}

							@Override
							public void onError(BaseObject t) {

							}

							@Override
							public void onFail(BaseObject t) {

							}
						});
				// Slides the card 5000 px to the left over 500 ms without keeping the end
				// position.
				Animation translateAnimation = new TranslateAnimation(0, -5000,
						0, 0);
				translateAnimation.setDuration(500);
				translateAnimation.setFillAfter(false);
				views.get(0).startAnimation(translateAnimation);
				ll_tuwenitem_content.removeAllViews();
				mAlbumList2.remove(0);
				views.remove(0);
				// Example: a page of albums A, B, C shows A; ignoring A and then B leaves C;
				// ignoring C empties views and requests the albums after C's date line.
				if (views.size() > 0) {
					ll_tuwenitem_content.addView(views.get(0));
				}else{
					getMoreData(mlastAlbumDetailDateLine);
				}
			}else{
				// With no card left, both buttons stay disabled until getData or getMoreData
				// attaches a card again.
				btn_ignore.setClickable(false);
				btn_through.setClickable(false);
			}
			break;
		case R.id.btn_through:
			TCAgent.onEvent(mContext, "GodPass_GodIdentify");
			jiandingNum++;
			// Pass only stamps the card here; the request and the removal happen in mHandler.
			if (views.size() > 0) {
				ImageView iv_pia = (ImageView) views.get(0).findViewById(R.id.iv_pia);
				// Scales the stamp from 1.4 down to 1 about its centre over 200 ms before it stays
				// visible.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.4f, 1f, 1.4f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(200);
				iv_pia.startAnimation(scaleAnimation);
				iv_pia.setVisibility(View.VISIBLE);
				Message msg = Message.obtain();
				msg.arg1 = 1;
				// The card itself goes with the message, so mHandler can tell whether it is still
				// the head when the message arrives.
				msg.obj = views.get(0);
				mHandler.sendMessageDelayed(msg, 500);
			}else{
				btn_ignore.setClickable(false);
				btn_through.setClickable(false);
			}
			break;
		case R.id.ok_first:
			// Closes the guide popup and nothing else.
			firstPopWindows.dismiss();
			break;
		case R.id.ok_two:
			twoPopWindows.dismiss();
			toSelectMultiPicActivity();
			break;
		default:
			break;
		}
	}

	private void toSelectMultiPicActivity() {
		Intent intentPlay = new Intent(mContext,
				SelectMultiPicActivity.class);
		// Passes a boolean flag to the picture selection screen.
		intentPlay.putExtra("SHISHIPAIMINGACTIVITY_FLAG", true);
		startActivity(intentPlay);
	}

	private void toShiShiPaiMingActivity() {
		Intent intent = new Intent(mContext, ShiShiPaiMingActivity.class);
		// Hands over how many cards were judged on this screen.
		intent.putExtra("jiandingNum", jiandingNum);
		startActivity(intent);
	}

	/**
	 * arg1 3 comes from onResume and shows the guide popup under the top bar, then sets the flag;
	 * arg1 4 only sets the flag.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 3) {
				firstPopWindows.showAsDropDown(layout_top_include);
				Preferences.getInstance().setAlreadyshowPopUp(true);
			}
			if (msg.arg1 == 4) {
				Preferences.getInstance().setAlreadyshowPopUp(true);
			}
		}
	};

	/**
	 * Only arg1 == 1 is acted on. It is sent 500 ms after the pass stamp starts, so the 200 ms
	 * stamp animation finishes before the pass request goes out and the card leaves. It carries the
	 * card it passes and is dropped once that card has left (a second pass or an ignore meanwhile).
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1 && msg.obj == views.peek()) {
				// Sends the pass for the head album under the current Constant.classid; the
				// response is not checked.
				HttpRequest.executePassAlbum(Constant.classid, mAlbumList2.get(0).getAlbumId(), new ResponseXListener<BaseObject>() {

					@Override
					public void onSuccess(BaseObject t) {

					}

					@Override
					public void onFail(BaseObject t) {

					}

					@Override
					public void onError(BaseObject t) {

					}
				});
				// Slides the card up 2000 px over 1000 ms without keeping the end position.
				Animation translateAnimation = new TranslateAnimation(0, 0, 0,
						-2000);
				translateAnimation.setDuration(1000);
				translateAnimation.setFillAfter(false);
				views.get(0).startAnimation(translateAnimation);
				// The album and card heads are removed together, so the two lists stay aligned.
				mAlbumList2.remove(0);
				ll_tuwenitem_content.removeAllViews();
				views.remove(0);
				if (views.size() > 0) {
					ll_tuwenitem_content.addView(views.get(0));
				}else{
					// The last card passed, so the next page is requested from the saved cursor.
					getMoreData(mlastAlbumDetailDateLine);
				}
			}
		}
	};

	/**
	 * Starts the category request; onError and onFail do nothing, which leaves
	 * xuanzeGamepopupWindow null.
	 */
	private void initXuanZeGamePopWindows() {
		HttpRequest.eventCatList(new ResponseXListener<EventCatStatus>() {

			@Override
			public void onSuccess(EventCatStatus t) {
				// Only categories whose isdoing is 1 go into cats, in the server's order.
				final LinkedList<EventCat> eventCats = t.getDoings();
				for (int i = 0; i < eventCats.size(); i++) {
					if (eventCats.get(i).getIsdoing() == 1) {
						cats.add(eventCats.get(i));
					}
				}
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.dashenjiandinggamexuanzepopupwidow, null);
				LinearLayout ll_container = (LinearLayout) view
						.findViewById(R.id.ll_container);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				for (int i = 0; i < cats.size(); i++) {
					// Captures the row's index for its click listener, which uses it for both cats
					// and imageViews.
					final int a = i;
					View item = inflater.inflate(R.layout.mroegamechoose_item,
							null);
					ImageView iv_gameicon = (ImageView) item
							.findViewById(R.id.iv_gameicon);
					ImageLoader.getInstance().displayImage(
							cats.get(i).getcPic(), iv_gameicon);
					TextView tv_gamecontent = (TextView) item
							.findViewById(R.id.tv_gamecontent);
					tv_gamecontent.setText(cats.get(i).getcName());
					final ImageView iv_gameicon_choose = (ImageView) item
							.findViewById(R.id.iv_gameicon_choose);
					imageViews.add(iv_gameicon_choose);
					// Ticks the row of the game now shown.
					if (cats.get(i).getCid() == Constant.classid) {
						iv_gameicon_choose.setVisibility(View.VISIBLE);
					}
					item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Example: with three rows, tapping row 1 hides the ticks of rows 0
							// and 2 and shows row 1's; on reaching row 1 it also sets
							// Constant.classid, reloads page one and closes the popup.
							for (int j = 0; j < imageViews.size(); j++) {
								if (a == j) {
									imageViews.get(j).setVisibility(
											View.VISIBLE);
									Constant.classid = cats.get(a).getCid();
									getData();
									xuanzeGamepopupWindow.dismiss();
								} else {
									imageViews.get(j).setVisibility(View.GONE);
								}
							}
						}
					});
					ll_container.addView(item);
				}
				View item = inflater.inflate(R.layout.mroegamechoose_item, null);
				ll_container.addView(item);
				// Full-screen and focusable; touches outside it are allowed.
				xuanzeGamepopupWindow = new PopupWindow(view,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
						true);
				xuanzeGamepopupWindow.setBackgroundDrawable(mRes
						.getDrawable(R.color.light_transparent));
				xuanzeGamepopupWindow.setOutsideTouchable(true);
			}

			@Override
			public void onError(EventCatStatus t) {

			}

			@Override
			public void onFail(EventCatStatus t) {

			}
		});

	}

	/**
	 * Builds the guide popup, full-screen and focusable; touches outside don't close it, and
	 * ok_first closes it through onClick.
	 */
	private void initfirstPopWindows() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dashenjiandingpopupone, null);
		ok_first = (RelativeLayout) view
				.findViewById(R.id.ok_first);
		ok_first.setOnClickListener(this);
		firstPopWindows = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		firstPopWindows.setBackgroundDrawable(mRes
				.getDrawable(R.color.light_transparent));
		firstPopWindows.setOutsideTouchable(false);
	}

	/**
	 * Builds a second full-screen popup whose ok_two button closes it and opens picture selection.
	 */
	private void inittwoPopWindows() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dashenjiandingpopuptwo, null);
		ok_two = (RelativeLayout) view
				.findViewById(R.id.ok_two);
		ok_two.setOnClickListener(this);
		twoPopWindows = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		twoPopWindows.setBackgroundDrawable(mRes
				.getDrawable(R.color.light_transparent));
		twoPopWindows.setOutsideTouchable(false);
	}

	/**
	 * Static, so it holds no reference to the activity; it replaces each loaded avatar with the
	 * bitmap ImageUtil.round returns for its size and half its width.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// With no bitmap, the view is left as the loader set it.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth()/2, true));
			}
		}
	}
}
