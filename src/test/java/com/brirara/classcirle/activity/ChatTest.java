/*
 * Tests chat between the app, logged in with online(), and another account's chat client from
 * client(), or the backend's own sender backend.xmpp. Messages to the app are built by body() in
 * the app's JSON form and sent by say() over Smack. Messages the app sends are checked in two
 * places: the ChatMessage rows of BaseActivity.db, through messages() and last(), and what the
 * other client received, through heard(). The tests cover text with expressions, voice, pictures,
 * resending after going offline, friend and system events, a child notice, feedback to the team
 * and a login elsewhere.
 */
package com.brirara.classcirle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import backend.User;
import backend.Xmpp;

import com.brirara.classcirle.AppTest;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.ChatMessage;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.MyChildrenData;
import com.brirara.classcirle.bean.NewFriend;
import com.brirara.classcirle.bean.Room;
import com.brirara.classcirle.xmpp.XmppConnectionManager;
import com.google.gson.Gson;

/**
 * Chat through the real chat server (stubs/prosody/start.sh), with the app as one user and a
 * second chat client, or the backend's account, as the other.
 */
public class ChatTest extends AppTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Wraps a message as the app reads it: outer type 0 with a content object of msg, date,
	 * duration and type, kept in that key order by LinkedHashMap. The tests use inner type 0 for
	 * text and 2 for voice, where msg is the file URL and duration is in seconds.
	 */
	private static String body(int type, String msg, int duration) {
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("msg", msg);
		content.put("date", System.currentTimeMillis());
		content.put("duration", duration);
		content.put("type", type);
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("type", 0);
		body.put("content", content);
		return new Gson().toJson(body);
	}

	private static void say(XMPPTCPConnection from, int to, String body) throws Exception {
		// Sent as a chat to the user id at the chat host, for example 1001@ followed by Xmpp.HOST.
		Message m = new Message(to + "@" + Xmpp.HOST, Message.Type.chat);
		m.setBody(body);
		from.sendStanza(m);
	}

	private ChatMessageActivity chatWith(int roomId, String name) {
		// The chat screen works on a saved room, so a room is added only when the id has none.
		if (!Room.IsRoomSave(roomId)) Room.addRoom(roomId, "", "", name);
		return open(ChatMessageActivity.class, new Intent(ctx, ChatMessageActivity.class)
				.putExtra("roomId", roomId).putExtra("title_name", name));
	}

	private static List<ChatMessage> messages(int roomId) {
		return BaseActivity.db.findAllByWhere(ChatMessage.class, "roomid=" + roomId);
	}

	private static ChatMessage last(int roomId) {
		List<ChatMessage> list = messages(roomId);
		// The last row the query returns, or null while the room has no messages.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** the body of the last message the other user's client received */
	private String heard() {
		// Null until the other client has received something.
		return received.isEmpty() ? null : received.get(received.size() - 1).getBody();
	}

	/** whether the contacts list (通讯录) shows this friend */
	private static boolean lists(ListView contacts, String name) {
		// Compares each adapter item's RealName, so the contacts adapter must hold FriendInfo
		// objects.
		for (int i = 0; i < contacts.getAdapter().getCount(); i++)
			if (name.equals(((FriendInfo) contacts.getAdapter().getItem(i)).RealName)) return true;
		return false;
	}

	@Test
	public void appLogsInToTheChatServerAsItsUser() throws Exception {
		online("student1");
		// The app's connection uses the user id as both the local part and the resource:
		// 1001@host/1001.
		assertEquals("1001@" + Xmpp.HOST + "/1001", XmppConnectionManager.getInstance().getConnection().getUser());
	}

	@Test
	public void sendATextWithEmoji() throws Exception {
		online("student1");
		client(1003, "phone");
		ChatMessageActivity chat = chatWith(1003, "张伟");
		// The switch button shows the text input; the first item on the first expression page
		// inserts the code [#1], which ends up ahead of the typed text.
		click(chat, R.id.switch_button);
		click(chat, R.id.tv_expression);
		ViewPager pages = (ViewPager) chat.findViewById(R.id.vp_id);
		GridView page = (GridView) waitFor(() -> pages.getChildAt(0));
		shadowOf(page).performItemClick(0);
		((EditText) chat.findViewById(R.id.et_id)).append("你好");
		click(chat, R.id.tv_send_msg);
		assertEquals("[#1]你好", last(1003).msg);
		// A sent message is stored with isload 1, listed once, and reaches the other client with
		// its code unchanged.
		assertEquals(1, last(1003).isload);
		assertEquals(1, ((ListView) chat.findViewById(R.id.lv_id)).getAdapter().getCount());
		String got = waitFor(this::heard);
		assertTrue(got, got.contains("[#1]你好"));

		// With 好的[#18] typed and the cursor at the end, the last grid item removes the whole [#18]
		// code at once, leaving 好的.
		EditText input = (EditText) chat.findViewById(R.id.et_id);
		input.setText("好的[#18]");
		input.setSelection(input.length());
		shadowOf(page).performItemClick(page.getAdapter().getCount() - 1);
		assertEquals("好的", input.getText().toString());
	}

	@Test
	public void receiveAMessage() throws Exception {
		FragmentMainActivity main = online("student1");
		XMPPTCPConnection zhang = client(1003, "phone");
		say(zhang, 1001, body(0, "明天见", 0));
		// An incoming message is stored in the sender's room 1003, shows the main screen's badge
		// and sets the room's unread count to 1; the test then waits until the friend's UserName
		// is known.
		waitFor(() -> last(1003) != null);
		assertEquals("明天见", last(1003).msg);
		waitFor(() -> main.findViewById(R.id.classcirle_tishi).getVisibility() == View.VISIBLE);
		assertEquals(1, BaseActivity.db.findAllByWhere(ChatRoom.class, "roomId=1003").get(0).unmessage);
		waitFor(() -> Room.getFriendObject(1003).UserName != null);

		ChatMessageActivity chat = chatWith(1003, "张伟");
		ListView list = (ListView) chat.findViewById(R.id.lv_id);
		assertEquals(1, list.getAdapter().getCount());
		// The row shows the sender's user name, student2 for account 1003.
		assertEquals("student2", text(list.getAdapter().getView(0, null, list), R.id.tv_friend_nickname));
		say(zhang, 1001, body(0, "别忘了作业", 0));
		waitFor(() -> list.getAdapter().getCount() == 2);
		// brackets that hold no expression code stay as text
		say(zhang, 1001, body(0, "[第3题]别忘了作业", 0));
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("[第3题]别忘了作业", text(list.getAdapter().getView(2, null, list), R.id.tv_msg_content_friend));
	}

	@Test
	public void sendAVoiceMessageAndPlayOne() throws Exception {
		online("student1");
		client(1003, "phone");
		ChatMessageActivity chat = chatWith(1003, "张伟");
		View mic = chat.findViewById(R.id.mic);
		// A long press starts recording into chat.fmic; the test writes that file and gives the
		// media player a 3000 ms length for it.
		mic.performLongClick();
		// the device's recorder writes the file
		FileOutputStream out = new FileOutputStream(chat.fmic);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat.fmic.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		long now = SystemClock.uptimeMillis();
		// Lifting the finger sends the recording: once uploaded, isload turns 1 and the 3000 ms
		// length is stored as musictime 3.
		mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(() -> last(1003) != null && last(1003).isload == 1);
		assertEquals("3", last(1003).musictime);
		String url = last(1003).msg;
		assertTrue(url, url.startsWith(backend.url() + "files/"));
		String got = waitFor(this::heard);
		// The other client gets the uploaded URL with duration 3 and type 2.
		assertTrue(got, got.contains(url) && got.contains("\"duration\":3") && got.contains("\"type\":2"));

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The same URL sent back to the app becomes the second row; clicking its voice view must
		// switch the ImageView held in the view's tag to the luyin_left image.
		say(clients.get(0), 1001, body(2, url, 3));
		ListView list = (ListView) chat.findViewById(R.id.lv_id);
		waitFor(() -> list.getAdapter().getCount() == 2);
		waitFor(() -> list.getChildCount() == 2);
		View voice = list.getChildAt(1).findViewById(R.id.tv_msg_content_friend_music_l);
		assertTrue(voice.performClick());
		android.widget.ImageView playing = (android.widget.ImageView) voice.getTag();
		waitFor(() -> shadowOf(playing.getDrawable()).getCreatedFromResId() == R.drawable.luyin_left);
	}

	@Test
	public void sendAPictureFromTheGallery() throws Exception {
		online("student1");
		client(1003, "phone");
		ChatMessageActivity chat = chatWith(1003, "张伟");
		// The send button is pressed with the input empty before the album entry is tapped.
		click(chat, R.id.tv_send_msg);
		click(chat, R.id.xiangpian_layout);
		IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picked = picture(new File(ctx.getExternalFilesDir(null), "photo.jpg").getPath(), Color.RED);
		// -1 is RESULT_OK; the picked JPEG becomes a type 1 message whose msg is its uploaded URL
		// once isload is 1.
		shadowOf(chat).receiveResult(gallery.intent, -1, new Intent().setData(android.net.Uri.fromFile(picked)));
		waitFor(() -> last(1003) != null && last(1003).isload == 1);
		assertEquals(1, last(1003).type);
		String url = last(1003).msg;
		String got = waitFor(this::heard);
		assertTrue(got, got.contains(url) && got.contains("\"type\":1"));

		ListView list = (ListView) chat.findViewById(R.id.lv_id);
		waitFor(() -> list.getChildCount() == 1);
		assertTrue(list.getChildAt(0).findViewById(R.id.tv_msg_content_msg_mine_image).performClick());
		Intent full = started(chat, ShowOrDeleteImageActivity.class);
		// The full-size viewer gets the same URL, compared with any query string removed.
		assertEquals(url, full.getStringArrayListExtra("origin_imgpath").get(0).replaceFirst("\\?.*", ""));
	}

	@Test
	public void aTextSentWhileOfflineIsResent() throws Exception {
		online("student1");
		client(1003, "phone");
		ChatMessageActivity chat = chatWith(1003, "张伟");
		// While disconnected, the message is kept with isload 3, and its row shows the error mark
		// once the app is online again.
		XmppConnectionManager.getInstance().disconnect();
		click(chat, R.id.switch_button);
		((EditText) chat.findViewById(R.id.et_id)).setText("在吗");
		click(chat, R.id.tv_send_msg);
		assertEquals(3, last(1003).isload);

		online(chat);
		ListView list = (ListView) chat.findViewById(R.id.lv_id);
		waitFor(() -> list.getChildCount() == 1);
		View error = list.getChildAt(0).findViewById(R.id.tv_msg_content_error_mine);
		assertEquals(View.VISIBLE, error.getVisibility());
		// Clicking the mark resends: isload turns 1 and the other client gets the text.
		assertTrue(error.performClick());
		assertEquals(1, last(1003).isload);
		String got = waitFor(this::heard);
		assertTrue(got, got.contains("在吗"));
	}

	@Test
	public void friendAndSystemEventsFromTheServer() throws Exception {
		FragmentMainActivity main = online("student1");
		User wang = new User();
		wang.UserName = "student5";
		wang.RealName = "王五";
		wang.RoleType = 1;
		backend.data.add(wang);
		int id = wang.UserInfoID;
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("name", "王五");
		content.put("avater", "");
		content.put("msg", "王五");

		// backend.xmpp.send takes sender, receiver, code, description and content. Code 801 stores
		// an unread NewFriend row with the description and shows the contacts badge.
		backend.xmpp.send(id, 1001, 801, "我是王五", content);
		waitFor(() -> !BaseActivity.db.findAllByWhere(NewFriend.class, "UserInfoID=" + id + " and unmessage=1").isEmpty());
		assertEquals("我是王五", BaseActivity.db.findAllByWhere(NewFriend.class, "UserInfoID=" + id).get(0).desc);
		waitFor(() -> main.findViewById(R.id.communication_tishi).getVisibility() == View.VISIBLE);

		// Code 802 makes the sender a friend, with a saved room and an entry in contacts; 804 then
		// removes the room, the friend row and the list entry.
		backend.xmpp.send(id, 1001, 802, "", content);
		waitFor(() -> !BaseActivity.db.findAllByWhere(FriendInfo.class, "UserInfoID=" + id + " and isFriend=1").isEmpty());
		assertTrue(Room.IsRoomSave(id));
		ListView contacts = (ListView) main.findViewById(R.id.country_lvcountry);
		waitFor(() -> lists(contacts, "王五"));

		backend.xmpp.send(id, 1001, 804, "", content);
		waitFor(() -> !Room.IsRoomSave(id));
		assertTrue(BaseActivity.db.findAllByWhere(FriendInfo.class, "UserInfoID=" + id).isEmpty());
		waitFor(() -> !lists(contacts, "王五"));

		// Code 700 from 1004 opens room 1004 with a message built from the content's name.
		backend.xmpp.send(1004, 1001, 700, "", content);
		waitFor(() -> last(1004) != null);
		assertTrue(Room.IsRoomSave(1004));
		assertEquals("王五向我发起了咨询", last(1004).msg);
	}

	@Test
	public void aChildNoticeMarksTheChildrenRoom() throws Exception {
		FragmentMainActivity main = online("parent1");
		assertEquals(View.GONE, main.findViewById(R.id.classcirle_tishi).getVisibility());
		// A saved child row marked as read, which the notice must flip to unread.
		MyChildrenData child = new MyChildrenData();
		child.setStudentID(1001);
		child.setIsread(true);
		BaseActivity.db.save(child);
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("kid", 1001);
		content.put("msg", "李明完成了作业");
		// Code 600 from the team account to 3001 names the child by kid 1001; the children room -4
		// gets one unread message and the badge shows.
		backend.xmpp.send(Xmpp.TEAM, 3001, 600, "", content);
		waitFor(() -> !BaseActivity.db.findAllByWhere(MyChildrenData.class, "StudentID=1001").get(0).isIsread());
		assertEquals(1, BaseActivity.db.findAllByWhere(ChatRoom.class, "roomId=-4").get(0).unmessage);
		waitFor(() -> main.findViewById(R.id.classcirle_tishi).getVisibility() == View.VISIBLE);
	}

	@Test
	public void feedbackReachesTheTeam() throws Exception {
		online("student1");
		AboutUSActivity about = open(AboutUSActivity.class, new Intent(ctx, AboutUSActivity.class));
		click(about, R.id.fk);
		// The feedback entry opens chat room 9; a text sent there must reach
		// backend.xmpp.teamInbox.
		Intent team = started(about, ChatMessageActivity.class);
		assertEquals(9, team.getIntExtra("roomId", 0));
		ChatMessageActivity chat = open(ChatMessageActivity.class, team);
		click(chat, R.id.switch_button);
		((EditText) chat.findViewById(R.id.et_id)).setText("希望增加夜间模式");
		click(chat, R.id.tv_send_msg);
		waitFor(() -> !backend.xmpp.teamInbox.isEmpty());
		assertTrue(backend.xmpp.teamInbox.get(0).contains("希望增加夜间模式"));
	}

	@Test
	public void aLoginElsewhereSendsTheAppBackToTheLoginScreen() throws Exception {
		FragmentMainActivity main = online("student1");
		// A second client signs in with the same full address as the app, 1001 with resource 1001,
		// after which the app returns to the login screen with the toast about a login elsewhere.
		client(1001, "1001");
		started(main, ClassLoginActivity.class);
		toast("您的账号已在其他地方登录");
	}
}
