/*
 * Lets the user pick images from the device, or take a new photo, and then either passes the
 * chosen paths on for publishing or zips and uploads them. onCreate reads the caller's flags and
 * creates the picture folders, and initView starts a scan of the media store on a background
 * thread. That thread fills mList, with slot 0 held for the camera tile, and then sends a message
 * to mHandler, which builds the grid adapter. The adapter reports each check through selectIndex,
 * which keeps imgUrlSet as positions in mList and updates the title count. A new camera shot is
 * inserted at position 1, so every stored position is moved up by one. The confirm button turns
 * the positions back into paths.
 */
package com.beltelix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltelix.app.adapter.MultiPicsAdapter;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectMultiPicActivity extends Activity implements
        MultiPicsAdapter.OnCheckIndexListener {

    private MultiPicsAdapter mAdapter;

    /**
     * When true, confirming zips and uploads the picks in place of opening the publish screen, and
     * the title limit becomes 4 minus touxiangAlbumTuceNum.
     */
    private boolean isTouxiangAlbumActivity_flag;
    
    /**
     * When true, and the other flag is off, the title limit is 1, and the flag is passed on to the
     * publish screen.
     */
    private boolean isShiShiPaiMingActivity ;
    
   
    private final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * This is written to the saved state, so after the activity is recreated while the camera is
     * open, onActivityResult can still find the shot's file.
     */
    private String cameraImgName = "";
    private final int PHOTOGRAPH = 1;// 拍照
    private final int PHOTORESULT = 2;// 结果

    /**
     * The set holds positions in mList, not paths, so any insert into mList before a stored
     * position makes the set wrong until it is shifted.
     */
    private Set<Integer> imgUrlSet = new HashSet<Integer>();

    /**
     * The scan thread writes to this list while the UI thread can read it, so it is synchronized.
     * Index 0 is always the camera placeholder, and real paths start at 1.
     */
    private List<String> mList = Collections.synchronizedList(new ArrayList<String>());
    
    private Context mContext;
    
    private String mTitle = "";
    
    private GridView mGridViewMulti;
    
    private Button mBtnConfirm;
    
    private Button mBtnCancel;
    
    private TextView mTxtTitle;
    //上传图片的个数
    private int touxiangAlbumTuceNum;
    
    private Resources mRes;
    
    private final String FILE_PRE = "image";
    /**
     * The name is fixed when the activity is constructed, for example "image123", and it names
     * both the work folder and the zip inside it.
     */
    private String  mPrintDir = FILE_PRE + System.currentTimeMillis();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_multi_pic);
        if (savedInstanceState != null) {
            cameraImgName = savedInstanceState.getString("cameraImgName");
        }
        // If the work folder cannot be created, the error is only logged and setup goes on.
        FileUtils.createPicDir();
        try {
			FileUtils.createSDDir(mPrintDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
        mTitle = getResources().getString(R.string.str_select_pics);
        mContext = this;
        mRes = mContext.getResources();
        isTouxiangAlbumActivity_flag = getIntent().getBooleanExtra("TOUXIANGALBLUMACTIVITY_FLAG", false);
        isShiShiPaiMingActivity = getIntent().getBooleanExtra("SHISHIPAIMINGACTIVITY_FLAG", false);
        touxiangAlbumTuceNum = getIntent().getIntExtra("touxiangAlblum_Tuce_Num", 0);
        initView();
    }

    private void initView() {
        mBtnConfirm = (Button)findViewById(R.id.btn_confirm);
        mBtnCancel = (Button)findViewById(R.id.btn_back);
        mTxtTitle = (TextView)findViewById(R.id.txt_view_title);
        mGridViewMulti = (GridView)findViewById(R.id.gridview_multi_pic);
        mGridViewMulti.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Only the camera tile at position 0 is handled here. Picking a picture goes
                // through the adapter's check callback, selectIndex.
                if (position == 0)// 拍照
                {
                    // The file name takes the current time in milliseconds, and EXTRA_OUTPUT asks
                    // the camera to write the full image to that file in PIC_PATH.
                    cameraImgName = "camera_"
                            + System.currentTimeMillis() + ".JPEG";
                    Intent intentCamera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intentCamera.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(FileUtils.PIC_PATH,
                                    cameraImgName)));
                    startActivityForResult(intentCamera,
                            PHOTOGRAPH);
                }
            }
        });
        mBtnCancel.setOnClickListener(mViewClickListener);
        mBtnConfirm.setOnClickListener(mViewClickListener);
        
        searchImages();
        // The set is cleared as soon as the scan starts, because the adapter that will use its
        // positions does not exist yet.
        imgUrlSet.clear();
    }
    
    
  private void searchImages() {
          DialogHelper.loadingDialog(mContext,
                        mContext.getString(R.string.str_loading_sdcard_pics), false, null);
          mList.clear();
          // The placeholder fills slot 0, which lines up with the camera tile, so every grid
          // position matches the same index in mList.
          mList.add("0000");

          new Thread(new Runnable() {

              @Override
              public void run() {

                  // Only _ID and DATA are queried, newest change first. Column 1 is DATA, the file
                  // path that is read below.
                  Cursor cursor = getContentResolver()
                          .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                  new String[] { MediaStore.Images.Media._ID,
                                          MediaStore.Images.Media.DATA },
                                  null,
                                  null,
                                  MediaStore.Images.Media.DATE_MODIFIED + " DESC ");
                  while (cursor.moveToNext()) {
                      String path = cursor.getString(1);
                      File file = new File(path);
                      File file2 = file.getParentFile();
                      // pictures from the app's own folder go to the front
                      if(file2.getName().equalsIgnoreCase("xinjia")){
                    	  // Each later match goes to index 1, so files from that folder end up in
                    	  // reverse scan order. If A is newer than B, the list becomes 0, B, A.
                    	  mList.add(1, path);
                    	  continue;
                      }
                        mList.add(path);
                  }

                  // The handler was created on the main thread, so the adapter is built there
                  // after the scan thread has finished filling mList.
                  mHandler.sendEmptyMessage(SCAN_SDCARD_OK);
                  cursor.close();

              }
          }).start();

      }
  
  private static final int SCAN_SDCARD_OK = 1;
  
  private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
          case SCAN_SDCARD_OK: {
              DialogHelper.removeLoadingDialog();
              // A new adapter is built over the shared mList, with both flags and the upload count
              // that limit the selection.
              mAdapter = new MultiPicsAdapter(SelectMultiPicActivity.this,
                      mList,isTouxiangAlbumActivity_flag,isShiShiPaiMingActivity,touxiangAlbumTuceNum);
              mAdapter.setListener(SelectMultiPicActivity.this);
              mGridViewMulti.setAdapter(mAdapter);
              break;
          }
          default:
              break;
          }
          super.handleMessage(msg);
      }
  };
    
    // 拍照结果处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request code is handled, and any other result returns without doing
        // anything.
        switch (requestCode) {
        case PHOTOGRAPH: {
            if (resultCode == RESULT_CANCELED)// 取消
            {
                return;
            }

            else if (resultCode == RESULT_OK) {// 拍照
                File picture = new File(FileUtils.PIC_PATH,
                        cameraImgName);
                // 更新相册
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The media scanner broadcast adds the new file to the gallery.
                Uri uri = Uri.fromFile(picture);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
                // Index 1 puts the shot right after the camera tile, which fits the newest-first
                // order of the scan.
                mList.add(1, picture.getAbsolutePath());
                // the new picture shifts every selected index by one
                if(imgUrlSet.size() > 0 ){
                	// A separate set is needed because changing imgUrlSet while looping over it
                	// would throw ConcurrentModificationException. Removing every old value before
                	// adding the new ones avoids collisions: {1,2} first becomes empty, then
                	// {2,3}.
                	Set<Integer> tempSet = new HashSet<Integer>();
                	List<Integer> oldValues = new ArrayList<Integer>();
                	for(Integer value : imgUrlSet){
                		oldValues.add(value);
                		value++;
                		tempSet.add(value);
                	}
                	imgUrlSet.removeAll(oldValues);
                	imgUrlSet.addAll(tempSet);
                }
                
                // A screen recreated while the camera was open may get the shot before its scan
                // ends; the adapter, built then, takes mList with the shot in it.
                if (mAdapter != null) {
                    mAdapter.updateDataView(mList,imgUrlSet);
                }
                // 保存到sd card
                if (data == null || data.getExtras() == null) {
                    return;
                } else {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    MediaStore.Images.Media.insertImage(
                            getContentResolver(),
                            bitmap,
                            cameraImgName,
                            "");
                }
            }
            return;

        }
        }
        return;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImgName", cameraImgName);
    }

    @Override
    public void selectIndex(boolean checked, int position) {
        // Set.add and Set.remove already ignore duplicates and missing values, so the contains
        // checks only skip no-op calls. Set has no remove(int), so the position is boxed and
        // removed by value, not by index.
        if (checked) {
            if (!imgUrlSet.contains(position)) {
                imgUrlSet.add(position);
            }
            
        }

        else {
            if (imgUrlSet.contains(position)) {
                imgUrlSet.remove(position);
            }
            
        }
        if(imgUrlSet.size() > 0){
            StringBuilder str = new StringBuilder();
            if(isTouxiangAlbumActivity_flag){
                // With touxiangAlbumTuceNum = 1 and two images chosen, the title ends in
                // "(2/3)".
                str.append(mTitle).append("(")
                .append(imgUrlSet.size())
                .append("/"+ (4 - touxiangAlbumTuceNum) + ")");
            }
            
            else if(isShiShiPaiMingActivity){
            	// When the upload-album flag is off, this flag limits the title to one picture,
            	// for example "(1/1)".
            	str.append(mTitle).append("(")
            	.append(imgUrlSet.size())
            	.append("/1)");
            }
            
            else{
                // In the default case the limit is 9, so three picks end the title in "(3/9)".
                str.append(mTitle).append("(")
                .append(imgUrlSet.size())
                .append("/"+ 9 + ")");
            }
            
            mTxtTitle.setText(str.toString());
        }
        else {
            // With no picks left, the title goes back to the plain text with no count.
            mTxtTitle.setText(mTitle);
        }
        
    }
    
    
   
    
    /**
     * Both buttons share this listener, which tells them apart by view id.
     */
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.btn_back:
                SelectMultiPicActivity.this.finish();
                break;
            case R.id.btn_confirm:
                if(imgUrlSet.size() > 0){
                    // The paths follow the HashSet's own order of positions, not the order in
                    // which the user picked them.
                    ArrayList<String> resultList = new ArrayList<String>();
                    for(Integer in : imgUrlSet){
                        resultList.add(mList.get(in));
                    }
                    if(!isTouxiangAlbumActivity_flag){
                    	// The paths and the flag go to the publish screen, and this screen closes.
                    	Intent intent = new Intent(mContext,PublishPrintDetailActivity.class);
                        intent.putStringArrayListExtra("result_pic_list",resultList);
                        intent.putExtra("SHISHIPAIMINGACTIVITY_FLAG", isShiShiPaiMingActivity);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        DialogHelper.loadingDialog(
                                mContext,
                                mContext.getString(R.string.str_publish_loading_txt),
                                false,
                                null);
                        
                        // The loading dialog is shown first, because zipping runs right here on
                        // the UI thread before the upload starts. If fileToZip returns false, the
                        // dialog is simply removed.
                        boolean flag = FileUtils.fileToZip(resultList, FileUtils.APP_PATH + mPrintDir, mPrintDir);
                        
                        if(flag){
                            StringBuilder strBuilder = new StringBuilder();
                            // The path is built from the same parts passed to fileToZip. For
                            // mPrintDir "image123" it is APP_PATH + "image123/image123.zip".
                            strBuilder.append(FileUtils.APP_PATH).append(mPrintDir).append("/")
                                .append(mPrintDir).append(".zip");
                            File zipFile = new File(strBuilder.toString());
                            try {
                                String pbTxt = mRes.getString(R.string.str_publish_tip);
                                HttpRequest.uploadTouXiangTuce(pbTxt, zipFile, new ResponseXListener<BaseObject>() {
                                    
                                    @Override
                                    public void onSuccess(BaseObject t) {
                                        Toast.makeText(mContext, R.string.str_publish_pic_success, Toast.LENGTH_SHORT).show();
                                        DialogHelper.removeLoadingDialog();
                                        // After a successful upload the files are deleted, and
                                        // result code 1 tells the caller that pictures were
                                        // published before this screen closes.
                                        FileUtils.deleteDir();
                                        SelectMultiPicActivity.this.setResult(1);
                                        SelectMultiPicActivity.this.finish();
                                    }
                                    
                                    @Override
                                    public void onError(BaseObject t) {
                                        // On an error or failure the screen stays open with the
                                        // picks intact, so confirm can be pressed again.
                                        Toast.makeText(mContext, R.string.str_publish_pic_fail, Toast.LENGTH_SHORT).show();
                                        DialogHelper.removeLoadingDialog();
                                    }
                                    
                                    @Override
                                    public void onFail(BaseObject t) {
                                        Toast.makeText(mContext, R.string.str_publish_pic_fail, Toast.LENGTH_SHORT).show();
                                        DialogHelper.removeLoadingDialog();
                                    }
                                });
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            
                            
                        }
                        else{
                            DialogHelper.removeLoadingDialog();
                        }
                        
                        
                        
                    }
                    
                }
                else {
                    // Confirming with nothing picked only shows a toast.
                    Toast.makeText(mContext, R.string.str_unselect_pic, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }
    };

}
