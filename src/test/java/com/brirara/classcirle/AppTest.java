package com.brirara.classcirle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.ClassLoginActivity;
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
		BaseActivity.destDir = new File(Environment.getExternalStorageDirectory(), "xuexiba");
		BaseActivity.destDir.mkdirs();
	}

	/** stops the server, then lets the answers still on their way land in this test, not the next */
	@After
	public void stopBackend() throws Exception {
		backend.stop();
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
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

	/** the intent with which from starts its next activity, which must be of the expected class */
	protected static Intent started(final Activity from, Class<? extends Activity> expected) throws Exception {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		assertNotNull(intent.getComponent());
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** the activity that from starts next, opened as the system would open it */
	protected <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		return open(expected, started(from, expected));
	}

	/** opens the activity; the server's answers come once it is on the screen */
	protected <T extends Activity> T open(Class<T> activity, Intent intent) {
		backend.hold();
		try {
			return Robolectric.buildActivity(activity, intent).setup().get();
		} finally {
			backend.release();
		}
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** waits for this toast */
	protected static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Opens the picker that caller started for a result, taps the rows of its list at the
	 * positions given, and hands what it returns back to caller.
	 */
	protected static void pick(Activity caller, Class<? extends Activity> picker, int listId, int... rows)
			throws Exception {
		IntentForResult asked = waitFor(() -> shadowOf(caller).getNextStartedActivityForResult());
		assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
		shadowOf(caller).getNextStartedActivity();
		Activity p = Robolectric.buildActivity(picker, asked.intent).setup().get();
		for (int row : rows) {
			ListView list = (ListView) p.findViewById(listId);
			shadowOf(list).performItemClick(row);
		}
		assertTrue(p.isFinishing());
		shadowOf(caller).receiveResult(asked.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/** logs in on the login screen, which is returned once it has started the next screen */
	protected static ClassLoginActivity login(String name, String password) {
		ClassLoginActivity login = Robolectric.buildActivity(ClassLoginActivity.class).setup().get();
		type(login, R.id.username, name);
		type(login, R.id.password, password);
		click(login, R.id.aty_login_button);
		return login;
	}
}
