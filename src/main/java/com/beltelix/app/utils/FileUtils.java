package com.beltelix.app.utils;

import android.util.Log;

import com.beltelix.app.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's folders on external storage: APP_PATH holds the folders of posts being published
 * (each with its zip of pictures, removed by deleteDir once sent), PIC_PATH the camera shots,
 * HOME_LIST_PATH the home list's cache file.
 */
public class FileUtils {

	private static final String TAG = "FileUtils";
	private static final String ROOT = Utils.getSDCardPath() + "beltelix/";

	public static final String APP_PATH = ROOT + "publish/";
	public static final String PIC_PATH = ROOT + "pic/";
	public static final String HOME_LIST_PATH = ROOT + "homelist.dat";

	/** Makes the camera folder. */
	public static File createPicDir() {
		File dir = new File(PIC_PATH);
		dir.mkdirs();
		return dir;
	}

	/** Makes APP_PATH + dirName. */
	public static File createSDDir(String dirName) throws IOException {
		File dir = new File(APP_PATH + dirName);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		return dir;
	}

	/** Removes APP_PATH with the folders of published posts. */
	public static void deleteDir() {
		delete(new File(APP_PATH));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Zips the files into zipDir/zipName.zip, each under its own name (a repeated name gets its
	 * index in front: "2_a.jpg"). False when there is no file or one can't be read.
	 */
	public static boolean fileToZip(List<String> files, String zipDir, String zipName) {
		if (files == null || files.isEmpty()) {
			return false;
		}
		File dir = new File(zipDir);
		dir.mkdirs();
		File zipFile = new File(dir, zipName + ".zip");
		Set<String> names = new HashSet<String>();
		try {
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
			try {
				byte[] buf = new byte[8192];
				for (int i = 0; i < files.size(); i++) {
					File src = new File(files.get(i));
					String name = src.getName();
					if (!names.add(name)) {
						name = i + "_" + name;
						names.add(name);
					}
					zos.putNextEntry(new ZipEntry(name));
					InputStream in = new FileInputStream(src);
					int n;
					while ((n = in.read(buf)) != -1) {
						zos.write(buf, 0, n);
					}
					in.close();
					zos.closeEntry();
				}
			} finally {
				zos.close();
			}
			return true;
		} catch (IOException e) {
			Log.w(TAG, "fileToZip " + zipFile + " failed: " + e);
			zipFile.delete();
			return false;
		}
	}
}
