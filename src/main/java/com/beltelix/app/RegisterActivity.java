/*
 * Collects a user name and a password typed twice, checks them locally, and sends a registration
 * request. checkInfoComplete trims the inputs into the name, pwd and repwd fields, which register
 * then passes to HttpRequest.register. On success, the returned account data is stored in
 * Preferences and the next screen opens; on error or failure, the server message is shown.
 */
package com.beltelix.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.bean.RegisterStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private EditText mEditUserName, mEditPassword, mEditRePassword;
	private Button mBtnRegister;
	/**
	 * Filled by checkInfoComplete and read by register, so the check must run before the request
	 * is built.
	 */
	String name, pwd, repwd;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		InitTitleText();
		mEditUserName = (EditText) findViewById(R.id.nickname_et);
		mEditPassword = (EditText) findViewById(R.id.et_password);
		mEditRePassword = (EditText) findViewById(R.id.et_repassword);

		mBtnRegister = (Button) findViewById(R.id.btn_reg);
		mBtnRegister.setOnClickListener(this);
	}

	private void InitTitleText() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.register));
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reports a menu without inflating any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		// Any item other than home starts registration and then falls through to the base
		// handling.
		default:
			register();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_reg:
			
			register();
			break;
		default:
			break;
		}
	}

	private void register() {
		// Nothing is sent when validation fails, because checkInfoComplete has already shown the
		// reason.
		if(checkInfoComplete()){
			HttpRequest.register(name, pwd, repwd,createRegisterResponseListener());
		}
	}

	private boolean checkInfoComplete() {
		boolean result = false;

		// Both passwords are trimmed, so surrounding spaces neither count toward the length nor
		// break the match.
		name = mEditUserName.getText().toString().trim();
		pwd = mEditPassword.getText().toString().trim();
		repwd = mEditRePassword.getText().toString().trim();
		
		// Checks run in order and stop at the first failure: empty name or password, then password
		// length outside 6 to 20 inclusive, then a mismatch. For example, "abc12" fails on length,
		// while "abcdef" typed twice passes.
		if(isEmpty(name) || isEmpty(pwd)){
			Toast.makeText(this, getResources().getString(R.string.user_no_null), Toast.LENGTH_SHORT).show();
		}else{
			if(pwd.length() < 6 || pwd.length() > 20){
				Toast.makeText(this, getResources().getString(R.string.pwd_has_limik), Toast.LENGTH_SHORT).show();
			}else if(!repwd.equals(pwd)){
				Toast.makeText(this, getResources().getString(R.string.pwd_no_right), Toast.LENGTH_SHORT).show();
			}else{
				result = true;
			}
		}
		
		return result;
	}
	
    public static boolean isEmpty(String str){//判断字符串是否为空
    	
    	// Whitespace-only input counts as non-empty here, so callers trim first.
    	if(str == null || str.equals("")){
    		return true;
    	}
    	return false;
    }
    
    public static boolean checkEmail(String email) {
        
        Pattern p =  Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(email);
        // find() accepts a match anywhere in the string, so surrounding text does not make the
        // check fail.
        return m.find();
    }

	private ResponseXListener<RegisterStatus> createRegisterResponseListener() {

		return new ResponseXListener<RegisterStatus>() {

			@Override
			public void onSuccess(RegisterStatus info) {
				DialogHelper.removeLoadingDialog();
				toPersonInfo(info);
				TCAgent.onEvent(RegisterActivity.this, "register_success");
			}

			@Override
			public void onError(RegisterStatus info) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(info.errmsg);
			}

			@Override
			public void onFail(RegisterStatus info) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(info.errmsg);
			}
		};
	}
	
	private void toPersonInfo(RegisterStatus info){
		// Marks registration done and stores the account fields from the response before moving
		// on.
		Preferences.getInstance().setRegister(true);
		Preferences.getInstance().setUserId(info.getUid());
		Preferences.getInstance().setShowMe(info.isShowMe()) ;
		Preferences.getInstance().setUserName(info.getUserName());
		Preferences.getInstance().setUserNickName(info.getName());
		ToastHelper.showShortCompleted(getResources().getString(R.string.register_succ_to_finish_content));
		Intent intent = new Intent(this,
				GetDetailActivity.class);
		// The next screen starts as a new task, and this screen is finished so that back does not
		// return to the form.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
