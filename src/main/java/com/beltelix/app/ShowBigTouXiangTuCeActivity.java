/*
 * Shows one picture of the avatar album full size and its place in that album in the title. The
 * pictures come from the static list MyFragment.getData(), not from the intent; only the index is
 * passed, so that list must be filled before this screen opens. Both the back button and a tap on
 * the picture itself close the screen.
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
import com.beltelix.app.bean.PicDetail;

import java.util.LinkedList;

/**
 * One picture of the avatar album, large. The extra "index" points into MyFragment.getData().
 */
public class ShowBigTouXiangTuCeActivity extends Activity {

	/**
	 * Set by the caller before the start; MyFragment, the only caller, sets 0 for its avatar album.
	 */
	public static int FLAG = 0;

	private TextView title_name;
	private Button btn_return;
	private ImageView img_big_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_big_touxiang);

		title_name = (TextView) findViewById(R.id.title_name);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_big_pic = (ImageView) findViewById(R.id.img_big_pic);
		// A tap anywhere on the picture closes the screen, just as the return button does.
		img_big_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Defaults to 0 and must lie inside the list; for example, index 2 of 5 pictures shows
		// "3/5".
		int index = getIntent().getIntExtra("index", 0);
		LinkedList<PicDetail> pics = MyFragment.getData();
		title_name.setText((index + 1) + "/" + pics.size());
		// The default avatar drawable shows while loading and on failure, and ic_empty shows for
		// an empty URL; the picture is cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(pics.get(index).getPic(), img_big_pic, options);
	}
}
