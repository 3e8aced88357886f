/*
 * Shows one locally picked picture full size from the shared static path list
 * ImageUtil.BmpAddressList, at the index passed in the intent, and lets the user remove it. The
 * title shows the position against the list size. Removing changes the shared list in place and
 * finishes with an OK result carrying "change_pic", so the caller can rebuild its view of the
 * list. The return button just finishes without setting a result.
 */
package com.beltelix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltelix.app.utils.ImageUtil;

/**
 * One chosen picture before publishing (extra "ID" into ImageUtil.BmpAddressList). Removing it
 * drops it from that list and returns "change_pic" true to PublishPrintDetailActivity.
 */
public class PrintPhotoActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private Button btn_delete;
	private ImageView img_big_pic;
	private int mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_print_photo);

		// Defaults to 0 when the extra is absent. The value must lie inside BmpAddressList,
		// because both the get and the remove use it directly; for example, index 1 of 3 pictures
		// shows "2/3".
		mIndex = getIntent().getIntExtra("ID", 0);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText((mIndex + 1) + "/" + ImageUtil.BmpAddressList.size());
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		img_big_pic = (ImageView) findViewById(R.id.img_big_pic);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory(false).cacheOnDisk(false).considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage("file://" + ImageUtil.BmpAddressList.get(mIndex), img_big_pic, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_delete:
			// This is the remove(int) overload, so it removes by position and every later path
			// shifts down by one index.
			ImageUtil.BmpAddressList.remove(mIndex);
			Intent data = new Intent();
			data.putExtra("change_pic", true);
			// Only this branch sets a result; leaving through the return button gives the caller
			// the default RESULT_CANCELED.
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
