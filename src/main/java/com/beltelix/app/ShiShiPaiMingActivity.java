/*
 * Shows a ranking list together with the user's own rank, paged by each entry's hot value.
 * onCreate reads jiandingNum, builds the views and two full-screen popups, then requests the first
 * page with cursor 0 and an empty direction; that result creates the adapter. Header and footer
 * pulls send the first or last item's hot value with "yes" or "no", prepend or append any returned
 * entries and refresh the shown rank. After each successful response, the hint text and the list
 * swap visibility according to whether entries exist. One onClick handles the return, switch,
 * upload and popup buttons by view id.
 */
package com.beltelix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.adapter.ShiShiPaiMingListAdapter;
import com.beltelix.app.bean.WeekRankHome;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

/**
 * Registered as the click listener for its own buttons and for the popups' confirm views, which
 * onClick tells apart by id.
 */
public class ShiShiPaiMingActivity extends Activity implements View.OnClickListener{

	private Context mContext;
	private Resources mRes;
 	private Button btn_return;
	private PullToRefreshListView pullToRefreshListView;
	private ShiShiPaiMingListAdapter mAdapter;
	private Button btn_chongbang;
	private RelativeLayout layout_top_include;
 	private TextView tv_tishi;
	private TextView tv_rank;
	/**
	 * Last rank the server reported; pulls update it only when they return entries.
	 */
	private int rank;
	private TextView tv_qiehuangame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_shishi);
		mContext=this;
		mRes = mContext.getResources();
        // Defaults to 0 when the starting intent has no such extra.
        jiandingNum = getIntent().getIntExtra("jiandingNum", 0);
 		// Must run before the request below, whose callbacks use tv_tishi, tv_rank and the list.
 		initView();
        // The popup builders need mRes, set above, for their backgrounds.
        initfirstPopWindows();
        inittwoPopWindows();
 		// The initial request uses cursor 0 and an empty direction string, unlike the pulls' "yes"
 		// and "no".
 		HttpRequest.getShiShiPaiMingData(Constant.classid, 0, "", new ResponseXListener<WeekRankHome>() {
 			@Override
			public void onSuccess(WeekRankHome t) {
				// An empty first page hides the list and shows the hint text in its place.
				if(t.getmList().size()<=0){
					tv_tishi.setVisibility(View.VISIBLE);
 					pullToRefreshListView.setVisibility(View.GONE);
 				}else{
					tv_tishi.setVisibility(View.GONE);
 					pullToRefreshListView.setVisibility(View.VISIBLE);
				}
				rank=t.getRank();
				tv_rank.setText("我的排名: "+rank);


 				// The adapter exists only after this succeeds; until then both pull handlers skip
 				// their requests.
 				mAdapter=new ShiShiPaiMingListAdapter(mContext,t.getmList());
				pullToRefreshListView.setAdapter(mAdapter);
 			}

			@Override
			public void onError(WeekRankHome t) {
				// No refresh is running during the initial load, so the error paths only show the
				// message.
				ToastHelper.showShortError(t.errmsg);
			}

			@Override
			public void onFail(WeekRankHome t) {
				ToastHelper.showShortError(t.errmsg);
			}
		});
	}


 	public void initView(){
		layout_top_include=(RelativeLayout)findViewById(R.id.layout_top_include);

		tv_tishi=(TextView)findViewById(R.id.tv_tishi);
		
		btn_return=(Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				TCAgent.onEvent(mContext, "GodIdentifyHome_LiveList");
				Intent intent=new Intent(mContext,PersonInfoActivity.class);
				// position - 1 skips the header row; a tap on position 1 opens the profile of the
				// adapter's first entry.
				intent.putExtra("uid",mAdapter.getItemByPosition(position-1).getUserinfo().getUid());
				startActivity(intent);
			}
		});
	
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (pullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

					// 下拉刷新
					if (mAdapter!=null&&mAdapter.getCount()>0) {
						// The first entry's hot value serves as the cursor, and "yes" asks for
						// entries ahead of it, which are prepended.
						HttpRequest.getShiShiPaiMingData(Constant.classid, mAdapter.getItemByPosition(0).getHot(), "yes", new ResponseXListener<WeekRankHome>() {
							@Override
							public void onSuccess(WeekRankHome t) {
								// An empty page leaves the rank label and the adapter as they
								// were.
								if(t.getmList().size()>0){
									rank = t.getRank();
									tv_rank.setText("我的排名: " + rank);
 									mAdapter.addSourceToFirst(t.getmList());
								}
									// Visibility is recomputed from the adapter's count after the
									// merge, not from the size of the returned page.
									if(mAdapter.getCount()>0){
										tv_tishi.setVisibility(View.GONE);
										pullToRefreshListView.setVisibility(View.VISIBLE);
									}else{
										tv_tishi.setVisibility(View.VISIBLE);
										pullToRefreshListView.setVisibility(View.GONE);
									}
									pullToRefreshListView.onRefreshComplete();
								}

							@Override
							public void onError(WeekRankHome t) {
								ToastHelper.showShortError(t.errmsg);
								pullToRefreshListView.onRefreshComplete();
							}

							@Override
							public void onFail(WeekRankHome t) {
								ToastHelper.showShortError(t.errmsg);
								pullToRefreshListView.onRefreshComplete();
							}
						});
					}else{
						// Pulls never fetch a first page; with no adapter or no entries the
						// indicator just closes, and only onCreate's request fills an empty list.
						pullToRefreshListView.onRefreshComplete();
					}
				}else if(pullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
					if (mAdapter!=null&&mAdapter.getCount()>0) {
						// The last entry's hot value serves as the cursor, and "no" asks for
						// entries after it.
						HttpRequest.getShiShiPaiMingData(Constant.classid, mAdapter.getItemByPosition(mAdapter.getCount()-1).getHot(), "no", new ResponseXListener<WeekRankHome>() {
							@Override
							public void onSuccess(WeekRankHome t) {
								if(t.getmList().size()>0){
									rank = t.getRank();
									tv_rank.setText("我的排名: " + rank);


									// Appended, so the order already shown is kept and new entries
									// follow it.
									mAdapter.addSourceToLast(t.getmList());
 								}
									if(mAdapter.getCount()>0){
										tv_tishi.setVisibility(View.GONE);
										pullToRefreshListView.setVisibility(View.VISIBLE);
									}else{
										tv_tishi.setVisibility(View.VISIBLE);
										pullToRefreshListView.setVisibility(View.GONE);
									}
									pullToRefreshListView.onRefreshComplete();
 								
							}

							@Override
							public void onError(WeekRankHome t) {
								ToastHelper.showShortError(t.errmsg);
								pullToRefreshListView.onRefreshComplete();
							}

							@Override
							public void onFail(WeekRankHome t) {
								ToastHelper.showShortError(t.errmsg);
								pullToRefreshListView.onRefreshComplete();
							}
						});
					}else{
						pullToRefreshListView.onRefreshComplete();
					}
				}
			}
		});
		btn_chongbang=(Button)findViewById(R.id.btn_chongbang);
		btn_chongbang.setOnClickListener(this);
		tv_rank=(TextView)findViewById(R.id.tv_rank);
		tv_qiehuangame=(TextView)findViewById(R.id.tv_qiehuangame);
		tv_qiehuangame.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// ok_first closes the whole screen, while ok_two only dismisses its own popup.
		switch (v.getId()) {
		case R.id.btn_return:
 			finish();
			break;
		case R.id.tv_qiehuangame:
			TCAgent.onEvent(mContext, "GodList_LiveList");
			toSuperRankActivity();
			break;
		case R.id.btn_chongbang:
			toSelectMultiPicActivity();
			break;
		case R.id.ok_first:
			finish();
			break;
		case R.id.ok_two:
			twoPopWindows.dismiss();
			break;

		default:
			break;
		}
	}
	
	private void toSuperRankActivity() {
		Intent intent = new Intent(mContext, SuperRankActivity.class);
		// classid is converted to a string, since the extra is sent as text.
		intent.putExtra("classId",Constant.classid+"");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press finishes the activity and consumes the event; every other key goes to
		// the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			finish();
			return true;
		}
		
		
		return super.onKeyDown(keyCode, event);
	}

	private void toSelectMultiPicActivity() {
		Intent intentPlay = new Intent(mContext, SelectMultiPicActivity.class);
		// Tells SelectMultiPicActivity that it was opened from this screen.
		intentPlay.putExtra("SHISHIPAIMINGACTIVITY_FLAG",true);
		startActivity(intentPlay);
	}


	private RelativeLayout ok_first;
	private RelativeLayout ok_two;
	/**
	 * Set from the starting intent in onCreate.
	 */
	private int jiandingNum;

	private PopupWindow firstPopWindows;
	private PopupWindow twoPopWindows;

	/**
	 * 初始化pw1
	 */
	private void initfirstPopWindows(){
		View first = LayoutInflater.from(mContext).inflate(
				R.layout.shishipaimingpopupone, null);
		ok_first=(RelativeLayout)first.findViewById(R.id.ok_first);
		ok_first.setOnClickListener(this);
		// Fills the screen and is focusable (last argument true), so it takes key and touch input
		// while shown.
		firstPopWindows=new PopupWindow(first,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		firstPopWindows.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
		// Touches outside the popup are not treated as outside touches, so the popup stays up
		// until its confirm view is clicked.
		firstPopWindows.setOutsideTouchable(false);
	}
	/**
	 * 初始化pw2
	 */
	private void inittwoPopWindows(){
		View two = LayoutInflater.from(mContext).inflate(
				R.layout.shishipaimingpopuptwo, null);
		ok_two=(RelativeLayout)two.findViewById(R.id.ok_two);
		ok_two.setOnClickListener(this);
		// Same setup as the first popup, with ok_two wired to this activity's onClick.
		twoPopWindows=new PopupWindow(two, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		twoPopWindows.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
		twoPopWindows.setOutsideTouchable(false);
	}

}
