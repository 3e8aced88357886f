package com.beltelix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.listener.ListenerHub;
import com.beltelix.app.listener.PublishImagesListener;

/**
 * The posts of one topic. The topic id sits in the static sid, set by the caller before the start;
 * the extra "titile" is its name. Publishing goes through SelectMultiPicActivity into sid.
 */
public class ShaiShaiTopicActivity extends SherlockFragmentActivity implements View.OnClickListener {

	/**
	 * The topic shown, read by ShaishaizuixinFragment and by PublishPrintDetailActivity's upload.
	 */
	public static int sid;

	private TextView title_name;
	private Button btn_return;
	private Button btn_publish;
	private ShaishaizuixinFragment mFragment;

	/**
	 * A post published from here reloads the topic's list.
	 */
	private PublishImagesListener mPublishListener = new PublishImagesListener() {
		@Override
		public void onPublishImagesDone() {
			mFragment.loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shaishai_topic);

		String topic = getIntent().getStringExtra("titile");
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("#" + topic + "#");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(this);

		mFragment = new ShaishaizuixinFragment(topic);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.layout_topic_content, mFragment).commit();
		ListenerHub.addPublishListener(mPublishListener);
	}

	@Override
	protected void onDestroy() {
		ListenerHub.removePublishListener(mPublishListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_publish:
			TCAgent.onEvent(this, "topic_publish_ck");
			Intent intent = new Intent(this, SelectMultiPicActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
