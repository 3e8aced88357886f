/*
 * Lets the user enter a QQ and a WeChat game account, and an invite code when a stored preference
 * flag allows it, then saves them through the backend. onCreate reads the flag, then setTextTitle
 * looks up the views, starts a fetch of the current accounts and wires the submit button.
 * Submitting first copies the trimmed field text into the three string fields through getGameInfo.
 * It rejects the case where both accounts are empty and posts the rest. On success it also stores
 * the values in Preferences and returns to HomeActivity on a cleared task.
 */
package com.beltelix.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.bean.User;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.HashMap;

public class GameNumberActivity extends SherlockFragmentActivity {
	
	private TextView title_name;
	private Button btn_return;
	private Button okinfm_btn;
	private EditText et_qq_by;
	private EditText et_wx_by;
	private EditText et_yaoq_by;
	/**
	 * These are filled only by getGameInfo and stay null until the first submit tap.
	 */
	String  inviteCode;
	String qqValue;
	String wxValue;
	SharedPreferences  qqSp;
	private boolean isFromQq;
	private Context mContext;
	private LinearLayout yaoqing_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fill_game);
		mContext = this;
		
		// The flag defaults to false, so the invite row stays hidden unless
		// true was stored earlier.
		qqSp = getSharedPreferences("xinPlusIsFromByQq",Context.MODE_PRIVATE);
		isFromQq = qqSp.getBoolean("isFromQq", false);

		setTextTitle();

	}
	public void setTextTitle() {

		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText("游戏帐号");

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		et_qq_by = (EditText) findViewById(R.id.et_qq_by);
		et_wx_by = (EditText) findViewById(R.id.et_wx_by);
		yaoqing_layout = (LinearLayout) findViewById(R.id.yaoqing_layout);
		et_yaoq_by = (EditText) findViewById(R.id.et_yaoq_by);
		// The saved accounts are kept on the backend only: they are filled in, so that changing one
		// does not blank the other.
		HttpRequest.getInfo(1, Preferences.getInstance().getUserId(), new ResponseXListener<User>() {

			// This runs asynchronously after the views are bound, so when the response arrives it
			// overwrites whatever is in both fields.
			@Override
			public void onSuccess(User t) {
				et_qq_by.setText(t.getQq());
				et_wx_by.setText(t.getWx());
			}

			@Override
			public void onError(User t) {
			}

			@Override
			public void onFail(User t) {
			}
		});
		// When the invite row is hidden its field stays empty, so getGameInfo yields an empty
		// invite code that is still sent.
		if(isFromQq){		
			yaoqing_layout.setVisibility(View.VISIBLE);
		}
		else{
			yaoqing_layout.setVisibility(View.GONE);
		}
		okinfm_btn = (Button) findViewById(R.id.okinfm_btn);
		okinfm_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This must run before the emptiness test below, which reads qqValue and wxValue.
				getGameInfo();
				// Either account alone is enough; for example, an empty QQ with a WeChat value
				// passes and is posted.
				if(qqValue.equals("") && wxValue.equals("")){
					Toast.makeText(GameNumberActivity.this,"至少填写一个游戏账号。",Toast.LENGTH_SHORT).show();
				}else{
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("qq", qqValue);
					// The WeChat value is sent under the key msn.
					maps.put("msn", wxValue);
					maps.put("invitecode", inviteCode);
					
					DialogHelper.loadingDialog(mContext,mContext.getResources().getString(R.string.data_loading),false,null);
					
					HttpRequest.updateInfo(Preferences.getInstance().getUserId(), maps, new ResponseXListener<BaseObject>(){

						@Override
						public void onSuccess(BaseObject t) {
							DialogHelper.removeLoadingDialog();
							Preferences.getInstance().setUserQQ(qqValue);
							Preferences.getInstance().setUserWx(wxValue);							

							// An invite_status of 1 only adds a toast; the local save and the
							// return home happen either way.
							if (t.getInvite_status() == 1) {								
								Toast.makeText(mContext,getResources().getString(R.string.invite_exchange_success),Toast.LENGTH_LONG).show();	
							} 
							Intent intent = new Intent(GameNumberActivity.this,HomeActivity.class);
							// CLEAR_TOP with CLEAR_TASK starts HomeActivity on a fresh task, so
							// this screen and those below it do not stay on the back stack.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
						}
						
						@Override
						public void onError(BaseObject t) {
							DialogHelper.removeLoadingDialog();
							// Any error response is treated as a bad invite code, so only the code
							// field is cleared and the account fields keep their text for a retry.
							et_yaoq_by.setText("");
							Toast.makeText(mContext,getResources().getString(R.string.invite_no_corrent),Toast.LENGTH_LONG).show();	
						}

						@Override
						public void onFail(BaseObject t) {
							// On failure only the dialog is removed and the screen stays as it
							// was.
							DialogHelper.removeLoadingDialog();
						}
					});
					
				}
			}
		});

	}
	public void getGameInfo() {
		inviteCode = et_yaoq_by.getText().toString().trim();
		qqValue = et_qq_by.getText().toString().trim();
		wxValue = et_wx_by.getText().toString().trim();
	}

}
