/*
 * Shows one row per bound child: name, recent learning dynamic, a head image loaded by KJBitmap,
 * and an unread marker visible while the item's isread flag is false. Tapping a row marks it read,
 * redraws the list, and writes the item back through BaseActivity.db, keyed by StudentID. It then
 * opens BindChildDetailActivity with the student's id, image URL, name and learning dynamic in a
 * Bundle.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.BindChildDetailActivity;
import com.brirara.classcirle.bean.MyChildrenData;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.RoundImageView;

public class MyChildAdapter extends BaseAdapter{
	
	Context mContext;
	List<MyChildrenData> mlist;
	/**
	 * A single loader is shared by all rows of this adapter.
	 */
	KJBitmap kjBitmap=new KJBitmap();
	
	public MyChildAdapter(Context context,List<MyChildrenData> list){
		this.mContext=context;
		this.mlist=list;
	}

	@Override
	public int getCount() {
		// The list is read without a null check, so the constructor must receive a non-null list.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row id is the position itself.
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final MyChildrenData item=mlist.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mychild_list_item, null);
			// 初始化view
			viewHolder.class_cirle_headportrait = (ImageView) convertView.findViewById(R.id.class_mychildern_photo);
			viewHolder.class_cirle_name = (TextView) convertView.findViewById(R.id.child_name);
			viewHolder.class_cirle_content = (TextView) convertView.findViewById(R.id.child_content);
			viewHolder.relativelayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
			viewHolder.img = (RoundImageView)convertView.findViewById(R.id.childImageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.class_cirle_name.setText(mlist.get(position).getStudentName());
		viewHolder.class_cirle_content.setText(mlist.get(position).getRecentLearningDynamic());
		kjBitmap.display(viewHolder.class_cirle_headportrait,mlist.get(position).getStudentHeadImageUrl());
		
		// The marker is toggled both ways so a recycled row does not keep another child's read
		// state.
		if(item.isread){
			viewHolder.img.setVisibility(View.GONE);
		}else{
			viewHolder.img.setVisibility(View.VISIBLE);
		}
		
		// The listener is reattached on each bind so its captured position matches the row now
		// shown.
		viewHolder.relativelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, BindChildDetailActivity.class);
				Bundle bundle=new Bundle();
				
				// The flag is set before notifyDataSetChanged so the redraw already hides this
				// row's unread marker.
				mlist.get(position).isread = true;
				notifyDataSetChanged();
				
				// The where clause is built by string concatenation; for StudentID 42 it becomes
				// "StudentID=42".
				BaseActivity.db.update(mlist.get(position), "StudentID="+mlist.get(position).StudentID);
				
				// The detail screen reads these four Bundle keys.
				bundle.putInt("studentid", mlist.get(position).getStudentID());
				bundle.putString("studentimg", mlist.get(position).getStudentHeadImageUrl());
				bundle.putString("studentname", mlist.get(position).getStudentName());
				bundle.putString("learingDynamic", mlist.get(position).getRecentLearningDynamic());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row, stored in the row's tag.
	 */
	class ViewHolder {
		ImageView class_cirle_headportrait; //头像
		TextView class_cirle_name;//名字     
		TextView class_cirle_content;
		TextView class_cirle_date;//时间
		RelativeLayout relativelayout;
		RoundImageView img;
	}

}
