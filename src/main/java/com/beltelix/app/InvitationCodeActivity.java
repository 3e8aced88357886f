/*
 * Lets the user type an invite code and redeem it for the logged-in user through
 * inviteCodeExchange, reporting the outcome with toasts. Each tap on the invite button logs an
 * invitecode_ck analytics event before the request is sent.
 */
package com.beltelix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.bean.Integral;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

public class InvitationCodeActivity extends Activity implements
		OnClickListener {

	private Button btn_return;
	private Button btn_invite;
	private EditText edt_invitecode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invitationcode);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int Keycode, KeyEvent event) {
		if (Keycode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			InvitationCodeActivity.this.finish();
			// After finishing, this consumes the back press so the superclass does not handle it
			// too.
			return true;
		}
		return super.onKeyDown(Keycode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;

		case R.id.btn_invite:

			TCAgent.onEvent(this,"invitecode_ck");
			
			// The code is sent exactly as typed, without trimming, and empty input is not checked
			// here.
			HttpRequest.inviteCodeExchange(Preferences.getInstance()
					.getUserId(), edt_invitecode.getText().toString(),
					new ResponseXListener<Integral>() {

						@Override
						public void onSuccess(Integral t) {
							
							// This event is logged on every success callback, including those
							// whose error code below is non-zero.
							TCAgent.onEvent(InvitationCodeActivity.this,"invitecode_suc");
							
							// An error code of 0 shows the server message as completed, while any
							// other value shows it as an error; the field is not cleared in either
							// case.
							if (t.getErrorCode() == 0) {
								ToastHelper.showShortCompleted(t.getErrorMsg());
								
							} else {
								ToastHelper.showShortError(t.getErrorMsg());
							}
						}

						@Override
						public void onError(Integral t) {
							ToastHelper.showShortError(t.getErrorMsg());
						}

						@Override
						public void onFail(Integral t) {
							ToastHelper.showShortError(t.getErrorMsg());
						}
					});

			break;
		}
	}

	private void initView() {

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		edt_invitecode = (EditText) findViewById(R.id.edt_invitecode);
		btn_invite = (Button) findViewById(R.id.btn_invite);
		btn_invite.setOnClickListener(this);

	}
}
