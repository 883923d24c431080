/*
 * Base for the app's activities, holding static state that every subclass shares: the logged-in
 * user, that user's database and the ordered chat room list. readUserInfo restores this state from
 * preferences, and insertUserInfo sets it after a login and creates the fixed system rooms. Each
 * instance listens for the XMPP message action from onCreate to onDestroy. Room and friend changes
 * go to PushData and PushFriendData, which subclasses override, and a login elsewhere sends only
 * the resumed activity back to the login screen.
 */
package com.brirara.classcirle.activity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.UserInfo;
import com.brirara.clrle.Config;
import com.dtr.zxing.activity.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 所有界面的基类:当前用户、用户数据库、聊天列表,以及消息广播
 */
public class BaseActivity extends KJActivity {
	public static KJDB db; // 以用户ID命名的数据库
	public static UserInfo user; // 当前登录用户
	public static List<ChatRoom> chatlist; // 聊天房间列表
	public static File destDir; // 缓存目录
	public static HashMap<String, Object> area = new HashMap<String, Object>(); // 选择器返回的结果

	/**
	 * Extra type 0 is a room change, 1 a friend change; roomId -1 without a type is the session
	 * ended by a login elsewhere (XmppConnectionManager).
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int roomId = intent.getIntExtra("roomId", 0);
			// Only the resumed activity reacts, since every live instance has its own receiver
			// registered. Without this check, each one would start the login screen.
			if (roomId == -1 && !intent.hasExtra("type")) {
				if (resumed) loginElsewhere();
			} else if (intent.getIntExtra("type", 0) == 0) {
				PushData(roomId);
			} else {
				PushFriendData(roomId);
			}
		}
	};
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The image loader is a singleton, so it is initialised once per process and this step is
		// skipped for later activities.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		super.onCreate(savedInstanceState);
		registerReceiver(receiver, new IntentFilter(Config.ACTION_XMPP_ReceiveMessage));
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void setRootView() {
	}

	/**
	 * 读取本地保存的用户:只在还没有当前用户时,从"first"里保存的用户ID打开其数据库
	 */
	public void readUserInfo() {
		// Returns at once when a user is already in memory. A stored id of 0, the default, means
		// nobody is saved, and the state stays unset.
		if (user != null) return;
		int userId = PreferenceHelper.readInt(getApplicationContext(), "first", "user", 0);
		if (userId > 0) {
			// The database is named after the user id, so user 123 opens "123" and each account
			// keeps its own data.
			db = KJDB.create(this, userId + "", true, 1, null);
			user = db.findAll(UserInfo.class).get(0);
			chatlist = db.findAll(ChatRoom.class, "Weight desc , date desc");
		}
	}

	/**
	 * 保存登录用户:打开其数据库,保存用户和系统房间,记下登录状态(10进入 40教师申请)
	 */
	void insertUserInfo(UserInfo info, int loginType) {
		db = KJDB.create(this, info.UserInfoID + "", true, 1, null);
		String where = "UserInfoID=" + info.UserInfoID;
		// Saves the user on the first login to this device; otherwise updates the stored row
		// matched by UserInfoID.
		if (db.findAllByWhere(UserInfo.class, where).isEmpty()) {
			db.save(info);
		} else {
			db.update(info, where);
		}
		user = info;
		// The class team room (id 9, weight 9000) is added for every role. Roles 1, 2 and 4 also
		// get a center room whose id is the negated role and whose weight of 10000 is above the
		// class team's; other roles get no center room.
		addSystemRoom(9, "9", R.string.ClassTeam, 9000);
		switch (info.RoleType) {
		case 1:
			addSystemRoom(-1, "1", R.string.LearningCenter, 10000);
			break;
		case 2:
			addSystemRoom(-2, "2", R.string.TeachingCenter, 10000);
			break;
		case 4:
			addSystemRoom(-4, "4", R.string.ParentCenter, 10000);
			break;
		}
		// Reloaded after the system rooms are saved, so they appear in the list.
		chatlist = db.findAll(ChatRoom.class, "Weight desc , date desc");
		// Storing the id lets readUserInfo restore this user on the next start.
		PreferenceHelper.write(this, "first", "user", info.UserInfoID);
		PreferenceHelper.write(this, "first", "login_type", loginType);
	}

	private void addSystemRoom(int roomId, String head, int name, int weight) {
		// Does nothing if the room already exists, so repeated logins don't add it twice.
		if (!db.findAllByWhere(ChatRoom.class, "roomId=" + roomId).isEmpty()) return;
		ChatRoom room = new ChatRoom();
		room.roomId = roomId;
		room.headportrait = head;
		room.nikename = getString(name);
		room.isSystemRoom = true;
		room.msg = "";
		room.date = System.currentTimeMillis() + "";
		room.Weight = weight;
		db.save(room);
	}

	/**
	 * 标题栏的添加菜单:添加好友、扫一扫
	 */
	void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Drops the window below the anchor, shifted right by the anchor's width less 50 px, so it
		// sits near the anchor's right edge.
		popupWindow.showAsDropDown(view, view.getWidth() - 50, 0);
		contentView.findViewById(R.id.pop_add_friend).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				startActivity(new Intent(BaseActivity.this, AddNewFriendActivity.class));
			}
		});
		contentView.findViewById(R.id.pop_sweep).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Request code 1 comes back to this activity's onActivityResult with what the
				// capture screen returns.
				startActivityForResult(new Intent(BaseActivity.this, CaptureActivity.class), 1);
			}
		});
	}

	/**
	 * 二维码名片的菜单:保存到手机相册
	 */
	void showCodePopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_codewindow, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view, view.getWidth() - 50, 0);
		contentView.findViewById(R.id.pop_savemobile).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				View card = getWindow().getDecorView();
				// Captures the whole window as it is drawn now, at its current size, as the card
				// image.
				Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
				card.draw(new Canvas(bitmap));
				String saved = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
						"qrcode" + user.UserInfoID, getString(R.string.qr_code_postcard));
				// insertImage returns null when the image could not be stored, and that picks the
				// failure message.
				ViewInject.toast(getString(saved != null ? R.string.picture_save_succeed : R.string.picture_save_fail));
			}
		});
	}

	/**
	 * 聊天房间有变化
	 */
	void PushData(int roomId) {
	}

	/**
	 * 好友有变化
	 */
	void PushFriendData(int friendId) {
	}

	/**
	 * 账号在别处登录:提示后回到登录界面
	 */
	private void loginElsewhere() {
		ViewInject.toast("您的账号已在其他地方登录");
		PreferenceHelper.write(this, "first", "login_type", Config.LOGIN_TYPE_UNLOGIN);
		// The saved password and login type are cleared. The new-task flags empty the back stack,
		// so the user cannot go back to logged-in screens.
		PreferenceHelper.write(this, "first", "login_pwd", "");
		Intent it = new Intent(this, ClassLoginActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
	}
}
