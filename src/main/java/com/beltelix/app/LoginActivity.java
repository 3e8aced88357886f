/*
 * Signs the user in with a name and password. onClick sends the login button to login(), which
 * checks the fields, shows a loading dialog and calls HttpRequest.login. Every callback removes
 * that dialog first. On success toHome copies the returned profile into the Preferences singleton
 * before starting HomeActivity and closing this screen. Errors only show the server's message and
 * leave the form as it was.
 */
package com.beltelix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.bean.RegisterStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

/**
 * Log-in form: name and password. On success the identity is stored in Preferences as
 * RegisterActivity stores it and the app returns to HomeActivity. A link opens RegisterActivity.
 */
public class LoginActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private EditText mEditUserName, mEditPassword;
	private Button mBtnLogin;
	private TextView mTxtRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("登录");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		mEditUserName = (EditText) findViewById(R.id.et_username);
		mEditPassword = (EditText) findViewById(R.id.et_password);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(this);
		mTxtRegister = (TextView) findViewById(R.id.tv_register);
		mTxtRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			// The right-push animation plays the exit in reverse of the left-push used when
			// opening registration.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Both fields are trimmed before the check, so input made only of spaces counts as empty and
	 * never reaches the server.
	 */
	private void login() {
		String name = mEditUserName.getText().toString().trim();
		String pwd = mEditPassword.getText().toString().trim();
		if (RegisterActivity.isEmpty(name) || RegisterActivity.isEmpty(pwd)) {
			Toast.makeText(this, getResources().getString(R.string.user_no_null), Toast.LENGTH_SHORT).show();
			return;
		}
		// From here until a callback runs, the loading dialog is the only thing that stops a
		// second login request; each of the three callbacks removes it.
		DialogHelper.loadingDialog(this, getResources().getString(R.string.data_loading), false, null);
		HttpRequest.login(name, pwd, new ResponseXListener<RegisterStatus>() {

			@Override
			public void onSuccess(RegisterStatus info) {
				DialogHelper.removeLoadingDialog();
				TCAgent.onEvent(LoginActivity.this, "login_success");
				toHome(info);
			}

			@Override
			public void onError(RegisterStatus info) {
				DialogHelper.removeLoadingDialog();
				// Server-side refusals (onError) and transport failures (onFail) are handled the
				// same way, by showing the errmsg carried in the response object.
				ToastHelper.showShortError(info.errmsg);
			}

			@Override
			public void onFail(RegisterStatus info) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(info.errmsg);
			}
		});
	}

	/**
	 * Every identity field is written before HomeActivity starts. Each Preferences setter commits
	 * synchronously, so the next screen already reads the new user. The order among the setters
	 * does not matter.
	 */
	private void toHome(RegisterStatus info) {
		Preferences.getInstance().setUserId(info.getUid());
		Preferences.getInstance().setShowMe(info.isShowMe());
		Preferences.getInstance().setUserName(info.getUserName());
		Preferences.getInstance().setUserNickName(info.getName());
		// What the me tab shows of a returning user: avatar, sex, games and tags.
		Preferences.getInstance().setUserPhoto(info.getAvatarfile());
		Preferences.getInstance().setUserSex(info.getSex());
		Preferences.getInstance().setUserEvent(info.getEvents());
		Preferences.getInstance().setUserTag(info.getTags());
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		// Closing the login screen keeps back navigation from HomeActivity from returning to the
		// form.
		finish();
	}
}
