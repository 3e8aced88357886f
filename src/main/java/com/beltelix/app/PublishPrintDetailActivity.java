/*
 * Lets the user add a caption to a set of chosen pictures, zip them and upload them, either as a
 * ranking entry or as an album post depending on a boolean intent extra. onCreate copies the
 * incoming path list into the shared static ImageUtil.BmpAddressList and creates a folder for this
 * screen, and initView wires up the caption box, picture grid and buttons. The send button zips
 * the paths into that folder and picks one of two HttpRequest uploads. The upload callbacks close
 * the dialog, and on success they clear the shared list and the folder. Returning from the picture
 * viewer re-reads the shared list, so that list is the state both screens share.
 */
package com.beltelix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.adapter.ImgGridAdapter;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.listener.ListenerHub;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.utils.FileUtils;
import com.beltelix.app.utils.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class PublishPrintDetailActivity extends Activity{
	
	private Context mContext;
	private Resources mRes;
	/**
	 * Caption limit in characters, applied through an InputFilter, so longer input is cut while
	 * typing rather than rejected at send time.
	 */
	private final int MAX_CHARS = 30;
	
	private GridView mGridViewImg;
	private Button mBtnSend,mBtnBack;
	private EditText mEditContent;
	private ImgGridAdapter mAdapter;
	/**
	 * Paths of the pictures to publish; the grid adapter and the zip step both read this list, and
	 * onActivityResult refills it in place from the shared list.
	 */
	private ArrayList<String> resultList;
	
	/**
	 * Request code for the picture viewer; onActivityResult acts only on this code.
	 */
	private final int SHOW_BIG_PIC = 3;
	
	/**
	 * Used both as the folder name and as the zip base name; it is unique for each screen instance
	 * because onCreate builds it from the clock.
	 */
	private String mPrintDir = "";
	private final String FILE_PRE  = "image";
	/**
	 * Refreshes the grid when it receives a message whose what is 1; every message is then passed
	 * on to the base handler.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				mAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 判断从什么地方进入到发布剪辑页面
	 */
	private boolean isShiShiPaiMingActivity;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_print);
		
		// Chooses between the ranking flow and the album flow, which changes the button text,
		// hint, default caption, upload call and success behaviour.
		isShiShiPaiMingActivity = getIntent().getBooleanExtra("SHISHIPAIMINGACTIVITY_FLAG", false);
		
		mContext = this;
		// For example, a clock reading of 12345 gives the folder image12345, and later the archive
		// image12345/image12345.zip under FileUtils.APP_PATH.
		mPrintDir = FILE_PRE + System.currentTimeMillis();

		// A failure to create the folder is only logged, and the screen still opens.
		try {
			FileUtils.createSDDir(mPrintDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mRes = mContext.getResources();
		
		//获取选中的图片路径数据
		resultList = getIntent().getStringArrayListExtra("result_pic_list");
		// The shared list is replaced rather than appended to, so paths from an earlier publish
		// are dropped; when the extra is absent, the shared list is left as it was.
		if(resultList != null){
			ImageUtil.BmpAddressList.clear();
			ImageUtil.BmpAddressList.addAll(resultList);
		}
		
		initView();
	}
	
	private void initView(){
		mEditContent = (EditText)findViewById(R.id.edit_infor);
		mEditContent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_CHARS)});
		mBtnSend = (Button)findViewById(R.id.btn_send);
		
		if(isShiShiPaiMingActivity){
			mBtnSend.setText("冲榜");
			mEditContent.setHint("说说你的冲榜宣言...");
		}
		
		mGridViewImg = (GridView)findViewById(R.id.gridview_img);
		//去掉选中时的背景色
		mGridViewImg.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		mAdapter = new ImgGridAdapter(this, resultList);
		mGridViewImg.setAdapter(mAdapter);
		
		mGridViewImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Passes the tapped grid position so the viewer opens at that picture; its result
				// is handled in onActivityResult.
				Intent intent = new Intent(mContext,PrintPhotoActivity.class);
				intent.putExtra("ID", position);
				startActivityForResult(intent,SHOW_BIG_PIC);
			}
		});
		
		mBtnSend.setOnClickListener(mViewClickListener);
		mBtnBack = (Button)findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mViewClickListener);
	}
	
	private View.OnClickListener mViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_send:
				TCAgent.onEvent(PublishPrintDetailActivity.this, "shai_commit_ck");
				// Reads the shared static list rather than resultList; the two hold the same paths
				// once onCreate or onActivityResult has copied them.
				if(ImageUtil.BmpAddressList.size() == 0){
					Toast.makeText(mContext, R.string.str_unselect_pic, Toast.LENGTH_SHORT).show();
					return;
				}
				if(isShiShiPaiMingActivity){
					DialogHelper.loadingDialog(mContext,"冲榜",false,null);
				}
				else{
					DialogHelper.loadingDialog(mContext, mContext.getString(R.string.str_publish_loading_txt),false,null);
				}
				// Zipping runs on the click thread before any request is made; if it returns
				// false, the loading dialog is closed and nothing is sent.
				boolean isFileToZip = FileUtils.fileToZip(resultList, FileUtils.APP_PATH+mPrintDir, mPrintDir);
				if(isFileToZip){
					StringBuilder strBuilder = new StringBuilder();
					// Must match the location fileToZip writes to, so it is built from the same
					// folder and base name passed in above.
					strBuilder.append(FileUtils.APP_PATH).append(mPrintDir).append("/").append(mPrintDir).append(".zip");
					File zipFile = new File(strBuilder.toString());
					try {
						String pbTxt = mEditContent.getText().toString();
						// A caption that is empty after trimming, such as three spaces, is
						// replaced by the default text for the chosen flow; a non-blank caption is
						// sent untrimmed.
						if("".equals(pbTxt.trim())){
							if(isShiShiPaiMingActivity){
								pbTxt = "冲榜喽，小伙伴们给通过下呗";
							}
							else{
								pbTxt = mRes.getString(R.string.str_publish_tip);
							}
						}
						if(isShiShiPaiMingActivity){
							HttpRequest.uploadJianDingTuWen(Constant.classid, pbTxt, zipFile, new ResponseXListener<BaseObject>() {

								@Override
								public void onSuccess(BaseObject t) {
									TCAgent.onEvent(PublishPrintDetailActivity.this, "shai_suc");
									DialogHelper.removeLoadingDialog();
									// Success cleanup order: clear the shared picture state,
									// delete the working folder, tell listeners that a publish
									// changed, then close this screen.
									ImageUtil.resetImageUtil();
									FileUtils.deleteDir();
									ListenerHub.notifyPublishChange();
									finish();
									// Starts the success screen from within the listener after
									// finish(); finish only schedules the close, so the start
									// still goes out from this Activity.
									toFaBuSuccessActivity();
								}
								
								private void toFaBuSuccessActivity() {
									Intent intent = new Intent(mContext,FaBuSuceessActivity.class);
									startActivity(intent);
								}

								@Override
								public void onError(BaseObject t) {
									Toast.makeText(mContext, R.string.str_publish_pic_fail, Toast.LENGTH_SHORT).show();
									DialogHelper.removeLoadingDialog();
								}

								@Override
								public void onFail(BaseObject t) {
									Toast.makeText(mContext, R.string.str_publish_pic_fail, Toast.LENGTH_SHORT).show();
									DialogHelper.removeLoadingDialog();
								
								}
							});
						}
						else{
							// The album flow posts under ShaiShaiTopicActivity.sid and shows a
							// success toast instead of opening a success screen.
							HttpRequest.uploadAlbum(ShaiShaiTopicActivity.sid, pbTxt, zipFile, new ResponseXListener<BaseObject>() {

								@Override
								public void onSuccess(BaseObject t) {
									TCAgent.onEvent(PublishPrintDetailActivity.this, "shai_suc");
									Toast.makeText(mContext, R.string.str_publish_pic_success, Toast.LENGTH_SHORT).show();
									DialogHelper.removeLoadingDialog();
									ImageUtil.resetImageUtil();
									FileUtils.deleteDir();
									ListenerHub.notifyPublishChange();
									finish();
								}

								@Override
								public void onError(BaseObject t) {
									// Errors and failures leave the shared list and the folder in
									// place, so pressing send again retries with the same
									// pictures.
									Toast.makeText(mContext, R.string.str_publish_pic_fail, Toast.LENGTH_SHORT).show();
									DialogHelper.removeLoadingDialog();
								}

								@Override
								public void onFail(BaseObject t) {
									Toast.makeText(mContext, R.string.str_publish_pic_fail, Toast.LENGTH_SHORT).show();
									DialogHelper.removeLoadingDialog();
								}
							});
						}
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}else{
					DialogHelper.removeLoadingDialog();
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case SHOW_BIG_PIC:
			if(data != null){
				boolean isChangePic = data.getBooleanExtra("change_pic", false);
				if(isChangePic){
					// resultList is cleared and refilled rather than replaced, because the adapter
					// was built on this same list object.
					resultList.clear();
					if(ImageUtil.BmpAddressList.size()>0){
						resultList.addAll(ImageUtil.BmpAddressList);
						mAdapter.updateDataView(resultList);
					}else{
						// If the viewer left no pictures, there is nothing to publish, so the
						// screen closes.
						finish();
					}
				}
			}
			break;
		}
	}
	
}
