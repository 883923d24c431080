/*
 * Shows another user's profile and lets the viewer chat with, befriend or delete that user.
 * setRootView reads the target id and flag from the intent and fetches extended user info; on
 * success the JSON body is parsed into the static childs field and the handler h renders the
 * role-specific layout from it. initWidget chooses friend or non-friend controls from local
 * database rows, and friends get a title menu whose delete path clears local records, notifies the
 * server and returns to the main screen. childs is shared by the handler, both adapters,
 * EntryQuanzi and smackMessage, which read it on the assumption that the fetch has already filled
 * it.
 */
package com.brirara.classcirle.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.ExtensionUserInfo;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.FriendManage;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.NewFriend;
import com.brirara.classcirle.bean.Room;
import com.brirara.classcirle.ui.widget.FlowLayout;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.StringUtils;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class PerfectInformationActivity extends BaseActivity {
	@BindView(id = R.id.title)
	RelativeLayout title;
	@BindView(id = R.id.perinfo_headimg)
	ImageView perinfo_headimg;
	@BindView(id = R.id.perinfo_load)
	ProgressBar perinfo_load;
	@BindView(id = R.id.perinfo_name)
	TextView perinfo_name;
	@BindView(id = R.id.perinfo_date)
	TextView perinfo_date;
	@BindView(id = R.id.perinfo_askmessage)
	RelativeLayout perinfo_askmessage;
	@BindView(id = R.id.perinfo_select)
	RelativeLayout perinfo_select;
	@BindView(click = true, id = R.id.perinfo_quanzi)
	RelativeLayout perinfo_quanzi;
	@BindView(id = R.id.perinfo_askmessage_text)
	TextView perinfo_askmessage_text;
	@BindView(id = R.id.perinfo_verification_btn)
	Button perinfo_verification_btn;
	@BindView(id = R.id.perinfo_scrollview)
	ScrollView perinfo_scrollview;
	@BindView(click = true, id = R.id.perinfo_Verification)
	RelativeLayout perinfo_Verification;
	@BindView(click = true, id = R.id.perinfo_send)
	RelativeLayout perinfo_send;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(click = true, id = R.id.tit_menu)
	ImageView tit_menu;
	// Target user's id from the "id" extra, 0 when absent; used as the database key, request
	// parameter and chat room id.
	int id;
	// From the "flags" extra, default true; only when false can a stored friend-request message be
	// shown.
	boolean isFlage;
	String province;
	String username;
	// Static, so it is shared across instances; written only by a successful fetch in
	// GetHttpFriendInfo.
	public static ExtensionUserInfo childs;

	// Created during construction on the main thread, so handleMessage runs on the UI thread even
	// though it is triggered from the HTTP callback; the message content is ignored and the view
	// is built entirely from childs.
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			perinfo_name.setText(GetName(childs));
			// Role 2 gets the teacher layout and the circle entry; role 1 the student layout;
			// every other role falls into the parent layout, though only role 4 is filled in
			// below.
			if (childs.RoleType == 2) {
				View Child = LayoutInflater.from(
						PerfectInformationActivity.this).inflate(
						R.layout.teach_perinfo_item, null);
				perinfo_quanzi.setVisibility(View.VISIBLE);
				perinfo_select.addView(Child);
			} else if (childs.RoleType == 1) {
				View Child = LayoutInflater.from(
						PerfectInformationActivity.this).inflate(
						R.layout.student_perinfo_item, null);
				perinfo_select.addView(Child);
				perinfo_quanzi.setVisibility(View.GONE);
			} else {
				View Child = LayoutInflater.from(
						PerfectInformationActivity.this).inflate(
						R.layout.parent_perinfo_item, null);
				perinfo_select.addView(Child);
				perinfo_quanzi.setVisibility(View.GONE);
			}
			KJBitmap map = new KJBitmap();
			map.displayLoadAndErrorBitmap(perinfo_headimg, childs.Photo,
					R.drawable.normal_head, R.drawable.normal_head);
			// validDate is treated as seconds and multiplied by 1000 because Date expects
			// milliseconds; 0 or less hides the validity line.
			if (childs.validDate > 0) {
				perinfo_date.setVisibility(View.VISIBLE);
				perinfo_date.setText("圈子有效期("+GetStringFromLong(childs.validDate*1000)+")");
			} else {
				perinfo_date.setVisibility(View.GONE);
			}

			// findViewById can reach these ids because the role layout was just added to
			// perinfo_select inside the content view.
			switch (childs.RoleType) {
			case 2:
				TextView teach_province = (TextView) findViewById(R.id.teach_province);
				TextView teach_perinfo_PartnerName = (TextView) findViewById(R.id.teach_perinfo_PartnerName);
				TextView teach_grade = (TextView) findViewById(R.id.teach_grade);
				FlowLayout advantage_grid = (FlowLayout) findViewById(R.id.advantage_grid);
				initVIew(advantage_grid);
				TextView teach_perinfo_Description = (TextView) findViewById(R.id.teach_perinfo_Description);
				teach_province.setText(childs.Province + "   " + childs.City
						+ "   " + childs.District);
				teach_perinfo_PartnerName.setText(childs.PartnerName);
				teach_perinfo_Description.setText(childs.Profile);
				teach_grade.setText(childs.Grade + "-" + childs.Subject);
				break;
			case 1:
				TextView student_province = (TextView) findViewById(R.id.student_province);
				TextView student_grade = (TextView) findViewById(R.id.student_grade);
				TextView bind_parent = (TextView) findViewById(R.id.bind_parent);
				student_province.setText(childs.Province + "   " + childs.City
						+ "   " + childs.District);
				bind_parent.setText(childs.myParentName);
				RelativeLayout perinfo_student_quanzi_layout = (RelativeLayout) findViewById(R.id.perinfo_student_quanzi_layout);
				// The link to the student's learning details appears only when the student has
				// joined the viewer's class and the viewer is a teacher (RoleType 2).
				if (childs.IsJoinMyClass != 0&&user.RoleType == 2) {
					perinfo_student_quanzi_layout.setVisibility(View.VISIBLE);
					perinfo_student_quanzi_layout
							.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent it = new Intent();
									it.putExtra("studentid", id);
									it.setClass(PerfectInformationActivity.this,
											LearnDetailsInfoActivity.class);
									startActivity(it);
								}
							});
				} else {
					perinfo_student_quanzi_layout.setVisibility(View.GONE);
				}
				student_grade.setText(childs.Grade);
				break;
			case 4:
				TextView parent_bind_child_num = (TextView) findViewById(R.id.parent_bind_child_num);
				// Appending "" makes this a String; setText(int) would instead treat the count as
				// a string resource id.
				parent_bind_child_num.setText(childs.MyChildList.size() + "");
				ChildAdapter childpter = new ChildAdapter(
						PerfectInformationActivity.this);
				ListView parent_bind_child_list = (ListView) findViewById(R.id.parent_bind_child_list);
				parent_bind_child_list.setAdapter(childpter);
				break;
			default:
				break;
			}
			// The content is revealed and the spinner hidden only after every field has been
			// filled.
			perinfo_scrollview.setVisibility(View.VISIBLE);
			perinfo_load.setVisibility(View.GONE);
		}
	};

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_perfectinformation);
		// The extras are read before the request because GetHttpFriendInfo uses id, and it also
		// reads user.UserInfoID, so readUserInfo runs first.
		id = getIntent().getIntExtra("id", 0);
		isFlage = getIntent().getBooleanExtra("flags", true);
		readUserInfo();
		GetHttpFriendInfo(id);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the current user each time the screen returns, so later reads of user see fresh
		// values.
		readUserInfo();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initWidget() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tit_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(title);
			}
		});
		perinfo_Verification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				verification();
			}
		});
		perinfo_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				smackMessage(id);
			}

		});
		perinfo_quanzi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EntryQuanzi();
			}
		});
		// Looks up any stored friend request from this user; the first row's desc is the message
		// the requester sent.
		List<NewFriend> list = db.findAllByWhere(NewFriend.class, "UserInfoID="
				+ id);
		super.initWidget();
		title_text.setText("个人资料");
		// Example: opened with flags=false and a stored desc "hello", the request panel shows
		// "hello" and the button reads as verification; with flags=true it reads as add friend.
		if (!isFlage && list.size() > 0 && !StringUtils.isEmpty(list.get(0).desc)) {
			perinfo_askmessage.setVisibility(View.VISIBLE);
			perinfo_verification_btn.setText(R.string.perinfo_verification);
			perinfo_askmessage_text.setText(list.get(0).desc);
		} else {
			perinfo_askmessage.setVisibility(View.GONE);
			perinfo_verification_btn.setText(R.string.perinfo_addfriend);
		}
		// Friends get chat and the delete menu; non-friends get only the add/verify entry.
		if (Isfriend(id)) {
			perinfo_Verification.setVisibility(View.GONE);
			tit_menu.setVisibility(View.VISIBLE);
			perinfo_send.setVisibility(View.VISIBLE);
			tit_menu.setImageResource(R.drawable.friend_menu);
		} else {
			perinfo_Verification.setVisibility(View.VISIBLE);
			perinfo_send.setVisibility(View.GONE);
			tit_menu.setVisibility(View.GONE);
		}

	}

	// Adds one grey, non-clickable label per tag in childs.Tags to the flow layout; margins and
	// padding are raw pixels.
	void initVIew(FlowLayout view) {
		for (final ExtensionUserInfo.Tags iterable_element : childs.Tags) {
			TextView textView = new TextView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 10, 10, 20);
			textView.setLayoutParams(lp);
			textView.setBackgroundColor(Color.rgb(246, 246, 246));
			textView.setText(iterable_element.getTagName());
			textView.setPadding(15, 5, 15, 15);
			textView.setTextColor(Color.rgb(153, 153, 153));
			textView.setOnClickListener(null);
			view.addView(textView);
		}
	}

	void GetHttpFriendInfo(int id) {
		KJHttp kjh = new KJHttp();
		// The cache is cleared so the profile is fetched fresh rather than served from an earlier
		// response.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userinfoid", id);
		params.put("currentuserinfoid", user.UserInfoID);
		// The signature is computed over the two parameters already added and must come before
		// ciphertext itself is put, otherwise it would sign its own value.
		String ciphertext = CipherUtils.HttpParams2Md(params, "YOUR_HTTP_KEY");
		params.put("ciphertext", ciphertext);
		kjh.get(Config.HttpUrl + "v1/User/GetUserInfoExt", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// State 100 shows the server's error text and 200 parses the body; other
						// states do nothing, so the spinner stays visible. A non-numeric State
						// makes parseInt throw.
						switch (Integer.parseInt(info.State)) {
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<ExtensionUserInfo>() {
							}.getType();
							childs = gson.fromJson(info.body, type);
							// Rendering is handed to the handler instead of being done here in the
							// callback.
							h.sendEmptyMessage(0);
							break;
						default:
							break;
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

	// Opens the teacher's circle only when TeacherApplyStatus is 1, passing ClassLeagueID as a
	// string; otherwise a toast says the teacher is still under review.
	void EntryQuanzi() {
		if (childs.TeacherApplyStatus == 1) {
			Intent it = new Intent(PerfectInformationActivity.this,
					CircleDetailsActivity.class);
			it.putExtra("classleagueid", childs.ClassLeagueID + "");
			startActivity(it);
		} else {
			ViewInject.toast("教师审核中，暂时无法查看圈子详情");
		}
	}

	void verification() {
		Intent it = new Intent(PerfectInformationActivity.this,
				VerificationActivity.class);
		it.putExtra("id", id);
		startActivity(it);
	}

	// Before opening chat, makes sure a room exists and, for a non-friend, stores a FriendInfo row
	// with isFriend=0 so the chat has a name and photo to show without counting as a friend.
	void smackMessage(int id) {

		if (!Room.IsRoomSave(id)) {
			Room.addRoom(id,childs, true);
		}
		if (!Isfriend(id)) {
			FriendInfo friend = new FriendInfo();
			friend.UserInfoID = childs.UserInfoID;
			friend.isFriend = 0;
			friend.Photo = childs.Photo;
			friend.RoleType = childs.RoleType;
			friend.RealName = childs.RealName;
			friend.UserName = childs.UserName;
			db.save(friend);
		}
		// Broadcasts on the XmppReceiverMessage action with type 0 and this room id so receivers
		// of that action are told about the room.
		Intent Intent1 = new Intent();
		Intent1.putExtra("roomId", id);
		Intent1.setAction("com.brirara.classcirle.service.XmppReceiverMessage");
		Intent1.putExtra("type", 0);
		sendBroadcast(Intent1);

		Intent intent3 = new Intent();
		intent3.putExtra("roomId", id);
		intent3.putExtra("title_name", GetName(childs));
		// CLEAR_TOP reuses an existing chat screen already in the task instead of stacking a
		// second one.
		intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent3.setClass(this, ChatMessageActivity.class);
		startActivity(intent3);
	}

	// True only when a row for this id has isFriend=1; rows saved by smackMessage with isFriend=0
	// do not count.
	boolean Isfriend(int id) {
		List<FriendInfo> sources = db.findAllByWhere(FriendInfo.class,
				"UserInfoID=" + id + " and isFriend=1");
		if (sources.size() > 0)
			return true;
		return false;
	}

	// Reuses the shared pop_window layout by hiding its other entries and relabelling the
	// add-friend item as delete; the x offset of width minus 50 pushes the popup toward the
	// title's right edge.
	@Override
	void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_window, null);
		LinearLayout popwindow_lay = (LinearLayout) contentView.findViewById(R.id.popwindow_lay);
		popwindow_lay.setVisibility(View.GONE);
		TextView add_friend = (TextView) contentView
				.findViewById(R.id.pop_add_friend);
		ImageView add_friend_img = (ImageView) contentView
				.findViewById(R.id.add_friend_img);
		add_friend.setText("删除好友");
		add_friend_img.setImageResource(R.drawable.delfriend);

		TextView pop_sweep = (TextView) contentView.findViewById(R.id.pop_sweep);

		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup, which
		// PopupWindow needs on older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view, view.getWidth() - 50, 0);
		add_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
				popupWindow.dismiss();
			}
		});
		pop_sweep.setVisibility(View.GONE);
	}

	// The dialog cannot be dismissed by back or outside touch, so the user must choose yes or no.
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确定删除好友?")
				.setCancelable(false)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// The click parameter named id shadows the field, so the target
								// user is read through PerfectInformationActivity.this.id.
								db.deleteByWhere(FriendInfo.class, "UserInfoID="+PerfectInformationActivity.this.id);
								db.deleteByWhere(NewFriend.class, "UserInfoID="+PerfectInformationActivity.this.id);
								
								db.deleteByWhere(ChatRoom.class, "roomId="+PerfectInformationActivity.this.id);
								FriendManage.deleteFriend(user.UserInfoID,
										PerfectInformationActivity.this.id);
								// Sends type 0 and then type 1 broadcasts for this room before
								// returning to the main screen on tab ShowType 1 and closing this
								// profile.
								Room.sendBroadcast(PerfectInformationActivity.this,0,PerfectInformationActivity.this.id);
								Room.sendBroadcast(PerfectInformationActivity.this,1,PerfectInformationActivity.this.id);
								Intent it = new Intent();
								it.putExtra("ShowType", 1);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								it.setClass(PerfectInformationActivity.this,
										FragmentMainActivity.class);
								startActivity(it);
								finish();
							}
						})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	// Grid-style tag adapter over childs.Tags that recycles convertView and restyles it for each
	// position.
	private class TextAdapter extends BaseAdapter {
		private Context mContext;

		public TextAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {

			return childs.Tags.size();
		}

		@Override
		public Object getItem(int position) {

			return childs.Tags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TextView textView;

			if (convertView == null) {
				textView = new TextView(mContext);
				textView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
			} else {
				textView = (TextView) convertView;
			}
			textView.setBackgroundColor(Color.rgb(246, 246, 246));
			textView.setText(childs.Tags.get(position).getTagName());
			textView.setPadding(10, 10, 10, 10);
			textView.setTextColor(Color.rgb(153, 153, 153));
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(null);
			return textView;
		}
	}

	// Uses childs.RealName, or childs.UserName when the real name is empty.
	String GetName(ExtensionUserInfo child) {
		return StringUtils.isEmpty(childs.RealName) ? childs.UserName
				: childs.RealName;
	}

	// Formats epoch milliseconds as a year-month-day string in the device's default time zone.
	public static String GetStringFromLong(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(date);
		return sdf.format(dt);
	}

	// Lists the parent's bound children from childs.MyChildList, one child_info_item row each,
	// caching the name view in a ViewHolder tag.
	private class ChildAdapter extends BaseAdapter {
		private Context mContext;

		public ChildAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {

			return childs.MyChildList.size();
		}

		@Override
		public Object getItem(int position) {

			return childs.MyChildList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.child_info_item, null);
				viewHolder.childName = (TextView) convertView
						.findViewById(R.id.child_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.childName.setText(childs.MyChildList.get(position).ChildName);
			return convertView;
		}
	}

	// Holds the row's name view so recycled rows skip findViewById.
	class ViewHolder {
		TextView childName;
	}
}
