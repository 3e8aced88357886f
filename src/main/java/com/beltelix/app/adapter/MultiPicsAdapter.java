/*
 * Grid adapter for picking local images. The selection is a set of positions shared by the tap
 * handlers that getView sets, and the constructor fixes the limit from the caller's mode. Position
 * 0 always renders as the camera cell with no tap handler of its own; every other position loads
 * its file and toggles its tick on tap. Because ticks are stored by position, inserting an image
 * shifts what each position means, so updateDataView takes a matching set along with the new list.
 */
package com.beltelix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltelix.app.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The picker's grid: position 0 is the camera cell (the activity's item click takes it), every
 * other position a local image that a tap ticks or unticks. Ticks are reported with
 * OnCheckIndexListener and stop at the limit: 1 for a ranking entry, 4 minus the pictures already
 * in the avatar album, 9 otherwise.
 */
public class MultiPicsAdapter extends BaseAdapter {

	public interface OnCheckIndexListener {
		void selectIndex(boolean checked, int position);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mList;
	/**
	 * Holds positions, not paths; position 0 is never added because the camera cell has no tap
	 * handler.
	 */
	private Set<Integer> mSelected = new HashSet<Integer>();
	private OnCheckIndexListener mListener;
	private int mLimit;
	private DisplayImageOptions options;

	public MultiPicsAdapter(Context context, List<String> list, boolean isTouxiangAlbum,
			boolean isShiShiPaiMing, int tuceNum) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		if (isTouxiangAlbum) {
			// For example, tuceNum 1 gives a limit of 3; a tuceNum of 4 or more gives 0 or less,
			// so every new tick is refused.
			mLimit = 4 - tuceNum;
		} else if (isShiShiPaiMing) {
			mLimit = 1;
		} else {
			mLimit = 9;
		}
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setListener(OnCheckIndexListener listener) {
		mListener = listener;
	}

	/**
	 * Replaces the images and the ticked positions, e.g. after a photo is inserted at position 1.
	 */
	public void updateDataView(List<String> list, Set<Integer> selected) {
		mList = list;
		// Copied so that later changes the caller makes to its set don't alter the adapter's
		// ticks.
		mSelected = new HashSet<Integer>(selected);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_multi_pic, parent, false);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.imgCheck = (ImageView) convertView.findViewById(R.id.img_check);
			holder.txtCamera = (TextView) convertView.findViewById(R.id.txt_camera);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Returns early, so this branch must itself reset the parts a recycled image cell may have
		// changed.
		if (position == 0) {
			holder.txtCamera.setVisibility(View.VISIBLE);
			holder.imgPic.setVisibility(View.GONE);
			holder.imgCheck.setVisibility(View.GONE);
			// Left unclickable so the grid's item click opens the camera.
			convertView.setOnClickListener(null);
			// Must come after setOnClickListener(null), which itself marks the view clickable; a
			// clickable cell would take the tap before the grid's item click.
			convertView.setClickable(false);
			return convertView;
		}

		// All three parts are restored because a view recycled from the camera cell has them
		// hidden.
		holder.txtCamera.setVisibility(View.GONE);
		holder.imgPic.setVisibility(View.VISIBLE);
		holder.imgCheck.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage("file://" + mList.get(position), holder.imgPic, options);
		holder.imgCheck.setImageResource(mSelected.contains(position) ? R.drawable.ic_feed_image_selected
				: R.drawable.ic_feed_image_unselect);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked;
				// Unticking always works. A new tick is refused once the set has reached the
				// limit; for example, with a limit of 9 and 9 ticked, the tenth tap only shows a
				// toast.
				if (mSelected.contains(position)) {
					mSelected.remove(position);
					checked = false;
				} else if (mSelected.size() >= mLimit) {
					Toast.makeText(mContext, "最多只能选择" + mLimit + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					mSelected.add(position);
					checked = true;
				}
				// Updates only this cell's tick, without redrawing the grid.
				holder.imgCheck.setImageResource(checked ? R.drawable.ic_feed_image_selected
						: R.drawable.ic_feed_image_unselect);
				if (mListener != null) {
					// The listener receives the new state and position after the set has changed.
					mListener.selectIndex(checked, position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic;
		ImageView imgCheck;
		TextView txtCamera;
	}
}
