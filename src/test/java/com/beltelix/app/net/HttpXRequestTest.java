/*
 * Exercises HttpRequest end to end through the JVM HTTP proxy properties, catching each answer in
 * Answer and awaiting it on the main looper. One test checks that a register the backend accepts
 * reaches onSuccess and refused ones reach onError with the server's message. Another checks that
 * a non-JSON body, an HTTP 500 and a closed port each reach onFail with code -900 and a message.
 * The last checks that an avatar album upload sends a zip whose pictures the backend stores byte
 * for byte and then lists.
 */
package com.beltelix.app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.beltelix.app.Preferences;
import com.beltelix.app.TestSupport;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.bean.PicListStatus;
import com.beltelix.app.bean.RegisterStatus;
import com.beltelix.app.utils.FileUtils;
import com.beltelix.server.Backend;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpXRequestTest {

	/** Which callback answered, with its bean. */
	static class Answer<T extends BaseObject> implements ResponseXListener<T> {
		String how;
		T bean;

		public void onSuccess(T t) {
			how = "success";
			bean = t;
		}

		public void onError(T t) {
			how = "error";
			bean = t;
		}

		public void onFail(T t) {
			how = "fail";
			bean = t;
		}

		Answer<T> await() {
			TestSupport.waitFor("an answer", () -> how != null);
			return this;
		}
	}

	@After
	public void tearDown() {
		// stopBackend does nothing when a test started no backend, as in noUsableAnswerFails.
		TestSupport.stopBackend();
	}

	@Test
	public void acceptedThenRefused() {
		Backend backend = TestSupport.startBackend();
		Answer<RegisterStatus> first = new Answer<RegisterStatus>();
		HttpRequest.register("新玩家", "pw1234", "pw1234", first);
		assertEquals("success", first.await().how);
		assertEquals(backend.user("新玩家").optInt("uid"), first.bean.getUid());

		Answer<RegisterStatus> again = new Answer<RegisterStatus>();
		HttpRequest.register("新玩家", "pw1234", "pw1234", again);
		assertEquals("error", again.await().how);
		// A second registration of the same name comes back through onError with code 1, not
		// through onFail.
		assertEquals(1, again.bean.getErrorCode());
		assertEquals("用户名已被注册", again.bean.errmsg);
		// the confirmation is sent as typed
		Answer<RegisterStatus> mismatch = new Answer<RegisterStatus>();
		HttpRequest.register("另一个", "pw1234", "pw4321", mismatch);
		assertEquals("两次输入的密码不一致", mismatch.await().bean.errmsg);

		// a request without a listener is still sent
		Preferences.getInstance().setUserId(first.bean.getUid());
		// With a null listener the request still reaches the backend, seen in its call log as
		// clickalbum.
		HttpRequest.executePraiseFeed("1", null);
		TestSupport.waitFor("clickalbum", () -> backend.calls.contains("clickalbum"));
	}

	@Test
	public void noUsableAnswerFails() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Login gets status 200 with an HTML body, so only parsing can fail; every other path
			// gets status 500.
			boolean login = ex.getRequestURI().toString().contains("ac=applogin");
			byte[] b = "<html>busy</html>".getBytes("UTF-8");
			ex.sendResponseHeaders(login ? 200 : 500, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

		List<Answer<RegisterStatus>> answers = new ArrayList<Answer<RegisterStatus>>();
		answers.add(new Answer<RegisterStatus>());
		HttpRequest.login("a", "b", answers.get(0)); // not JSON
		answers.add(new Answer<RegisterStatus>());
		HttpRequest.getSimpleInfo("1", answers.get(1)); // HTTP 500
		answers.get(0).await();
		answers.get(1).await();
		// Stopping with no delay closes the port the proxy still names, so the third request fails
		// at connect.
		server.stop(0);
		answers.add(new Answer<RegisterStatus>());
		HttpRequest.login("a", "b", answers.get(2)); // nobody listens
		answers.get(2).await();

		for (Answer<RegisterStatus> a : answers) {
			assertEquals("fail", a.how);
			assertEquals(-900, a.bean.getErrorCode());
			assertFalse(TextUtils.isEmpty(a.bean.errmsg));
		}
	}

	@Test
	public void uploadSendsTheZipAsFiledata() throws Exception {
		Backend backend = TestSupport.startBackend();
		int uid = TestSupport.loginAs("上传者", "pw1234").getUid();
		List<String> files = new ArrayList<String>();
		for (String color : new String[] { "ff0000", "00ff00" }) {
			// Two 8x8 PNGs of distinct colours let each stored file be matched to the picture it
			// came from.
			File f = new File(FileUtils.PIC_PATH, color + ".png");
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			out.write(Backend.png(8, 8, color));
			out.close();
			files.add(f.getPath());
		}
		// Writes image7.zip into APP_PATH/image7, the path the upload below reads.
		assertTrue(FileUtils.fileToZip(files, FileUtils.APP_PATH + "image7", "image7"));

		Answer<BaseObject> upload = new Answer<BaseObject>();
		HttpRequest.uploadTouXiangTuce("头像", new File(FileUtils.APP_PATH + "image7/image7.zip"), upload);
		assertEquals("success", upload.await().how);

		List<byte[]> stored = new ArrayList<byte[]>();
		for (JSONObject pic : backend.pics.values()) {
			if (pic.getInt("uid") == uid) {
				stored.add(backend.files.get(pic.getString("name")));
			}
		}
		assertEquals(2, stored.size());
		// The asserts expect the user's stored pictures in the order the files were zipped: red
		// first, then green.
		assertArrayEquals(Backend.png(8, 8, "ff0000"), stored.get(0));
		assertArrayEquals(Backend.png(8, 8, "00ff00"), stored.get(1));

		Answer<PicListStatus> photos = new Answer<PicListStatus>();
		HttpRequest.getTouXiangTuce(Preferences.getInstance().getUserId(), photos);
		// The listing for the logged-in user must return exactly the two uploaded pictures.
		assertEquals(2, photos.await().bean.getPicList().size());
	}
}
