/*
 * Shows a class's homework submissions in the teacher center, reusing the task row layout, with a
 * correction status per row. A row is read by position from the TasksListData list. Tapping a row
 * opens QuestionListActivity with that submission's student id, task info id and correction flag,
 * so the teacher can view the work. Unlike the task list adapter, the pending state shows the
 * prompt image in its own color.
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
import com.brirara.classcirle.activity.QuestionListActivity;
import com.brirara.classcirle.bean.TasksListData;
import com.brirara.classcirle.utils.TimeUtil;

import java.util.ArrayList;

/**
 * {课程详情--老师中心的作业列表适配器}
 *
 */

public class TeacherTasksAdapter extends BaseAdapter {

	private ArrayList<TasksListData> mTaskListData;
	private Context mContext;
	
	// 构造函数
	public TeacherTasksAdapter(Context context,ArrayList<TasksListData> taskListData) {
		this.mContext = context;
		this.mTaskListData = taskListData;
	}

	@Override
	public int getCount() {
		return mTaskListData.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			// This is the same row layout as TeacherTaskListAdapter, so both adapters use the same
			// view ids.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.teachercenter_tasksitem, null);
			holderView.taskTitle = 	(TextView) convertView.findViewById(R.id.centertask_title);
			holderView.taskName = 		(TextView) convertView.findViewById(R.id.centertask_name);
			holderView.taskStatues = 			(TextView) convertView.findViewById(R.id.centertask_isReply);
			holderView.taskTime =		(TextView) convertView.findViewById(R.id.centertask_time);
			holderView.teachercenterRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.teachercenter_relativelayout);
			holderView.promptImg = (ImageView) convertView.findViewById(R.id.prompt_img);
			holderView.taskContent = (TextView) convertView.findViewById(R.id.centertask_content);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.taskTitle.setText(mTaskListData.get(position).getClassroomItemTitle());
		//是否已经批阅 0：待批阅，1:已经批阅
		if(mTaskListData.get(position).getIsCorrected()==0) {
			holderView.taskStatues.setText(mContext.getResources().getString(R.string.wait_correct));
			holderView.taskStatues.setTextColor(mContext.getResources().getColor(R.color.dy_deep_green));
			holderView.promptImg.setVisibility(View.VISIBLE);
		}else if(mTaskListData.get(position).getIsCorrected()==1) {
			holderView.taskStatues.setText(mContext.getResources().getString(R.string.haved_correct));
			holderView.taskStatues.setTextColor(mContext.getResources().getColor(R.color.deep_green));
			holderView.promptImg.setVisibility(View.GONE);
		}

		holderView.taskContent.setText(mTaskListData.get(position).getTaskTitle());
		holderView.taskName.setText(mTaskListData.get(position).getStudentName());
		long replyTime = mTaskListData.get(position).getSubmitTime();
		holderView.taskTime.setText(TimeUtil.formatDateTime(replyTime));

		// The listener is reset on each bind, and position is final, so a recycled row starts the
		// activity for its current submission.
		holderView.teachercenterRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                //老师点击查看作业
				Intent intent=new Intent(mContext,QuestionListActivity.class);
				Bundle bundle=new Bundle();
				// The extra keys must match what QuestionListActivity reads: studentid as an int,
				// taskinfoid as a string and IsCorrected as an int.
				bundle.putInt("studentid",mTaskListData.get(position).getStudentID());
				bundle.putString("taskinfoid",mTaskListData.get(position).getTaskInfoID());
				bundle.putInt("IsCorrected",mTaskListData.get(position).getIsCorrected());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class HolderView {
		TextView taskTitle;
		TextView taskName;
		TextView taskStatues;
		TextView taskTime;
		TextView taskContent;
		RelativeLayout teachercenterRelativeLayout;
		ImageView promptImg;
	}

}
