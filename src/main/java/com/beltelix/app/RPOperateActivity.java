/*
 * Shows a user's RP value and lets the viewer add or remove one point, provided the target is not
 * the signed-in user. onCreate takes the uid, current value, remaining allowance and name from the
 * intent. InitTitleText then fills in the title, the value, the allowance line and the level list.
 * Each button press checks identity and connectivity, shows a loading dialog and calls handleRP,
 * whose success callback updates the value and allowance on screen. Leaving through the back key
 * or the return button hands both numbers back to the caller with RESULT_OK.
 */
package com.beltelix.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.adapter.RPLevelAdapter;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.bean.User;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.utils.NetUtil;

public class RPOperateActivity extends SherlockFragmentActivity implements View.OnClickListener {
    
	private ListView mListView;
	private RPLevelAdapter mAdapter;
	private ScrollView myScrollView;
	
	private Context mContext;
	private Resources mRes;
	
	// control title layout
	private TextView mTxtTitle;
	private Button mBtnBack;
	private TextView mTxtMore;
	
	private TextView mTxtRPTitle;
	private TextView mTxtRPValue;
	private Button mBtnAdd;
	private Button mBtnMinus;
	// user's rp data
	private int uid;
	/**
	 * Shown value; it changes by one locally after each successful request and is returned to the
	 * caller in finishResult.
	 */
	private int rpValue;
	/**
	 * Remaining number of RP changes, shown in the tip line; it is lowered by one after each
	 * success and never drops below zero.
	 */
	private int rpLimit;
	private String uName;
	/**
	 * Set by onClick before handleRP, which takes the value as its own parameter.
	 */
	private int type; // -1 is minus ,1 is add
	private User user;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rp);
		mContext = this;
		mRes = getResources();
		
		Intent mIntent = getIntent();
		// Missing extras fall back to 0, so an absent uid, value or limit starts at zero.
		uid = mIntent.getIntExtra("uid", 0);
		rpValue = mIntent.getIntExtra("rp_value", 0);
		rpLimit = mIntent.getIntExtra("rp_limit", 0);
		uName = mIntent.getStringExtra("uname");
		InitTitleText();
	}
	
	private void InitTitleText(){
		myScrollView = (ScrollView)findViewById(R.id.sv_content);
		// Passing false lets the scroll view keep intercepting touches, so dragging over it
		// scrolls the page.
		myScrollView.requestDisallowInterceptTouchEvent(false);
		
		// init title layout
		mTxtMore = (TextView)findViewById(R.id.btn_more);
		mTxtMore.setVisibility(View.GONE);
		mTxtTitle = (TextView)findViewById(R.id.title_name);
		// The title wording depends on whether the profile is the signed-in user's own; onClick
		// uses the same uid comparison to block add and minus.
		if(uid == Preferences.getInstance().getUserId()){
			mTxtTitle.setText(getResources().getString(R.string.str_rp_level_me));
		}else{
			mTxtTitle.setText(getResources().getString(R.string.str_rp_ui_title,uName));
		}
		mBtnBack = (Button)findViewById(R.id.btn_return);
		mBtnBack.setOnClickListener(this);
		
		
		mTxtRPTitle = (TextView)findViewById(R.id.txt_rp_tip);
		mTxtRPValue = (TextView)findViewById(R.id.txt_rp_value);
		
		mTxtRPValue.setText(String.valueOf(rpValue));
		
		// Builds the allowance line as HTML: tip text, then the number in a second colour, then
		// more tip text. handleRP rebuilds it the same way after each change, so any edit here
		// must be mirrored there.
		StringBuilder infoStr = new StringBuilder();
		infoStr.append("<font color='#943903'>")
		   .append(mRes.getString(R.string.str_rp_op_tip_1))
		   .append(" </font>");
		infoStr.append("<font color='#fb405f'>")
		   .append(rpLimit)
		   .append("</font>");
		infoStr.append("<font color='#943903'> ")
		   .append(mRes.getString(R.string.str_rp_op_tip_2))
		   .append("</font>");
		mTxtRPTitle.setText(Html.fromHtml(infoStr.toString()));
		
		mBtnAdd = (Button)findViewById(R.id.btn_add);
		mBtnMinus = (Button)findViewById(R.id.btn_minus);
		mBtnAdd.setOnClickListener(this);
		mBtnMinus.setOnClickListener(this);
		
		
		mListView = (ListView)findViewById(R.id.listview_rp_level);
		mAdapter = new RPLevelAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.requestDisallowInterceptTouchEvent(false);
		
		// Must come after setAdapter, because it measures rows through the list's adapter and
		// returns early when there is none.
		this.reSetListViewHeight(mListView);
		
		// Gives the title focus when the screen opens.
		mTxtTitle.setFocusable(true);
		mTxtTitle.setFocusableInTouchMode(true);
		mTxtTitle.requestFocus();
	}
	
	/**
	 * 
	 * Description 设置ListView高度，解决与ScrollView嵌套显示少的问题
	 * 
	 * @param listView
	 */
	public static void reSetListViewHeight(ListView listView) {   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        // Without an adapter there is nothing to measure, so the height is left untouched.
        if (listAdapter == null){   
            // pre-condition   
            return;   
        }   
        
        int totalHeight = 0;   
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
            View listItem = listAdapter.getView(i, null, listView);   
            // measure(0, 0) passes an unspecified spec for width and height, so each row reports
            // its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高   
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
        }   
        // The fixed height covers every row plus the dividers between them, so the list shows all
        // rows inside the scroll view. For example, 3 rows of 40 px with a 2 px divider give 120 +
        // 2 × 2 = 124 px.
        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        //两个listview item的分隔条的高度 Divider Height
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        listView.setLayoutParams(params);  
    }  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the result intent is set before the screen closes; without
		// this, the caller would not receive the updated values.
		if ( keyCode == KeyEvent.KEYCODE_BACK
	             && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			finishResult();
			// Plays the slide-out animation for the back-key exit only; the return button closes
			// without it.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true; 
		}
		return super.onKeyDown(keyCode, event);
	}

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.btn_return:
			finishResult();
			break;
		// Minus and add follow the same path: refuse for one's own profile, then require a network
		// connection before showing the loading dialog and sending the request.
		case R.id.btn_minus:
			// current user is mine, not allow to minus rp
			if(uid == Preferences.getInstance().getUserId()){
				ToastHelper.showShortInfo(R.string.str_rp_minus_self);
				return;
			}
			type = -1;
			// handle net and loading
			if(NetUtil.isNetworkConnected(mContext)){
				DialogHelper.loadingDialog(mContext,mRes.getString(R.string.str_rp_loading_content),true, null);
				handleRP(type);
			}else{
				ToastHelper.showShortInfo(R.string.str_rp_net_fail);
			}
			break;
		case R.id.btn_add:
			// current user is mine, not allow to add rp
			if(uid == Preferences.getInstance().getUserId()){
				ToastHelper.showShortInfo(R.string.str_rp_add_self);
				return;
			}
			type = 1;
			if(NetUtil.isNetworkConnected(mContext)){
				DialogHelper.loadingDialog(mContext,mRes.getString(R.string.str_rp_loading_content),true, null);
				handleRP(type);
			}else{
				ToastHelper.showShortInfo(R.string.str_rp_net_fail);
			}
			break;
		}
	}
	
	/**
	 * 
	 * Description 网络请求处理
	 * 
	 * @param type -1 is minus ,1 is add
	 */
	private void handleRP(final int type){
		// The callbacks close the dialog and update the screen, branching on the final type
		// parameter rather than the field.
		HttpRequest.handleRP(uid, type, new ResponseXListener<BaseObject>() {

			@Override
			public void onSuccess(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				// success
				if(type == 1){
					TCAgent.onEvent(mContext, "RpValue_UpButton");
					ToastHelper.showShortInfo(R.string.str_rp_add_success);
					// The value is updated locally, not re-read from the server: 7 becomes 8 on
					// add or 6 on minus.
					rpValue = rpValue + 1;
					mTxtRPValue.setText(String.valueOf(rpValue));
					ChatActivity.LayoutRPisShow(false);
				}else if(type == -1){
					TCAgent.onEvent(mContext, "RpValue_ReduceButton");
					ToastHelper.showShortInfo(R.string.str_rp_minus_success);
					rpValue = rpValue - 1;
					mTxtRPValue.setText(String.valueOf(rpValue));
					ChatActivity.LayoutRPisShow(false);
				}
				// The allowance drops by one for either direction; from 0 it would reach -1 and is
				// clamped back to 0.
				rpLimit = rpLimit - 1;
				if(rpLimit < 0){
					rpLimit = 0;
				}
				
				StringBuilder infoStr = new StringBuilder();
				infoStr.append("<font color='#943903'>")
				   .append(mRes.getString(R.string.str_rp_op_tip_1))
				   .append(" </font>");
				infoStr.append("<font color='#fb405f'>")
				   .append(rpLimit)
				   .append("</font>");
				infoStr.append("<font color='#943903'> ")
				   .append(mRes.getString(R.string.str_rp_op_tip_2))
				   .append("</font>");
				
				mTxtRPTitle.setText(Html.fromHtml(infoStr.toString()));
			}

			@Override
			public void onError(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				// Errors and failures always close the dialog, but show a toast only when the
				// server message is non-empty.
				if(!TextUtils.isEmpty(t.errmsg)){
					ToastHelper.showShortInfo(t.errmsg);
				}
			}

			@Override
			public void onFail(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				if(!TextUtils.isEmpty(t.errmsg)){
					ToastHelper.showShortInfo(t.errmsg);
				}
			}
		});
	}
	
	/**
	 * 
	 * Description 配置返回数据
	 * 
	 */
	private void finishResult(){
		// Sends the possibly changed value and allowance back under the same keys they were read
		// from, so the caller can refresh without another request.
		Intent mIntent = new Intent();
		mIntent.putExtra("rp_value", rpValue);
		mIntent.putExtra("rp_limit", rpLimit);
		setResult(RESULT_OK,mIntent);
		finish();
	}
}
