/*
 * Shows incoming friend requests as list rows and lets the user accept them. The constructor reads
 * the device contacts once into phonelist, and GetPhoneName scans that list for each row. Each row
 * shows the requester's photo and real name, plus a message taken from the request's desc, else
 * the matching contact's name, else a default prompt. Tapping the row opens
 * PerfectInformationActivity for that user. Tapping the button on a pending request posts a signed
 * accept call; on state 200 it stores the friend, marks the row accepted locally, opens a chat
 * room if needed, and notifies the caller's Handler.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.PerfectInformationActivity;
import com.brirara.classcirle.bean.FriendManage;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.NewFriend;
import com.brirara.classcirle.bean.PhoneInfo;
import com.brirara.classcirle.bean.Room;
import com.brirara.clrle.Config;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class NewFriendAdapter extends BaseAdapter{
	Context mContext;
	Handler mhandle;
	List<NewFriend> mlist;
	KJBitmap kjb = new KJBitmap();//加载图片 异步加加载
	private List<PhoneInfo> phonelist = new ArrayList<PhoneInfo>();
	public NewFriendAdapter(Context Context,List<NewFriend> list,Handler handle)
	{
		this.mContext = Context;
		this.mlist = list;
		this.mhandle = handle;
		// Contacts are loaded only here, so a contact added later is not matched until a new
		// adapter is built.
		phonelist = PhoneInfo.getPhoneContacts(mContext);
	}
	/**
	 * Only swaps the list reference; the caller must still call notifyDataSetChanged for the rows
	 * to refresh.
	 */
	public void pushData(List<NewFriend> list)
	{
		mlist = list;
	}
	public int getCount() {
		return mlist.size();
	}
	public Object getItem(int position) {
		return mlist.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		  // Final so both click listeners capture this row's item; they are re-set on every bind
		  // so a recycled view never acts on an older row.
		  final  NewFriend friend = mlist.get(position);
		  if(convertView==null){
			  viewHolder = new ViewHolder();
			   convertView = LayoutInflater.from(mContext).inflate(R.layout.new_friend_item,null);//渲染绑定元素
			   viewHolder.new_friend_img = (ImageView)convertView.findViewById(R.id.new_friend_img);
			   viewHolder.new_friend_name = (TextView)convertView.findViewById(R.id.new_friend_name);
			   viewHolder.new_friend_sendbut = (Button)convertView.findViewById(R.id.new_friend_sendbut);
			   viewHolder.new_friend_message= (TextView)convertView.findViewById(R.id.new_friend_message);
			   viewHolder.new_friend_layout= (RelativeLayout)convertView.findViewById(R.id.new_friend_layout);
		   		convertView.setTag(viewHolder);
		   }	
		   else
		   {
			   viewHolder = (ViewHolder)convertView.getTag();
		   }
		   //个人资料
		   viewHolder.new_friend_layout.setOnClickListener(new View.OnClickListener() {
			
					public void onClick(View v) {
						Intent it = new Intent(mContext,PerfectInformationActivity.class);
						it.putExtra("flags", false);
						it.putExtra("id", friend.UserInfoID);
						mContext.startActivity(it);
					}
				});
		   kjb.display(viewHolder.new_friend_img,friend.Photo);//加载 联系人图像
		   String name =  GetPhoneName(friend.Phone);
		  // Priority example: desc "hi" shows "hi"; an empty desc with a phone matching contact
		  // "Li" shows "Li"; otherwise the default request text.
		  if(!TextUtils.isEmpty(friend.desc))
			   viewHolder.new_friend_message.setText(friend.desc);
		  else if(!StringUtils.isEmpty(name ))
			   viewHolder.new_friend_message.setText(name);
		   else
			   viewHolder.new_friend_message.setText("对方请求添加你为好友");   
		   viewHolder.new_friend_name.setText(friend.RealName);
		   // Both branches set text and background, so a recycled view never keeps the previous
		   // row's button style.
		   if(friend.type==0)
		   {
			   viewHolder.new_friend_sendbut.setText("接受");
			   viewHolder.new_friend_sendbut.setBackgroundResource(R.drawable.btn_mic);
		   	}
		   else
		   {
			   viewHolder.new_friend_sendbut.setText("已接受");
			   viewHolder.new_friend_sendbut.setBackground(null);
		   }
//		   接受好友申请
		   viewHolder.new_friend_sendbut.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Accepted requests (type other than 0) send nothing.
				if(friend.type!=0)
					return;
				final KJHttp kjh = new KJHttp();
				kjh.cleanCache();//添加好友
				HttpParams params=new HttpParams();
				params.put("frienduserinfoid", friend.UserInfoID);
				params.put("userinfoid", BaseActivity.user.UserInfoID);
				params.put("processstatus", 2);
				// The ciphertext is computed over the three parameters already added and is then
				// appended as a fourth.
				String ciphertext = CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER");
				params.put("ciphertext", ciphertext);
				kjh.post(Config.HttpUrl + "v1/Friend/ProcessFriendApply", params,
						new HttpCallBack() {
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
							}

							public void onSuccess(String t) {
								super.onSuccess(t);
								HttpParserInfo info = HttpParserHelper
										.getParserInfo(t);
								// State must parse as an integer; states other than 200 and 100
								// are silently ignored.
								switch (Integer.parseInt(info.State)) {
								case 200:// 处理成功
									FriendManage.save(friend);
									Message msg = mhandle.obtainMessage();
									// Set before the database update so the stored row is saved as
									// accepted, and so notifyDataSetChanged redraws this button as
									// accepted.
									friend.type = 1;
									BaseActivity.db.update(friend,"UserInfoID="+friend.UserInfoID);
									// arg1 0 is the value the handler receives on a successful
									// accept.
									msg.arg1 = 0;
									//存储双方对话窗口
									if(!Room.IsRoomSave(friend.UserInfoID))
									 {
									 	// The room and its opening message are created only once
									 	// per friend.
									 	Room.addRoom(friend.UserInfoID,friend.Photo,"我添加"+friend.RealName+"为好友",friend.RealName);
										Room.Consultation(mContext, friend.UserInfoID,friend,"我添加"+friend.RealName+"为好友");
									 }
									mhandle.sendMessage(msg);// 通知处理成功
									notifyDataSetChanged();
									break;
								case 100:// 显示错误信息
									ViewInject.toast(info.ErrorMessage);
									break;
								}
							}
						});
			}
		   });
			return convertView;
	}
//	根据电话号码获取联系人名字
	String GetPhoneName(String phonenum )
	{
		// Stays empty when no contact's phone equals phonenum, which makes getView fall back to
		// the default message.
		String name ="";
		for(PhoneInfo iterable_element : phonelist)
		{
			if(iterable_element.Phone.equals(phonenum))
			{
				name = iterable_element.RealName;
				break;
			}
		}
		return name;
	}
	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder  {
		ImageView new_friend_img;
		RelativeLayout new_friend_layout;
		TextView new_friend_name,new_friend_message;
		Button new_friend_sendbut;
	}
}
