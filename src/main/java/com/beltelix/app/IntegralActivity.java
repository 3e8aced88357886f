/*
 * Shows the user's points balance and links to the rules, mall, points history, invite-friends and
 * invite-record screens. getData runs on every onResume, so the balance, invite code, home URL and
 * avatar file reload each time the user returns from one of those screens. The static active flag
 * is true from onCreate to onDestroy. Leaving through back or the return button starts
 * HomeActivity first when HomeActivity.active is false.
 */
package com.beltelix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.UmengRegistrar;
import com.beltelix.app.bean.Integral;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

public class IntegralActivity extends Activity implements OnClickListener {
	// 设置一个标志位表示activity是否存在
	public static boolean active = false;
	private Button btn_return;
	private TextView tv_strategy;
	private LinearLayout ll_Invitefriends;
	private LinearLayout ll_invitationcode;
	private TextView tv_jifen;
	private LinearLayout points_record_layout;// 积分记录布局
	private RelativeLayout rl_contain_progressBar;// 显示进度条布局
	private ImageView iv_jifenexchange;
	private LinearLayout ll_jifenduihuan;// 积分兑换布局
	/**
	 * Because it is public and static, the last loaded invite code stays readable from other
	 * classes after this instance is gone; it is null until a load succeeds.
	 */
	public static String inviteCode;
	/**
	 * Like home_url, this is null until the first successful load.
	 */
	private String avatarFile;	
	String home_url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_integral);

		active = true;

		initView();
	}

	private void getData() {
		HttpRequest.integral(Preferences.getInstance().getUserId(),new ResponseXListener<Integral>() {

					@Override
					public void onSuccess(Integral t) {
						home_url = t.getHome_url();
						avatarFile = t.getAvatarfile();						
						tv_jifen.setText(t.getCredit()+ "");
						// The progress bar is hidden only on success. onError and onFail show the
						// error and leave it over the unknown credit until a later resume loads it.
						rl_contain_progressBar.setVisibility(View.GONE);
						inviteCode = t.getInvite();

					}

					@Override
					public void onError(Integral t) {
						// Errors only show a toast and keep the previous values on screen.
						ToastHelper.showShortError(t.getErrorMsg());
					}

					@Override
					public void onFail(Integral t) {
						ToastHelper.showShortError(t.getErrorMsg());
					}
				}

				);

	}

	private void initView() {

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		tv_strategy = (TextView) findViewById(R.id.tv_strategy);
		tv_strategy.setOnClickListener(this);
		ll_Invitefriends = (LinearLayout) findViewById(R.id.ll_Invitefriends);
		ll_Invitefriends.setOnClickListener(this);
		ll_invitationcode = (LinearLayout) findViewById(R.id.ll_invitationcode);
		ll_invitationcode.setOnClickListener(this);
		points_record_layout = (LinearLayout) findViewById(R.id.points_record_layout);
		points_record_layout.setOnClickListener(this);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		rl_contain_progressBar = (RelativeLayout) findViewById(R.id.rl_contain_progressBar);
		iv_jifenexchange = (ImageView) findViewById(R.id.iv_jifenexchange);
		ll_jifenduihuan = (LinearLayout) findViewById(R.id.ll_jifenduihuan);
		ll_jifenduihuan.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push registration id is only logged here.
		String device_token = UmengRegistrar.getRegistrationId(this);
		Log.i("---------device_token------------->", "-----------------"+device_token +"-----------------");
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;
	}

	@Override
	public boolean onKeyDown(int Keycode, KeyEvent event) {
		if (Keycode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// If HomeActivity is not alive, it is started before finishing so that back lands on
			// the home screen.
			if (!HomeActivity.active) {
				Intent intent = new Intent(IntegralActivity.this,
						HomeActivity.class);
				startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(Keycode, event);
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.btn_return:
			if (!HomeActivity.active) {
				intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		// 积分规则
		case R.id.tv_strategy:
			intent = new Intent(this, PointsIntroduction.class);
			startActivity(intent);
			break;
			// 积分兑换
		case R.id.ll_jifenduihuan:
			intent = new Intent(this, PointMallActivity.class);
			startActivity(intent);
			break;
			// 积分记录
		case R.id.points_record_layout:
			intent = new Intent(this, PointsRecordActivity.class);
			startActivity(intent);
			break;
		// 我要邀请
		case R.id.ll_Invitefriends:

			intent = new Intent(this, InvitefriendsActivity.class);
			// These extras carry whatever the last successful getData stored, so a tap before it
			// completes sends nulls.
			intent.putExtra("inviteCode", inviteCode);
			intent.putExtra("avatarFile", avatarFile);
			intent.putExtra("home_url", home_url);
			startActivity(intent);

			break;
		case R.id.ll_invitationcode:
			intent = new Intent(this, InviteRecordActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
