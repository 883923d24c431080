/*
 * Adapter for class circle members. Each row shows the name and role, a letter header on the first
 * row of its letter group, and a button whose label follows isFriend. Tapping the row opens the
 * member's profile. Tapping the button sends a friend request, and the reply updates the item, the
 * local friend table and the list.
 */
package com.brirara.classcirle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.PerfectInformationActivity;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.FriendManage;
import com.brirara.classcirle.bean.Room;

import java.util.List;

/**
 * 班级圈成员:按拼音首字母分组,已是好友的显示"已添加",其他可以申请添加
 */
public class AddClassCirleAdapter extends BaseAdapter {
	Context mContext;
	List<FriendInfo> mlist;

	public AddClassCirleAdapter(Context mContext, List<FriendInfo> list) {
		this.mContext = mContext;
		this.mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final FriendInfo mContent = mlist.get(position);
		ViewHolder viewHolder;
		// Rows are recycled through the ViewHolder. All content and listeners are set again below,
		// because a reused view still holds another member's.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.add_phone_friend_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.sendbut = (Button) view.findViewById(R.id.sendbut);
			viewHolder.add_phone_friend_layout = (RelativeLayout) view
					.findViewById(R.id.add_phone_friend_layout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 该分组首字母第一次出现的位置显示字母
		int section = getSectionForPosition(position);
		// The list must be sorted by sort letter so each group is contiguous. With letters A, A,
		// B, rows 0 and 2 show "A" and "B", and row 1 hides its header.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.add_phone_friend_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, PerfectInformationActivity.class);
				it.putExtra("flags", true);
				// The profile screen receives flags set to true and the member's id.
				it.putExtra("id", mContent.UserInfoID);
				mContext.startActivity(it);
			}
		});

		viewHolder.tvTitle.setText(mContent.RealName + Room.getTypeName(mContent.RoleType));

		// isFriend 1已添加 0可添加 其他等待验证
		if (mContent.isFriend == 1) {
			viewHolder.sendbut.setText("已添加");
			viewHolder.sendbut.setBackground(null);
			viewHolder.sendbut.setEnabled(false);
		} else if (mContent.isFriend == 0) {
			viewHolder.sendbut.setText("添加");
			viewHolder.sendbut.setBackgroundResource(R.drawable.btn_mic);
			viewHolder.sendbut.setEnabled(true);
		} else {
			viewHolder.sendbut.setText("等待验证");
			viewHolder.sendbut.setBackground(null);
			viewHolder.sendbut.setEnabled(false);
		}

		viewHolder.sendbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs BaseActivity's static user and database to be set. The request is sent
				// with an empty message.
				FriendManage.applyFriend(BaseActivity.user.UserInfoID, mContent.UserInfoID, "",
						new FriendManage.FriendStatusCallBack() {

							@Override
							public void getStatus(int status) {
								// 3直接成为好友:存入本地好友并通知好友列表;2等待对方验证
								if (status == 3) {
									mContent.isFriend = 1;
									String where = "UserInfoID=" + mContent.UserInfoID;
									// Upserts by UserInfoID: an existing row only gets isFriend
									// set to 1; otherwise this whole member is stored.
									List<FriendInfo> saved = BaseActivity.db.findAllByWhere(FriendInfo.class, where);
									if (saved.size() > 0) {
										saved.get(0).isFriend = 1;
										BaseActivity.db.update(saved.get(0), where);
									} else {
										BaseActivity.db.save(mContent);
									}
									mContext.sendBroadcast(Room.getIntent(mContent.UserInfoID, 1));
								} else if (status == 2) {
									mContent.isFriend = 2;
								}
								// Runs for every status, so the button is redrawn from isFriend.
								// Statuses other than 2 and 3 leave it unchanged.
								notifyDataSetChanged();
							}
						});
			}
		});
		return view;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvLetter;
		Button sendbut;
		RelativeLayout add_phone_friend_layout;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	private int getSectionForPosition(int position) {
		// The section is the char code of the first sort letter, so 'A' gives 65.
		return mlist.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置,没有时返回-1
	 */
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// Scans from the top on each call, so the first matching index wins. The comparison uses
		// the upper-cased first letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mlist.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
