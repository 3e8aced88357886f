package com.beltelix.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltelix.app.bean.RegisterStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.server.Backend;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Shared helpers of the app's tests: the backend stand-in of stubs/server, waiting for answers,
 * signing in.
 */
public final class TestSupport {

	/** The password of every seed player (stubs/server/com/beltelix/server/seed.json). */
	public static final String SEED_PASSWORD = "123456";

	private static Backend sBackend;

	private TestSupport() {
	}

	/** Starts a fresh stand-in (seed state) on a free port and points the JVM proxy at it; call in @Before. */
	public static Backend startBackend() {
		stopBackend();
		try {
			sBackend = new Backend().start(0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sBackend.port()));
		return sBackend;
	}

	/** Stops the running stand-in, if any; call in @After. */
	public static void stopBackend() {
		if (sBackend != null) {
			sBackend.stop();
			sBackend = null;
		}
	}

	/** The running stand-in, whose state (users, albums, ...) a test may read. */
	public static Backend backend() {
		return sBackend;
	}

	/** Idles the main looper in short steps until done holds; fails with what after about 10 s. */
	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				fail("interrupted waiting for " + what);
			}
		}
	}

	/** Logs username in (registers it first when the stand-in has no such user) and stores the identity in Preferences as RegisterActivity does. */
	public static RegisterStatus loginAs(String username, String password) {
		final AtomicReference<RegisterStatus> answer = new AtomicReference<RegisterStatus>();
		ResponseXListener<RegisterStatus> listener = new ResponseXListener<RegisterStatus>() {
			@Override
			public void onSuccess(RegisterStatus t) {
				answer.set(t);
			}

			@Override
			public void onError(RegisterStatus t) {
				answer.set(t);
			}

			@Override
			public void onFail(RegisterStatus t) {
				answer.set(t);
			}
		};
		if (sBackend.user(username) == null) {
			HttpRequest.register(username, password, password, listener);
		} else {
			HttpRequest.login(username, password, listener);
		}
		waitFor("login of " + username, () -> answer.get() != null);
		RegisterStatus info = answer.get();
		if (!info.isAvailable()) {
			fail("login of " + username + " refused: " + info.errmsg);
		}
		Preferences.getInstance().setRegister(true);
		Preferences.getInstance().setUserId(info.getUid());
		Preferences.getInstance().setShowMe(info.isShowMe());
		Preferences.getInstance().setUserName(info.getUserName());
		Preferences.getInstance().setUserNickName(info.getName());
		return info;
	}

	/** loginAs with the seed players' password. */
	public static RegisterStatus loginAs(String username) {
		return loginAs(username, SEED_PASSWORD);
	}
}
