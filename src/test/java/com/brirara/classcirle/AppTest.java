package com.brirara.classcirle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.Xmpp;

import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.ClassLoginActivity;
import com.brirara.classcirle.activity.FragmentMainActivity;
import com.brirara.classcirle.service.ReceiveMessageService;
import com.brirara.classcirle.xmpp.XmppConnectionManager;
import com.brirara.clrle.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Runs the app under Robolectric against a fresh backend stand-in for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** the packages of the app, its libraries' stand-ins, the image loader and the backend */
	private static final Pattern OURS = Pattern.compile("(com\\.brirara|org\\.kymjs|com\\.nostra13|backend)\\..*");
	protected Backend backend;
	/** the other users' chat clients that this test started */
	protected final List<XMPPTCPConnection> clients = new ArrayList<XMPPTCPConnection>();
	/** what those clients received, in order */
	protected final List<Message> received = new CopyOnWriteArrayList<Message>();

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

	/**
	 * lets the answers still on their way land in this test, not the next, before it ends the other
	 * users' chat clients and the app's chat connection and stops the server; then lets land what
	 * those ends set going
	 */
	@After
	public void stopBackend() throws Exception {
		settle();
		for (XMPPTCPConnection c : clients) c.disconnect();
		XmppConnectionManager.getInstance().disconnect();
		backend.stop();
		settle();
	}

	/**
	 * runs the main looper until no other thread is busy in the app, its libraries' stand-ins, the
	 * image loader or the backend (a request, a picture, a chat message or event on its way) and
	 * nothing they posted is left to run
	 */
	protected static void settle() throws Exception {
		waitFor(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				if (t.getKey() == Thread.currentThread()) continue;
				// a thread just started has no frames yet, but its class tells whose it is
				if (OURS.matcher(t.getKey().getClass().getName()).matches()) return false;
				for (StackTraceElement e : t.getValue()) if (OURS.matcher(e.getClassName()).matches()) return false;
			}
			return shadowOf(Looper.getMainLooper()).isIdle();
		});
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

	/** the screen opened again with its intent, as the system opens it after it has ended the process */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T reopened(T a) {
		BaseActivity.user = null;
		BaseActivity.db = null;
		BaseActivity.chatlist = null;
		return open((Class<T>) a.getClass(), a.getIntent());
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
		answer(caller, picker, listId, false, rows);
	}

	/** the same, then leaves the picker with its back button */
	protected static void leave(Activity caller, Class<? extends Activity> picker, int listId, int... rows)
			throws Exception {
		answer(caller, picker, listId, true, rows);
	}

	private static void answer(Activity caller, Class<? extends Activity> picker, int listId, boolean back,
			int... rows) throws Exception {
		IntentForResult asked = waitFor(() -> shadowOf(caller).getNextStartedActivityForResult());
		assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
		shadowOf(caller).getNextStartedActivity();
		Activity p = Robolectric.buildActivity(picker, asked.intent).setup().get();
		for (int row : rows) {
			ListView list = (ListView) p.findViewById(listId);
			shadowOf(list).performItemClick(row);
		}
		while (back && !p.isFinishing()) click(p, R.id.back);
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

	/** the main screen after a login, with the chat service bound as Android binds it, logged in to the chat server */
	protected FragmentMainActivity online(String name) throws Exception {
		FragmentMainActivity main = next(login(name, "123456"), FragmentMainActivity.class);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		return online(main);
	}

	/**
	 * binds the chat service as Android binds it and waits for its login to the chat server and
	 * its chat listener, which it adds after the login; returns the screen
	 */
	protected static <T extends Activity> T online(T screen) throws Exception {
		Robolectric.buildService(ReceiveMessageService.class).create().get()
				.onBind(new Intent(RuntimeEnvironment.getApplication(), ReceiveMessageService.class));
		XMPPTCPConnection app = XmppConnectionManager.getInstance().getConnection();
		waitFor(() -> app.isAuthenticated() && !ChatManager.getInstanceFor(app).getChatListeners().isEmpty());
		return screen;
	}

	/** another user's chat client, logged in with that resource, which keeps what it receives in received */
	protected XMPPTCPConnection client(int id, String resource) throws Exception {
		XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setServiceName(Xmpp.HOST).setHost(Xmpp.HOST).setPort(5222).build());
		clients.add(c);
		c.connect();
		c.login(id + "", id + "", resource);
		ChatManager.getInstanceFor(c).addChatListener((chat, local) -> chat.addMessageListener((ch, m) -> received.add(m)));
		return c;
	}

	/**
	 * takes, as parent1's chat client, the notice that the backend sends parent1 when its child does
	 * something, which would otherwise wait on the chat server for parent1's login in a later test
	 */
	protected void parentTakesTheNotice() throws Exception {
		client(3001, "notices");
		waitFor(() -> received.stream().anyMatch(m -> m.getBody().contains("\"type\":600")));
	}

	protected static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	protected static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** whether the view, or a view inside it, shows exactly this text */
	protected static boolean shows(View v, String text) {
		if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	/** taps a button of the pop-up window last shown */
	protected static void popup(int id) {
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id).performClick());
	}

	/** the list inside the pull-to-refresh list of that id, in an activity or a view */
	protected static ListView list(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((PullToRefreshListView) v).getRefreshableView();
	}

	/** the text of view id in each row of the list, headers left out */
	protected static List<String> texts(ListView list, int id) {
		return texts(list, id, false);
	}

	/** the same, with null for a row that has no such view when orNull */
	private static List<String> texts(ListView list, int id, boolean orNull) {
		List<String> texts = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			View v = a.getView(i, null, list).findViewById(id);
			texts.add(v == null && orNull ? null : text(v));
		}
		return texts;
	}

	/** waits until view id of the list's rows shows these texts, one a row (a row without that view is not there yet) */
	protected static void waitRows(ListView list, int id, String... rows) throws Exception {
		waitFor(() -> texts(list, id, true).equals(Arrays.asList(rows)));
	}

	/** the row at index (headers left out), as the adapter binds it */
	protected static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/** view id of the row at index (headers left out), as the adapter binds it */
	protected static View row(ListView list, int index, int id) {
		return row(list, index).findViewById(id);
	}

	/** a small picture (40 by 30, all one colour) written as a JPEG at path */
	protected static File picture(String path, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return new File(path);
	}
}
