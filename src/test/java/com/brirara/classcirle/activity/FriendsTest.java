/*
 * Drives the friend features end to end as user 1001 (student1) or 2001 (teacher1) against the
 * test backend. It covers search, nearby users, phone contacts, invites, profiles, requests sent
 * and answered over HTTP, class circle members and the QR card. Each test logs in through main(),
 * which waits until friends are synced into the local database, then walks the screens with next()
 * and started(). It checks three places: the views, backend.data on the server side, and the chat
 * events other users' clients received, read through events() and heard(). State that another
 * user's app would create is set directly on backend.data or sent with post().
 */
package com.brirara.classcirle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Data;

import com.brirara.classcirle.AppTest;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.ExtensionUserInfo;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.NewFriend;
import com.brirara.classcirle.bean.Room;
import com.dtr.zxing.activity.CaptureActivity;
import com.dtr.zxing.encode.EncodingHandler;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Finding people and adding them, requests and answers (as XMPP events through the chat server),
 * profiles, invites and the QR card.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTest extends AppTest {
	/**
	 * Application context, used for system services, the content resolver, string resources and
	 * the external files directory.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** the main screen once the friends are synced */
	private FragmentMainActivity main(String name) throws Exception {
		// Signs in with the shared password. The wait then holds until at least one row marked
		// isFriend=1 is in the local database, so later steps see synced friends rather than an
		// empty list.
		FragmentMainActivity main = next(login(name, "123456"), FragmentMainActivity.class);
		waitFor(() -> !BaseActivity.db.findAllByWhere(FriendInfo.class, "isFriend=1").isEmpty());
		return main;
	}

	/** what the other users' chat clients received, each as "from>to body" */
	private List<String> events() {
		// Everything from the first @ in each address is stripped. For example, a message from
		// 1001@... to 2003@... with a JSON body becomes "1001>2003 {...}".
		return received.stream().map(m -> m.getFrom().replaceFirst("@.*", "") + ">" + m.getTo().replaceFirst("@.*", "")
				+ " " + m.getBody()).collect(Collectors.toList());
	}

	/** waits until a client got an event of this type between the two users */
	private void heard(int from, int to, int type) throws Exception {
		// The space after the receiver id keeps a check for 1001>2003 from also matching a
		// receiver such as 20030. The type is matched as "type":N text anywhere in the body.
		waitFor(() -> events().stream().anyMatch(s -> s.startsWith(from + ">" + to + " ") && s.contains("\"type\":" + type)));
	}

	/** what another user's app sends */
	private void post(String path, String form) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST. The form is written as UTF-8, and the
		// stream is closed before the response is read.
		HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// The \A delimiter makes the Scanner return the whole response body as one token. The call
		// only passes if that body contains the quoted string "200".
		assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"200\""));
	}

	private Data.FriendRequest request(int from, int to) {
		// Scans while holding the lock on backend.data, so the list is not read while code holding
		// the same lock changes it. Yields null when no request from that sender to that receiver
		// exists, which the accept test uses to check that the request was removed.
		synchronized (backend.data) {
			return backend.data.requests.stream().filter(q -> q.From == from && q.To == to).findFirst().orElse(null);
		}
	}

	private AddNewFriendActivity addFriends(FragmentMainActivity main) throws Exception {
		// The title menu opens a popup window, and its add-friend item leads to the add screen.
		click(main, R.id.tit_menu);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_add_friend).performClick());
		return next(main, AddNewFriendActivity.class);
	}

	/** types the keyword into the search box and presses the keyboard's search key */
	private AddNewFriendSearchActivity search(AddNewFriendActivity add, String keyword) throws Exception {
		EditText box = (EditText) add.findViewById(R.id.search_edit);
		// Focus is set both on the view and in the shadow activity so the screen treats the box as
		// focused. Editor action 3 is EditorInfo.IME_ACTION_SEARCH.
		assertTrue(box.requestFocus());
		shadowOf(add).setCurrentFocus(box);
		box.setText(keyword);
		box.onEditorAction(3);
		return next(add, AddNewFriendSearchActivity.class);
	}

	private ListView contacts(FragmentMainActivity main, int friends) throws Exception {
		click(main, R.id.communicationlayout);
		ListView list = (ListView) main.findViewById(R.id.country_lvcountry);
		// Polls until the contacts adapter holds exactly the expected count, so a sync that brings
		// more or fewer friends makes the test fail.
		waitFor(() -> list.getAdapter().getCount() == friends);
		return list;
	}

	/** the list's shown row whose view of that id starts with the text */
	private static View row(ListView list, int id, String start) throws Exception {
		// Only rows currently laid out as children are scanned, not every adapter item. The lambda
		// yields null while no row matches.
		return waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (text(list.getChildAt(i), id).startsWith(start)) return list.getChildAt(i);
			return null;
		});
	}

	private static PerfectInformationActivity loaded(PerfectInformationActivity p) throws Exception {
		// The profile's scroll view turns visible once its data is shown, so callers read fields
		// only after that point.
		waitFor(() -> p.findViewById(R.id.perinfo_scrollview).getVisibility() == View.VISIBLE);
		return p;
	}

	private static String decode(Bitmap b) throws Exception {
		// getPixels fills px with one ARGB int per pixel, row by row with stride equal to the
		// width. RGBLuminanceSource turns these into luminance for HybridBinarizer and
		// QRCodeReader. A picture without a readable code makes decode throw.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	@Test
	public void searchByNameAddsOneAndFindsNobodyForAStranger() throws Exception {
		// User 2003's chat client listens so the request's event can be checked with heard().
		client(2003, "friends");
		AddNewFriendActivity add = addFriends(main("student1"));
		AddNewFriendSearchActivity found = search(add, "张");
		ListView list = (ListView) found.findViewById(R.id.newfriend_search_list);
		// The student row is already a friend of 1001 and reads as added, while the teacher row
		// still offers the add button.
		View zhang = row(list, R.id.search_name, "张伟(学生)");
		assertEquals("已添加", text(zhang, R.id.search_sendbut));
		View teacher = row(list, R.id.search_name, "张老师(老师)");
		assertEquals("添加", text(teacher, R.id.search_sendbut));
		assertTrue(teacher.findViewById(R.id.search_sendbut).performClick());
		// The row is looked up again on each poll until its button shows the
		// waiting-for-verification text. The server then holds a request whose description is
		// empty, because no message was typed.
		waitFor(() -> "等待验证".equals(text(row(list, R.id.search_name, "张老师"), R.id.search_sendbut)));
		assertEquals("", request(1001, 2003).Desc);
		heard(1001, 2003, 801);

		// A name with no match shows the empty background and an adapter with zero rows.
		AddNewFriendSearchActivity none = search(add, "赵六");
		waitFor(() -> none.findViewById(R.id.newfriend_search_bg).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) none.findViewById(R.id.newfriend_search_list)).getAdapter().getCount());
		// A blank keyword gets a prompt toast instead of results.
		search(add, " ");
		toast("请输入要查找的姓名或手机号");
	}

	@Test
	public void nearbyShowsUsersByTheDistanceToTheirReportedPosition() throws Exception {
		// Positions are set on the server before login. 2003 sits 0.001° north of the fix used
		// below, 2001 sits 0.01° east of it, and 1003 is far away.
		backend.data.user(2003).Latitude = 39.981;
		backend.data.user(2003).Longitude = 116.31;
		backend.data.user(2001).Latitude = 39.98;
		backend.data.user(2001).Longitude = 116.32;
		backend.data.user(1003).Latitude = 31.23;
		backend.data.user(1003).Longitude = 121.47;
		AddNewFriendActivity add = addFriends(main("student1"));
		click(add, R.id.nearby_layout);
		NearbyActivity nearby = next(add, NearbyActivity.class);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.98);
		fix.setLongitude(116.31);
		fix.setTime(System.currentTimeMillis());
		ShadowLocationManager lm = shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
		lm.simulateLocation(fix);
		ListView list = (ListView) nearby.findViewById(R.id.nearby_list);
		// Only two rows are expected, so 1003's distant position keeps it off the list.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("张老师(老师)", text(list.getChildAt(0), R.id.nearby_name));
		// 0.001° of latitude is about 111.2 km × 0.001 ≈ 111 m, so 2003 comes first and is not yet
		// a friend.
		assertEquals("111米以內", text(list.getChildAt(0), R.id.nearby_distance));
		assertEquals("添加", text(list.getChildAt(0), R.id.nearby_sendbut));
		assertEquals("王老师(老师)", text(list.getChildAt(1), R.id.nearby_name));
		// 0.01° of longitude at latitude 39.98 is about 111.2 km × cos 39.98° × 0.01 ≈ 852 m, so
		// 2001 comes second. It is already a friend.
		assertEquals("852米以內", text(list.getChildAt(1), R.id.nearby_distance));
		assertEquals("已添加", text(list.getChildAt(1), R.id.nearby_sendbut));
		// The same fix is also reported to the server as the signed-in user 1001's position.
		assertEquals(39.98, backend.data.user(1001).Latitude, 0);
	}

	/** the device's contacts: name and number */
	public static class Contacts extends ContentProvider {
		/**
		 * Three device contacts whose numbers are written in three formats: with spaces, with a
		 * country prefix and dashes, and as plain digits.
		 */
		static final String[][] ROWS = { { "张伟", "138 0000 0002" }, { "张老师", "+86 139-0000-0003" },
				{ "小红", "13612345678" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// query ignores the uri, projection, selection and order, and always returns every row
			// with just the display name and number columns.
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			for (String[] row : ROWS) c.addRow(row);
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as ready. Writes are not supported here, so the
			// remaining methods return null or 0.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** the device's pictures, whose content the test's stream receives */
	public static class Pictures extends Contacts {
		/**
		 * Static so the test can read what the app inserted. The QR test clears it first because
		 * it outlives each test.
		 */
		static final List<ContentValues> SAVED = new ArrayList<ContentValues>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// A copy is stored, so later changes to the caller's values do not alter the record.
			SAVED.add(new ContentValues(values));
			// The returned uri ends with the count after adding. The first insert into the
			// external images uri therefore yields .../1, which is the uri whose output stream the
			// QR test registers.
			return Uri.withAppendedPath(uri, SAVED.size() + "");
		}
	}

	@Test
	public void phoneContactsAreMatchedAddedOrInvitedBySms() throws Exception {
		// Registers the fake provider under the contacts authority, so the phone screen reads
		// ROWS.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// 张老师 asked first: adding him answers that request
		Data.FriendRequest asked = new Data.FriendRequest();
		asked.From = 2003;
		asked.To = 1001;
		backend.data.requests.add(asked);
		client(2003, "friends");
		FragmentMainActivity main = main("student1");
		// Waiting for four friends makes sure the sync has finished before the phone list is
		// compared against it.
		contacts(main, 4);
		click(main, R.id.new_friend_layout);
		NewFriendActivity requests = next(main, NewFriendActivity.class);
		click(requests, R.id.newfriend_phone_layout);
		AddPhoneFriendActivity phone = next(requests, AddPhoneFriendActivity.class);
		ListView list = (ListView) phone.findViewById(R.id.country_lvcountry);
		// Three rows are expected, one per contact in ROWS.
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("X", text(list.getChildAt(0), R.id.catalog));
		assertEquals("已添加", text(row(list, R.id.title, "张伟"), R.id.sendbut));

		View xiaohong = row(list, R.id.title, "小红");
		assertTrue(xiaohong.findViewById(R.id.sendbut).performClick());
		// Inviting a contact who is not a user starts an SMS intent to that contact's plain
		// number. Its body ends with 1001's name.
		Intent sms = waitFor(() -> shadowOf(phone).getNextStartedActivity());
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13612345678", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("我的ID是:李明"));
		assertEquals("已邀请", text(row(list, R.id.title, "小红"), R.id.sendbut));

		View teacher = row(list, R.id.title, "张老师");
		assertEquals("添加", text(teacher, R.id.sendbut));
		assertTrue(teacher.findViewById(R.id.sendbut).performClick());
		// Because 2003 had already asked, the add completes the friendship on the server instead
		// of leaving a pending request. 2003 therefore hears type 802 rather than 801.
		waitFor(() -> backend.data.areFriends(1001, 2003));
		waitFor(() -> "已添加".equals(text(row(list, R.id.title, "张老师"), R.id.sendbut)));
		// Exactly one synced row for 2003 guards against a duplicate local friend.
		assertEquals(1, BaseActivity.db.findAllByWhere(FriendInfo.class, "UserInfoID=2003 and isFriend=1").size());
		heard(1001, 2003, 802);
	}

	@Test
	public void invitesThroughWechatAndQqMeetNoInstalledClient() throws Exception {
		AddNewFriendActivity add = addFriends(main("student1"));
		click(add, R.id.wchat_layout);
		toast("你未安装客户端");
		// Clears the recorded toasts, so the second check needs a toast from the second tap.
		ShadowToast.reset();
		click(add, R.id.qq_layout);
		toast("你未安装客户端");
	}

	@Test
	public void profilesOfAFriendTeacherAndParentThenMessageAndDelete() throws Exception {
		// 2001's client listens so the delete event can be checked.
		client(2001, "friends");
		FragmentMainActivity main = main("student1");
		ListView list = contacts(main, 4);
		// Index 1 is the parent and index 2 the teacher, in the contacts order that MainScreenTest
		// checks.
		shadowOf(list).performItemClick(1);
		PerfectInformationActivity parent = loaded(next(main, PerfectInformationActivity.class));
		assertEquals("李爸爸", text(parent, R.id.perinfo_name));
		assertEquals("1", text(parent, R.id.parent_bind_child_num));
		ListView kids = (ListView) parent.findViewById(R.id.parent_bind_child_list);
		assertEquals("李明", ((ExtensionUserInfo.child) kids.getAdapter().getItem(0)).ChildName);

		shadowOf(list).performItemClick(2);
		PerfectInformationActivity p = loaded(next(main, PerfectInformationActivity.class));
		assertEquals("王老师", text(p, R.id.perinfo_name));
		assertEquals("海淀学习中心", text(p, R.id.teach_perinfo_PartnerName));
		assertEquals("初一-数学", text(p, R.id.teach_grade));
		// The expected date is built with the activity's own formatter from the same timestamp, so
		// the check follows its format rather than a fixed string.
		assertEquals("圈子有效期(" + PerfectInformationActivity.GetStringFromLong(1800000000000L) + ")", text(p, R.id.perinfo_date));
		ViewGroup tags = (ViewGroup) p.findViewById(R.id.advantage_grid);
		assertEquals("特级教师 生动有趣", ((TextView) tags.getChildAt(0)).getText() + " " + ((TextView) tags.getChildAt(1)).getText());
		// The verification button is hidden because 2001 is already a friend.
		assertEquals(View.GONE, p.findViewById(R.id.perinfo_Verification).getVisibility());
		// Reopening the screen must load the same profile again.
		assertEquals("王老师", text(loaded(reopened(p)), R.id.perinfo_name));

		click(p, R.id.perinfo_send);
		Intent chat = started(p, ChatMessageActivity.class);
		assertEquals(2001, chat.getIntExtra("roomId", 0));
		assertEquals("王老师", chat.getStringExtra("title_name"));
		click(p, R.id.perinfo_quanzi);
		assertEquals("1", started(p, CircleDetailsActivity.class).getStringExtra("classleagueid"));

		// For a friend, the popup's add-friend item is relabelled as delete.
		click(p, R.id.tit_menu);
		View delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_add_friend);
		assertEquals("删除好友", ((TextView) delete).getText().toString());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After confirming, the main screen is started with ShowType 1, which is the contacts tab.
		assertEquals(1, started(p, FragmentMainActivity.class).getIntExtra("ShowType", 0));
		// The friendship is removed on the server, and the local row for 2001 is gone entirely
		// rather than just unmarked.
		waitFor(() -> !backend.data.areFriends(1001, 2001));
		assertTrue(BaseActivity.db.findAllByWhere(FriendInfo.class, "UserInfoID=2001").isEmpty());
		heard(1001, 2001, 804);
	}

	@Test
	public void aTeacherSeesAStudentOfTheCircleWithTheParent() throws Exception {
		FragmentMainActivity main = main("teacher1");
		// teacher1 has one contact, the student 1001, whose profile shows grade, bound parent and
		// region.
		shadowOf(contacts(main, 1)).performItemClick(0);
		PerfectInformationActivity p = loaded(next(main, PerfectInformationActivity.class));
		assertEquals("李明", text(p, R.id.perinfo_name));
		assertEquals("初一", text(p, R.id.student_grade));
		assertEquals("李爸爸", text(p, R.id.bind_parent));
		assertEquals("北京市   市辖区   海淀区", text(p, R.id.student_province));
		click(p, R.id.perinfo_student_quanzi_layout);
		// The student's circle row opens learning details for that student's id.
		assertEquals(1001, started(p, LearnDetailsInfoActivity.class).getIntExtra("studentid", 0));
	}

	@Test
	public void aRequestWithAMessageIsAnsweredOnTheOtherSide() throws Exception {
		client(2003, "friends");
		FragmentMainActivity main = online(main("student1"));
		AddNewFriendSearchActivity found = search(addFriends(main), "张老师");
		ListView list = (ListView) found.findViewById(R.id.newfriend_search_list);
		assertTrue(row(list, R.id.search_name, "张老师").performClick());
		PerfectInformationActivity p = loaded(next(found, PerfectInformationActivity.class));
		// A non-friend's profile hides the message button and offers adding instead.
		assertEquals(View.GONE, p.findViewById(R.id.perinfo_send).getVisibility());
		assertEquals("加为好友", text(p, R.id.perinfo_verification_btn));
		click(p, R.id.perinfo_Verification);
		VerificationActivity v = next(p, VerificationActivity.class);
		type(v, R.id.verification_edit, "我是李明");
		click(v, R.id.verification_layout);
		// Sending returns to 2003's profile and stores the typed text as the request's
		// description.
		assertEquals(2003, started(v, PerfectInformationActivity.class).getIntExtra("id", 0));
		toast("验证消息已发送");
		assertEquals("我是李明", request(1001, 2003).Desc);
		heard(1001, 2003, 801);
		assertTrue(events().stream().anyMatch(s -> s.contains("我是李明")));

		// 2003's app answers through the same HTTP API. The client then saves 2003 as a friend,
		// writes a room line and shows the conversation badge.
		post("v1/Friend/ProcessFriendApply", "userinfoid=2003&frienduserinfoid=1001&processstatus=2");
		waitFor(() -> !BaseActivity.db.findAllByWhere(FriendInfo.class, "UserInfoID=2003 and isFriend=1").isEmpty());
		assertTrue(backend.data.areFriends(1001, 2003));
		assertEquals("张老师添加我为好友", BaseActivity.db.findAllByWhere(ChatRoom.class, "roomId=2003").get(0).msg);
		waitFor(() -> main.findViewById(R.id.classcirle_tishi).getVisibility() == View.VISIBLE);
	}

	@Test
	public void acceptingARequestMakesBothFriendsAndTellsTheAsker() throws Exception {
		client(1003, "friends");
		FragmentMainActivity main = online(main("teacher1"));
		// 1003 applies to 2001 with a percent-encoded message. The client stores it as a new
		// friend request from 1003 and shows the contacts badge.
		post("v1/Friend/ApplyFriend", "userinfoid=1003&frienduserinfoid=2001&authenticationinformation=%E6%88%91%E6%98%AF%E5%BC%A0%E4%BC%9F");
		waitFor(() -> !BaseActivity.db.findAllByWhere(NewFriend.class, "UserInfoID=1003 and RealName='张伟'").isEmpty());
		waitFor(() -> main.findViewById(R.id.communication_tishi).getVisibility() == View.VISIBLE);
		contacts(main, 1);
		click(main, R.id.new_friend_layout);
		NewFriendActivity requests = next(main, NewFriendActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.newfirend_list);
		View zhang = row(list, R.id.new_friend_name, "张伟");
		assertEquals("我是张伟", text(zhang, R.id.new_friend_message));
		assertEquals("接受", text(zhang, R.id.new_friend_sendbut));
		// Accepting makes both users friends on the server, removes the pending request and saves
		// a room for 1003.
		assertTrue(zhang.findViewById(R.id.new_friend_sendbut).performClick());
		waitFor(() -> backend.data.areFriends(2001, 1003));
		waitFor(() -> "已接受".equals(text(row(list, R.id.new_friend_name, "张伟"), R.id.new_friend_sendbut)));
		assertEquals(1, BaseActivity.db.findAllByWhere(FriendInfo.class, "UserInfoID=1003 and isFriend=1").size());
		assertTrue(Room.IsRoomSave(1003));
		assertEquals("我添加张伟为好友", BaseActivity.db.findAllByWhere(ChatRoom.class, "roomId=1003").get(0).msg);
		assertEquals(null, request(1003, 2001));
		heard(2001, 1003, 802);
	}

	@Test
	public void classCircleMembersAreListedByLetterWithFriendsMarked() throws Exception {
		FragmentMainActivity main = main("teacher1");
		contacts(main, 1);
		click(main, R.id.new_friend_layout);
		NewFriendActivity requests = next(main, NewFriendActivity.class);
		click(requests, R.id.newfriend_class_layout);
		AddClassCirleActivity members = next(requests, AddClassCirleActivity.class);
		ListView list = (ListView) members.findViewById(R.id.country_lvcountry);
		// Two members appear, each under its section letter. Only the one who is already a friend
		// shows as added.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("L", text(list.getChildAt(0), R.id.catalog));
		assertEquals("李明(学生)", text(list.getChildAt(0), R.id.title));
		assertEquals("已添加", text(list.getChildAt(0), R.id.sendbut));
		assertEquals("Z", text(list.getChildAt(1), R.id.catalog));
		assertEquals("张伟(学生)", text(list.getChildAt(1), R.id.title));
		assertEquals("添加", text(list.getChildAt(1), R.id.sendbut));
		// Reopening the screen must list both members again.
		ListView again = (ListView) reopened(members).findViewById(R.id.country_lvcountry);
		waitFor(() -> again.getChildCount() == 2);
	}

	@Test
	public void myQrCardShowsMeAndIsSavedToThePictures() throws Exception {
		// SAVED is static, so it is emptied before the provider is registered.
		Pictures.SAVED.clear();
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
		// Bytes the app writes to the first inserted image uri land in picture, because
		// Pictures.insert returns that uri for the first save.
		shadowOf(ctx.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), picture);
		FragmentMainActivity main = main("student1");
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
		click(main, R.id.photo_linearlayout);
		PersonalInfoActivity me = next(main, PersonalInfoActivity.class);
		click(me, R.id.student_postcard_layout);
		QcodeActivity card = next(me, QcodeActivity.class);
		assertEquals("李明", text(card, R.id.qhead_name));
		Bitmap code = ((BitmapDrawable) card.findViewById(R.id.qcode_img).getBackground()).getBitmap();
		// The code shown on screen carries 1001's role and id.
		assertEquals("http://qr.example?role=1&uid=1001", decode(code));
		click(card, R.id.tit_menu);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_savemobile).performClick());
		toast(ctx.getString(R.string.picture_save_succeed));
		assertEquals("qrcode1001", Pictures.SAVED.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		// The saved PNG bytes decode to the same text as the bitmap on screen.
		assertEquals("http://qr.example?role=1&uid=1001", decode(android.graphics.BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size())));
	}

	@Test
	public void scanningACardShowsItsCode() throws Exception {
		FragmentMainActivity main = main("student1");
		click(main, R.id.tit_menu);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_sweep).performClick());
		// The sweep item starts the scanner for a result with request code 1.
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, scan.requestCode);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The scanner asks to pick a picture. The test answers with a file holding a QR code for
		// user 2001.
		IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picture = new File(ctx.getExternalFilesDir(null), "card.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			EncodingHandler.createQRCode("http://qr.example?role=2&uid=2001", 300).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// -1 is Activity.RESULT_OK. The scanner decodes the picked file and finishes.
		shadowOf(capture).receiveResult(pick.intent, -1, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(capture.isFinishing());
		// The scanner's result is fed back to the main screen by hand, and the main screen toasts
		// the decoded text.
		shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		toast("http://qr.example?role=2&uid=2001");
	}
}
