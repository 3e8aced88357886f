package com.beltelix.app.utils;

import android.util.Log;

import com.beltelix.app.bean.HomePageData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The home list's cache file: the last HomePageData, serialised, shown first and when offline.
 */
public class ObjectUtil {

	private static final String TAG = "ObjectUtil";

	public static void saveHomeListDataObjInFile(String path, HomePageData data) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(data);
			out.close();
		} catch (Exception e) {
			Log.w(TAG, "cannot save " + path + ": " + e);
		}
	}

	/** The cached data, or null when there is none or it can't be read. */
	public static HomePageData getHomeListDataFromFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			HomePageData data = (HomePageData) in.readObject();
			in.close();
			return data;
		} catch (Exception e) {
			Log.w(TAG, "cannot read " + path + ": " + e);
			return null;
		}
	}
}
