/*
 * Runs one chat room screen: it loads the room's stored messages, shows them in a list, and sends
 * text, expression codes, photos and recorded voice clips over XMPP. Each outgoing message is
 * first appended to l_msg and saved with isload 2 by AddMsg. Text is then sent directly, while
 * images and voice are uploaded over HTTP first so that the returned URL is what goes out. The
 * result is written back to the database row found by GUID as isload 1 or 3. Tags on tv_send_msg
 * and switch_button hold the input state, and one shared MediaPlayer plays voice clips, with
 * preparingMusic and musicTmp tracking which row's icon is animating.
 */
package com.brirara.classcirle.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.google.gson.Gson;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.ChatMessageListAdapter;
import com.brirara.classcirle.adapter.ExpressionImageAdapter;
import com.brirara.classcirle.adapter.MyOnPageChangeListener;
import com.brirara.classcirle.adapter.MyPagerAdapter;
import com.brirara.classcirle.bean.ChatMessage;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.Content;
import com.brirara.classcirle.bean.Expression;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.XmppContentInfo;
import com.brirara.classcirle.xmpp.XmppConnectionManager;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.SmackException;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.bitmap.BitmapHelper;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Chat screen for the room named by the roomId extra; it is also the click listener for
 * tv_expression and tv_send_msg.
 */
@SuppressLint({ "ClickableViewAccessibility", "ResourceAsColor" })
public class ChatMessageActivity extends BaseActivity implements
		View.OnClickListener {
	EditText et_id;
	ListView lv_id;
	TextView tv_chat_title;
	ImageView back;
	// Messages of this room in display order, shared with the list adapter so that appends show up
	// after a notify; PushData swaps in a freshly loaded list through setL.
	List<ChatMessage> l_msg;
	ChatMessageListAdapter chatMessageListAdapter;
	ViewPager vp_id;
	TextView tv_expression;
	ImageView tv_send_msg;
	LinearLayout ll_expression;
	RelativeLayout xiangpian_layout;
	RelativeLayout xiangji_layout;
	ArrayList<GridView> grids;
	MyPagerAdapter myPagerAdapter;
	// Read from the intent in setRootView, and 0 if the extra is absent; it serves as the XMPP
	// recipient name and as the database key for messages and the room. Room 9 takes its own
	// branch in several places.
	int roomId;
	public LinearLayout ll_vp_selected_index;
	FriendInfo friend;
	File fmic;
	Gson gson = new Gson();
	int columns = 7;
	int rows = 3;
	// Expressions per pager page; each page then gets a backspace item, so 20 plus one fill three
	// rows of the 7 columns.
	int pageExpressionCount = 20;
	public List<Expression> expressionList = new ArrayList<Expression>();
	Mp3Recorder mRecorder;
	// Camera output location, set before the capture starts and read again in onActivityResult for
	// request code 1.
	private Uri fileUri;
	private AnimationDrawable animationDrawable;
	Button mic;
	ImageView myGifView;
	ImageButton switch_button;
	RelativeLayout ll_camera;
	ChatRoom chat;
	ImageView tit_menu;
	// preparingMusic is the clip handed to mp that is not yet prepared; musicTmp is the clip whose
	// icon is animating, so its icon can be reset when another clip starts or playback completes.
	MusicInfo preparingMusic;
	// Single player shared by all voice rows; it is created in setRootView and released in
	// onDestroy.
	private MediaPlayer mp;
	MusicInfo musicTmp;
	int start = 1;
	int end = start + 9;
	String title_text = "";

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ChatMessageActivity.this);
		// The pager is built only once. On later resumes only the title is refreshed, and
		// initExpression is not called again, so expressionList does not fill with duplicates.
		if (myPagerAdapter == null) {
			initExpression();
			List<List<Expression>> lists = initGridViewData();
			grids = new ArrayList<GridView>();
			int gv_padding_lr = (int) getResources().getDimension(
					R.dimen.chat_gv_padding_lr);
			int gv_spacing = (int) getResources().getDimension(
					R.dimen.chat_gv_spacing);
			int chat_dot_margin_lr = (int) getResources().getDimension(
					R.dimen.chat_dot_margin_lr);
			int chat_dot_wh = (int) getResources().getDimension(
					R.dimen.chat_dot_wh);
			// One GridView and one indicator dot per page; the first page's dot starts focused and
			// the first grid gets 38 pixels of top padding.
			for (int i = 0; i < lists.size(); i++) {
				final List<Expression> l = lists.get(i);
				if (l != null) {
					final GridView gv = new GridView(this);
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							android.view.ViewGroup.LayoutParams.FILL_PARENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					gv.setLayoutParams(lp);
					gv.setNumColumns(columns);
					gv.setGravity(Gravity.CENTER);
					if (i == 0) {
						gv.setPadding(gv_padding_lr, 38, gv_padding_lr, 0);
					} else {
						gv.setPadding(gv_padding_lr, 0, gv_padding_lr, 0);
					}
					gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
					gv.setHorizontalSpacing(gv_spacing);
					gv.setVerticalSpacing(gv_spacing);
					ExpressionImageAdapter expressionImageAdapter = new ExpressionImageAdapter(
							this, l);
					gv.setAdapter(expressionImageAdapter);
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Expression e = (Expression) gv
									.getItemAtPosition(arg2);
							int index = et_id.getSelectionStart();
							Editable edit = et_id.getEditableText();
							boolean img = false;
							String content_all = edit.toString();
							// content_forward is the text before the cursor, and deletion only
							// ever looks there.
							String content_forward = content_all.substring(0,
									index);
							Log.v("_____________", "content_all = "
									+ content_all + "|" + "content_forward = "
									+ content_forward + "|");
							// Matches an expression code such as "[#1]" or "[#18]", or a bracketed tag of
							// one or two CJK characters such as "[哈哈]". Only these are removed whole
							// by backspace.
							String reg = "\\[(#\\d+|[\u4e00-\u9fa5][\u4e00-\u9fa5]?)\\]";
							// Only the backspace item that initGridViewData appends has a negative
							// drawable id (-1), so this branch deletes and the other inserts.
							if (e.getDrableId() < 0) {
								if (index > 0) {
									// 光标前若是完整表情则整体删除，否则删一个字符
									boolean delExpression = false;
									String flag = null;
									Pattern p = Pattern.compile(reg);
									Matcher matcher = p.matcher(content_forward);
									// The search starts up to 5 characters before the cursor, so
									// only a tag that could end at the cursor is found. Example:
									// with "ab[#18]" and the cursor at 7, the search starts at 2,
									// matches "[#18]", and 5 characters are deleted.
									if (content_forward.length() >= 3) {
										// With exactly 3 characters before the cursor, the only
										// possible tag is a one-character one such as "[哈]"
										// starting at 0. Shorter text cannot hold a tag and falls
										// through to a single-character delete.
										if (content_forward.length() == 3) {
											img = matcher.find(content_forward
													.length() - 3);
										} else {
											img = matcher.find(Math.max(0,
													content_forward.length() - 5));
										}

										if (img) {
											flag = matcher.group();
											// The found tag counts only if it ends exactly at the
											// cursor. A match elsewhere in the window leaves
											// delExpression false, so only one character is
											// removed.
											if (content_forward.substring(
													content_forward.length()
															- flag.length(),
													content_forward.length())
													.equals(flag)) {
												delExpression = true;
												edit.delete(index - flag.length(),
														index);
											}
										}
									}

									// Also reached when the text before the cursor ends in
									// something other than a tag; for example "ab" with the cursor
									// at 2 loses just "b".
									if (!delExpression) {
										edit.delete(index - 1, index);
									}
								}
							} else {
								// Inserts the plain code text, such as "[#3]"; the backspace rule
								// above depends on inserted text matching reg.
								SpannableString spannableString = new SpannableString(
										e.code);
								edit.insert(index, spannableString);
							}
						}
					});
					grids.add(gv);
					ImageView iv = new ImageView(this);
					android.widget.LinearLayout.LayoutParams lplp = new android.widget.LinearLayout.LayoutParams(
							chat_dot_wh, chat_dot_wh);
					lplp.leftMargin = chat_dot_margin_lr;
					lplp.rightMargin = chat_dot_margin_lr;
					iv.setLayoutParams(lplp);
					if (i == 0) {
						iv.setBackgroundResource(R.drawable.page_focused);
					} else {
						iv.setBackgroundResource(R.drawable.page_unfocused);
					}
					ll_vp_selected_index.addView(iv);
				}
			}
			myPagerAdapter = new MyPagerAdapter(grids);
			vp_id.setAdapter(myPagerAdapter);
		}

		tv_chat_title.setText(title_text);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(ChatMessageActivity.this);
	}
	/**
	 * 获取表情list
	 */
	private List<List<Expression>> initGridViewData() {
		// Splits expressionList into pages of pageExpressionCount and ends each page with a
		// backspace item. Trace with 45 expressions: index 0 opens page one, index 20 closes it
		// (20 plus backspace) and opens page two, index 40 does the same, and index 44 closes the
		// last page with 5 plus backspace. The current 18 give one page of 19 items, and an empty
		// expressionList gives no pages.
		List<List<Expression>> lists = new ArrayList<List<Expression>>();
		List<Expression> list = null;
		for (int i = 0; i < expressionList.size(); i++) {
			if (i % pageExpressionCount == 0) {
				if (list != null) {
					list.add(new Expression(-1, "backSpace", "[#-1]"));
					lists.add(list);
				}
				list = new ArrayList<Expression>();
			}
			list.add(expressionList.get(i));
			if (i >= expressionList.size() - 1) {
				list.add(new Expression(-1, "backSpace", "[#-1]"));
				lists.add(list);
			}
		}
		return lists;
	}

	public void initExpression() {

		// Each entry pairs a drawable with a display name and the code that is typed into
		// messages; list order is grid order. Every call appends all 18 again.
		Expression exp1 = new Expression(R.drawable.e_1, "[哈哈]", "[#1]");
		Expression exp2 = new Expression(R.drawable.e_2, "[嘿嘿]", "[#2]");
		Expression exp3 = new Expression(R.drawable.e_3, "[囧笑]", "[#3]");
		Expression exp4 = new Expression(R.drawable.e_4, "[得意]", "[#4]");
		Expression exp5 = new Expression(R.drawable.e_5, "[害怕]", "[#5]");
		Expression exp6 = new Expression(R.drawable.e_6, "[冷笑]", "[#6]");
		Expression exp7 = new Expression(R.drawable.e_7, "[无视]", "[#7]");
		Expression exp8 = new Expression(R.drawable.e_8, "[生气]", "[#8]");
		Expression exp9 = new Expression(R.drawable.e_9, "[委屈]", "[#9]");
		Expression exp10 = new Expression(R.drawable.e_10, "[嘻嘻]", "[#10]");
		Expression exp11 = new Expression(R.drawable.e_11, "[捂脸]", "[#11]");
		Expression exp12 = new Expression(R.drawable.e_12, "[抠鼻]", "[#12]");
		Expression exp13 = new Expression(R.drawable.e_13, "[贱笑]", "[#13]");
		Expression exp14 = new Expression(R.drawable.e_14, "[这]", "[#14]");
		Expression exp15 = new Expression(R.drawable.e_15, "[大哭]", "[#15]");
		Expression exp16 = new Expression(R.drawable.e_16, "[冷汗]", "[#16]");
		Expression exp17 = new Expression(R.drawable.e_17, "[憨笑]", "[#17]");
		Expression exp18 = new Expression(R.drawable.e_18, "[白眼]", "[#18]");

		expressionList.add(exp1);
		expressionList.add(exp2);
		expressionList.add(exp3);
		expressionList.add(exp4);
		expressionList.add(exp5);
		expressionList.add(exp6);
		expressionList.add(exp7);
		expressionList.add(exp8);
		expressionList.add(exp9);
		expressionList.add(exp10);
		expressionList.add(exp11);
		expressionList.add(exp12);
		expressionList.add(exp13);
		expressionList.add(exp14);
		expressionList.add(exp15);
		expressionList.add(exp16);
		expressionList.add(exp17);
		expressionList.add(exp18);

	}

	/**
	 * 发送消息
	 */
	private void sendMsg() {
		// The text is read before AddMsg, which clears et_id. Empty input sends nothing.
		String msg = et_id.getText().toString();
		if (!StringUtils.isEmpty(msg)) {
			// AddMsg returns the new message's position, and the last element is that same message
			// because nothing else is appended in between.
			int index =
			AddMsg(0, msg, "0");
			if (!sendTextMessage(0, msg, "0")) {
				l_msg.get(l_msg.size() - 1).isload = 3;
			} else {
				l_msg.get(l_msg.size() - 1).isload = 1;
			}
			// GUID is the row key, so the copy saved by AddMsg is overwritten with the final
			// isload.
			db.update(l_msg.get(index), "GUID='" + l_msg.get(index).GUID + "'");
			
		}
	}

	boolean sendTextMessage(int type, String text, String musicLenth) {
		boolean sent = false;
		// The outer type is always 0, and content.type carries the message kind (callers pass 0
		// for text, 1 for image, 2 for voice). musicLenth must parse as an int, and callers pass
		// "0" for anything but voice. Returns false when SendXmpp returns false or the connection
		// is down; the second case also shows a toast.
		XmppContentInfo item = new XmppContentInfo();
		item.type = 0;
		item.content = new Content();
		item.content.msg = text;
		item.content.date = System.currentTimeMillis();
		item.content.duration = Integer.parseInt(musicLenth);
		item.content.type = type;
		String body = gson.toJson(item);
		try {
			// Room 9 uses the three-argument SendXmpp, which takes a JID built from the current
			// user's UserInfoID as well as the room JID.
			if (roomId == 9) {
				sent = XmppConnectionManager.getInstance().SendXmpp(
						user.UserInfoID + "@" + Config.KXMPP_SERVER_HOST, body,
						roomId + "@" + Config.KXMPP_SERVER_HOST);
			} else {
				 sent = XmppConnectionManager.getInstance().SendXmpp(
						body, roomId + "@" + Config.KXMPP_SERVER_HOST);
			}
		} catch (SmackException.NotConnectedException e) {
			ViewInject.toast("发送失败");
			e.printStackTrace();
		}
		return sent;
	}

	@Override
	public void initData() {
		super.initData();
		readUserInfo();
		// Room 9 gets a fixed FriendInfo instead of a lookup. Other rooms search the friend table,
		// and friend stays null if no FriendInfo has that UserInfoID.
		if (roomId == 9) {
			friend = new FriendInfo();
			friend.UserInfoID = 9;
			friend.UserName = "班级圈团队";
			friend.RealName = "班级圈团队";
			friend.Photo = "9";
		} else {
			friend = getFriendIndex(roomId);
		}
		l_msg = db.findAllByWhere(ChatMessage.class, "roomId=" + roomId);
		// get(0) needs at least one ChatRoom row for roomId; AddMsg later overwrites its date and
		// msg as the room preview.
		chat = db.findAllByWhere(ChatRoom.class, "roomId=" + roomId).get(0);
	}

	FriendInfo getFriendIndex(int roomId) {
		// Linear scan of all stored friends, with the room id compared against each friend's
		// UserInfoID. Returns null when none matches, because item is reset after every miss.
		FriendInfo item = null;
		List<FriendInfo> friendlist = db.findAll(FriendInfo.class);
		for (Iterator<FriendInfo> iterator = friendlist.iterator(); iterator
				.hasNext();) {
			item = (FriendInfo) iterator.next();
			if (item.UserInfoID == roomId) {
				return item;
			}

			item = null;
		}
		return item;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.tv_expression:
			// Toggles the expression panel. Closing it brings the keyboard back; opening it hides
			// the keyboard and forces text mode (mic hidden, switch_button tag true), so inserted
			// codes land in a visible field.
			if (View.GONE != ll_expression.getVisibility()) {

				ll_expression.setVisibility(View.GONE);
				tv_expression
						.setBackgroundResource(R.drawable.expression);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.SHOW_FORCED);

			} else {
				ll_expression.setVisibility(View.VISIBLE);
				mic.setVisibility(View.GONE);
				et_id.setVisibility(View.VISIBLE);
				switch_button.setBackgroundResource(R.drawable.icon_mic);
				switch_button.setTag(true);
				tv_expression
						.setBackgroundResource(R.drawable.mess_switch_press);
				imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0);
			}
			ll_camera.setVisibility(View.GONE);
			break;
		case R.id.tv_send_msg:

			// The tag is true only while et_id has text, as kept by the TextWatcher. The same
			// button therefore sends text or, when the field is empty, toggles ll_camera.
			// initWidget sets the tag to false before this listener is attached, so the cast never
			// sees null.
			if ((Boolean) tv_send_msg.getTag()) {
				sendMsg();
				tv_expression
				.setBackgroundResource(R.drawable.expression);
			} else {
				if (View.GONE != ll_camera.getVisibility()) {
					ll_camera.setVisibility(View.GONE);
				} else {
					ll_camera.setVisibility(View.VISIBLE);
					switch_button.setBackgroundResource(R.drawable.icon_mic);
					mic.setVisibility(View.GONE);
					et_id.setVisibility(View.VISIBLE);
					switch_button.setTag(true);
				}
				ll_expression.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0);
			}
			break;		
		}

}
	int AddMsg(int type, String msg, String MusicLenth) {
		// Appends and saves a message with isload 2 (pending) and a fresh UUID as GUID, then
		// refreshes the room preview, closes the expression panel and keyboard, clears the input
		// and scrolls to the end. Returns the new message's index.
		ChatMessage cm = new ChatMessage();
		cm.setRoomid(roomId);
		cm.setMsg(msg);
		cm.setType(type);

		cm.date = System.currentTimeMillis() + "";
		cm.loctiontime = System.currentTimeMillis() + "";
		cm.musictime = MusicLenth;
		cm.isload = 2;
		// The nickname suffix alternates with the list size: with 4 messages already listed it is
		// "名字0", with 5 it is "名字1".
		cm.setNikename("名字" + l_msg.size() % 2);
		cm.setUserid(user.UserInfoID);
		cm.setGUID(UUID.randomUUID().toString());
		l_msg.add(cm);
		db.save(cm);
		chat.date = System.currentTimeMillis() + "";
		// Preview text for the room: the text itself for type 0 and fixed labels for images (1)
		// and voice (2). Any other type keeps the previous preview.
		switch (type) {
		case 0:
			chat.msg = msg;
			break;
		case 1:
			chat.msg = "[图片]";
			break;
		case 2:
			chat.msg = "[语音]";
			break;
		}
		db.update(chat, "roomId=" + roomId);
		if (ll_expression.VISIBLE == ll_expression.getVisibility()) {
			ll_expression.setVisibility(View.GONE);
		}
		View view = getWindow().peekDecorView();
		if (null != view) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		et_id.setText("");
		// The first setSelection runs before the adapter is notified. The posted one repeats it
		// after notifyDataSetChanged, so the new last row is the one shown.
		lv_id.setSelection(l_msg.size() - 1);
		lv_id.post(new Runnable() {
			@Override
			public void run() {
				// 选择listview的最后一行使其显示在最下方

				chatMessageListAdapter.notifyDataSetChanged();
				lv_id.setSelection(l_msg.size() - 1);
			}
		});
		return l_msg.size()-1;
	}

	void sendMicMsg(String micpath, int MusicLenth) {
		// MusicLenth is in whole seconds, so a clip shorter than 1000 ms arrives as 0 and is
		// rejected. A valid clip is listed with its local path as msg and then uploaded; upload
		// replaces the path with the URL on success.
		if (StringUtils.isEmpty(micpath)) {
			ViewInject.toast("录音文件出现错误");
		} else if (MusicLenth < 1) {
			ViewInject.toast("语音文件录制过短无法发送");
		} else {
			AddMsg(2, micpath, MusicLenth + "");
			upload(l_msg.size() - 1, 2);
		}
	}

	void onClickListener() {
		// 列表项事件：隐藏表情、相机面板和输入法，处理语音播放、重发和头像点击
		chatMessageListAdapter.setOnItemListener(new ChatMessageListAdapter.OnItemListener() {		
			@Override
			public void HideSoftInput() {
				if (ll_expression.getVisibility() == View.VISIBLE) {

					ll_expression.setVisibility(View.GONE);
				}
				ll_camera.setVisibility(View.GONE);
				View view = getWindow().peekDecorView();//隐藏输入法
				if (null != view) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			@Override
			public void OnTouchItemEvent(View v,ChatMessage message, int position) {
				// Routes taps by view id. The own voice bubble plays; the error icon retries; the
				// friend's avatar opens a profile except in room 9; the friend's voice bubble
				// clears its unmessage flag, plays, and saves the flag. The view's tag must hold
				// the bubble's icon ImageView, which OnItemClick animates.
				switch (v.getId()) {
				case R.id.tv_msg_content_mine_music_layout:
					OnItemClick((ImageView)v.getTag(), message, position);
					break;
				case R.id.tv_msg_content_error_mine:
					OnItemClickError(message, position);
					break;
				case R.id.raiv_faceico_friend:
					if (friend.UserInfoID!=9) {
						Intent it = new Intent(ChatMessageActivity.this,PerfectInformationActivity.class);
						it.putExtra("flags", true);
						it.putExtra("id", friend.UserInfoID);
						startActivity(it);
					}
					break;
				case R.id.tv_msg_content_friend_music_l:
					l_msg.get(position).unmessage = false;
					l_msg.set(position, l_msg.get(position));
					OnItemClick((ImageView)v.getTag(), message, position);
					db.update(message,"GUID='" + l_msg.get(position).GUID + "'");
					chatMessageListAdapter.notifyDataSetChanged();
					break;
				}
			}
		});
		et_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (ll_expression.getVisibility() == View.VISIBLE) {

						ll_expression.setVisibility(View.GONE);
					}
					ll_camera.setVisibility(View.GONE);
					tv_expression
							.setBackgroundResource(R.drawable.expression);

				}
			}
		});
		et_id.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps tv_send_msg's tag in step with the text: true shows the send icon and
				// false the add icon, and onClick reads this tag to choose between sending and the
				// camera panel.
				if (et_id.getText().toString().length() > 0) {				
					tv_send_msg.setImageResource(R.drawable.send_msg1);
					tv_send_msg.setTag(true);
				} else {
					tv_send_msg.setImageResource(R.drawable.message_add);
					tv_send_msg.setTag(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mic.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Shows the recording overlay, then records to a new millisecond-named mp3 in
				// destDir. A recorder that is still running is stopped first, so only one records
				// at a time. If startRecording throws, the recorder is stopped and cleared and the
				// button text restored, so the release handler sees null and sends nothing.
				myGifView.setVisibility(View.VISIBLE);
				myGifView.setImageResource(R.drawable.recording_list);
				myGifView.setBackgroundColor(getResources().getColor(R.color.plugin_camera_black));
				myGifView.setAlpha((float) 0.5);
				animationDrawable = (AnimationDrawable) myGifView.getDrawable();
				animationDrawable.start();

				mic.setBackgroundResource(R.drawable.btn_mic);
				mic.setText("松开结束");

				fmic = new File(destDir, System.currentTimeMillis() + ".mp3");
				ll_camera.setVisibility(View.GONE);
				if (mRecorder != null) {
					try {
						mRecorder.stopRecording();
					} catch (IOException e) {

						e.printStackTrace();
					}
					mRecorder = null;
				}
				mRecorder = new Mp3Recorder(fmic.getAbsolutePath());
				try {
					mRecorder.startRecording(ChatMessageActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
					ViewInject.toast("录音出现问题，无法录音");
					try {
						mRecorder.stopRecording();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					mic.setText("按住说话");
					mRecorder = null;
				}
				return false;
			}
		});
		mic.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					// Only a release within one button height of its top edge sends the clip: with
					// a height of 120, y of 60 or -60 sends and y of -200 does not. The duration
					// comes from a throwaway MediaPlayer prepared asynchronously. onPrepared turns
					// milliseconds into whole seconds (1800 ms becomes 1) before calling
					// sendMicMsg, and each path here releases that player.
					if (mRecorder != null && Math.abs(event.getY())<v.getHeight()) {
						try {
							mRecorder.stopRecording();
						} catch (IOException e) {
							e.printStackTrace();
						}
						mRecorder = null;
						final MediaPlayer m = new MediaPlayer();						
						m.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							public boolean onError(MediaPlayer mp, int what, int extra) {
								mp.release();
								return true;
							}
						});
						m.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {

								int musiclenth = mp.getDuration();
								sendMicMsg(fmic.getAbsolutePath(),
										musiclenth/1000);
								mp.release();
							}
						});
						m.reset();
						try {
							m.setDataSource(fmic.getAbsolutePath());
							m.prepareAsync();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							m.release();
						} catch (SecurityException e) {
							e.printStackTrace();
							m.release();
						} catch (IllegalStateException e) {
							e.printStackTrace();
							m.release();
						} catch (IOException e) {
							e.printStackTrace();
							m.release();
						}
					}
					myGifView.setBackgroundColor(R.drawable.recording7);
					myGifView.setVisibility(View.GONE);
					// A recorder is still set here only when the release fell outside that range;
					// the clip is stopped and not sent.
					if (mRecorder != null) {
						try {
							mRecorder.stopRecording();
						} catch (IOException e) {
							e.printStackTrace();
						}
						mRecorder = null;
					}
					mic.setText("按住说话");
					mic.setBackgroundResource(R.drawable.btn_mic);
					break;
				}
				// Returning false leaves the event to the button itself, which is what lets the
				// long-click handler fire.
				return false;
			}
		});
		switch_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is true in text mode and false in voice mode. Entering voice mode clears
				// et_id, which through the TextWatcher resets tv_send_msg to its add state.
				Boolean switch_tag = (Boolean) switch_button.getTag();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (!switch_tag) {
					switch_button.setBackgroundResource(R.drawable.icon_mic);
					mic.setVisibility(View.GONE);
					et_id.setVisibility(View.VISIBLE);
					et_id.requestFocus();
					switch_button.setTag(true);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					switch_button
							.setBackgroundResource(R.drawable.mess_switch_press);
					tv_expression
							.setBackgroundResource(R.drawable.expression);
					mic.setVisibility(View.VISIBLE);
					et_id.setVisibility(View.GONE);
					et_id.setText("");
					switch_button.setTag(false);
					imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0);
				}
				ll_camera.setVisibility(View.GONE);
				ll_expression.setVisibility(View.GONE);
			}
		});
		et_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_expression.getVisibility() == View.VISIBLE) {

					ll_expression.setVisibility(View.GONE);
				}
				ll_camera.setVisibility(View.GONE);
				tv_expression
						.setBackgroundResource(R.drawable.expression);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mic.setBackgroundResource(R.drawable.btn_mic);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0);
				finish();
			}
		});
		xiangpian_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 2 marks a gallery pick for onActivityResult.
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 2);
			}
		});
		xiangji_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 marks a camera capture, and the photo is read back from fileUri
				// in onActivityResult.
				File mediaFile = getOutputMediaFile();
				if (mediaFile == null) {
					ViewInject.toast("无法创建图片文件，请检查存储权限");
					return;
				}
				fileUri = Uri.fromFile(mediaFile);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	public void initWidget() {
		super.initWidget();
		
		// Relies on l_msg and friend from initData. The header menu opens the friend's profile and
		// is hidden for room 9. Both tag-driven buttons start with tag false, and
		// chatMessageListAdapter is created before onClickListener attaches its item listener.
		tit_menu = (ImageView) findViewById(R.id.tit_menu);
		tit_menu.setImageResource(R.drawable.chakan);
		if (roomId != 9) {
			tit_menu.setVisibility(View.VISIBLE);
		} else {
			tit_menu.setVisibility(View.GONE);
		}
		tit_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(ChatMessageActivity.this, PerfectInformationActivity.class);
				it.putExtra("flags", true);
				it.putExtra("id", friend.UserInfoID);
				startActivity(it);
			}
		});
		myGifView = (ImageView) findViewById(R.id.img_gif);
		myGifView.setVisibility(View.GONE);
		tv_expression = (TextView) findViewById(R.id.tv_expression);
		tv_expression.setOnClickListener(this);
		tv_send_msg = (ImageView) findViewById(R.id.tv_send_msg);
		tv_send_msg.setTag(false);
		tv_send_msg.setOnClickListener(this);
		ll_vp_selected_index = (LinearLayout) findViewById(R.id.ll_vp_selected_index);
		ll_expression = (LinearLayout) findViewById(R.id.ll_expression);
		vp_id = (ViewPager) findViewById(R.id.vp_id);
		vp_id.setOnPageChangeListener(new MyOnPageChangeListener(this));
		
		xiangpian_layout = (RelativeLayout) findViewById(R.id.xiangpian_layout);
		xiangji_layout = (RelativeLayout) findViewById(R.id.xiangji_layout);
		et_id = (EditText) findViewById(R.id.et_id);
		lv_id = (ListView) findViewById(R.id.lv_id);
		tv_chat_title = (TextView) findViewById(R.id.title_text);
		back = (ImageView) findViewById(R.id.back);
		mic = (Button) findViewById(R.id.mic);
		ll_camera = (RelativeLayout) findViewById(R.id.ll_camera);
		switch_button = (ImageButton) findViewById(R.id.switch_button);
		switch_button.setTag(false);
		chatMessageListAdapter = new ChatMessageListAdapter(l_msg,
				ChatMessageActivity.this, expressionList,friend);
		onClickListener();
		lv_id.setAdapter(chatMessageListAdapter);
		lv_id.setSelection(l_msg.size() - 1);
		lv_id.post(new Runnable() {
			@Override
			public void run() {
				// 选择listview的最后一行使其显示在最下方

				chatMessageListAdapter.notifyDataSetChanged();
				lv_id.setSelection(l_msg.size() - 1);
			}
		});
	}

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_chat_message);
		// roomId defaults to 0 when the extra is missing. The shared player is wired here:
		// onPrepared adopts preparingMusic as musicTmp and starts the icon animation and playback,
		// and onCompletion stops playback and restores the icon.
		roomId = getIntent().getIntExtra("roomId", 0);
		title_text = getIntent().getStringExtra("title_name");
		mp = new MediaPlayer();
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				// preparingMusic is set by OnItemClick before prepareAsync, so it describes the clip
				// that has just become ready.
				musicTmp = preparingMusic;
				musicTmp.StartMusic();
				mp.start();
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				mp.stop();
				if (musicTmp != null) {
					musicTmp.StopMusic();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Refreshes the room's list entry with the latest message and zero unread before the
		// player is released.
		setUnMessage(roomId);
		mp.release();
		mp = null;
		mRecorder = null;
		super.onDestroy();
	}

	private void upload(int index, int type) {
		// Index is the message's position when the call is made, and both callbacks write through
		// it. The file at that message's local path is posted as file_data.
		final int Index = index;
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("file_data", new File(l_msg.get(Index).getMsg()));
		kjh.post(Config.HttpUrl + "v1/Upload/UploadFileList", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// State 100 shows the server's error and marks the message failed. State
						// 200 sends the returned URL, deletes the local file and stores the URL in
						// msg and loc_imgpath, so a later retry finds "http" and skips the upload.
						// Any other state leaves the message pending.
						switch (Integer.parseInt(info.State)) {
						case 100:
							ViewInject.toast(info.ErrorMessage);
							l_msg.get(Index).isload = 3;
							db.update(
									l_msg.get(Index),
									"GUID='"
											+ l_msg.get(Index).GUID + "'");
							chatMessageListAdapter.notifyDataSetChanged();
							break;
						case 200:

							String http_url = t.substring(t.indexOf("h"), t
									.lastIndexOf("]") - 1);


							// Voice messages pass their stored duration in seconds, and images
							// pass "0".
							if (!sendTextMessage(type, http_url, l_msg
									.get(Index).musictime)) {
								
								l_msg.get(Index).isload = 3;
							} else {
								l_msg.get(Index).isload = 1;
							}

							File f = new File(l_msg.get(Index).getMsg());
							if (f.exists()) {
								f.delete();
							}
							l_msg.get(Index).loc_imgpath = http_url;
							l_msg.get(Index).msg = http_url;
							l_msg.get(Index).isload = l_msg.get(Index).isload;
							db.update(
									l_msg.get(Index),
									"GUID='"
											+ l_msg.get(Index).GUID + "'");
							chatMessageListAdapter.notifyDataSetChanged();
							break;
						}
					}

					// A transport failure marks the message failed (isload 3) and saves it.
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("文件发送失败" + strMsg);
						l_msg.get(Index).setIsload(3);
						l_msg.get(Index).isload = 3;
						db.update(l_msg.get(Index),
								"GUID='" + l_msg.get(Index).GUID + "'");
						chatMessageListAdapter.notifyDataSetChanged();

					};
				});
	}

	@Override
	void PushData(int roomid) {
		// Only a push for this room reloads. The list is re-read from the database, handed to the
		// adapter and scrolled to the end, and the room is marked as read.
		if (roomId == roomid) {
			l_msg = db.findAllByWhere(ChatMessage.class, "roomId=" + roomId);
			chatMessageListAdapter.setL(l_msg);
			chatMessageListAdapter.notifyDataSetChanged();
			lv_id.setSelection(l_msg.size() - 1);
			setUnMessage(roomid);
		}

	}

	void setUnMessage(int roomid) {
		// For each chatlist entry of this room, resets unread to 0 and sets the preview from the
		// last message: the text for types 0 and 700, fixed labels for 1, 2, 210 and 220, and an
		// empty string for any other type. Nothing changes when l_msg is empty.
		for (int i = 0; i < chatlist.size(); i++) {
			if (chatlist.get(i).roomId == roomid && l_msg.size()>0) {
				chatlist.get(i).unmessage = 0;
				String msg = "";
				switch (l_msg.get(l_msg.size()-1).getType()) {
				case 0:
					msg = l_msg.get(l_msg.size()-1).msg;
					break;
				case 1:
					msg ="[图片]";
					break;
				case 2:
					msg = "[语音]";
					break;
				case 210:
					msg = "[作业]";
					break;
				case 220:
					msg = "[答疑]";
					break;
				case 700:
					msg = l_msg.get(l_msg.size()-1).msg;
					break;
				}
				chatlist.get(i).msg = msg;
				db.update(chatlist.get(i), "roomId=" + roomid);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = "";
		boolean issave = false;
		switch (requestCode) {
		case 1:
			// -1 is Activity.RESULT_OK. The photo at fileUri is saved again under a new
			// millisecond-named path, and that copy is what gets sent.
			if (resultCode == -1) {
				path = getOutputMediaFilePath();
				issave = BitmapHelper.SaveBitmap(this, path,
						fileUri.getPath(), 100);
			}
			break;
		case 2:
			if (resultCode == -1) {

				Uri uri = data.getData();
				String imgPath = getRealFilePath(this, uri);
				// A gallery item that cannot be resolved to a path returns here, before super runs
				// and before ll_camera is hidden.
				if (StringUtils.isEmpty(imgPath)) {
					ViewInject.toast("无法获取本地图片,请检查图片是否存在");
					return;
				}
				path = getOutputMediaFilePath();
				issave = BitmapHelper.SaveBitmap(this, path,
						imgPath, 100);
			}
			break;
		}
		// issave stays false on cancel or a failed save, so nothing is listed or uploaded.
		if (issave) {
			AddMsg(1, path, "0");

			upload(l_msg.size() - 1, 1);
		}
		ll_camera.setVisibility(View.GONE);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public static String getRealFilePath( final Context context, final Uri uri ) {
	    // Maps a Uri to a file path. No scheme or the file scheme gives the Uri's path, and a
	    // content Uri is looked up through its DATA column. A null Uri, another scheme, an empty
	    // cursor or a missing column gives null.
	    if ( null == uri ) return null;
	    final String scheme = uri.getScheme();
	    String data = null;
	    if ( scheme == null )
	        data = uri.getPath();
	    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
	        data = uri.getPath();
	    } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
	        Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
	        if ( null != cursor ) {
	            if ( cursor.moveToFirst() ) {
	                int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
	                if ( index > -1 ) {
	                    data = cursor.getString( index );
	                }
	            }
	            cursor.close();
	        }
	    }
	    return data;
	}

	String getOutputMediaFilePath() {
		// Names the copy by milliseconds under xuexiba on external storage.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/xuexiba/" 
				+ System.currentTimeMillis() + ".jpg";
	}

	/** Create a File for saving an image */
	@SuppressLint("SimpleDateFormat")
	public static File getOutputMediaFile() {
		// Returns a File in the public Pictures/MyCameraApp directory, creating that directory if
		// needed, or null if it cannot be created. The name is IMG_ followed by a
		// second-resolution yyyyMMdd_HHmmss timestamp.
		File mediaStorageDir = null;
		try {
			mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"MyCameraApp");
            Log.d( "chat", "Successfully created mediaStorageDir: " + mediaStorageDir );

		} catch (Exception e) {
			e.printStackTrace();
            Log.d( "Chat", "Error in Creating mediaStorageDir: " + mediaStorageDir );
		}
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("Chat",
						"failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		return mediaFile;
	}

	void OnItemClick(ImageView v, ChatMessage message, int position) {
		// Plays only voice messages (type 2), and a clip already playing is stopped and its icon
		// reset first. preparingMusic is filled in before onPrepared can run, because that
		// callback arrives later on the main thread. LeftOrRight is 2 for the user's own message
		// and 1 for the friend's. msg is the data source, so it can be a local path or the
		// uploaded URL.
		switch (message.type) {
		case 2:
			try {
				if (mp != null && mp.isPlaying()) {
					mp.stop();
					musicTmp.StopMusic();
				}
				preparingMusic = new MusicInfo();
				preparingMusic.MusicView = v;
				preparingMusic.Index = position;
				mp.reset();
				mp.setDataSource(message.msg);
				mp.prepareAsync();
				if(message.userid==user.UserInfoID){
					preparingMusic.LeftOrRight = 2;
				}else{
				preparingMusic.LeftOrRight = 1;
				}
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (SecurityException e) {

				e.printStackTrace();
			} catch (IllegalStateException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			break;
		}

	}

	void OnItemClickError(ChatMessage message, int position) {

		// Retries a failed message, showing it as pending first. Text is resent directly. An image
		// or voice message whose msg already holds a URL is resent as a message only; otherwise
		// its local file is uploaded again and upload records the result.
		l_msg.get(position).isload =2;
		int type = 0;
		chatMessageListAdapter.notifyDataSetChanged();
		switch (message.type) {
		case 0:
			if(sendTextMessage(0, message.msg, "0")){
				message.isload = 1;
				l_msg.get(position).isload = 1;
			}else{
				message.isload = 3;
				l_msg.get(position).isload = 3;
			}
			db.update(message, "GUID='" + message.GUID + "'");
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		}
		if(type!=0){
			if (message.msg.contains("http")) {
				if (sendTextMessage(type, message.msg, message.musictime)) {
					message.isload = 1;
					l_msg.get(position).isload = 1;
				} else {
					message.isload = 3;
					l_msg.get(position).isload = 3;
				}
				db.update(message, "GUID='" + message.GUID + "'");
			} else {
				upload(position, message.type);
			}
		}

		chatMessageListAdapter.notifyDataSetChanged();
	}
	// Ties a playing voice clip to its row icon: LeftOrRight 1 uses the friend-side icons and any
	// other value the own-side ones. Both methods act only while the outer musicTmp is set.
	// StartMusic needs the new image to be an AnimationDrawable and keeps it in the activity's
	// animationDrawable field.
	class MusicInfo {
		ImageView MusicView;
		int LeftOrRight;
		int Index;

		void StopMusic() {
			if (musicTmp != null) {
				if (LeftOrRight == 1) {
					MusicView.setImageResource(R.drawable.luyin_left3);
				} else {
					MusicView.setImageResource(R.drawable.luyin_right3);
				}
			}
		}

		void StartMusic() {
			if (musicTmp != null) {
				if (LeftOrRight == 1) {
					MusicView.setImageResource(R.drawable.luyin_left);
				} else {
					MusicView.setImageResource(R.drawable.luyin_right);
				}

				animationDrawable = (AnimationDrawable) MusicView
						.getDrawable();
				animationDrawable.start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records a trial clip for 500 ms to probe the microphone. If the file is still empty a
		// permission toast appears; otherwise the file is deleted. In both cases the recorder held
		// in mRecorder at that moment is stopped, and a failure to start shows a toast at once.
		super.onCreate(savedInstanceState);
		
		// 试录一小段，检查录音权限是否可用
		fmic = new File(destDir, System.currentTimeMillis() + ".mp3");
		mRecorder = new Mp3Recorder(fmic.getAbsolutePath());
		try {
			mRecorder.startRecording(ChatMessageActivity.this);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){

			    @Override
			    public void run() {
			        //需要延迟的代码
			    	try {
						if (getFileSize(fmic) <= 0) {
							ViewInject.toast("请检查录音权限是否开启");
				        }else{
				        	fmic.delete();//删除试录文件
				        }
				        mRecorder.stopRecording();
					} catch (IOException e) {						
						e.printStackTrace();
						
					}catch(Exception e){
						ViewInject.toast("请检查SD");
						e.printStackTrace();
					}
			    }
			}, 500);
		} catch (Exception e) {
			ViewInject.toast("录音出现问题，请检查权限");
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		// Leaving the screen ends any recording in progress without sending it, and resets the
		// overlay and the button text.
		myGifView.setBackgroundColor(R.drawable.recording7);
		myGifView.setVisibility(View.GONE);
		mic.setText("按住说话");
		if (mRecorder != null) {
			try {
				mRecorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRecorder = null;
		}
		super.onStop();
	}
	    // 取得文件大小
	    private static long getFileSize(File file) throws Exception {
	    	// The byte count comes from FileInputStream.available(), which for a freshly opened
	    	// local file is the whole file, and a missing file gives 0. Once opened, the stream is
	    	// always closed.
	    	long size = 0;
	        if (file.exists()) {
	            FileInputStream fis = null;
	            fis = new FileInputStream(file);
	            try {
	                size = fis.available();
	            } finally {
	                fis.close();
	            }
	        }
	        return size;
	    }
	
}
