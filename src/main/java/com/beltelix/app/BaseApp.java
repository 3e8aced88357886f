package com.beltelix.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The application: sets up Universal Image Loader, Preferences and the IM SDK, and logs the user
 * into the IM.
 */
public class BaseApp extends Application {

	private static BaseApp sInstance;

	public static BaseApp getInstance() {
		return sInstance;
	}

	public static Context getAppContext() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		initImageLoader(this);
		Preferences.init(this);
		// A new start's requests carry the last stored location until a new fix replaces it.
		Constant.USER_LOCATION = Preferences.getInstance().getLocation();
		EMChat.getInstance().init(this);
		EMChat.getInstance().setAppInited();
	}

	private static void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.build();
		// A new application (a new process, or a new test) replaces the loader's old context.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);
	}

	/** Logs into the IM with the account that the backend gave (imlogin). */
	public void imUserLogin(final String user, String pwd) {
		EMChatManager.getInstance().login(user, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.d("xinplus", "im login success: " + user);
				EMChatManager.getInstance().loadAllConversations();
			}

			@Override
			public void onError(int code, String message) {
				Log.d("xinplus", "im login error: " + code + " " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
