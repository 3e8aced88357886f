/*
 * Displays a single remote picture named by the intent's "picPath" under a fixed title, with the
 * caption from "picDiscripe" below it. Everything is set once in onCreate, and the only action is
 * the back button.
 */
package com.beltelix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The full-size picture of a judging card (extra "picPath") with its text (extra "picDiscripe").
 */
public class ShowDaShenBigPicActivity extends Activity {

	private TextView title_name;
	private Button btn_return;
	private ImageView img_big_pic;
	private TextView txt_discripe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_dashen_big_pic);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("大神鉴定");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_big_pic = (ImageView) findViewById(R.id.img_big_pic);
		txt_discripe = (TextView) findViewById(R.id.txt_discripe);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		// A null or empty path shows the ic_stub drawable through showImageForEmptyUri; the same
		// stub shows while loading and on failure.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("picPath"), img_big_pic, options);
		// A missing extra yields null, which TextView shows as empty text.
		txt_discripe.setText(getIntent().getStringExtra("picDiscripe"));
	}
}
