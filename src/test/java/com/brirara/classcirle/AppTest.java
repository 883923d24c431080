package com.brirara.classcirle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.clrle.Config;

/**
 * Runs the app under Robolectric against a fresh backend stand-in for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		Config.HttpUrl = backend.url();
		BaseActivity.user = null;
		BaseActivity.db = null;
		BaseActivity.chatlist = null;
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** runs the main looper, its clock following the real one, until the value is there (10 s at most) */
	protected static <T> T waitFor(Callable<T> value) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			T v = value.call();
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			if (System.currentTimeMillis() > end) fail("timed out waiting");
			Thread.sleep(10);
		}
	}

	/** the activity that from starts next, opened as the system would open it */
	protected static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
		Intent intent = waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(from).getNextStartedActivity();
			}
		});
		assertNotNull(intent.getComponent());
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
