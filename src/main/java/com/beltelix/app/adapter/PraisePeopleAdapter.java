/*
 * List adapter for user rows, holding a list that updateDataView swaps in whole before redrawing.
 * Each row picks a display name, sets a sex icon for codes 1 and 2 and clears it otherwise, and
 * shows an avatar. An avatar URL is loaded through ImageLoader and rounded on completion by
 * RoundDisplayListener. An empty URL shows the default avatar, rounded at once.
 */
package com.beltelix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltelix.app.R;
import com.beltelix.app.bean.User;
import com.beltelix.app.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of users (a post's likers, the friends to chat with): round avatar, name and sex.
 */
public class PraisePeopleAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<User> mList = new ArrayList<User>();
	private DisplayImageOptions options;
	/**
	 * Keeps no state, so a single instance serves every row.
	 */
	private ImageLoadingListener roundListener = new RoundDisplayListener();

	public PraisePeopleAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The default avatar shows while loading and on failure; RGB_565 uses 2 bytes per pixel
		// against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public PraisePeopleAdapter(Context context, List<User> list) {
		// Delegates first so the inflater and image options are built before the rows are filled.
		this(context);
		updateDataView(list);
	}

	/**
	 * A null list empties the rows.
	 */
	public void updateDataView(List<User> list) {
		mList = list != null ? list : new ArrayList<User>();
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_praise_people, parent, false);
			holder = new ViewHolder();
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.imgSex = (ImageView) convertView.findViewById(R.id.img_sex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = mList.get(position);
		// An empty or null name falls back to the user name; for example, name "" with user name
		// "abc" shows "abc".
		holder.txtName.setText(TextUtils.isEmpty(user.getName()) ? user.getUserName() : user.getName());
		if (user.getSex() == 1) {
			holder.imgSex.setImageResource(R.drawable.zhuye_man);
		} else if (user.getSex() == 2) {
			holder.imgSex.setImageResource(R.drawable.zhuye_woman);
		} else {
			// Clearing the icon matters on recycled rows, which may still show the previous user's
			// sex.
			holder.imgSex.setImageBitmap(null);
		}
		if (!TextUtils.isEmpty(user.getAvatar())) {
			ImageLoader.getInstance().displayImage(user.getAvatar(), holder.imgAvatar, options, roundListener);
		} else {
			// Cancelling keeps a load begun for the row's previous user from overwriting the
			// default avatar.
			ImageLoader.getInstance().cancelDisplayTask(holder.imgAvatar);
			Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.morentouxiang);
			// Decoded and rounded again on every bind of a user without an avatar URL.
			holder.imgAvatar.setImageBitmap(ImageUtil.round(defaultBmp, defaultBmp.getWidth(),
					defaultBmp.getHeight(), defaultBmp.getWidth() / 2, true));
		}
		return convertView;
	}

	/**
	 * Rounds each loaded avatar with a radius of half its width.
	 */
	private static class RoundDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the view as the loader set it.
			if (loadedImage != null) {
				((ImageView) view).setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(),
						loadedImage.getHeight(), loadedImage.getWidth() / 2, true));
			}
		}
	}

	class ViewHolder {
		ImageView imgAvatar;
		TextView txtName;
		ImageView imgSex;
	}
}
