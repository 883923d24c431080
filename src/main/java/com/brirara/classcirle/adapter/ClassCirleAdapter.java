package com.brirara.classcirle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.Room;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Chat room list. System rooms and class circles share one row layout and toggle which views are
 * visible.
 */
@SuppressLint({"InflateParams","SimpleDateFormat"})
public class ClassCirleAdapter extends BaseAdapter{
	Context mContext;
	List<ChatRoom> mlist;
	public ClassCirleAdapter(Context context,List<ChatRoom> list){
		this.mContext=context;
		this.mlist=list;
	}
	/**
	 * 数据源
	 */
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
	/**
	 * 更新数据源
	 */
	public void pushData(List<ChatRoom> list){
		// Replaces the list reference instead of appending, then refreshes the view.
		this.mlist=list;
		notifyDataSetChanged();
	}
	/**
	 * 展示布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatRoom item = mlist.get(position);
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classcirle_list_item, null);
			holder.class_cirle_system_layout=(RelativeLayout) convertView.findViewById(R.id.class_cirle_system_layout);
			holder.class_cirle_context=(TextView) convertView.findViewById(R.id.class_cirle_context);
			holder.class_cirle_date=(TextView) convertView.findViewById(R.id.class_cirle_date);
			holder.class_cirle_headportrait=(ImageView) convertView.findViewById(R.id.class_cirle_headportrait);
			holder.class_cirle_message_icon=(RelativeLayout) convertView.findViewById(R.id.class_cirle_message_icon);
			holder.class_cirle_message_icon_num=(TextView) convertView.findViewById(R.id.class_cirle_message_icon_num);
			holder.class_cirle_name=(TextView) convertView.findViewById(R.id.class_cirle_name);
			holder.sys_roomname=(TextView) convertView.findViewById(R.id.sys_roomname);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		} 
		
		// The unread badge is hidden at zero. Otherwise the count is shown as text, e.g. 3 shows
		// "3".
		if(item.unmessage==0){
			holder.class_cirle_message_icon.setVisibility(View.GONE);
		}else{
			holder.class_cirle_message_icon.setVisibility(View.VISIBLE);
			holder.class_cirle_message_icon_num.setVisibility(View.VISIBLE);
			holder.class_cirle_message_icon_num.setText(item.unmessage+"");
		}
		/****如果是系统聊天室****/
		if(item.isSystemRoom){
			// Both branches set every visibility, because a recycled row can switch between a
			// system room and a class circle.
			holder.class_cirle_date.setVisibility(View.GONE);
			holder.class_cirle_context.setVisibility(View.GONE);
			holder.sys_roomname.setTextColor(Color.rgb(0, 187, 255));
			holder.sys_roomname.setText(item.nikename);
			holder.sys_roomname.setVisibility(View.VISIBLE);
			holder.class_cirle_system_layout.setVisibility(View.GONE);
			/***修改对应的头像***/
			switch (Integer.parseInt(item.headportrait)) {
				// For system rooms, headportrait holds a numeric code, not an image URL: 1 is
				// student, 2 is teacher, 4 is child, and any other number is the team image. A
				// non-numeric value throws NumberFormatException.
				case 1:
					holder.class_cirle_headportrait.setImageResource(R.drawable.student);
					break;
				case 2:
					holder.class_cirle_headportrait.setImageResource(R.drawable.teacher);
					break;
				case 4:
					holder.class_cirle_headportrait.setImageResource(R.drawable.child);
					break;
				default:
					holder.class_cirle_headportrait.setImageResource(R.drawable.tuandui);
					break;
			}
		}//如果是班群
		else{
			holder.class_cirle_system_layout.setVisibility(View.VISIBLE);
			holder.sys_roomname.setVisibility(View.GONE);
			holder.class_cirle_date.setVisibility(View.VISIBLE);
			holder.class_cirle_context.setVisibility(View.VISIBLE);
			/***如果没有设置头像,使用默认图片***/
			if(StringUtils.isEmpty(item.headportrait)){
				holder.class_cirle_headportrait.setImageResource(R.drawable.normal_head);
			}else{
				// For class circles, headportrait is an image URL loaded through Universal Image
				// Loader.
				ImageLoader.getInstance().displayImage(item.headportrait, holder.class_cirle_headportrait);
			}
			
			// The role-type name is appended directly after the nickname with no separator.
			String type = Room.getTypeName(item.RoleType);
			holder.class_cirle_name.setTextColor(Color.rgb(51, 51, 51));
			holder.class_cirle_name.setText(item.nikename+type);
			/*****************设置聊天时间***********************/
			if(item.date!=null){
				// date is epoch milliseconds as a string. It is formatted in the device time zone,
				// then converted to relative text by friendlyTime. E.g. "0" gives "1970-01-01
				// 00:00:00" in UTC.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				Date curDate =  new Date(Long.parseLong(item.date)); 
				String	date_temp = formatter.format(curDate); 
				String date = StringUtils.friendlyTime(date_temp);
				holder.class_cirle_date.setText(date);
			}else{
				// Cleared so a recycled row does not keep another room's time.
				holder.class_cirle_date.setText("");
			}
			
			holder.class_cirle_context.setText(item.msg);
		}
		
		return convertView;
	}
	/**
	 * ViewHodel布局
	 */
	class ViewHolder{
		RelativeLayout class_cirle_system_layout;
		TextView class_cirle_context;
		TextView class_cirle_date;
		ImageView class_cirle_headportrait;
		RelativeLayout class_cirle_message_icon;
		TextView class_cirle_message_icon_num; 
		TextView class_cirle_name;
		TextView sys_roomname;
	}
	
}
