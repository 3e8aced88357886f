/*
 * Shows one album picture at full size and, once the user confirms in a dialog, asks the server to
 * delete it using the current user's id and the picture's id. A loading dialog covers the request.
 * On success the screen sets RESULT_OK and closes. An error or failure only removes the dialog and
 * toasts the server's message, which leaves the screen open for another try.
 */
package com.beltelix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.bean.PicDetail;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

/**
 * Deletes one picture of the avatar album (extra "index" into MyFragment.getData()) after a
 * confirmation. RESULT_OK tells MyFragment to reload the album.
 */
public class TouXiangTuCeDeleteActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private ImageView img_big_pic;
	private Button btn_delete;
	private PicDetail mPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_touxiang_delete);

		// The picture is taken by position from MyFragment's shared list, so that list must still
		// hold this position when the activity opens; a missing extra reads position 0.
		mPic = MyFragment.getData().get(getIntent().getIntExtra("index", 0));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("编辑图册");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		img_big_pic = (ImageView) findViewById(R.id.img_big_pic);
		// The default avatar drawable shows while loading and on failure; the image is cached both
		// in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(mPic.getPic(), img_big_pic, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_delete:
			// Deletion runs only from the dialog's confirm button; the cancel button just closes
			// the dialog.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确认删除这张照片？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deletePic();
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	private void deletePic() {
		// Each of the three callbacks below removes this dialog, so every outcome clears it.
		DialogHelper.loadingDialog(this, "删除中...", false, null);
		HttpRequest.DeletePicById(Preferences.getInstance().getUserId(), mPic.getPicId(), new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				// Set before finish() so that the result reaches the calling screen.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.getErrorMsg());
			}

			@Override
			public void onFail(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.getErrorMsg());
			}
		});
	}
}
