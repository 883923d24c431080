/*
 * Lists trial-lesson videos, numbered from 1, and starts PolyvActivity to play one when its course
 * image is tapped. Each row reads its ListeningCourse by position. The launch intent carries
 * either a file path or a Polyv video id, chosen by the entry's video type, plus blank values for
 * the other extras the player is given.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.CircleDetailsEntity;
import com.brirara.classcirle.ui.polyv.PolyvActivity;

import java.util.List;

/**
 *  {试听课程列表适配器}
 */

public class TryListeningCourseAdapter extends BaseAdapter {
	private Context mContext;
	private List<CircleDetailsEntity.ListeningCourse> mAuditionVedios;


	public TryListeningCourseAdapter(Context context,List<CircleDetailsEntity.ListeningCourse> auditionVedios) {
		this.mContext=context;
		this.mAuditionVedios=auditionVedios;
	}

	@Override
	public int getCount() {
		return mAuditionVedios.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder =new ViewHolder();
			convertView =View.inflate(mContext, R.layout.item_try_listen, null);
			viewHolder.tvTryListen = (TextView) convertView.findViewById(R.id.tv_try_listen);
			viewHolder.ivCourse = (ImageView) convertView.findViewById(R.id.iv_course);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Numbering is position plus one, so the first entry shows 1.【试听】 followed by its name.
		viewHolder.tvTryListen.setText((position+1)+"."+"【试听】"+mAuditionVedios.get(position).getName());
		// Only the course image starts playback, not the whole row.
		viewHolder.ivCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext, PolyvActivity.class);
				// Video type 0 sends the file path with an empty vid; any other type sends the
				// Polyv id with an empty path, so each key always carries a string.
				if(mAuditionVedios.get(position).getVideoType()==0){//按文件路径播放
					intent.putExtra("path", mAuditionVedios.get(position).getFilePath());
					intent.putExtra("vid", "");
				}else{//按保利威视频ID播放
					intent.putExtra("path", "");
					intent.putExtra("vid", mAuditionVedios.get(position).getPolyvID());
				}
				// Every launch sets the same extra keys, with empty strings or 0 for the values a
				// trial lesson lacks, and only the title comes from the entry.
				intent.putExtra("taskInfoId", "");
				intent.putExtra("teacherId", "");
				intent.putExtra("classLeagueTitle", "");
				intent.putExtra("relatedid","");
				intent.putExtra("title",mAuditionVedios.get(position).getName());
				intent.putExtra("tag",0);
				intent.putExtra("LookVideoType",0);
				intent.putExtra("ClassroomInfoID","");
				intent.putExtra("resourceId","");
				intent.putExtra("StudyStatus","");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder{
		TextView tvTryListen;
		ImageView ivCourse;
	}
}
