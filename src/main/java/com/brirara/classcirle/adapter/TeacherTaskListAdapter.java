/*
 * Lists submitted homework tasks for a class, showing course item title, task title, student,
 * submit time and whether each has been corrected. Each row reads its TasksListData by position.
 * setData provides the viewer's role, join state and ids, which the row click handler uses only to
 * choose an informational toast. The prompt image is hidden in both correction states.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.TasksListData;
import com.brirara.classcirle.utils.TimeUtil;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * {老师作业列表的适配器}
 *
 */

public class TeacherTaskListAdapter extends BaseAdapter {

	private ArrayList<TasksListData> mTaskListData;
	private int mRoleType;
	private int mIsJoinClass;
	private int mUserInfoID;
	private Context mContext;
	private String mTeacherId;


	public TeacherTaskListAdapter(Context context, ArrayList<TasksListData> taskListData) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.teachercenter_tasksitem, null);
			holderView.taskTitle = 	(TextView) convertView.findViewById(R.id.centertask_title);
			holderView.taskName = 		(TextView) convertView.findViewById(R.id.centertask_name);
			holderView.taskStatues = 			(TextView) convertView.findViewById(R.id.centertask_isReply);
			holderView.taskTime =		(TextView) convertView.findViewById(R.id.centertask_time);
			holderView.teachercenterRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.teachercenter_relativelayout);
			holderView.promptImg = (ImageView) convertView.findViewById(R.id.prompt_img);
			holderView.taskContent = (TextView) convertView.findViewById(R.id.centertask_content);
			// The status view's layout colors are captured once at inflation, before any bind
			// changes them, so pending rows can restore them after a recycled row was painted
			// green.
			holderView.statusColors = holderView.taskStatues.getTextColors();
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.taskTitle.setText(mTaskListData.get(position).getClassroomItemTitle());
		//是否已经批阅 0：待批阅，1:已经批阅
		if(mTaskListData.get(position).getIsCorrected()==0) {
			holderView.taskStatues.setText(mContext.getResources().getString(R.string.wait_correct));
			// Restoring the saved colors rather than a fixed color keeps pending rows matching the
			// layout's default styling.
			holderView.taskStatues.setTextColor(holderView.statusColors);
			holderView.promptImg.setVisibility(View.GONE);
		}else if(mTaskListData.get(position).getIsCorrected()==1) {
			holderView.taskStatues.setText(mContext.getResources().getString(R.string.haved_correct));
			holderView.taskStatues.setTextColor(mContext.getResources().getColor(R.color.deep_green));
			holderView.promptImg.setVisibility(View.GONE);
		}

		// Same role logic as the question list: role 1 is a student and role 2 a teacher, and the
		// values are read when the click happens.
		holderView.teachercenterRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mRoleType==1){//学生

					// Join state 3 gets the enrollment prompt, and any other state is pointed to
					// the learning center.
					if(mIsJoinClass==3){
						ViewInject.toast("您还不是圈内学生,赶紧报名吧!");
					}else{
						ViewInject.toast("请在我的学习中心中查看作业");
					}
				}else if(mRoleType==2){//老师
					// Integer.parseInt throws on a null or non-numeric mTeacherId, so setData must
					// run with a numeric id before a teacher taps; a non-matching teacher gets no
					// toast.
					if(Integer.parseInt(mTeacherId) == mUserInfoID){
						ViewInject.toast("请在教学中心查看作业");
					}
				}
			}
		});

		holderView.taskContent.setText(mTaskListData.get(position).getTaskTitle());
		holderView.taskName.setText(mTaskListData.get(position).getStudentName());
		long replyTime = mTaskListData.get(position).getSubmitTime();
		// The submit time is a long formatted by TimeUtil.formatDateTime.
		holderView.taskTime.setText(TimeUtil.formatDateTime(replyTime));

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
		ColorStateList statusColors;
	}
	/**
	 * Stores the values the click handler reads; call it before rows can be tapped.
	 */
	public void setData(int roleType,int isJoinClass,int infoID,String teacherId){
		this.mRoleType = roleType;
		this.mIsJoinClass = isJoinClass;
		this.mUserInfoID = infoID;
		this.mTeacherId = teacherId;
	}

}
