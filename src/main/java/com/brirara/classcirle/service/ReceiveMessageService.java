/*
 * Bound service that keeps an XMPP session open and stores incoming chat traffic in the local
 * database. Binding starts XmppLogin, which sets up the connection manager, logs in and registers
 * this service as the message listener on chats the remote side opens. processMessage maps the
 * sender to a room id and the body to an XmppContentInfo, then branches on its type. The branches
 * cover chat, consultation, system notice and friend invitation, confirmation and deletion. Each
 * changes tables through BaseActivity.db, and most call Room.sendBroadcast. Unbinding sends an
 * unavailable presence and disconnects. getFriend fetches a user's profile over HTTP and hands it
 * to Room to store.
 */
package com.brirara.classcirle.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.bean.ChatMessage;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.MyChildrenData;
import com.brirara.classcirle.bean.NewFriend;
import com.brirara.classcirle.bean.Room;
import com.brirara.classcirle.bean.XmppContentInfo;
import com.brirara.classcirle.xmpp.XmppConnectionManager;
import com.brirara.classcirle.xmpp.XmppMessageParse;
import com.brirara.clrle.Config;

import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class ReceiveMessageService extends Service implements
		ChatMessageListener {

	/**
	 * Assigned only by the login thread, so it stays null until login succeeds.
	 */
	ChatManager chatmanager;
	private IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		/**
		 * Returns the enclosing service so a package-local client can call it directly.
		 */
		ReceiveMessageService getService() {

			return ReceiveMessageService.this;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Login runs on its own thread, so onBind returns the binder at once, before the session
		// is up.
		XmppLogin login = new XmppLogin();
		login.start();
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		try {
			// The unavailable presence is sent before disconnecting so contacts see this user go
			// offline; if sending throws NotConnectedException, disconnect is skipped.
			Presence presence = new Presence(Presence.Type.unavailable);
			XmppConnectionManager.getInstance().sendStanza(presence);
			XmppConnectionManager.getInstance().disconnect();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		return super.onUnbind(intent);
	}

	public class XmppLogin  extends Thread {

		/**
		 * init runs on the thread that calls onBind, before start(), so the manager is ready by
		 * the time run() logs in.
		 */
		public XmppLogin() {
			XmppConnectionManager.getInstance().init(ReceiveMessageService.this);
		}

		@Override
		public void run() {
			try {
				// The current user's id is used as both the user name and the password, so
				// BaseActivity.user must be set before binding.
				XmppConnectionManager.getInstance().login(
						BaseActivity.user.UserInfoID + "",
						BaseActivity.user.UserInfoID + "");
				chatmanager = ChatManager.getInstanceFor(XmppConnectionManager
						.getInstance().getConnection());
				chatmanager.addChatListener(new ChatManagerListener() {
					@Override
					public void chatCreated(Chat chat, boolean createdLocally) {
						// Only chats opened by the remote side get this listener; chats opened
						// locally are not heard here.
						if (!createdLocally) {
							chat.addMessageListener(ReceiveMessageService.this);
						}
					}
				});
			} catch (Exception e) {
				// Any failure is only logged, with no retry, and chatmanager keeps its old value.
				Log.e("Exception e", String.valueOf(e.getMessage()), e);
			}
		}
	}

	XmppMessageParse parse = new XmppMessageParse();

	@Override
	public void processMessage(Chat chat, Message message) {

		// The room id is the peer's numeric id parsed from the sender address; types not matched
		// below change nothing.
		int roomId = parse.ParseFromId(message.getFrom());
		XmppContentInfo info = parse.ParseBody(message.getBody());

		switch (info.type) {
		case 600:
			// system notifications are kept in the fixed room -4
			roomId = -4;
			// If no ChatRoom row for -4 exists, the notice is dropped and the child's read flag is
			// left unchanged.
			List<ChatRoom> cm = BaseActivity.db.findAllByWhere(ChatRoom.class, "roomId=" + roomId);
			if (cm.size() > 0) {
				cm.get(0).unmessage=1;
				BaseActivity.db.update(cm.get(0), "roomId=" + roomId);
				Room.sendBroadcast(this, 0, roomId);
				
				// sqlEscapeString quotes the id, so a kid of 12 gives StudentID='12'.
				String studentWhere = "StudentID=" + DatabaseUtils.sqlEscapeString(String.valueOf(info.content.kid));
				List<MyChildrenData> dblist = BaseActivity.db.findAllByWhere(MyChildrenData.class, studentWhere);
				if (dblist.size() > 0) {
					dblist.get(0).setIsread(false);
					BaseActivity.db.update(dblist.get(0), studentWhere);
				}
			}
			break;
		case 0:
			smackMessage(info, roomId);

			break;
		// Follows the same room and friend steps as smackMessage, but stores the message with the
		// consultation wording.
		case 700: {
			// consultation request
			if (!Room.IsRoomSave(roomId)) {
				Room.addRoom(roomId, info);
			} else {
				Room.UpDataRoom(roomId, info);
			}
			FriendInfo friend = Room.getFriendObject(roomId);
			if (friend == null) {
				// A FriendInfo holding only the id is saved at once; getFriend with type 0 and
				// isfriend 0 later supplies the profile from the server.
				FriendInfo friend1 = new FriendInfo();
				friend1.UserInfoID = roomId;
				BaseActivity.db.save(friend1);
				getFriend(this, roomId, 0, 0);
			} else {
				Room.UpDataRoom(roomId, friend);
			}
			InsertChatMessage(roomId, info, true);
			Room.sendBroadcast(this, 0, roomId);
			break;
		}
		case Config.FRIEND_INVITATION:

			List<NewFriend> newfriendlist = BaseActivity.db.findAllByWhere(
					NewFriend.class, "UserInfoID=" + roomId);

			// A first invitation saves a NewFriend and fetches its profile with type 1. A repeat
			// only updates desc, marks it unread and broadcasts with kind 1.
			if (newfriendlist.size() <= 0) {
				NewFriend friend = new NewFriend();
				friend.UserInfoID = roomId;
				friend.desc = info.desc;
				BaseActivity.db.save(friend);
				getFriend(this, roomId, 1, 0);
			} else {
				newfriendlist.get(0).desc = info.desc;
				newfriendlist.get(0).unmessage = true;
				BaseActivity.db.update(newfriendlist.get(0), "UserInfoID="+ roomId);
				Room.sendBroadcast(this, 1,
						roomId);
			}

			break;
		case Config.FRIEND_CONFIRM:

			// The friend lookup runs before the room is created, so only an existing FriendInfo
			// row decides between update and fetch.
			List<FriendInfo> friendlist = BaseActivity.db.findAllByWhere(FriendInfo.class, "UserInfoID="+ roomId);
			if (!Room.IsRoomSave(roomId)) {

				Room.addRoom(roomId, info.content.avater,info.content.name +"添加我为好友",info.content.name);
				NewFriend f = new NewFriend();
				f.Photo = info.content.avater;
				f.RealName = info.content.name;
				Room.Consultation(this, roomId, f, "我添加"+f.RealName+"为好友");
			}
			
			if (friendlist.size() <= 0) {
				FriendInfo friend = new FriendInfo();
				friend.UserInfoID = roomId;
				BaseActivity.db.save(friend);
				// isfriend 1 makes the fetched profile be stored as a confirmed friend.
				getFriend(this, roomId, 0, 1);
			} else {
				friendlist.get(0).isFriend = 1;
				BaseActivity.db.update(friendlist.get(0), "UserInfoID="+ roomId);
			}
			break;

		case Config.FRIEND_DELETE:
			BaseActivity.db.deleteByWhere(NewFriend.class, "UserInfoID="+ roomId);
			BaseActivity.db.deleteByWhere(FriendInfo.class, "UserInfoID="+ roomId);
			BaseActivity.db.deleteByWhere(ChatRoom.class, "roomId="+ roomId);
			// Both broadcast kinds are sent: kind 1 as after NewFriend changes, and kind 0 as
			// after room changes.
			Room.sendBroadcast(this, 1, roomId);

			Room.sendBroadcast(this, 0, roomId);

			break;
		}
	}
	
	/**
	 * Stores a local text entry without a service instance: type 0, duration "0''", userid equal
	 * to roomId, and a random GUID.
	 */
	public static void InsertChatMessage(int roomId,String text){
		ChatMessage cm = new ChatMessage();
		cm.type = 0;
		cm.roomid =roomId;
		cm.msg = text;
		cm.isload = 1;
		cm.musictime = "0''";
		cm.loctiontime = System.currentTimeMillis()+"";
		cm.userid = roomId;
		cm.GUID = UUID.randomUUID().toString();
		BaseActivity.db.save(cm);
	}
	
	void InsertChatMessage(int roomId, XmppContentInfo info,
			boolean isConsultation) {
		ChatMessage cm = new ChatMessage();

		// A consultation takes its type from the outer info.type, so 700 is stored with the
		// suffixed text. A normal message takes content.type, and its duration is formatted so 5
		// becomes "5''".
		if (isConsultation) {
			cm.type = info.type;
			cm.roomid = roomId;
			cm.msg = info.content.msg+"向我发起了咨询";
			cm.date = info.content.date+"";
			cm.isload = 1;
			cm.loctiontime = System.currentTimeMillis()+"";
			cm.userid =roomId;
			cm.unmessage = true;
		} else {
			cm.type = info.content.type;
			cm.roomid = roomId;
			cm.msg = info.content.msg;
			cm.date = info.content.date+"";
			cm.isload = 1;
			cm.musictime = info.content.duration + "''";
			cm.loctiontime = System.currentTimeMillis()+ "";
			cm.userid = roomId;
			
			// voice messages stay marked unread until played
			if (cm.type == 2) {
				// Type 2 is kept unread; every other type is stored as read.
				cm.unmessage = true;
			} else {
				cm.unmessage = false;
			}
		}
		cm.GUID = UUID.randomUUID().toString();
		BaseActivity.db.save(cm);

	}

	/**
	 * The room is created or updated and the friend row ensured before the message is saved, and
	 * the broadcast comes last, so receivers find the new rows.
	 */
	void smackMessage(XmppContentInfo info, int roomId) {
		Log.e("smackMessage","smackMessage");
		
		if (!Room.IsRoomSave(roomId)) {
			Room.addRoom(roomId, info);
		} else {
			Room.UpDataRoom(roomId, info);
		}
		FriendInfo friend = Room.getFriendObject(roomId);
		if (friend == null) {
			FriendInfo friend1 = new FriendInfo();
			friend1.UserInfoID = roomId;
			BaseActivity.db.save(friend1);
			getFriend(this, roomId, 0, 0);
		} else {
			Room.UpDataRoom(roomId, friend);
		}

		
		InsertChatMessage(roomId, info, false);
		Room.sendBroadcast(this, 0, roomId);
	}

	public static void getFriend(final Context context, final int roomId,
			final int type, final int isfriend) {
		KJHttp http = new KJHttp();
		http.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userinfoid", roomId);
		http.get(Config.HttpUrl + "v1/User/GetExtensionUserInfo", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo httpinfo = HttpParserHelper
								.getParserInfo(t);
						// State 200 stores the profile: type 0 goes to saveFriend with isfriend,
						// any other type to saveNewFriend. State 100 shows the server's error, and
						// any other state is ignored.
						switch (Integer.parseInt(httpinfo.State)) {
						case 200:
							if (type == 0) {
								Room.saveFriend(context, roomId, httpinfo,
										isfriend);
							} else {
								Room.saveNewFriend(context, roomId, httpinfo);
							}
							break;
						case 100:
							ViewInject.toast(httpinfo.ErrorMessage);
							break;
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// Failure is only logged, so a row saved with just the id keeps no
						// profile.
						Log.e("onFailure", errorNo + ":" + strMsg);
					}
				});

	}
}
