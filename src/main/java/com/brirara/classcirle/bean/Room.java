/*
 * Static helpers that keep chat rooms in step across two stores: ChatRoom rows saved through
 * BaseActivity.db, and the in-memory BaseActivity.chatlist. The addRoom overloads build a fresh
 * ChatRoom, save it and put it at the head of chatlist. Most UpDataRoom overloads load the first
 * row for a roomId, change it and write it back, and two of them also replace the chatlist entry.
 * Callers use IsRoomSave to choose between adding and updating. The Consultation methods store
 * type-700 ChatMessage rows, and the second one also sends a JSON message over XMPP and opens the
 * chat screen; listeners learn of changes from an intent that sendBroadcast sends with roomId and
 * type extras.
 */
package com.brirara.classcirle.bean;

import static com.brirara.classcirle.activity.BaseActivity.chatlist;
import static com.brirara.classcirle.activity.BaseActivity.db;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.ChatMessageActivity;
import com.brirara.clrle.Config;
import com.brirara.classcirle.xmpp.XmppConnectionManager;
import com.brirara.classcirle.xmpp.XmppMessageParse;

import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 
 * 主要处理逻辑
 *
 */
public class Room {

	/**
	 * 添加房间
	 * @param roomId
	 */
	public static void addRoom(int roomId) {
		// Every new room starts with one unread message and Weight 3500, and is saved to the
		// database before it is put at index 0 of chatlist, so the newest room shows first.
		ChatRoom chatroom = new ChatRoom();
		chatroom.msgType = 0;
		chatroom.roomId = roomId;
		chatroom.isSystemRoom = false;
		chatroom.headportrait = "9";
		// The date is the current epoch time in milliseconds, stored as a decimal string.
		chatroom.date = System.currentTimeMillis() + "";
		chatroom.msg = "";
		chatroom.unmessage = 1;
		chatroom.Weight=3500;
		db.save(chatroom);
		chatlist.add(0, chatroom);
	}
	
	/**
	 * 添加带头像、消息和名称的房间
	 * @param roomId
	 * @param headportrait
	 * @param msg
	 * @param name
	 */
	public static void addRoom(int roomId, String headportrait, String msg,
			String name) {
		// Same as the one-argument addRoom, except that the caller supplies the head portrait, the
		// preview text and the name.
		ChatRoom chatroom = new ChatRoom();
		chatroom.msgType = 0;
		chatroom.roomId = roomId;
		chatroom.nikename = name;
		chatroom.isSystemRoom = false;
		chatroom.headportrait = headportrait;
		chatroom.date = System.currentTimeMillis() + "";
		chatroom.msg = msg;
		chatroom.unmessage = 1;
		chatroom.Weight=3500;
		db.save(chatroom);
		chatlist.add(0, chatroom);
	
	}
	/**
	 * 更新房间的头像、消息和名称，未读数加一
	 * @param roomId
	 */
	public static void UpDataRoom(int roomId, String headportrait, String msg,
			String name){
		// get(0) throws when no row has this roomId, so the room must already be saved, as
		// Consultation checks with IsRoomSave; when several rows match, only the first is read.
		ChatRoom chatroom=db.findAllByWhere(ChatRoom.class, "roomId="+roomId).get(0);
		chatroom.msgType = 0;
		chatroom.roomId = roomId;
		chatroom.nikename = name;
		chatroom.isSystemRoom = false;
		chatroom.headportrait = headportrait;
		chatroom.date = System.currentTimeMillis() + "";
		chatroom.msg = msg;
		// Each call adds one to the stored unread count, so three calls on a room at 1 leave it at
		// 4.
		chatroom.unmessage ++;
		db.update(chatroom, "roomId = " + roomId);
		// The room must also be in chatlist, because getChatRoomIndex returns -1 when it is absent
		// and set(-1, ...) throws.
		int index=getChatRoomIndex(roomId);
		chatlist.set(index, chatroom);
		
	}
	
	

	/**
	 * Builds a new room from an incoming XmppContentInfo, taking the message type and time from
	 * its content and deriving the preview text from the type.
	 */
	public static void addRoom(int roomId, XmppContentInfo Xmppmessage) {
		ChatRoom chatroom = new ChatRoom();
		chatroom.msgType = Xmppmessage.content.type;
		chatroom.roomId = roomId;
		// 是否是系统消息
		chatroom.isSystemRoom = false;
		chatroom.date = Xmppmessage.content.date + "";
		chatroom.nikename = "用户名";
		// Type 700 is a consultation: the preview becomes the content text followed by "向我发起了咨询",
		// and msgType is forced to 0 so the room is treated like a text message.
		if (Xmppmessage.type == 700) { // 是否是咨询消息
			chatroom.msg = Xmppmessage.content.msg + "向我发起了咨询";
			chatroom.msgType = 0;
		} else {
			// 消息数据判断
			switch (chatroom.msgType) {
			case 0:
				chatroom.msg = Xmppmessage.content.msg;
				break;
			case 1:
				chatroom.msg = "[图片]";
				break;
			case 2:
				chatroom.msg = "[语音]";
				break;
			case 210:
				chatroom.msg = "[作业]";
				break;
			case 220:
				chatroom.msg = "[答疑]";
				break;
			}
		}
		// A room created from a received message always starts with one unread message, whatever
		// its type.
		chatroom.unmessage = 1;
		chatroom.Weight=3500;
		db.save(chatroom);
		chatlist.add(0, chatroom);
	}

	/**
	 * 更新聊天界面
	 * @param roomId
	 * @param Xmppmessage
	 */
	public static void UpDataRoom(int roomId, XmppContentInfo Xmppmessage) {
		// Same precondition as the other UpDataRoom: a saved row and a chatlist entry for roomId
		// must both exist, or get(0) or set(-1, ...) throws.
		ChatRoom chatroom=db.findAllByWhere(ChatRoom.class, "roomId="+roomId).get(0);
		chatroom.msgType = Xmppmessage.content.type;
		chatroom.date = Xmppmessage.content.date + "";
		// 消息类型判读
		if (Xmppmessage.type == 700) { // 是否是咨询消息
			chatroom.msg = Xmppmessage.content.msg + "向我发起了咨询";
			chatroom.msgType = 0;
		} else {
			// 消息数据判断
			switch (chatroom.msgType) {
			case 0:
				chatroom.msg = Xmppmessage.content.msg;
				break;
			case 1:
				chatroom.msg = "[图片]";
				break;
			case 2:
				chatroom.msg = "[语音]";
				break;
			case 210:
				chatroom.msg = "[作业]";
				break;
			case 220:
				chatroom.msg = "[答疑]";
				break;
			}

		}

		chatroom.unmessage ++;
		db.update(chatroom, "roomId = " + roomId);
		int index =getChatRoomIndex(roomId);
		chatlist.set(index, chatroom);
	}

	/**
	 * 判断当前房间号是否是在保存的聊天列表
	 */
	public static boolean IsRoomSave(int roomid){
		// True when at least one ChatRoom row has this roomId.
		List<ChatRoom> roomlist = db.findAllByWhere(ChatRoom.class, "roomId=" + roomid);
		if (roomlist.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 根据roomid 等到在chatlist对应的数据位置
	 * 
	 * @param roomid
	 * @return
	 */
	public static int getChatRoomIndex(int roomid) {
		// Linear scan that stops at the first match; -1 means the room is not in chatlist.
		int index = -1;
		for (int i = 0; i < chatlist.size(); i++) {
			if (chatlist.get(i).roomId == roomid) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 保存申请加为好友信息
	 * 
	 * @param context
	 * @param roomId
	 * @param httpinfo
	 */
	public static void saveNewFriend(Context context, int roomId,
			HttpParserInfo httpinfo) {
		// Parses the friend request from the HTTP body, marks it type 0 and unread, writes it
		// under UserInfoID = roomId, then broadcasts with type 1.
		XmppMessageParse xmppMessage = new XmppMessageParse();
		NewFriend newfriend = xmppMessage.ParseNewFriend(httpinfo.body);
		newfriend.type = 0;
		newfriend.unmessage = true;
		db.update(newfriend, "UserInfoID=" + roomId);
		Intent intent = getIntent(roomId, 1);
		context.sendBroadcast(intent);

	}

	/**
	 * 更新保存好友信息
	 * 
	 * @param context
	 * @param roomId
	 * @param httpinfo
	 */
	public static void saveFriend(Context context, int roomId,
			HttpParserInfo httpinfo, int isfriend) {
		XmppMessageParse xmppMessage = new XmppMessageParse();
		// An empty RealName is replaced by UserName, so the room name set through UpDataRoom below
		// is never empty when UserName is filled.
		FriendInfo friendinfo = xmppMessage.ParseFriend(httpinfo.body);
		friendinfo.isFriend = isfriend;
		if (StringUtils.isEmpty(friendinfo.RealName)) {
			friendinfo.RealName = friendinfo.UserName;
		} else {
			friendinfo.RealName = friendinfo.RealName;
		}
		db.update(friendinfo, "UserInfoID=" + roomId);
		// Copies name, role and photo into the room row, if one exists; it then sends two
		// broadcasts, with type 1 and then type 0, so listeners for both kinds are told.
		UpDataRoom(roomId, friendinfo);
		sendBroadcast(context, 1, roomId);
		sendBroadcast(context, 0, roomId);

	}

	/**
	 * 添加房间号
	 */
	public static void addRoom(int roomId, ExtensionUserInfo extensionuser,
			boolean read) {
		// The nickname is RealName when it is not empty and UserName otherwise.
		ChatRoom chatroom = new ChatRoom();
		chatroom.msgType = 0;
		chatroom.roomId = roomId;
		chatroom.headportrait = extensionuser.Photo;
		if (!StringUtils.isEmpty(extensionuser.RealName)) {
			chatroom.nikename = extensionuser.RealName;
		} else {
			chatroom.nikename = extensionuser.UserName;
		}
		// 是否是系统消息
		chatroom.isSystemRoom = false;
		chatroom.RoleType = extensionuser.RoleType;
		chatroom.date = System.currentTimeMillis() + "";
		chatroom.msg = "";
		// When read is true the room starts with no unread messages; otherwise it starts with one.
		if (read) {
			chatroom.unmessage = 0;
		} else {
			chatroom.unmessage = 1;
		}

		chatroom.Weight=3500;
		db.save(chatroom);
		chatlist.add(0, chatroom);
	}

	/**
	 * 发送咨询信息
	 */
	public static void Consultation(Context context , int roomId,NewFriend _newfriend,  String _msg){
		// Stores only the type-700 chat record and broadcasts type 0; it does not touch the
		// ChatRoom row or send anything over XMPP.
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setRoomid(roomId);
		String msg =  _msg;
		chatMessage.setMsg(msg);
		chatMessage.setType(700);
		chatMessage.date = System.currentTimeMillis() + "";
		chatMessage.loctiontime = System.currentTimeMillis() + "";
		chatMessage.isload = 1;
		// BaseActivity.user must already be set, since its UserInfoID becomes the sender of the
		// record.
		chatMessage.setUserid(BaseActivity.user.UserInfoID);
		chatMessage.setGUID(UUID.randomUUID().toString());
		//更新聊天记录表
		db.save(chatMessage);
		
		sendBroadcast(context, 0, roomId);
		
	}
	
	/**
	 * Full consultation flow: update or create the room, save the chat record, sync the friend
	 * record, send the XMPP message, broadcast, then open the chat screen.
	 */
	public static void Consultation(Context context, int roomid,
			String headportrait, String nikename, String loginname) {
		// For example, a nikename of "Wang" gives "我向Wang发起了咨询", which becomes both the room
		// preview and the saved message text.
		String msg = "我向" + nikename + "发起了咨询";
		// Creating a new room sets its unread count to 1, while updating adds one to the stored
		// count.
		if (!IsRoomSave(roomid)) {
			addRoom(roomid, headportrait, msg, nikename);
		} else {
			UpDataRoom(roomid, headportrait, msg, nikename);
		}
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setRoomid(roomid);
		chatMessage.setMsg(msg);
		chatMessage.setType(700);
		chatMessage.date = System.currentTimeMillis() + "";
		chatMessage.loctiontime = System.currentTimeMillis() + "";
		chatMessage.isload = 1;
		chatMessage.setUserid(BaseActivity.user.UserInfoID);
		chatMessage.setGUID(UUID.randomUUID().toString());
		//更新聊天记录表
		db.save(chatMessage);
		// If no friend row exists, a minimal one is saved with isFriend 0 and the given photo and
		// name; otherwise the room row is refreshed from the stored friend data.
		FriendInfo friend=getFriendObject(roomid);
		if(friend==null){
			FriendInfo _friend=new FriendInfo();
			_friend.UserInfoID=roomid;
			_friend.isFriend=0;
			_friend.Photo=headportrait;
			_friend.RealName=nikename;
			db.save(_friend);
		}else{
			UpDataRoom(roomid, friend);
		}
		// The login name goes out as the type-700 message text; the success flag returned by
		// sendTextMessage is not checked here.
		sendTextMessage(700, loginname, roomid);
		sendBroadcast(context, 0, roomid);
		// FLAG_ACTIVITY_CLEAR_TOP lets an existing ChatMessageActivity on the stack be reused
		// instead of stacking a second copy.
		Intent it = new Intent();
		it.putExtra("roomId", roomid);
		it.putExtra("title_name", nikename);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.setClass(context, ChatMessageActivity.class);
		context.startActivity(it);
	}

	/**
	 * 发送文字消息
	 */
	static boolean sendTextMessage(int type, String msg, int roomid) {
		Gson gson = new Gson();
		XmppContentInfo xmppcontent = new XmppContentInfo();
		xmppcontent.type = type;
		xmppcontent.content = new Content();
		xmppcontent.content.msg = msg;
		xmppcontent.content.date = System.currentTimeMillis();
		xmppcontent.content.type = type;
		String json = gson.toJson(xmppcontent);
		boolean isSend = false;
		try {
			isSend = XmppConnectionManager.getInstance().SendXmpp(
					json,
					roomid + "@" + Config.KXMPP_SERVER_HOST);
		} catch (SmackException.NotConnectedException e) {
			ViewInject.toast("发送失败");
			e.printStackTrace();
		}
		return isSend;
	}

	/**
	 * 更新好友信息
	 * 
	 * @param roomid
	 * @param friendinfo
	 */
	public static void UpDataRoom(int roomid, FriendInfo friendinfo) {
		// Does nothing when no row matches, and changes only the database row, leaving chatlist as
		// it is.
		List<ChatRoom> roomlist = db.findAllByWhere(ChatRoom.class, "roomId=" + roomid);
		if (roomlist.size() > 0) {
			ChatRoom chatroom = roomlist.get(0);
			if (!StringUtils.isEmpty(friendinfo.RealName)) {
				chatroom.nikename = friendinfo.RealName;
			} else {
				chatroom.nikename = friendinfo.UserName;
			}
			chatroom.RoleType = friendinfo.RoleType;
			chatroom.headportrait = friendinfo.Photo;
			chatroom.msg = chatroom.msg;
			db.update(chatroom, "roomId=" + roomid);
		}
	}

	/**
	 * An isfriend of 1 gives a type-1 intent, and any other value gives type 0.
	 */
	public static void sendBroadcast(Context context, int isfriend, int roomId) {
		Intent intent = null;
		if (isfriend == 1) {
			intent = getIntent(roomId, 1);
		} else {
			intent = getIntent(roomId, 0);
		}
		context.sendBroadcast(intent);
	}

	public static Intent getIntent(int roomId, int Type) {
		// Listeners match on this action string and read the roomId and type extras.
		Intent intent = new Intent();
		intent.setAction("com.brirara.classcirle.service.XmppReceiverMessage");
		intent.putExtra("roomId", roomId);
		intent.putExtra("type", Type);
		return intent;
	}
	
	/**
	 * 更新房间未读消息
	 * @param context
	 * @param roomId
	 * @param num
	 */
	public static void UpDataRoom(Context context,int roomId,int num){
		// Sets the unread count to num instead of adding to it; the type-0 broadcast is sent even
		// when no row exists.
		List<ChatRoom> chatroom=	db.findAllByWhere(ChatRoom.class, "roomId="+roomId);
		if(chatroom.size()>0){
			ChatRoom croom=chatroom.get(0);
			croom.unmessage=num;
			db.update(croom, "roomId="+roomId);
		}
		sendBroadcast(context,0,roomId);
	}
	
	/**
	 * 根据roomid取得好友对象
	 * @param roomId
	 * @return
	 */
	public static FriendInfo getFriendObject(int roomId){
		// Loads every FriendInfo row and scans it in memory; returns the first with a matching
		// UserInfoID, or null.
		List<FriendInfo> fllist=db.findAll(FriendInfo.class);
		for(FriendInfo  item:fllist){
			if(item.UserInfoID==roomId){
				return item;
			}
		}
		return null;
	}
	
	/**
	 * 返回用户身份
	 * @param RoleType
	 * @return
	 */
	public static String getTypeName(int RoleType){
		// Role 1, 2 and 4 map to bracketed labels, and any other value gives an empty string.
		String type ="";
		if(RoleType==1){
			type= "(学生)";
		}else if(RoleType==2){
			type =  "(老师)";
		}else if(RoleType==4){
			type= "(家长)";
		}
		return type;
	}
}
