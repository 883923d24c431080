/*
 * Binds nearby users to rows with avatar, name plus role label, whole-meter distance and a friend
 * button, and lets the user open a profile or send a friend request. The text and background of
 * the button come from each entry's isFriend value. A request callback updates that value on the
 * same Nearby object and calls notifyDataSetChanged, so the row is rebound from it.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.PerfectInformationActivity;
import com.brirara.classcirle.bean.FriendManage;
import com.brirara.classcirle.bean.Nearby;
import com.brirara.classcirle.bean.Room;

import java.util.List;

public class NearbyAdapter extends BaseAdapter {
	Context mContext;

	List<Nearby> mlist;

	public NearbyAdapter(Context Context, List<Nearby> list) {
		this.mContext = Context;
		this.mlist = list;
	};

	@Override
	public int getCount() {

		return mlist.size();
	}

	@Override
	public Object getItem(int position) {

		// Unlike getItemId, this returns the Nearby entry itself.
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class ViewHolder {
		ImageView nearby_head_img;
		RelativeLayout nearby_userinfo;
		TextView nearby_name;
		Button nearby_sendbut;
		TextView nearby_distance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured as final so both click listeners act on this entry. The request callback
		// changes it in place.
		final Nearby info = mlist.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.nearby_item, null);
			viewHolder.nearby_head_img = (ImageView) convertView
					.findViewById(R.id.nearby_head_img);
			viewHolder.nearby_name = (TextView) convertView
					.findViewById(R.id.nearby_name);
			viewHolder.nearby_sendbut = (Button) convertView
					.findViewById(R.id.nearby_sendbut);
			viewHolder.nearby_distance = (TextView) convertView
					.findViewById(R.id.nearby_distance);
			viewHolder.nearby_userinfo = (RelativeLayout) convertView
					.findViewById(R.id.nearby_userinfo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nearby_userinfo
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext,
								PerfectInformationActivity.class);
						it.putExtra("flags", true);
						it.putExtra("id", info.UserInfoID);
						mContext.startActivity(it);
					}
				});

		ImageLoader.getInstance().displayImage(info.Photo,
				viewHolder.nearby_head_img);
		// The role label from Room is appended right after the real name with no separator.
		String type = Room.getTypeName(info.RoleType);
		viewHolder.nearby_name.setText(info.RealName + type);
		// The cast truncates toward zero, so a distance of 12.9 shows as 12.
		int dis = (int) info.Distance;
		viewHolder.nearby_distance.setText(dis + "米以內");
		// 1 shows the added label with no background, 0 shows the add button, and any other value
		// shows the waiting-for-verification label.
		if (info.isFriend == 1) {
			viewHolder.nearby_sendbut.setBackground(null);
			viewHolder.nearby_sendbut.setText("已添加");
		} else if (info.isFriend == 0) {
			viewHolder.nearby_sendbut.setBackgroundResource(R.drawable.btn_mic);
			viewHolder.nearby_sendbut.setText("添加");
		} else {
			viewHolder.nearby_sendbut.setBackground(null);
			viewHolder.nearby_sendbut.setText("等待验证");
		}
		viewHolder.nearby_sendbut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Only an entry with isFriend 0 sends a request.
				if (info.isFriend != 0) {
					return;
				}
				// BaseActivity.user must be set. The current user's id and the listed user's id
				// are sent with an empty string.
				FriendManage.applyFriend(BaseActivity.user.UserInfoID,
						info.UserInfoID, "", new FriendManage.FriendStatusCallBack() {

							@Override
							public void getStatus(int status) {
								// Status 3 passes the entry to FriendManage.save, broadcasts the
								// intent Room builds for this user and marks the entry added.
								// Status 2 marks it waiting. Any other status changes nothing but
								// still triggers a rebind, and the rebind replaces the button text
								// set here with the text for isFriend.
								if (status == 3) {
									FriendManage.save(info);
									((Button) v).setText("以添加");
									Intent intent = Room.getIntent(
											info.UserInfoID, 1);
									info.isFriend = 1;
									mContext.sendBroadcast(intent);
								} else if (status == 2) {
									((Button) v).setText("等待验证");
									info.isFriend = 2;
								}
								notifyDataSetChanged();
							}
						});

			}
		});
		return convertView;
	}
}
