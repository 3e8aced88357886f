/*
 * Shows a list of "renpin" messages, each row with an author avatar, name, short time and a line
 * saying whether that author added or removed one point. The adapter reads from the LinkedList it
 * is given and does not copy it, so changes the caller makes to that list appear after
 * notifyDataSetChanged. Avatars with a URL go through the shared ImageLoader and
 * AnimateFirstDisplayListener, which rounds them and fades each URI in once. Rows without a URL
 * get the default image, decoded and rounded directly.
 */
package com.beltelix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltelix.app.PersonInfoActivity;
import com.beltelix.app.R;
import com.beltelix.app.Utils;
import com.beltelix.app.bean.RenPinMessage;
import com.beltelix.app.utils.ImageUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RenPinListAdapter extends BaseAdapter {
	/**
	 * The empty list assigned here is replaced in the constructor, so the adapter always works on
	 * the caller's list object.
	 */
	LinkedList<RenPinMessage> mList = new LinkedList<RenPinMessage>();

	private Context mContext;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	 DisplayImageOptions options;
	public RenPinListAdapter(Context context, LinkedList<RenPinMessage> mList) {
		mContext = context;
		this.mList = mList;
		// A loading or failed avatar shows the default head image, and an empty URI shows
		// ic_empty. RGB_565 stores two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.morentouxiang) // resource or drawable
		.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
		.showImageOnFail(R.drawable.morentouxiang) // resource or drawable
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public LinkedList<RenPinMessage> getRenPinStatus() {
		return mList;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must call it for visible rows to change.
	 */
	public void setRenPinStatus(LinkedList<RenPinMessage> mList) {
		this.mList = mList;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		Holder holder = null;
		if(null == row) {
			row = LayoutInflater.from(mContext).inflate(R.layout.renpin_item_layout,null);	
			holder = new Holder();
			holder.img_head = (ImageView) row.findViewById(R.id.img_head);
			holder.name_tv = (TextView) row.findViewById(R.id.name_tv);
			holder.time = (TextView) row.findViewById(R.id.time);
			holder.renpin_context = (TextView) row.findViewById(R.id.renpin_context);
			holder.notice_layout = (RelativeLayout) row.findViewById(R.id.notice_layout);
			row.setTag(holder);
			
		} 
			// Both paths read the holder from the tag; a freshly inflated row had it stored just
			// above.
			holder = (Holder) row.getTag();
		
		// The listener is set on every bind so it captures this row's current position. The cast
		// below requires mContext to be an Activity, otherwise a ClassCastException is thrown on
		// click.
		holder.notice_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mContext,PersonInfoActivity.class);
				intent.putExtra("uid", mList.get(position).getAuthorid());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			      mContext.startActivity(intent);
			      ((Activity)mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		holder.name_tv.setText(mList.get(position).getAuthor());
		// Only an ext of exactly 1 shows the added-point text; any other value, such as 0 or -1,
		// shows the removed-point text.
		if (mList.get(position).getExt() == 1) {
			holder.renpin_context.setText("给我加了1点人品");
		} else if (mList.get(position).getExt() != 1) {
			holder.renpin_context.setText("给我减了1点人品");
		} 
		String times = Utils.getShortTime(mList.get(position).getDateline());
		holder.time.setText(times);
		
		// An empty avatar URL never reaches the loader. The default image is decoded and rounded
		// here instead, after cancelling a load still pending for the recycled row.
		if (!TextUtils.isEmpty(mList.get(position).getAvatarfile())) {
			ImageLoader.getInstance()
			.displayImage(
					mList
					.get(position).getAvatarfile(),
					holder.img_head,
					options,
					animateFirstListener);
		} else {
			// 默认圆形头像
			ImageLoader.getInstance().cancelDisplayTask(holder.img_head);
			Bitmap bt = BitmapFactory.decodeResource(
					mContext.getResources(),
					R.drawable.morentouxiang);
			holder.img_head
			.setImageBitmap(ImageUtil.round(bt,
					bt.getWidth(), bt.getHeight(),
					bt.getWidth() / 2, true));
		}
		return row;
	}

	class Holder {
		ImageView img_head;
		TextView name_tv,time,renpin_context;
		RelativeLayout notice_layout;
	} 
	/**
	 * displayedImages is static, so it is shared by every adapter instance. A URI fades in only
	 * the first time it is displayed while the process lives, and the list keeps one entry per
	 * distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Half the width is passed as the radius, for example 120 for a 240-pixel-wide
				// avatar, matching the default-image case.
				imageView.setImageBitmap(ImageUtil.round(loadedImage,
						loadedImage.getWidth(), loadedImage.getHeight(),
						loadedImage.getWidth() / 2, true));
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
