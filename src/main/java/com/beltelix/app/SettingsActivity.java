/*
 * Settings screen whose entries each open another screen, plus a version check and a label with
 * the installed version name. onCreate routes every entry to the single onClick, which dispatches
 * on the view id. The private open helper pairs each startActivity with the same left-slide
 * animation, so every forward step from here looks the same. Only the points entry also logs an
 * analytics event through TCAgent before opening.
 */
package com.beltelix.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.utils.AppIfUpdate;

/**
 * Settings: entries to the points, the game accounts, the newbie guide and the invite code, and
 * the version check.
 */
public class SettingsActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("设置");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		findViewById(R.id.tv_integral).setOnClickListener(this);
		findViewById(R.id.tv_game_number).setOnClickListener(this);
		findViewById(R.id.tv_guide).setOnClickListener(this);
		findViewById(R.id.tv_invitation_code).setOnClickListener(this);
		findViewById(R.id.tv_update).setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
		try {
			// Looks up this app's own package in the package manager; if NameNotFoundException is
			// thrown, it is printed and the label keeps whatever text the layout gave it.
			tv_version.setText("当前版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			// Runs after finish() so the closing screen slides out to the right, the reverse of
			// the left slide used by open.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.tv_integral:
			TCAgent.onEvent(this, "setting_integral");
			open(IntegralActivity.class);
			break;
		case R.id.tv_game_number:
			open(GameNumberActivity.class);
			break;
		case R.id.tv_guide:
			open(GuideActivity.class);
			break;
		case R.id.tv_invitation_code:
			open(InvitationCodeActivity.class);
			break;
		case R.id.tv_update:
			// Starts the version check in a new AppIfUpdate bound to this activity; this screen
			// keeps no reference to it.
			new AppIfUpdate(this).appIfUpdatebyURL(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the given activity class from this context and applies the push-left animation pair
	 * right after.
	 */
	private void open(Class<?> cls) {
		startActivity(new Intent(this, cls));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
