/*
 * Lists a user's "shai" albums, fetched from the server by initData as soon as the adapter is
 * created and redrawn through _handler. Each row shows an optional clickable topic prefix, the
 * time, a thumbnail strip, a praise button, and a delete button only when uid matches the
 * signed-in user. A praise can come from the row button, which updates the model and view at once
 * and sends the request. It can also come from ShowBigPicActivity through the row's
 * PraiseClickListener, registered with ListenerHub when a thumbnail is tapped. A confirmed delete
 * reloads the whole list through the same handler.
 */
package com.beltelix.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.IsHavePicList;
import com.beltelix.app.Preferences;
import com.beltelix.app.R;
import com.beltelix.app.ShaiShaiTopicActivity;
import com.beltelix.app.ShowBigPicActivity;
import com.beltelix.app.ToastHelper;
import com.beltelix.app.Utils;
import com.beltelix.app.bean.AlbumDetail;
import com.beltelix.app.bean.AlbumShaiShaiList;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.listener.ListenerHub;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.view.CustomViewPager;

import java.util.LinkedList;

public class ShaiListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context mContext;

	private Resources mRes;
	
	/**
	 * Message codes for _handler: a finished load only redraws, while a finished delete refetches
	 * everything.
	 */
	public static final int LOAD_SUCCESS = 1;
	private static final int LOAD_DELETESUCCESS = 2;

	private Animation mAnim;

	private LinkedList<AlbumDetail> mList;
	String uid;
	private DisplayImageOptions options;
	 private IsHavePicList isHavePicList; 
	
	@SuppressLint("HandlerLeak")
	Handler _handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				notifyDataSetChanged();
				break;
			case LOAD_DELETESUCCESS:
				initData(uid);
			default:
				break;
			}
		}
	};

	public ShaiListAdapter(Context context,String uid,IsHavePicList isHavePicList) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		mRes = context.getResources();
		this.uid = uid;
		this.isHavePicList = isHavePicList;
		
	
		// Thumbnails use a single stub image for loading, empty and failed states. They are cached
		// in memory only, not on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) // resource or drawable
		.showImageForEmptyUri(R.drawable.ic_stub) // resource or drawable
		.showImageOnFail(R.drawable.ic_stub) // resource or drawable
		.cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
		.build();

		
		mAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_praise);
		// With fillAfter false, the praise icon returns to its normal state when the animation
		// ends.
		mAnim.setFillAfter(false);
		// initData swaps in an empty list first and tells the list view, so getCount returns 0
		// until the response arrives.
		initData(uid);
	}

	/**
	 * 刷新
	 * 
	 * @param li
	 *            数据列表
	 */
	public void refresh(LinkedList<AlbumDetail> li) {
		// Unlike setmList, this also redraws the list.
		mList = li;
		notifyDataSetChanged();
	}

	public LinkedList<AlbumDetail> getmList() {
		return mList;
	}

	public void setmList(LinkedList<AlbumDetail> mList) {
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

		final Holder holder;
		Log.i("ShaiListAdapter", "---------+111111111111111111111111111");
		if (null == row) {
			row = inflater.inflate(R.layout.shai_shai_item_tm, null);
			holder = new Holder();
			holder.mPagerView = (CustomViewPager) row.findViewById(R.id.custome_pager_view);
		    holder.date_tv_line = (TextView) row.findViewById(R.id.date_tv_line);	
		    holder.img_praise = (ImageView) row.findViewById(R.id.img_praise);
		    holder.layoutPraise = (RelativeLayout)row.findViewById(R.id.layout_praise);
		    holder.txtPraise = (TextView)row.findViewById(R.id.txt_praise);
		    holder.mLayoutCustom = (LinearLayout) row.findViewById(R.id.custom_layout_view);
		    holder.layout_delete = (RelativeLayout) row.findViewById(R.id.layout_delete);
		    holder.txt_topic = (TextView)row.findViewById(R.id.txt_topic);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		
			// Worked example: with sid 5 and sname "cat", the text is "#cat#" followed by the
			// album name. The span covers characters 0 to 5, so only the prefix is clickable.
			// LinkMovementMethod is what delivers taps to the span, and a sid of 0 or less shows
			// the album name alone.
			if (mList.get(position).getSid() > 0) {
				String sstopic = "#" + mList.get(position).getSname() + "#";
				int len = sstopic.length();
				SpannableStringBuilder builder = new SpannableStringBuilder(sstopic+mList.get(position).getAlbumName());
				TextViewURLSpan myURLSpan = new TextViewURLSpan(position);
				builder.setSpan(myURLSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.txt_topic.setMovementMethod(LinkMovementMethod.getInstance());
				holder.txt_topic.setText(builder);
			} else {
				holder.txt_topic.setText(mList.get(position).getAlbumName());
			}
	
		String times = Utils.getShortTime(mList.get(position).getDateLine());
		holder.date_tv_line.setText(times);
		
		
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Layout margins are in pixels; one params object is shared by every thumbnail in the row.
		params.rightMargin = 10;
		
		// Rows with a null picture list skip praise styling, thumbnails and listener setup
		// entirely.
		if (mList.get(position).getPicList() != null) {
			int flagPraise = mList.get(position).getIsalbumclick();
			if (flagPraise == 1) {
				holder.txtPraise.setTextColor(mRes.getColor(R.color.color_light_fen));
				holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
				holder.layoutPraise.setBackgroundResource(R.drawable.tag_circled_fen);
			} else {
				holder.txtPraise.setTextColor(mRes.getColor(R.color.color_s_light));
				holder.img_praise.setImageResource(R.drawable.ic_praise_normal);
				holder.layoutPraise.setBackgroundResource(R.drawable.tag_circle_gray);
			}
			
			// A count of 0 or less shows an empty label instead of "0".
			int size = mList.get(position).getAlbumClick();
			if (size > 0) {
				holder.txtPraise.setText(String.valueOf(size));
			} else {
				holder.txtPraise.setText("");
			}
			// Recycled rows still hold the previous item's thumbnails, so they are cleared before
			// new ones are added.
			holder.mLayoutCustom.removeAllViews();
			// The count comes from getPicNum but pictures are read from getPicList, so picNum must
			// not exceed that list's size.
			for (int i = 0;i<mList.get(position).getPicNum();i++){
				Log.i("ShaiListAdapter", "---------"+mList.get(position).getPicNum());
				View vi = inflater.inflate(R.layout.new_img_view, null);
				final ImageView imgView = (ImageView) vi.findViewById(R.id.imgview_item);
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			String pic = mList.get(position).getPicList().get(i).getPic();

			// The image is decoded at about 160×160, and the callback writes only to the ImageView
			// inflated in this iteration.
			ImageLoader.getInstance().loadImage(pic,new ImageSize(160,160),options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					imgView.setImageBitmap(loadedImage);
				}
			});
			
			holder.mLayoutCustom.addView(vi,params);
			// The index is copied into a final local so the click listener can pass which picture
			// was tapped as "ID".
			final int id = i;
			vi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//统计
					TCAgent.onEvent(mContext, "feed_shai_ck");
					
					// Registers the listener of the album this row shows; getView sets it on the
					// row's holder.
					ListenerHub.addPraiseListener(holder.clickListener);
					Intent intent = new Intent(mContext,ShowBigPicActivity.class);
					intent.putExtra("ID", id);
					intent.putExtra("data", mList.get(position));
					intent.putExtra("albumid", mList.get(position).getAlbumId());
					intent.putExtra("clicknum", mList.get(position).getAlbumClick());
					intent.putExtra("ispraise", mList.get(position).getIsalbumclick());
					
					mContext.startActivity(intent);
					
			        ((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			}
		
			// The listener removes itself on its first call, so each viewer opening yields at most
			// one update. A praise from the viewer is counted only if the item was not already
			// praised, for example raising 4 to 5.
			holder.clickListener = new ShowBigPicActivity.PraiseClickListener() {
				@Override
				public void onPraiseChange(int feedId, boolean change) {
					ListenerHub.removePraiseListener(this);
					if (change) {
						if (mList.get(position).getIsalbumclick() != 1) {
							mList.get(position).setIsalbumclick(1);
							//统计
							TCAgent.onEvent(mContext, "user_shailist_zan_ck");
							holder.txtPraise.setTextColor(mRes.getColor(R.color.color_light_fen));
							holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
							holder.layoutPraise.setBackgroundResource(R.drawable.tag_circled_fen);
							int size = mList.get(position).getAlbumClick();
							size++;
							mList.get(position).setAlbumClick(size);
							holder.txtPraise.setText(String.valueOf(size));
						}
					}
				}
			};
		} 
		
		holder.layoutPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An already praised item only shows a tip. Otherwise the model and views are
				// updated before the request, turning 0 into "1", and the request passes no
				// listener, so its result is not checked here.
				if (mList.get(position).getIsalbumclick() == 1) {
					Toast.makeText(mContext,R.string.str_txt_praised_tip, Toast.LENGTH_LONG).show();
					return ;
				}
				holder.txtPraise.setTextColor(mRes.getColor(R.color.color_light_fen));
				holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
				holder.layoutPraise.setBackgroundResource(R.drawable.tag_circled_fen);
				int size = mList.get(position).getAlbumClick();
				size++;
				mList.get(position).setIsalbumclick(1);
				mList.get(position).setAlbumClick(size);
				holder.txtPraise.setText(String.valueOf(size));
				showPraiseAnimation(holder.img_praise);
				
				HttpRequest.executePraiseFeed(mList.get(position).getAlbumId(), null);
			}
		});

		// The delete button appears only when this list's uid equals the stored user id as a
		// string.
		if (uid.equals(String.valueOf(Preferences.getInstance().getUserId()))) {
			holder.layout_delete.setVisibility(View.VISIBLE);
			holder.layout_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // The album id string must be numeric, or parseInt throws
				    // NumberFormatException.
				    showDeleteAlbumDialog(Integer.parseInt(mList.get(position).getAlbumId()));
				
				}
			});
		} else {
			holder.layout_delete.setVisibility(View.GONE);
		}
		
		return row;
	}

	class Holder {
		CustomViewPager mPagerView;
		TextView date_tv_line,txtPraise,txt_topic;
		LinearLayout mLayoutCustom;
		ImageView img_praise;
		RelativeLayout layoutPraise,layout_delete;
		ShowBigPicActivity.PraiseClickListener clickListener;
	} 
	
	/**
	 * Confirming sends the delete for aid, and the cancel button only closes the dialog.
	 */
	private void showDeleteAlbumDialog(final int aid) {
		new android.app.AlertDialog.Builder(mContext).
		setMessage("确认删除这条晒晒记录？").
		setTitle("提示").
		setPositiveButton("确认", new android.content.DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only success triggers a reload; on failure or error the list stays as it is and
				// the error is shown.
				HttpRequest.DeleteAlbumById(Preferences.getInstance().getUserId(), aid, new ResponseXListener<BaseObject>() {
					
					@Override
					public void onSuccess(BaseObject t) {
						 Message message=Message.obtain();
			             message.what=LOAD_DELETESUCCESS;
			             _handler.sendMessage(message);
					}
					
					@Override
					public void onFail(BaseObject t) {
						ToastHelper.showShortError(t.errmsg);
					}
					
					@Override
					public void onError(BaseObject t) {
						ToastHelper.showShortError(t.errmsg);
					}
				});
			}
		}
		)
		.setNegativeButton("取消",null).show();
	}
	
	/**
	 * The parent is laid out and redrawn and the view is raised among its siblings so the
	 * animation draws on top. The single mAnim instance is shared by all rows.
	 */
	private void showPraiseAnimation(View view) {
		View parentView = (View) view.getParent();
		parentView.requestLayout();
		parentView.invalidate();
		view.bringToFront();

		view.startAnimation(mAnim);
	}
	/**
	 * The list is swapped for an empty one and the view is told at once, so stale rows disappear
	 * while the request runs. On success the server's items are added in reverse: [A, B, C]
	 * becomes [C, B, A]. An empty result reports size 0 through isHavePicList, and LOAD_SUCCESS is
	 * posted in both cases.
	 */
	private void initData(String uid) {
		mList = new LinkedList<AlbumDetail>();
		notifyDataSetChanged();
		HttpRequest.getMyPicShaiListContent(uid, new ResponseXListener<AlbumShaiShaiList>() {

			
			@Override
			public void onSuccess(AlbumShaiShaiList t) {
				if (mList != null) {
					mList.clear();
				}
				if (t.getmList().size() <= 0) {
					isHavePicList.ifTextShaiShai(t.getmList().size());
				} else{
					for(int i=t.getmList().size()-1;i>=0;i--){
						mList.add(t.getmList().get(i));
					
					}
				}
		

				Message message = Message.obtain();
				message.what = LOAD_SUCCESS;
				_handler.sendMessage(message);
				
			}
			
			@Override
			public void onFail(AlbumShaiShaiList t) {
				ToastHelper.showShortError(t.errmsg);
			}
			
			@Override
			public void onError(AlbumShaiShaiList t) {
				ToastHelper.showShortError(t.errmsg);
			}
		});
	}
	
	/**
	 * Styles the topic prefix without the default underline and opens its topic page when tapped.
	 */
	private class TextViewURLSpan extends ClickableSpan {
		private int position;
		
		private TextViewURLSpan(int pos) {
			position = pos;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mContext.getResources().getColor(R.color.color_sname));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(mContext,ShaiShaiTopicActivity.class);
			intent.putExtra("titile", mList.get(position).getSname());
			// The topic id is passed through a static field on ShaiShaiTopicActivity rather than
			// the intent, so it must be set before startActivity.
			ShaiShaiTopicActivity.sid = mList.get(position).getSid();
			mContext.startActivity(intent);
		}
	}
}
