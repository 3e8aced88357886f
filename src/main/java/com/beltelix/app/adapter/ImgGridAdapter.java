package com.beltelix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltelix.app.R;

import java.util.ArrayList;

/**
 * Grid of the chosen pictures (local file paths) on the publish screen.
 */
public class ImgGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> mList;
	private DisplayImageOptions options;

	/**
	 * A null list shows no cells.
	 */
	public ImgGridAdapter(Context context, ArrayList<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void updateDataView(ArrayList<String> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With a null list getCount returns 0, so getView is never asked for a cell.
		return mList == null ? 0 : mList.size();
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
		ImageView imgView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_img_grid, parent, false);
		}
		// Looked up on every call because no holder is kept in the tag.
		imgView = (ImageView) convertView.findViewById(R.id.img_grid_item);
		ImageLoader.getInstance().displayImage("file://" + mList.get(position), imgView, options);
		return convertView;
	}
}
