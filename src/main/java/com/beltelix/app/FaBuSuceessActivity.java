/*
 * A confirmation screen with no title bar; its return and ok buttons both just close it, so the
 * user goes back to the screen beneath.
 */
package com.beltelix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shown after a ranking entry is published from PublishPrintDetailActivity.
 */
public class FaBuSuceessActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fabu_success);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("冲榜");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons are registered with this listener, and either one finishes the
		// activity.
		finish();
	}
}
