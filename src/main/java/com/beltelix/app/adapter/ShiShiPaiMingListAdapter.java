/*
 * Fills a ranking list in which each row shows the rank, the poster's round avatar, name and sex
 * icon, the album's hot count, and its first picture. The list arrives through the constructor and
 * grows at either end through addSourceToFirst/addSourceToLast, which notify the list. getView
 * inflates a fresh row on every call and ignores the recycled view, so no state carries over
 * between rows.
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
import com.beltelix.app.bean.AlbumDetail;
import com.beltelix.app.utils.ImageUtil;

import java.util.LinkedList;

/**
 * 实时排名列表数据填充适配器
 */
public class ShiShiPaiMingListAdapter extends BaseAdapter
{

	private Context mContext;
	/**
	 * The constructor replaces this initial list with the caller's, so a null argument leaves the
	 * field null; getItemByPosition checks for that case.
	 */
	protected LinkedList<AlbumDetail> albumDetails = new LinkedList<AlbumDetail>();
	private ImageLoadingListener roundListener = new RoundDisplayListener();
	DisplayImageOptions options;

	public ShiShiPaiMingListAdapter(Context ctx , LinkedList<AlbumDetail> albumDetails)
	{

		mContext = ctx;
		this.albumDetails = albumDetails;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_avatar).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();
	}

	public void addSourceToFirst(LinkedList<AlbumDetail> albumList)
	{
		this.albumDetails.addAll(0, albumList);
		notifyDataSetChanged();
	}

	public void addSourceToLast(LinkedList<AlbumDetail> albumList)
	{
		this.albumDetails.addAll(albumList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return albumDetails.size();
	}

	@Override
	public Object getItem(int i)
	{
		return albumDetails.get(i);
	}

	/**
	 * Bounds-checked lookup: returns null for a null list or an out-of-range pos, e.g. pos 5 with
	 * 5 items gives null where getItem would throw.
	 */
	public AlbumDetail getItemByPosition(int pos){
		if(albumDetails!=null && pos >= 0 && albumDetails.size()> pos)
			return albumDetails.get(pos);
		else
			return null;
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		Holder holder = new Holder();
		view = LayoutInflater.from(mContext).inflate(R.layout.shishipaiming_item, null);
		holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
		holder.iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
		holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		holder.iv_shaitu = (ImageView) view.findViewById(R.id.iv_shaitu);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_jiandingnum = (TextView) view.findViewById(R.id.tv_jiandingnum);
		// Positions 0 to 2 get the three medal backgrounds with no text. From position 3 on, the
		// rank is shown one-based, e.g. position 3 shows "4".
		if (i == 0)
		{
			holder.tv_num.setBackgroundResource(R.drawable.icon_one);
		} else if (i == 1)
		{
			holder.tv_num.setBackgroundResource(R.drawable.icon_two);
		} else if (i == 2)
		{
			holder.tv_num.setBackgroundResource(R.drawable.icon_three);
		}else{
			holder.tv_num.setBackgroundResource(R.drawable.icon_four);
			holder.tv_num.setText((i+1)+"");
		}
		// A non-empty avatar URL is loaded and rounded through roundListener. Otherwise the
		// default avatar is decoded and rounded on each call.
		if(!TextUtils.isEmpty(albumDetails.get(i).getUserinfo().getAvatarfile()))
			ImageLoader.getInstance().displayImage(albumDetails.get(i).getUserinfo().getAvatarfile(), holder.iv_touxiang, options,roundListener);
		else{
			Bitmap avatarHeadBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_default_avatar);
			avatarHeadBitmap = ImageUtil.round(avatarHeadBitmap,avatarHeadBitmap.getWidth(),avatarHeadBitmap.getHeight(), avatarHeadBitmap.getWidth() / 2, true);
			holder.iv_touxiang.setImageBitmap(avatarHeadBitmap);
		}

		holder.tv_name.setText(albumDetails.get(i).getUserinfo().getName());
		// Sex 0 clears the image and 1 or 2 set a background; any other value leaves the freshly
		// inflated view untouched.
		if (albumDetails.get(i).getUserinfo().getSex() == 0)
		{
			holder.iv_sex.setImageBitmap(null);
		} else if (albumDetails.get(i).getUserinfo().getSex() == 1)
		{
			holder.iv_sex.setBackgroundResource(R.drawable.zhuye_man);
		} else if (albumDetails.get(i).getUserinfo().getSex() == 2)
		{
			holder.iv_sex.setBackgroundResource(R.drawable.zhuye_woman);
		}
		// The hot count is placed inside a fixed Chinese label.
		holder.tv_jiandingnum.setText("经"+albumDetails.get(i).getHot()+"人鉴定");
		// Only the first picture is shown, if the album has one. This call uses the loader's
		// default options rather than options.
		if (albumDetails.get(i).getPicList() != null && albumDetails.get(i).getPicList().size() > 0)
			ImageLoader.getInstance().displayImage(albumDetails.get(i).getPicList().get(0).getPic(), holder.iv_shaitu);
		return view;
	}

	/**
	 * Same rounding as the topic adapter: a circle with radius half the bitmap width, skipped when
	 * loading produced no bitmap.
	 */
	private static class RoundDisplayListener extends SimpleImageLoadingListener
	{
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				loadedImage = ImageUtil.round(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
				imageView.setImageBitmap(loadedImage);
			}
		}
	}

	class Holder
	{
		public TextView tv_num;
		public ImageView iv_touxiang;
		public ImageView iv_sex;
		public ImageView iv_shaitu;
		public TextView tv_name;
		public TextView tv_jiandingnum;
	}

}
