/*
 * Binds a list of User records into message-center rows that show either a "liked your photo post"
 * notice or a "became your friend" notice. getView inflates or recycles a row through the Holder,
 * then picks a branch by the user's type. "clickpic" rows show the liked picture and a time, and
 * all other rows show QQ and WeChat copy icons. Avatars load through the shared ImageLoader with
 * the options built in the constructor. AnimateFirstDisplayListener rounds each loaded bitmap and
 * fades it in only the first time its URI completes. All three click handlers cast the stored
 * Context to Activity, so the adapter must be built with an Activity.
 */
package com.beltelix.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.PersonInfoActivity;
import com.beltelix.app.R;
import com.beltelix.app.Utils;
import com.beltelix.app.bean.User;
import com.beltelix.app.utils.ImageUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NoticeListMessageAdapter extends BaseAdapter {
	private Context _context;
	/**
	 * Backing list read by getCount, getItem and getView. The constructor and setmUsers store the
	 * caller's reference, so changes the caller makes to that same LinkedList appear the next time
	 * the list is redrawn.
	 */
	LinkedList<User> mUsers = new LinkedList<User>();
	 /**
	  * Avatar settings built once in the constructor: a placeholder while loading and on failure,
	  * a separate image for an empty URI, memory and disk caching, and RGB_565 bitmaps, which use
	  * two bytes per pixel instead of four.
	  */
	 DisplayImageOptions options;
	/**
	 * One listener instance serves every row's avatar load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public NoticeListMessageAdapter(Context mContext, LinkedList<User> mUsers) {
		this._context = mContext;
		this.mUsers = mUsers;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang) // resource or
																// drawable
				.showImageForEmptyUri(R.drawable.ic_empty) // resource or
															// drawable
				.showImageOnFail(R.drawable.morentouxiang) // resource or
															// drawable
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public LinkedList<User> getmUsers() {
		return mUsers;
	}

	/**
	 * Swaps the backing list without notifying the view, so the caller must call
	 * notifyDataSetChanged before the ListView re-reads getCount.
	 */
	public void setmUsers(LinkedList<User> mUsers) {
		this.mUsers = mUsers;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when users are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final Holder holder;
		// A null convertView means no recycled row is available. The layout is then inflated once,
		// its child views are looked up and cached in a Holder stored as the row's tag, and
		// recycled rows reuse that Holder without calling findViewById again.
		if (row == null) {
			row = LayoutInflater.from(_context).inflate(
					R.layout.message_center_item, null);
			holder = new Holder();
			holder.tv_name = ((TextView) row.findViewById(R.id.tv_name));
			holder.photo_iv = ((ImageView) row.findViewById(R.id.driver_photott));
			holder.rl_top_ontainer = ((RelativeLayout) row
					.findViewById(R.id.rl_top_ontainer));
			holder.tv_qq = ((TextView) row.findViewById(R.id.tv_qq));
			holder.tv_wx = ((TextView) row.findViewById(R.id.tv_wx));
			holder.rl_qq_wx_container = ((RelativeLayout) row
					.findViewById(R.id.rl_qq_wx_container));
			holder.btn_addtofriend = ((Button) row
					.findViewById(R.id.btn_addtofriend));
			holder.iv_qq = ((ImageView) row.findViewById(R.id.iv_qq));
			holder.iv_wx = ((ImageView) row.findViewById(R.id.iv_wx));
			holder.tv_addby = ((TextView) row.findViewById(R.id.tv_addby));
			holder.tv_addbytt = ((TextView) row.findViewById(R.id.tv_addbytt));
			holder.rl_shaishai_container = ((RelativeLayout) row
					.findViewById(R.id.rl_shaishai_container));
			holder.tv_dataline = ((TextView) row.findViewById(R.id.tv_dataline));
			holder.iv_shaishai = ((ImageView) row.findViewById(R.id.iv_shaishai));
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}

		Log.i("", "-----------mUsers.get(position).getType()------------->"
				+ mUsers.get(position).getType());
		Log.i("",
				"------------mUsers.get(position).getAvatarfile()------------>"
						+ mUsers.get(position).getAvatarfile());
		Log.i("", "------------mUsers.get(position).getPicpath()------------>"
				+ mUsers.get(position).getPicpath());
		Log.i("", "------------mUsers.get(position).getIsFriend()------------>"
				+ mUsers.get(position).getIsFriend());
		// The listener is replaced on every bind, so a recycled row opens the profile for its
		// current position, passing the author id as "uid". The Activity cast throws
		// ClassCastException if the adapter was given a non-Activity context.
		holder.rl_top_ontainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(_context, PersonInfoActivity.class);
				i.putExtra("uid", mUsers.get(position).getAuthorid());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(i);
				((Activity) _context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// 加载头像
		if (!TextUtils.isEmpty(mUsers.get(position).getAvatar())) {
			Log.i("", "-------------mUsers.get(position).getAvatar()---------->"
					+ mUsers.get(position).getAvatar());
			ImageLoader.getInstance().displayImage(
					mUsers.get(position).getAvatar(),
					holder.photo_iv, options, animateFirstListener);
		} else {
			// With no avatar URL, any pending load for this reused ImageView is cancelled first,
			// so a late result for the previous row cannot overwrite the default. The bundled
			// drawable is then decoded and passed to ImageUtil.round with half its width, the same
			// call the listener makes for loaded avatars.
			ImageLoader.getInstance().cancelDisplayTask(holder.photo_iv);
			Bitmap defaultBmp = BitmapFactory.decodeResource(
					_context.getResources(), R.drawable.morentouxiang);
			holder.photo_iv.setImageBitmap(ImageUtil.round(defaultBmp, defaultBmp.getWidth(), defaultBmp
					.getHeight(), defaultBmp.getWidth() / 2, true));
		}

		// s holds the raw user name, and each branch below cuts a different suffix off it before
		// setting tv_name.
		String s = mUsers.get(position).getUserName().toString();
		Log.i("", "------------------holder.tv_name.setText(s);----------->"
				+ s);

		// The "clickpic" type selects the photo-like layout: the QQ/WeChat row, add-friend button
		// and secondary text are hidden, and the picture container is shown. Both branches set
		// every visibility because a recycled row may come from the other type.
		if (mUsers.get(position).getType().equals("clickpic")) {
			holder.rl_qq_wx_container.setVisibility(View.GONE);
			holder.btn_addtofriend.setVisibility(View.GONE);
			holder.tv_addby.setText("赞了你的晒晒");
			holder.tv_addbytt.setVisibility(View.GONE);
			holder.rl_shaishai_container.setVisibility(View.VISIBLE);

			// 如果是点赞晒晒的消息,将“对你的”砍掉
			int num = 0;
			// Scans for the three characters 对你的 and keeps the start index of the last occurrence.
			// For example, the name "小明对你的晒晒" gives num = 2, and the shown text is "小明".
			for (int i = 0; i + 2 < s.length(); i++) {
				if (s.charAt(i) == '对' && s.charAt(i + 1) == '你'
						&& s.charAt(i + 2) == '的') {
					num = i;
				}
			}
			s = s.substring(0, num);
			holder.tv_name.setText(s);

			// 点时间
			if (mUsers.get(position).getDateline() > 0) {
				long dateline = mUsers.get(position).getDateline();

				String times = Utils.getPersonInfoShortTime(dateline);
				holder.tv_dataline.setText(times);
			} else {
				holder.tv_dataline.setText("");
			}

			// 图片
			ImageLoader.getInstance().displayImage(
					mUsers.get(position).getPicpath(), holder.iv_shaishai);
		} else { // 加好友的消息

			// 去掉名字后面的7个字符
			s = s.substring(0, s.length() - 7);
			holder.tv_name.setText(s);

			// Visibilities mirror the "clickpic" branch in reverse, so a row recycled from a photo
			// notice drops its picture container.
			holder.rl_qq_wx_container.setVisibility(View.VISIBLE);
			holder.btn_addtofriend.setVisibility(View.GONE);
			holder.tv_addby.setText("已成为了你的好友");
			holder.rl_shaishai_container.setVisibility(View.GONE);
			holder.tv_addbytt.setVisibility(View.VISIBLE);

			// The time and the copy hint share tv_addbytt. When either account is non-empty,
			// "点右边按钮可复制账号" is appended after the formatted time; otherwise only the time is shown.
			if (mUsers.get(position).getDateline() > 0) {
				long dateline = mUsers.get(position).getDateline();

				String times = Utils.getPersonInfoShortTime(dateline);

				if (mUsers.get(position).getWx().equals("")
						&& mUsers.get(position).getQq().equals("")) {
					holder.tv_addbytt.setText(times);
				} else {
					holder.tv_addbytt.setText(times + "   点右边按钮可复制账号");
				}
			} else {
				holder.tv_addbytt.setText("");
			}

			// Each contact icon is shown only for a non-empty account. Its listener is rebound on
			// each bind, so it copies the account at the current position.
			if (mUsers.get(position).getQq().equals("")) {
				holder.iv_qq.setVisibility(View.GONE);
			} else {
				Log.i("", "-----------getQq()-------------->");
				holder.iv_qq.setVisibility(View.VISIBLE);
				// A click copies the QQ number to the clipboard, shows a toast and logs a
				// "friend_qq_copy" event through TCAgent. It then tries to open QQ through its
				// explicit launcher component. If startActivity throws, for example because no
				// activity matches that component, the catch shows a not-installed toast instead.
				holder.iv_qq.setOnClickListener(new View.OnClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(View v) {
						ClipboardManager clipboard = (ClipboardManager) _context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(mUsers.get(position).getQq());
						Toast.makeText(_context, " 好友QQ号已经复制", Toast.LENGTH_LONG)
								.show();

						TCAgent.onEvent(_context, "friend_qq_copy");
						try {
							Intent resultIntent = new Intent();
							ComponentName comp = new ComponentName(
									"com.tencent.mobileqq",
									"com.tencent.mobileqq.activity.SplashActivity");
							resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							resultIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							resultIntent.setComponent(comp);
							_context.startActivity(resultIntent);// 打开QQ

							((Activity) _context).overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						} catch (Exception e) {
							Toast.makeText(_context, "未安装QQ", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
			}

			if (mUsers.get(position).getWx().equals("")) {
				holder.iv_wx.setVisibility(View.GONE);
			} else {
				holder.iv_wx.setVisibility(View.VISIBLE);
				// Same flow as the QQ icon, for the WeChat id: copy, toast and a "friend_wx_copy"
				// event. It then sends an explicit MAIN/LAUNCHER intent to WeChat's launcher
				// activity and shows a not-installed toast if starting it throws.
				holder.iv_wx.setOnClickListener(new View.OnClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(View v) {

						ClipboardManager clipboard = (ClipboardManager) _context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(mUsers.get(position).getWx());
						Toast.makeText(_context, " 好友微信号已经复制",
								Toast.LENGTH_LONG).show();

						TCAgent.onEvent(_context, "friend_wx_copy");
						try {

							Intent resultIntent = new Intent();
							ComponentName comp = new ComponentName(
									"com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
							resultIntent.setAction(Intent.ACTION_MAIN);
							resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							resultIntent.setComponent(comp);
							_context.startActivity(resultIntent);

							((Activity) _context).overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						} catch (Exception e) {
							Toast.makeText(_context, "未安装微信", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
			}
		}
		return row;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Holds each URI that has completed loading at least once. It is static, so all adapters
		 * using this listener share it, and the shown code only adds to it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// The loaded bitmap replaces the one the library displayed with a copy from
			// ImageUtil.round, using half the width as the radius. The 500 ms fade runs only on a
			// URI's first completion, so scrolling back to an avatar already seen does not fade it
			// in again.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(), loadedImage
						.getHeight(), loadedImage.getWidth() / 2, true));
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Per-row cache of child views, filled once at inflation and attached as the row tag.
	 * btn_addtofriend is hidden in both branches of getView.
	 */
	class Holder {
		private TextView tv_addby;
		TextView tv_name;
		TextView tv_qq;
		TextView tv_wx;
		TextView tv_addbytt;
		TextView tv_dataline;
		ImageView photo_iv;
		RelativeLayout rl_top_ontainer;
		RelativeLayout rl_qq_wx_container;
		RelativeLayout rl_shaishai_container;
		Button btn_addtofriend;// 添加好友
		ImageView iv_qq;
		ImageView iv_wx;
		ImageView iv_shaishai;// 图片
	}
}
