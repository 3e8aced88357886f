/*
 * List adapter for the sex filter, built on a list of sex codes that the caller provides. Each row
 * maps its code to a label and shows the mark where the code equals the selected value.
 * setSelected redraws every row so that only the matching rows carry the mark.
 */
package com.beltelix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltelix.app.R;

import java.util.List;

/**
 * Sex rows of HomeActivity's filter popup: 0 any, 1 men, 2 women. The selection is one of these
 * values, -1 for none; the selected row carries a mark.
 */
public class FilterGenderAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Integer> mList;
	private int selected = -1;

	public FilterGenderAdapter(Context context, List<Integer> list) {
		mInflater = LayoutInflater.from(context);
		// Stored by reference; the adapter has no method that replaces it later.
		mList = list;
	}

	public void setSelected(int gender) {
		selected = gender;
		notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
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
			convertView = mInflater.inflate(R.layout.item_filter, parent, false);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_filter_name);
			holder.imgMark = (ImageView) convertView.findViewById(R.id.img_filter_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Unboxed from Integer, so list entries must not be null.
		int gender = mList.get(position);
		if (gender == 1) {
			holder.txtName.setText("男生");
		} else if (gender == 2) {
			holder.txtName.setText("女生");
		} else {
			// Any other code, 0 included, gets the combined label.
			holder.txtName.setText("男生女生");
		}
		// Rows are matched by code, so duplicate codes in the list would all be marked together.
		holder.imgMark.setVisibility(gender == selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView txtName;
		ImageView imgMark;
	}
}
