/*
 * Checks the main screen reached through the real start path: AppStart, the login screen, and a
 * login as student1 (user 1001). Tests cover tab switching and each tab's title menu, leaving with
 * two back presses, the conversation and contacts lists, and the me tab with logout. They also
 * cover the work done by UpdateService, location reports and push messages. Results are read from
 * the views, the local database through BaseActivity.db, preferences, files under
 * BaseActivity.destDir, and the backend's recorded data and requests.
 */
package com.brirara.classcirle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirara.classcirle.AppTest;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.ChatMessage;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.NewFriend;
import com.brirara.classcirle.bean.Room;
import com.brirara.classcirle.service.ClassCirlePushReceiver;
import com.brirara.classcirle.service.UpdateService;
import com.igexin.sdk.PushManager;

public class MainScreenTest extends AppTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** the main screen as the app reaches it: the start, the login screen, a login */
	private FragmentMainActivity main() throws Exception {
		// Starts at AppStart so the app itself moves to the login screen, then logs in with typed
		// credentials.
		ClassLoginActivity login = next(open(AppStart.class, null), ClassLoginActivity.class);
		type(login, R.id.username, "student1");
		type(login, R.id.password, "123456");
		click(login, R.id.aty_login_button);
		return next(login, FragmentMainActivity.class);
	}

	private static String title(FragmentMainActivity main) {
		return ((TextView) main.findViewById(R.id.title_text)).getText().toString();
	}

	@Test
	public void tabsFollowTapsSwipesAndShowType() throws Exception {
		FragmentMainActivity main = main();
		ViewPager vp = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals("班级圈", title(main));
		// On the first tab the title menu is a popup whose add-friend item opens the add screen.
		// On the contacts tab the same button opens that screen directly.
		click(main, R.id.tit_menu);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertTrue(pop.getContentView().findViewById(R.id.pop_add_friend).performClick());
		started(main, AddNewFriendActivity.class);

		click(main, R.id.communicationlayout);
		assertEquals(1, vp.getCurrentItem());
		assertEquals("通讯录", title(main));
		click(main, R.id.tit_menu);
		started(main, AddNewFriendActivity.class);

		// Page 2 has two title modes: the menu searches stores, and after the circle title is
		// tapped it searches circles.
		vp.setCurrentItem(2);
		assertEquals(ctx.getString(R.string.mendian), title(main));
		click(main, R.id.tit_menu);
		started(main, SearchStoreActivity.class);
		click(main, R.id.title_text_quanzi);
		click(main, R.id.tit_menu);
		started(main, SearchCircleActivity.class);

		vp.setCurrentItem(3);
		assertEquals(ctx.getString(R.string.me), title(main));
		// The me tab hides the menu button.
		assertEquals(View.GONE, main.findViewById(R.id.tit_menu).getVisibility());

		// ShowType 1 opens the main screen on the contacts page.
		Intent contacts = new Intent(ctx, FragmentMainActivity.class).putExtra("ShowType", 1);
		FragmentMainActivity again = open(FragmentMainActivity.class, contacts);
		assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("通讯录", title(again));
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		FragmentMainActivity main = main();
		// The first back press only shows a warning toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		SecurityManager before = System.getSecurityManager();
		// checkExit throws, so System.exit(0) from the second press surfaces as an exception
		// instead of ending the test JVM. The empty checkPermission allows every other check,
		// including restoring the old manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only if the second press attempted no exit.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		// The message service and then UpdateService are stopped, in that order.
		assertEquals("com.brirara.classcirle.service.ReceiveMessageService", shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
		assertEquals(UpdateService.ACTION, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
	}

	@Test
	public void conversationListOpensAndDeletesRooms() throws Exception {
		FragmentMainActivity main = main();
		// A room for 1003 is added and announced by broadcast, which refreshes the list and shows
		// the conversation badge.
		Room.addRoom(1003, "", "你好", "张伟");
		Room.sendBroadcast(ctx, 0, 1003);
		ListView list = (ListView) main.findViewById(R.id.classcirle_list);
		waitFor(() -> main.findViewById(R.id.classcirle_tishi).getVisibility() == View.VISIBLE);
		// The first row is a fixed entry with roomId -1 that opens the study center rather than a
		// chat.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(-1, BaseActivity.chatlist.get(0).roomId);

		shadowOf(list).performItemClick(0);
		started(main, MyStudyCenterActivity.class);
		shadowOf(list).performItemClick(2);
		Intent chat = started(main, ChatMessageActivity.class);
		assertEquals(1003, chat.getIntExtra("roomId", 0));
		// Opening room 1003 resets its unread count to 0.
		assertEquals(0, BaseActivity.db.findAllByWhere(ChatRoom.class, "roomId=1003").get(0).unmessage);

		android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Long-pressing the fixed entry opens no dialog, so the latest dialog stays the same. The
		// room row asks for confirmation before deleting.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> BaseActivity.db.findAllByWhere(ChatRoom.class, "roomId=1003").isEmpty());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void contactsAreSyncedSortedAndSearched() throws Exception {
		FragmentMainActivity main = main();
		ListView list = (ListView) main.findViewById(R.id.country_lvcountry);
		// Four friends are synced, in the order checked below.
		waitFor(() -> list.getAdapter().getCount() == 4);
		String[] names = new String[4];
		for (int i = 0; i < 4; i++) names[i] = ((FriendInfo) list.getAdapter().getItem(i)).RealName;
		assertEquals("[安娜, 李爸爸, 王老师, 张伟]", java.util.Arrays.toString(names));
		assertEquals(4, BaseActivity.db.findAllByWhere(FriendInfo.class, "isFriend=1").size());

		EditText search = (EditText) main.findViewById(R.id.search_edit);
		// The filter applies as the text changes: one match, then none, then all four again once
		// the text is cleared.
		search.setText("张");
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertEquals(1003, started(main, PerfectInformationActivity.class).getIntExtra("id", 0));
		search.setText("赵");
		assertEquals(0, list.getAdapter().getCount());
		search.setText("");
		assertEquals(4, list.getAdapter().getCount());

		// A stored unread request for 1005, plus PushFriendData and onResume, makes the contacts
		// badge show. Opening the new-friend screen marks the request as read.
		NewFriend request = new NewFriend();
		request.UserInfoID = 1005;
		request.unmessage = true;
		BaseActivity.db.save(request);
		main.PushFriendData(1005);
		main.onResume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.communication_tishi).getVisibility());
		click(main, R.id.new_friend_layout);
		started(main, NewFriendActivity.class);
		assertFalse(BaseActivity.db.findAllByWhere(NewFriend.class, "UserInfoID=1005").get(0).unmessage);
	}

	@Test
	public void meTabOpensItsScreensAndLogsOut() throws Exception {
		FragmentMainActivity main = main();
		// Waits for the push token to reach the server, so its removal on logout can be checked
		// later.
		waitFor(() -> backend.data.pushTokens.containsKey(1001));
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
		assertEquals("李明", ((TextView) main.findViewById(R.id.my_username)).getText().toString());
		click(main, R.id.photo_linearlayout);
		started(main, PersonalInfoActivity.class);
		click(main, R.id.my_account);
		started(main, MyAccountDetailActivity.class);
		click(main, R.id.my_collect);
		started(main, CollectionActivity.class);
		click(main, R.id.modify_pwd);
		started(main, ModifyPwdActivity.class);
		click(main, R.id.about_me);
		started(main, AboutUSActivity.class);

		// Clearing the cache deletes the cached audio file but keeps district.json.
		File cached = new File(BaseActivity.destDir, "1.mp3");
		new FileOutputStream(cached).close();
		File data = new File(BaseActivity.destDir, "district.json");
		new FileOutputStream(data).close();
		click(main, R.id.clearCache);
		toast("缓存已清除");
		assertFalse(cached.exists());
		assertTrue(data.exists());

		// Logout returns to the login screen, stores login_type 20, empties the saved password and
		// removes the push token on the server.
		click(main, R.id.exit_btn);
		started(main, ClassLoginActivity.class);
		assertEquals(20, PreferenceHelper.readInt(ctx, "first", "login_type", 0));
		assertEquals("", PreferenceHelper.readString(ctx, "first", "login_pwd", null));
		waitFor(() -> !backend.data.pushTokens.containsKey(1001));
	}

	@Test
	public void backgroundRefreshFetchesNoticesSplashAndDataFiles() throws Exception {
		main();
		// Creating the service starts the background fetch: three data files, the splash image,
		// and a welcome message in room 9 with one unread.
		Robolectric.buildService(UpdateService.class).create();
		waitFor(() -> new File(BaseActivity.destDir, "subject.json").exists()
				&& new File(BaseActivity.destDir, "district.json").exists()
				&& new File(BaseActivity.destDir, "student.json").exists()
				&& new File(UpdateService.getOutputMediaFilePath()).length() > 0
				&& BaseActivity.db.findAllByWhere(ChatMessage.class, "roomid=9").size() == 1);
		assertTrue(read("district.json").contains("海淀区"));
		assertTrue(read("student.json").contains("CommonValueID"));
		assertTrue(read("subject.json").contains("SecondClassifyName"));
		assertEquals("欢迎使用班级圈", BaseActivity.db.findAllByWhere(ChatMessage.class, "roomid=9").get(0).msg);
		assertEquals(1, BaseActivity.db.findAllByWhere(ChatRoom.class, "roomId=9").get(0).unmessage);
		assertEquals(backend.fileUrl("splash.png"), PreferenceHelper.readString(ctx, "first", "login_Image"));

		Robolectric.buildService(UpdateService.class).create();
		// lastIndexOf greater than indexOf means the state check was requested at least twice, so
		// the second service run has reached it.
		waitFor(() -> backend.requests.lastIndexOf("v1/commons/checkcommondatastate") > backend.requests.indexOf("v1/commons/checkcommondatastate"));
		settle();
		// On the second run the districts file is not fetched again, and the welcome message is
		// not duplicated.
		assertEquals(1, java.util.Collections.frequency(backend.requests, "v1/commons/getdistricts"));
		assertEquals(1, BaseActivity.db.findAllByWhere(ChatMessage.class, "roomid=9").size());
	}

	@Test
	public void aDataFileThatCouldNotBeWrittenIsFetchedAgainNextTime() throws Exception {
		File dir = BaseActivity.destDir;
		// Pointing destDir at a directory that does not exist makes the downloaded file's write
		// fail.
		BaseActivity.destDir = new File(dir, "unmounted");
		Robolectric.buildService(UpdateService.class).create();
		waitFor(() -> backend.requests.contains("v1/commons/getdistricts"));
		settle();
		// With the real directory restored, the next run fetches the file again and writes it.
		BaseActivity.destDir = dir;
		Robolectric.buildService(UpdateService.class).create();
		waitFor(() -> new File(dir, "district.json").exists());
	}

	private static String read(String name) throws Exception {
		// Reads a file from destDir as UTF-8 text.
		return new String(java.nio.file.Files.readAllBytes(new File(BaseActivity.destDir, name).toPath()), "UTF-8");
	}

	@Test
	public void locationIsReported() throws Exception {
		main();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.98);
		fix.setLongitude(116.31);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(lm);
		shadow.simulateLocation(fix);
		// The wait ends once the server holds a nonzero longitude for 1001. Both coordinates must
		// then equal the simulated fix exactly.
		waitFor(() -> backend.data.user(1001).Longitude != 0);
		assertEquals(39.98, backend.data.user(1001).Latitude, 0);
		assertEquals(116.31, backend.data.user(1001).Longitude, 0);
	}

	@Test
	public void pushRegistersTheDeviceAndAPayloadOpensTheApp() throws Exception {
		main();
		waitFor(() -> backend.data.pushTokens.containsKey(1001));
		// The token the server stored equals this device's push client id.
		assertEquals(PushManager.getInstance().getClientid(ctx), backend.data.pushTokens.get(1001));
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		extras.putByteArray("payload", "明天上午九点上课".getBytes("UTF-8"));
		// A payload under action 10001 is handed straight to the receiver. It posts a notification
		// with the payload as its text, and tapping that notification opens AppStart.
		new ClassCirlePushReceiver().onReceive(ctx, new Intent("com.igexin.sdk.action.classcirle").putExtras(extras));
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("明天上午九点上课", shadowOf(n).getContentText());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AppStart.class.getName(), open.getComponent().getClassName());
		assertNotNull(open);
	}
}
