/*
 * Fills rows of a list of PlaySingleUserData, passing each item to PlayTogetherItemView and
 * loading its avatar through ImageLoader. ListBaseAdapter supplies the base adapter behavior, and
 * this class supplies newView to create rows and bindView to fill them. showFirst toggles the
 * inherited flagShowFirst and redraws. One userSet is shared by every updateData call.
 */
package com.beltelix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltelix.app.R;
import com.beltelix.app.bean.PlaySingleUserData;
import com.beltelix.app.utils.ImageUtil;
import com.beltelix.app.view.ListBaseAdapter;
import com.beltelix.app.view.PlayTogetherItemView;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class PlayTogetherListAdapter extends
		ListBaseAdapter<PlaySingleUserData> {
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Created once in the constructor and handed to every item view during binding. Whatever the
	 * item views record in it persists across rows and rebinds for this adapter's lifetime.
	 */
	private HashSet<String> userSet;

	public PlayTogetherListAdapter(Context ctx,
			LinkedList<PlaySingleUserData> objectList) {
		super(ctx, objectList);
		mContext = ctx;
		// These options add a RoundedBitmapDisplayer with radius 20 and keep the default bitmap
		// config. The listener below still replaces the displayed bitmap with its own rounded
		// copy.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang) // resource or
																// drawable
				.showImageForEmptyUri(R.drawable.ic_empty) // resource or
															// drawable
				.showImageOnFail(R.drawable.morentouxiang) // resource or
															// drawable
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))
				.build();

		userSet = new HashSet<String>();

	}

	@Override
	public void bindView(View view, Context context, int position,
			PlaySingleUserData item, boolean showFlag) {
		// The cast requires view to be a PlayTogetherItemView, which newView produces.
		PlayTogetherItemView itemView = (PlayTogetherItemView) view;
		itemView.updateData(item, userSet);

		// 加载头像
		if (!TextUtils.isEmpty(item.getAvaFile())) {
			ImageLoader.getInstance().displayImage(
					item.getAvaFile(),
					itemView.getmImgAva(), options, animateFirstListener);
		} else {
			// With no avatar file, the pending load for this reused image view is cancelled so it
			// cannot overwrite the default avatar. The default is decoded from ic_default_avatar
			// and rounded with a radius of half its width.
			ImageLoader.getInstance().cancelDisplayTask(itemView.getmImgAva());
			Bitmap defaultBmp = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.ic_default_avatar);
			itemView.getmImgAva().setImageBitmap(
					ImageUtil.round(defaultBmp, defaultBmp.getWidth(), defaultBmp.getHeight(),
							defaultBmp.getWidth() / 2, true));
		}

	}

	/**
	 * Sets the flag inherited from ListBaseAdapter and asks the list to rebind its rows.
	 */
	public void showFirst(boolean flagFirst) {
		super.flagShowFirst = flagFirst;
		notifyDataSetChanged();
	}

	@Override
	public View newView(View view, PlaySingleUserData item) {
		// Ignores both arguments and builds a new, empty item view for bindView to fill.
		return new PlayTogetherItemView(mContext);
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A separate static URI list from the message adapter's, so a URI faded in there still
		 * fades the first time it completes here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;

				imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(),
						loadedImage.getHeight(), loadedImage.getWidth() / 2, true));

				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
