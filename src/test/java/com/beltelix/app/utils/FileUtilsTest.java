/*
 * Exercises FileUtils.fileToZip, which packs picture files into "<name>.zip" inside a target
 * directory, and deleteDir, which removes the app directory. The first test writes pictures under
 * PIC_PATH, creates the target with createSDDir, zips them and reads every entry back through
 * java.util.zip before cleaning up. The second test checks that an empty list and a missing file
 * both return false and leave no zip behind.
 */
package com.beltelix.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	/**
	 * Creates the directory first so the stream can open. It returns the path because fileToZip
	 * takes a list of paths.
	 */
	private static String write(File dir, String name, String text) throws IOException {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f.getPath();
	}

	/**
	 * Copies the whole entry in 256-byte chunks until read returns -1, then decodes it as UTF-8 to
	 * match what write stored.
	 */
	private static String read(ZipFile zip, String name) throws IOException {
		ZipEntry e = zip.getEntry(name);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[256];
		int n;
		java.io.InputStream in = zip.getInputStream(e);
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}

	@Test
	public void fileToZipWritesDirNameZipWithEveryPicture() throws Exception {
		File pics = new File(FileUtils.PIC_PATH);
		// Two files share the name a.jpg in different directories, so the zip must cope with
		// clashing entry names.
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(
				write(pics, "a.jpg", "first"), write(new File(pics, "other"), "a.jpg", "second"),
				write(pics, "b.png", "third")));
		FileUtils.createSDDir("image1");

		// The target directory is APP_PATH + "image1" and the base name is "image1", so the zip
		// lands at image1/image1.zip.
		assertTrue(FileUtils.fileToZip(list, FileUtils.APP_PATH + "image1", "image1"));

		// the path that PublishPrintDetailActivity builds
		ZipFile zip = new ZipFile(FileUtils.APP_PATH + "image1/image1.zip");
		ArrayList<String> names = new ArrayList<String>();
		for (ZipEntry e : Collections.list(zip.entries())) {
			names.add(e.getName());
		}
		// Entries keep the list's order, and the second a.jpg is renamed "1_a.jpg" instead of
		// replacing the first: a.jpg, other/a.jpg → 1_a.jpg, b.png.
		assertArrayEquals(new String[] { "a.jpg", "1_a.jpg", "b.png" }, names.toArray());
		assertEquals("first", read(zip, "a.jpg"));
		assertEquals("second", read(zip, "1_a.jpg"));
		assertEquals("third", read(zip, "b.png"));
		zip.close();

		FileUtils.deleteDir();
		assertFalse(new File(FileUtils.APP_PATH).exists());
		// Only the app directory is removed; the source picture is still there afterwards.
		assertTrue(new File(list.get(0)).exists());
	}

	@Test
	public void fileToZipFailsWithoutPictures() throws Exception {
		assertFalse(FileUtils.fileToZip(new ArrayList<String>(), FileUtils.APP_PATH + "image2", "image2"));
		ArrayList<String> missing = new ArrayList<String>(Arrays.asList(FileUtils.PIC_PATH + "gone.jpg"));
		// A listed path that does not exist also makes the call fail.
		assertFalse(FileUtils.fileToZip(missing, FileUtils.APP_PATH + "image2", "image2"));
		// Neither failure leaves a zip file behind.
		assertFalse(new File(FileUtils.APP_PATH + "image2/image2.zip").exists());
	}
}
