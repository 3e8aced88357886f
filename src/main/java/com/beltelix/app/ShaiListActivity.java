package com.beltelix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelix.app.adapter.ShaiListAdapter;

/**
 * One user's photo posts (extra "albumid" holds the user id as a string). ShaiListAdapter loads
 * them itself and reports an empty list back through IsHavePicList.
 */
public class ShaiListActivity extends Activity implements IsHavePicList {

	private TextView title_name;
	private Button btn_return;
	private ListView listview_shai;
	private TextView txt_no_shai;
	private ShaiListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shai_list);

		String uid = getIntent().getStringExtra("albumid");
		title_name = (TextView) findViewById(R.id.title_name);
		if (String.valueOf(Preferences.getInstance().getUserId()).equals(uid)) {
			title_name.setText("我的晒晒");
		} else {
			title_name.setText("TA的晒晒");
		}
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_no_shai = (TextView) findViewById(R.id.txt_no_shai);
		listview_shai = (ListView) findViewById(R.id.listview_shai);
		mAdapter = new ShaiListAdapter(this, uid, this);
		listview_shai.setAdapter(mAdapter);
	}

	@Override
	public void ifTextShaiShai(int num) {
		// Called only when the loaded list is empty.
		if (num <= 0) {
			txt_no_shai.setVisibility(View.VISIBLE);
			listview_shai.setVisibility(View.GONE);
		}
	}
}
