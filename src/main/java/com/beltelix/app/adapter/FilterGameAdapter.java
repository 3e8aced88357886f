/*
 * List adapter for the game filter. It holds the category list and one selected category id, and
 * it redraws every row whenever either of them changes. Each row shows the category name, or the
 * all-games label when cid is 0. Rows are recycled through a ViewHolder kept in the view's tag.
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
import com.beltelix.app.bean.EventCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Game rows of HomeActivity's filter popup. The selection is a category id, -1 for none; the row
 * with cid 0 reads as all games. The selected row carries a mark.
 */
public class FilterGameAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<EventCat> mList = new ArrayList<EventCat>();
	/**
	 * -1 matches no row as long as no category has cid -1, so no mark shows until setSelected is
	 * called.
	 */
	private int selected = -1;

	public FilterGameAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A null list leaves the rows empty.
	 */
	public void updateDataView(List<EventCat> list) {
		// Keeps the caller's list itself rather than a copy.
		mList = list != null ? list : new ArrayList<EventCat>();
		notifyDataSetChanged();
	}

	/**
	 * Redraws so the mark moves to the row whose cid equals the new value; for example,
	 * setSelected(0) marks the all-games row.
	 */
	public void setSelected(int cid) {
		selected = cid;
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
		// Ids are row positions, not category ids.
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
		EventCat cat = mList.get(position);
		holder.txtName.setText(cat.getCid() == 0 ? "全部游戏" : cat.getcName());
		// INVISIBLE rather than GONE keeps the mark's space in the layout on unmarked rows.
		holder.imgMark.setVisibility(cat.getCid() == selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView txtName;
		ImageView imgMark;
	}
}
