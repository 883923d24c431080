/*
 * Lists the chapter titles of a course, each with optional play and homework buttons. With mTag 0,
 * both buttons are hidden and a row tap shows a toast chosen by role. With any other mTag, the
 * buttons' icons and visibility follow each item's resource and task fields. The homework button
 * routes by study status to HomeWorkDetailActivity or CorrectedHomeworkListActivity; the play
 * button opens PolyvActivity with either a file path or a video id. setData supplies the join flag
 * and classroom id, setmList appends pages of items, and removeList empties the list.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.CorrectedHomeworkListActivity;
import com.brirara.classcirle.activity.HomeWorkDetailActivity;
import com.brirara.classcirle.bean.CourseDetailEntity;
import com.brirara.classcirle.ui.polyv.PolyvActivity;

import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 我的学习中心课程详情的列表Adapter
 */
public class MyCourseDetailListAdapter extends BaseAdapter {
	/**
	 * setmList appends to this same list instance once it exists.
	 */
	private List<CourseDetailEntity.CourseTitle> mList;// 数据源
	private Context mContext;
	private String mclassroomInfoID;
	private int mTag;//0:学习中心（添加了点击事件）  1：课程详情
	private String mIsJoinClassLeague;//是否是圈内学生
	private int mUserInfoId;
	private int mRoleType;
	private String mTeacherId;
	private String mClassLeagueTitle;
	protected static final String TAG = "MyCourseDetailListAdapter";
	
	/**
	 * The join flag and classroom id are not set here. setData supplies them, and they stay null
	 * until it is called.
	 */
	public MyCourseDetailListAdapter(Context context,
			List<CourseDetailEntity.CourseTitle> list,int userinfoId,String teacherId,String classLeagueTitle,int tag,int RoleType) {
		super();
		this.mContext=context;
		this.mList=list;
		this.mUserInfoId=userinfoId;
		this.mTeacherId=teacherId;
		this.mClassLeagueTitle=classLeagueTitle;
		this.mTag=tag;
		this.mRoleType=RoleType;
	}
	
	/**
	 * The first call adopts the caller's list; later calls append to it, so successive pages
	 * accumulate. The argument must be non-null for addAll.
	 */
	public void setmList(List<CourseDetailEntity.CourseTitle> list){
		if(mList==null){
			mList = list;
		}else{
			mList.addAll(list);
		}

	}

	@Override
	public int getCount() {

		
		// Assumes mList was set by the constructor or setmList; a null list would fail here.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position boxed as an Integer, not the CourseDetailEntity.CourseTitle.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_course_detail, null);
			viewHolder.ivCourseImage = (ImageView) convertView.findViewById(R.id.iv_courseimage);
			viewHolder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_describe);
			viewHolder.rlMycouseItem = (RelativeLayout) convertView.findViewById(R.id.rl_mycouse_item);
			viewHolder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
			viewHolder.ivHomework = (ImageView) convertView.findViewById(R.id.iv_homework);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvDescribe.setText(mList.get(position).getTitle());
		// Both buttons are reset to visible first, because a recycled row may have had them
		// hidden. The branches below hide them again where needed.
		viewHolder.ivHomework.setVisibility(View.VISIBLE);
		viewHolder.ivPlay.setVisibility(View.VISIBLE);
		if(mTag==0){
			viewHolder.ivPlay.setVisibility(View.GONE);
			viewHolder.ivHomework.setVisibility(View.GONE);
		}else{
			// Integer.parseInt throws NumberFormatException on a non-numeric resource ID. An ID of
			// zero or less hides the play button and disables it.
			if(Integer.parseInt(mList.get(position).getResourceID())<=0){
				viewHolder.ivPlay.setImageResource(R.drawable.watch_course_normal);
				viewHolder.ivPlay.setEnabled(false);
				viewHolder.ivPlay.setVisibility(View.GONE);
			}else if(mList.get(position).getResourceStatus().equals("1")){
				if(mList.get(position).getLookVideoType()==0){
					viewHolder.ivPlay.setImageResource(R.drawable.watch_course_pressed);
					viewHolder.ivPlay.setEnabled(true);
				}else{
					viewHolder.ivPlay.setImageResource(R.drawable.video_already_watch);
					viewHolder.ivPlay.setEnabled(true);
				}
				
			}else if(mList.get(position).getResourceStatus().equals("4")){
				viewHolder.ivPlay.setVisibility(View.GONE);
			}else if(mList.get(position).getResourceStatus().equals("8")){
				viewHolder.ivPlay.setVisibility(View.GONE);
			}
			
			// A task ID equal to "" hides and disables the homework button. With task status "1",
			// the icon depends on whether the study status is "-1".
			if(mList.get(position).getTaskInfoID().equals("")){
				viewHolder.ivHomework.setImageResource(R.drawable.do_homewrok_normal);
				viewHolder.ivHomework.setEnabled(false);
				viewHolder.ivHomework.setVisibility(View.GONE);
			}else if(mList.get(position).getTaskInfoStatus().equals("1")){
				if(mList.get(position).getStudyStatus().equals("-1")){
					viewHolder.ivHomework.setImageResource(R.drawable.do_homewrok_pressed);
					viewHolder.ivHomework.setEnabled(true);	
				}else{
					viewHolder.ivHomework.setImageResource(R.drawable.homework_already_submit);
					viewHolder.ivHomework.setEnabled(true);	
				}
			}
			else if(mList.get(position).getTaskInfoStatus().equals("4")){
			}else if(mList.get(position).getTaskInfoStatus().equals("8")){
			}
		}
		// This listener is attached in every mode, but in mode 0 the button is hidden and cannot
		// be tapped. Study status "0" and "-1" both open HomeWorkDetailActivity, differing only in
		// the CorrectedStatus extra; any other status opens CorrectedHomeworkListActivity with
		// "1".
		viewHolder.ivHomework.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					if(mList.get(position).getStudyStatus().equals("0")){
						Intent intent = new Intent();
						intent.setClass(mContext, HomeWorkDetailActivity.class);
						intent.putExtra("taskInfoId", mList.get(position).getTaskInfoID());
						intent.putExtra("CorrectedStatus", "0");
						intent.putExtra("userInfoId", mUserInfoId);
						intent.putExtra("teacherId", mTeacherId);
						intent.putExtra("classLeagueTitle", mClassLeagueTitle);
						intent.putExtra("position", 0);
						mContext.startActivity(intent);
					}else if(mList.get(position).getStudyStatus().equals("-1")){
						Intent intent = new Intent();
						intent.setClass(mContext, HomeWorkDetailActivity.class);
						intent.putExtra("taskInfoId", mList.get(position).getTaskInfoID());
						intent.putExtra("userInfoId", mUserInfoId);
						intent.putExtra("teacherId", mTeacherId);
						intent.putExtra("classLeagueTitle", mClassLeagueTitle);
						intent.putExtra("position", 0);
						intent.putExtra("CorrectedStatus", "-1");
						mContext.startActivity(intent);
						
					}else{
						// 跳转到已完成的作业界面
						Intent intent=new Intent();
						intent.setClass(mContext, CorrectedHomeworkListActivity.class);
						intent.putExtra("CorrectedStatus", "1");
						intent.putExtra("taskInfoId", mList.get(position).getTaskInfoID());
						intent.putExtra("userInfoId", mUserInfoId);
						intent.putExtra("teacherId", mTeacherId);
						intent.putExtra("classLeagueTitle", mClassLeagueTitle);
						mContext.startActivity(intent);
					}

			}
		});
		
		viewHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PolyvActivity.class);
				// Video type 0 sends the resource file path with an empty vid; any other type
				// sends an empty path and getBaoLiVideoId().
				if(mList.get(position).getVideoType()==0){
					intent.putExtra("path", mList.get(position).getResourceFilePath());
					intent.putExtra("vid", "");
				}else{
					intent.putExtra("path", "");
					intent.putExtra("vid", mList.get(position).getBaoLiVideoId());
				}
				intent.putExtra("taskInfoId", mList.get(position).getTaskInfoID());
				intent.putExtra("teacherId", mTeacherId);
				intent.putExtra("classLeagueTitle", mClassLeagueTitle);
				intent.putExtra("relatedid", mList.get(position).getResourceID());
				intent.putExtra("title", mList.get(position).getTitle());
				intent.putExtra("tag", 1);
				intent.putExtra("LookVideoType",mList.get(position).getLookVideoType());
				// This is null unless setData ran before the tap.
				intent.putExtra("ClassroomInfoID", mclassroomInfoID);
				intent.putExtra("resourceId", mList.get(position).getResourceID());
				intent.putExtra("StudyStatus",mList.get(position).getStudyStatus());
				mContext.startActivity(intent);
			}
		});
		
		if(mTag==0){
			// Row taps are handled only in mode 0. For role 1, the join flag is compared with "1",
			// so setData must have run first. Non-members are told to sign up; members are pointed
			// to the learning center.
			viewHolder.rlMycouseItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mRoleType==1){
						if(!mIsJoinClassLeague.equals("1")){
							ViewInject.toast("您还不是圈内学生,赶紧报名吧!");
						}else{
							ViewInject.toast("请在我的学习中心中查看课程");
						}
					}else if(mRoleType==2){
						// For role 2, parseInt requires a numeric teacher id. The toast appears
						// only when that id equals the current user id.
						if(Integer.parseInt(mTeacherId)==mUserInfoId){
							ViewInject.toast("请在学习吧网站维护您的课程");
						}
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Clears the same list instance without refreshing the view, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void removeList() {
		if (mList != null)
			mList.clear();
	}
	
	/**
	 * Stores the join flag used by row taps and the classroom id passed to PolyvActivity.
	 */
	public void setData(String isJoinClassLeague,String ClassroomInfoID){
		this.mIsJoinClassLeague=isJoinClassLeague;
		this.mclassroomInfoID=ClassroomInfoID;
	}

	/**
	 * Caches the looked-up child views of one row in its tag.
	 */
	class ViewHolder {
		ImageView ivCourseImage;
		TextView tvDescribe;
		ImageView ivPlay;
		ImageView ivHomework;
		RelativeLayout rlMycouseItem;
	}
}
