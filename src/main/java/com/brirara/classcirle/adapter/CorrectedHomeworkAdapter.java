/*
 * Shows graded homework answers, one row per WorkDetailBeanList entry, with the numbered question
 * rendered as HTML in a MyWebView, a right or wrong mark, the student's answer and the expected
 * answer. The constructor fixes the corrected status, teacher id and title. setData supplies the
 * task and user ids later, and setmList and removeList append to or clear the backing list.
 * Tapping the comment area or the row opens HomeWorkDetailActivity with those values plus the row
 * position, so setData must run before any tap for the ids to be filled in.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.HomeWorkDetailActivity;
import com.brirara.classcirle.bean.HomeWorkDetailEntity;
import com.brirara.classcirle.view.MyWebView;

import java.util.List;

public class CorrectedHomeworkAdapter extends BaseAdapter {
	/**
	 * Holds the list reference passed in, so setmList and removeList change the caller's list in
	 * place.
	 */
	List<HomeWorkDetailEntity.WorkDetailBeanList> mList;
	Context mContext;
	String mCorrectedStatus;
	String mTeacherId;
	String mTaskInfoId;
	int mUserInfoID;
	String mClassLeagueTitle;
	/**
	 * 自定义构造方法
	 * @param context
	 * @param correctedHomeWorkList
	 * @param correctedStatus
	 * @param teacherId
	 * @param classLeagueTitle
	 */
	public CorrectedHomeworkAdapter(Context context,
			List<HomeWorkDetailEntity.WorkDetailBeanList> correctedHomeWorkList
			,String correctedStatus,String teacherId,String classLeagueTitle) {
       mContext = context;
       mList = correctedHomeWorkList;
       mCorrectedStatus = correctedStatus;
       mTeacherId = teacherId;
       mClassLeagueTitle = classLeagueTitle;
	}
	/**
	 * With no list yet, the argument becomes the backing list. Otherwise its items are appended,
	 * so pages add up: 10 rows then 5 more gives 15.
	 */
	public void setmList(List<HomeWorkDetailEntity.WorkDetailBeanList> correctedHomeworkList){
		if(mList == null){
			mList = correctedHomeworkList;
		}else{
			mList.addAll(correctedHomeworkList);
		}
		
	}
	@Override
	public int getCount() {
		// Requires mList to be non-null, since size() is called on it directly.
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only when no row is recycled; a recycled row reuses the
		// holder stored in its tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_corrected_homework, null);
			//控件获取和设置
			viewHolder.wvHomework = (MyWebView) convertView.findViewById(R.id.wv_homework);
			viewHolder.tvAnswerStatus = (TextView) convertView.findViewById(R.id.tv_answer_status);
			viewHolder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			viewHolder.ivRightWrong = (ImageView) convertView.findViewById(R.id.iv_right_wrong);
			viewHolder.tvStudent = (TextView) convertView.findViewById(R.id.tv_student);
			viewHolder.tvStudentAnswer = (TextView) convertView.findViewById(R.id.tv_student_answer);
			viewHolder.tvRight = (TextView) convertView.findViewById(R.id.tv_right);
			viewHolder.tvRightAnswer = (TextView) convertView.findViewById(R.id.tv_right_answer);
			viewHolder.rlMain = (RelativeLayout) convertView.findViewById(R.id.rl_main);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//赋值
		if(mList.get(position).getTeacherRemark().equals("")){
			viewHolder.llComment.setVisibility(View.GONE);
		}else{
			viewHolder.llComment.setVisibility(View.VISIBLE);
		}
		// The question number is position plus one, so position 0 gives "1、" followed by the
		// question content, and a stylesheet link is prepended before loading.
		String html = (position+1)+"、"+mList.get(position).getContent();
		html = "<link rel='stylesheet' href='http://betastatic.example/html(newNoSea)/css/modules/teachCenter/course/questionstyle.css' />" + html;
		viewHolder.wvHomework.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		// Only "1" counts as correct; any other value, including an empty string, is shown as
		// wrong. Both branches set the icon, text and colours so recycled rows never keep old
		// ones.
		if(mList.get(position).getIsCorrected().equals("1")){//正确答案
			viewHolder.ivRightWrong.setImageResource(R.drawable.right_tag);
			viewHolder.tvAnswerStatus.setText("答案正确");
			viewHolder.tvAnswerStatus.setTextColor(mContext.getResources().getColor(R.color.right_answer));
			viewHolder.tvStudent.setTextColor(mContext.getResources().getColor(R.color.right_answer));
			viewHolder.tvStudentAnswer.setTextColor(mContext.getResources().getColor(R.color.right_answer));
		}else{//错误答案
			viewHolder.ivRightWrong.setImageResource(R.drawable.wrong_tag);
			viewHolder.tvAnswerStatus.setText("答案错误");
			viewHolder.tvAnswerStatus.setTextColor(mContext.getResources().getColor(R.color.red));
			viewHolder.tvStudent.setTextColor(mContext.getResources().getColor(R.color.red));
			viewHolder.tvStudentAnswer.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		
		viewHolder.tvStudentAnswer.setText(mList.get(position).getStudentAnswer());
		viewHolder.tvRightAnswer.setText(mList.get(position).getObjectiveAnswer());
		//评语点击事件
		viewHolder.llComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent homeworkDetailIntent = new Intent();
				homeworkDetailIntent.setClass(mContext, HomeWorkDetailActivity.class);
				homeworkDetailIntent.putExtra("CorrectedStatus", mCorrectedStatus);
				// taskInfoId and userInfoId come from setData; until it is called they hold the
				// field defaults, null and 0.
				homeworkDetailIntent.putExtra("taskInfoId", mTaskInfoId);
				homeworkDetailIntent.putExtra("userInfoId", mUserInfoID);
				homeworkDetailIntent.putExtra("teacherId", mTeacherId);
				homeworkDetailIntent.putExtra("classLeagueTitle", mClassLeagueTitle);
				homeworkDetailIntent.putExtra("position", position);
				mContext.startActivity(homeworkDetailIntent);
			}
		});
		//条目点击事件
		viewHolder.rlMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent homeworkDetailIntent = new Intent();
				homeworkDetailIntent.setClass(mContext, HomeWorkDetailActivity.class);
				homeworkDetailIntent.putExtra("CorrectedStatus", mCorrectedStatus);
				homeworkDetailIntent.putExtra("taskInfoId", mTaskInfoId);
				homeworkDetailIntent.putExtra("userInfoId", mUserInfoID);
				homeworkDetailIntent.putExtra("teacherId", mTeacherId);
				homeworkDetailIntent.putExtra("classLeagueTitle", mClassLeagueTitle);
				homeworkDetailIntent.putExtra("position", position);
				mContext.startActivity(homeworkDetailIntent);
			}
		});
		return convertView;
	}
	/**
	 * Caches one row's views so getView skips repeated findViewById calls.
	 */
	class ViewHolder{
		RelativeLayout rlMain ;
		MyWebView wvHomework;
		TextView tvAnswerStatus;
		ImageView ivRightWrong;
		LinearLayout llComment;
		TextView tvStudent,tvStudentAnswer,tvRight,tvRightAnswer;
	}
	/**
	 * 清空数据
	 */
	public void removeList(){
		// Clears in place, so the caller's list is emptied too; a null list is left as is.
		if(mList != null){
			mList.clear();
		}
	}
	/**
	 * 设置任务ID和用户ID
	 * @param taskInfoId
	 * @param userInfoId
	 */
	public void setData(String taskInfoId,int userInfoId){
           mTaskInfoId = taskInfoId;
           mUserInfoID = userInfoId;
	}
}
