/*
 * Checks a trimmed nickname and a sex choice, then sends both in one updateInfo call under a
 * loading dialog. Only after success does it store them in Preferences and replace itself with
 * GameChooseActivity. On an error or failure it dismisses the dialog and shows the message,
 * leaving the form filled in for another try.
 */
package com.beltelix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.HashMap;

/**
 * Where registration leads: nickname and sex (1 man, 2 woman, as MyFragment reads it), saved on the
 * server and in Preferences; then the games are chosen.
 */
public class GetDetailActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private EditText mEditNickName;
	private RadioGroup mGroupSex;
	private Button mBtnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_detail);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("完善资料");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		mEditNickName = (EditText) findViewById(R.id.et_nickname);
		mGroupSex = (RadioGroup) findViewById(R.id.rg_sex);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_next:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		final String nickName = mEditNickName.getText().toString().trim();
		// Maps the checked radio button to 1 or 2; any other id, including -1 when nothing is
		// checked, gives 0.
		final int sex = mGroupSex.getCheckedRadioButtonId() == R.id.rb_male ? 1
				: mGroupSex.getCheckedRadioButtonId() == R.id.rb_female ? 2 : 0;
		// If RegisterActivity.isEmpty rejects the nickname, or sex is 0, a toast appears and no
		// request is sent.
		if (RegisterActivity.isEmpty(nickName) || sex == 0) {
			Toast.makeText(this, "请填写昵称并选择性别", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both fields go into one map, so a single request updates the name and the sex together.
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("name", nickName);
		maps.put("sex", String.valueOf(sex));
		// The dialog is not cancelable; each of the three callbacks removes it.
		DialogHelper.loadingDialog(this, getResources().getString(R.string.data_loading), false, null);
		HttpRequest.updateInfo(Preferences.getInstance().getUserId(), maps, new ResponseXListener<BaseObject>() {

			@Override
			public void onSuccess(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				Preferences.getInstance().setUserNickName(nickName);
				Preferences.getInstance().setUserSex(sex);
				startActivity(new Intent(GetDetailActivity.this, GameChooseActivity.class));
				// Finishing after startActivity takes this screen off the back stack, so going
				// back from the game choice does not return here.
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}

			@Override
			public void onError(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.errmsg);
			}

			@Override
			public void onFail(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.errmsg);
			}
		});
	}
}
