/*
 * Shows a two-column table of keys and values read from two resource string arrays, one row per
 * key. getView fills both texts and styles the value cell by row position, mapping positions 0
 * through 5 to four badge backgrounds.
 */
package com.beltelix.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltelix.app.R;

public class RPLevelAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	private Context mContext;
	private String[] txtKey;
	private String[] txtValue;

	public RPLevelAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		Resources res = context.getResources();
		txtKey = res.getStringArray(R.array.rp_level_key);
		txtValue = res.getStringArray(R.array.rp_level_value);
	}

	@Override
	public int getCount() {
		// The row count follows the key array only; the value array is checked in getView.
		return txtKey != null ? txtKey.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position at or past the end of the key array.
		return txtKey != null && txtKey.length > position ? txtKey[position]
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_rp_level, null);
			viewHolder.viewKey = (TextView) convertView.findViewById(R.id.txt_rp_key);
			viewHolder.viewValue = (TextView) convertView.findViewById(R.id.txt_rp_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Text and style are applied only when both arrays exist, are non-empty and have equal
		// length. Otherwise the row keeps whatever it was inflated or recycled with.
		if (txtKey != null && txtValue != null 
				&& txtKey.length == txtValue.length && txtKey.length > 0) {
			viewHolder.viewKey.setText(txtKey[position]);
			viewHolder.viewValue.setText(txtValue[position]);
			// Position picks the badge: 0 gets rp_level_0 with gray text, 1 gets rp_level_1, 2 to
			// 4 share rp_level_2, and 5 gets rp_level_3, all with white text. A position above 5
			// sets no style, so, for example, a seventh row recycled from row 3 keeps the
			// rp_level_2 badge.
			switch (position) {
			case 0:
				viewHolder.viewValue.setBackgroundResource(R.drawable.rp_level_0);
				viewHolder.viewValue.setTextColor(mContext.getResources().getColor(
						R.color.color_font_gray));
				break;
			case 1:
				viewHolder.viewValue.setBackgroundResource(R.drawable.rp_level_1);
				viewHolder.viewValue.setTextColor(mContext.getResources().getColor(R.color.white));
				break;
			case 2:
			case 3:
			case 4:
				viewHolder.viewValue.setBackgroundResource(R.drawable.rp_level_2);
				viewHolder.viewValue.setTextColor(mContext.getResources().getColor(R.color.white));
				break;
			case 5:
				viewHolder.viewValue.setBackgroundResource(R.drawable.rp_level_3);
				viewHolder.viewValue.setTextColor(mContext.getResources().getColor(R.color.white));
				break;
			}
		}
		return convertView;
	}

	/**
	 * Caches the two text views for each row through the view tag.
	 */
	public class ViewHolder {
		TextView viewKey;
		TextView viewValue;
	}

}
