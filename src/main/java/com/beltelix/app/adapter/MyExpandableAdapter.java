/*
 * Expandable list adapter over two parallel lists, where groups[i] is an identity entry and
 * children[i] holds the posts under it, so both lists must have the same length. The constructor
 * also installs two click handlers on the given list view: one consumes group clicks and the other
 * opens ShowBigPicActivity with the tapped post. Child rows show the post's first picture, its
 * name, its hot count with a fixed label, and a relative time from Utils.getShortTime.
 */
package com.beltelix.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltelix.app.R;
import com.beltelix.app.ShowBigPicActivity;
import com.beltelix.app.Utils;
import com.beltelix.app.bean.AlbumDetail;
import com.beltelix.app.bean.IdentifyStatus;

import java.util.LinkedList;
import java.util.List;

/**
 * A user's identity groups (one per game: its picture, name, rank, status and deadline), each
 * with the posts in it. Groups stay expanded; tapping a post opens it large.
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<IdentifyStatus> groups;
	private List<LinkedList<AlbumDetail>> children;
	private DisplayImageOptions options;

	public MyExpandableAdapter(Activity activity, ExpandableListView listView, int uid,
			List<IdentifyStatus> groups, List<LinkedList<AlbumDetail>> children) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		this.groups = groups;
		this.children = children;
		// Shared options for game pictures and post thumbnails, cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// A tap on a group header does not collapse it.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Nothing in this adapter expands a group; returning true only stops the list from
				// toggling it.
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// Read through getChild, so the positions index children the same way the rows
				// were drawn.
				AlbumDetail album = getChild(groupPosition, childPosition);
				Intent intent = new Intent(mActivity, ShowBigPicActivity.class);
				// Besides the whole AlbumDetail under "data", its id, click count and praise flag
				// go as separate extras; passing the object itself requires AlbumDetail to be
				// Serializable or Parcelable.
				intent.putExtra("ID", 0);
				intent.putExtra("data", album);
				intent.putExtra("albumid", album.getAlbumId());
				intent.putExtra("clicknum", album.getAlbumClick());
				intent.putExtra("ispraise", album.getIsalbumclick());
				mActivity.startActivity(intent);
				return true;
			}
		});
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Indexes children by group position, so children must hold an entry for every group.
		return children.get(groupPosition).size();
	}

	@Override
	public IdentifyStatus getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public AlbumDetail getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which change whenever the lists change, so they are not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_identify_group, parent, false);
		}
		IdentifyStatus group = getGroup(groupPosition);
		ImageView imgGame = (ImageView) convertView.findViewById(R.id.img_game);
		ImageLoader.getInstance().displayImage(group.getPic(), imgGame, options);
		((TextView) convertView.findViewById(R.id.txt_game_name)).setText(group.getClassname());
		// Rank 0 means not ranked.
		((TextView) convertView.findViewById(R.id.txt_rank)).setText(group.getRank() > 0 ? "第" + group.getRank() + "名" : "");
		((TextView) convertView.findViewById(R.id.txt_status)).setText(group.getCurrentstatus());
		((TextView) convertView.findViewById(R.id.txt_deadline)).setText(group.getDeadline());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_identify_child, parent, false);
		}
		AlbumDetail album = getChild(groupPosition, childPosition);
		ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
		// Only the first picture is shown; a null or empty picture list, or an empty first URL,
		// gives the empty drawable.
		if (album.getPicList() != null && album.getPicList().size() > 0
				&& !TextUtils.isEmpty(album.getPicList().get(0).getPic())) {
			ImageLoader.getInstance().displayImage(album.getPicList().get(0).getPic(), imgPic, options);
		} else {
			imgPic.setImageResource(R.drawable.ic_empty);
		}
		((TextView) convertView.findViewById(R.id.txt_album_name)).setText(album.getAlbumName());
		((TextView) convertView.findViewById(R.id.txt_hot)).setText("经" + album.getHot() + "人鉴定");
		((TextView) convertView.findViewById(R.id.txt_time)).setText(Utils.getShortTime(album.getDateLine()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the child click listener set in the constructor fire.
		return true;
	}
}
