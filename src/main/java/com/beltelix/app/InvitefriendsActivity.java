/*
 * Shows the invite code and avatar handed over in the starting intent and lets the user share a
 * ready-made invitation through any app that accepts plain text. onCreate reads the extras once
 * and fills the views. onClick either closes the screen or logs an analytics event and builds the
 * share intent from the stored code and download address.
 */
package com.beltelix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

/**
 * The user's invite code (extras inviteCode, avatarFile, home_url from IntegralActivity), shared
 * as text through ACTION_SEND.
 */
public class InvitefriendsActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private ImageView iv_avatar;
	private TextView tv_invite_code;
	private Button btn_share;
	private String inviteCode;
	private String home_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invitefriends);

		// Both extras are read once here and kept for the share message. A missing extra is null:
		// the code view then shows nothing, but string concatenation in onClick writes the word
		// "null" into the shared text.
		inviteCode = getIntent().getStringExtra("inviteCode");
		home_url = getIntent().getStringExtra("home_url");

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("邀请好友");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		tv_invite_code.setText(inviteCode);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.morentouxiang)
				.showImageOnFail(R.drawable.morentouxiang)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The avatar URL is taken straight from the intent rather than kept in a field. The same
		// default head image is used while loading, for a null or empty URL and on failure, and
		// the image is cached in memory and on disk for later screens.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("avatarFile"), iv_avatar, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_share:
			// The click is counted in TalkingData before the chooser opens, so it counts taps on
			// the button and not completed shares.
			TCAgent.onEvent(this, "invite_share_ck");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "邀请好友");
			intent.putExtra(Intent.EXTRA_TEXT, "快来和我一起开黑吧！注册时填写我的邀请码 " + inviteCode
					+ " ，我们都能得到积分。下载地址：" + home_url);
			// Wrapping the intent in a chooser makes the system list the matching apps on every
			// tap instead of reusing a remembered default.
			startActivity(Intent.createChooser(intent, "分享邀请码"));
			break;
		default:
			break;
		}
	}
}
