package com.beltelix.app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;

/**
 * Base of the list adapters whose rows are item views: it holds the items in a LinkedList, makes a
 * row with newView when no recycled one is given and fills it with bindView. While flagShowFirst is
 * set, the first row is bound with showFlag true.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LinkedList<T> objectList;
	protected boolean flagShowFirst = false;

	/**
	 * Keeps the caller's list itself, so addSourceToLast also changes that list.
	 */
	public ListBaseAdapter(Context ctx, LinkedList<T> objectList) {
		this.context = ctx;
		this.objectList = objectList;
	}

	@Override
	public int getCount() {
		return objectList.size();
	}

	@Override
	public T getItem(int position) {
		return objectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = objectList.get(position);
		View view = convertView;
		if (view == null) {
			view = newView(convertView, item);
		}
		bindView(view, context, position, item, flagShowFirst && position == 0);
		return view;
	}

	public abstract View newView(View view, T item);

	public abstract void bindView(View view, Context context, int position, T item, boolean showFlag);

	public void addSourceToLast(LinkedList<T> list) {
		objectList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * The last item, or null when there is none.
	 */
	public T getLast() {
		return objectList.size() <= 0 ? null : objectList.getLast();
	}

	public void showFirst(boolean flagFirst) {
		flagShowFirst = flagFirst;
		notifyDataSetChanged();
	}
}
