/*
 * Adapter for the home feed, built on ListBaseAdapter. newView makes an item view and bindView
 * fills it with the FeedUser and the showFlag it receives. An avatar with a URL goes through the
 * shared ImageLoader with a listener that rounds it and fades in URIs not seen before. An empty
 * URL cancels any pending load on that ImageView and shows the rounded default avatar at once.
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltelix.app.R;
import com.beltelix.app.bean.FeedUser;
import com.beltelix.app.utils.ImageUtil;
import com.beltelix.app.view.HomePageItemView;
import com.beltelix.app.view.ListBaseAdapter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The home list: one HomePageItemView per FeedUser, with the avatar rounded after loading.
 */
public class HomePageListAdapter extends ListBaseAdapter<FeedUser> {
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * One listener serves every row; the set of URIs it has already shown is static, so it spans
	 * every adapter instance.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public HomePageListAdapter(Context ctx, LinkedList<FeedUser> objectList) {
		super(ctx, objectList);
		mContext = ctx;
		// RGB_565 stores 2 bytes per pixel instead of 4; the default avatar stands in while
		// loading and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public View newView(View view, FeedUser item) {
		// The view argument is not used; each call makes a new HomePageItemView.
		return new HomePageItemView(mContext);
	}

	@Override
	public void bindView(View view, Context context, int position, FeedUser item, boolean showFlag) {
		HomePageItemView itemView = (HomePageItemView) view;
		itemView.updateData(item, showFlag);

		if (!TextUtils.isEmpty(item.getAvatarFile())) {
			ImageLoader.getInstance().displayImage(item.getAvatarFile(), itemView.getmImgAva(), options,
					animateFirstListener);
		} else {
			// Cancelling first keeps an earlier load started on this same ImageView from replacing
			// the default avatar.
			ImageLoader.getInstance().cancelDisplayTask(itemView.getmImgAva());
			Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.morentouxiang);
			// Rounded with the same arguments the listener uses for loaded avatars, so default and
			// loaded avatars match.
			itemView.getmImgAva().setImageBitmap(ImageUtil.round(defaultBmp, defaultBmp.getWidth(),
					defaultBmp.getHeight(), defaultBmp.getWidth() / 2, true));
		}
	}

	/**
	 * Rounds every loaded avatar and fades it in the first time its URI is shown.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * URIs that have already faded in; entries are never removed, so the list grows by one for
		 * each distinct URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(),
						loadedImage.getHeight(), loadedImage.getWidth() / 2, true));
				// A URI seen before skips the fade, for example when a row scrolls back into view.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 500 ms fade, played only on a URI's first display.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
