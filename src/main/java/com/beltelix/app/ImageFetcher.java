package com.beltelix.app;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Fetches a bitmap by URL through Universal Image Loader (and its caches).
 */
public class ImageFetcher {

	public interface ImageloadCallback {
		/** Called on the main thread with the loaded bitmap. */
		void onSuccess(Bitmap bitmap);
	}

	public static void fetch(String url, final ImageloadCallback callback) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callback.onSuccess(loadedImage);
			}
		});
	}
}
