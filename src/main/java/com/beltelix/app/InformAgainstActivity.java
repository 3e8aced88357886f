/*
 * Shows a fixed list of six report reasons for the user whose uid arrives in the intent.
 * InformAgainstAdapter receives both the reasons and the uid. The return button or the back key
 * closes the screen with a right-push animation.
 */
package com.beltelix.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelix.app.adapter.InformAgainstAdapter;

import java.util.ArrayList;

public class InformAgainstActivity extends Activity implements OnClickListener {
	private TextView title_name;
	private Button btn_return;
	private ArrayList<String> datas;
	private ListView listView;
	private int uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_informagainst);		
		uid = getIntent().getIntExtra("uid",0);
		Log.i("uid","----------uid---------->" +uid);
		initDatas();
		initView();
	}
	private void initDatas() {
		// The order of these entries is the order shown in the list.
		datas = new ArrayList<String>();
		datas.add("垃圾营销");
		datas.add("淫秽色情");
		datas.add("骚扰我");
		datas.add("盗图");
		datas.add("敏感信息");
		datas.add("不实信息");
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.lv_container);
		// initDatas has to run first because the adapter is built from datas.
		listView.setAdapter(new InformAgainstAdapter(datas, this,uid));
		
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText("选择举报理由");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int Keycode, KeyEvent event){
		if(Keycode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// Returning true consumes the back press, so the superclass handler does not also act
			// on it.
			return true;
		}
		return super.onKeyDown(Keycode, event);
	}
}
