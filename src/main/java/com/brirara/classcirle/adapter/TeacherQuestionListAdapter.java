/*
 * Shows the questions asked inside a class as list rows: title, image grid, HTML description,
 * asker, time and a reply or solved status. Each row reads its AnswerQuestionListData by position.
 * setData supplies the viewer's role, join state, user id and the class teacher's id, which the
 * row click handler reads later to pick a toast. No row opens a screen: a student gets a message
 * that depends on join state, and the class's own teacher gets a pointer to the teaching center.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.AnswerQuestionListData;
import com.brirara.classcirle.utils.TimeUtil;
import com.brirara.classcirle.view.MyWebView;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * {老师中心列表的适配器}
 *
 */

public class TeacherQuestionListAdapter extends BaseAdapter {

	private ArrayList<AnswerQuestionListData> mFaqsListData;
	private Context mContext;
	/**
	 * mRoleType, mIsJoinClass, mUserInfoID and mTeacherId stay 0 or null until setData is called
	 * and are read only inside the row click handler.
	 */
	private int mRoleType;
	private int mIsJoinClass;
	private int mUserInfoID;
	private String mTeacherId;

    public TeacherQuestionListAdapter(Context context,ArrayList<AnswerQuestionListData> faqsListData) {
		this.mContext = context;
		this.mFaqsListData = faqsListData;
	}

	@Override
	public int getCount() {
		return mFaqsListData.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_details_teachercenter_faqsitem, null);
			holderView.questionsTitle = 	(TextView) convertView.findViewById(R.id.centerfaq_title);
			holderView.questionContent = 	(GridView) convertView.findViewById(R.id.centerfaq_content);
			holderView.questionsName = 		(TextView) convertView.findViewById(R.id.centerfaq_name);
			holderView.questionsTime = 		(TextView) convertView.findViewById(R.id.centerfaq_time);
			holderView.isReply = 			(TextView) convertView.findViewById(R.id.centerfaq_isReply);
			holderView.teachercenterRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.teachercenter_faqrelativelayout);
			holderView.promptImg = (ImageView) convertView.findViewById(R.id.prompt_img);
			holderView.faqIcon = (ImageView) convertView.findViewById(R.id.faq_icon);
			holderView.faqDesc = (MyWebView) convertView.findViewById(R.id.faq_desc);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		 //老师中心列表图片的适配器
		if(mFaqsListData.get(position).getImgPathList().size()>0){
			holderView.questionContent.setVisibility(View.VISIBLE);
			holderView.questionContent.setAdapter(new GridPictureAdapter(mContext, mFaqsListData.get(position).getImgPathList()));
		}else{
			// Clearing the adapter when there are no images stops a recycled row from keeping
			// another question's picture adapter while hidden.
			holderView.questionContent.setAdapter(null);
			holderView.questionContent.setVisibility(View.GONE);
		}

		holderView.questionsTitle.setText(mFaqsListData.get(position).getTitle());
		//老师中心列表是否回复
		if(mFaqsListData.get(position).getFAQStatus()==0){//未解决
			if(mFaqsListData.get(position).getIsReply()==1) {
				holderView.isReply.setText(mContext.getResources().getString(R.string.haved_reply));
				holderView.isReply.setTextColor(mContext.getResources().getColor(R.color.deep_green));
				holderView.faqIcon.setVisibility(View.VISIBLE);
				holderView.promptImg.setVisibility(View.GONE);
			}else if(mFaqsListData.get(position).getIsReply()==2) {
				holderView.isReply .setText(mContext.getResources().getString(R.string.wait_reply));
				holderView.isReply.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
				holderView.faqIcon.setVisibility(View.GONE);
				holderView.promptImg.setVisibility(View.GONE);
			}
		}else if(mFaqsListData.get(position).getFAQStatus()==1){//已解决
			// A solved question uses the solved label and shows the icon whatever isReply holds.
			holderView.isReply.setText(mContext.getResources().getString(R.string.haved_solve));
			holderView.isReply.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
			holderView.faqIcon.setVisibility(View.VISIBLE);
			holderView.promptImg.setVisibility(View.GONE);
		}
		// The whole row area is clickable; the handler reads the fields at click time, so a later
		// setData call takes effect without rebinding.
		holderView.teachercenterRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mRoleType==1){//学生
					// Join state 3 gets the enrollment prompt, and every other join state is sent
					// to the learning center.
					if(mIsJoinClass==3){
						ViewInject.toast("您还不是圈内学生,赶紧报名吧!");
					}else{
						ViewInject.toast("请在我的学习中心中查看答疑");
					}
				}else if(mRoleType==2){//老师
					// Integer.parseInt throws if mTeacherId is null or not numeric, so setData
					// must supply a numeric teacher id before a teacher taps. A teacher whose id
					// does not match gets no feedback.
					if(Integer.parseInt(mTeacherId) == mUserInfoID){
						ViewInject.toast("请在教学中心查看答疑");
					}
				}
			}
		});

		//内容转化为html格式
		String descHtml = mFaqsListData.get(position).getDescription();

		// MyWebView is loaded with the description HTML and a null base URL, so relative links in
		// it do not resolve.
		holderView.faqDesc.loadDataWithBaseURL(null, descHtml, "text/html", "UTF-8", null);//在主线程 加载

		holderView.questionsName.setText(mFaqsListData.get(position).getStudentName());
		// The question's add time goes through TimeUtil.formatDateTime, as in the task list
		// adapters.
		holderView.questionsTime.setText(TimeUtil.formatDateTime(mFaqsListData.get(position).getAddTime()));
		return convertView;
	}

	class HolderView {
		TextView questionsTitle;
		GridView questionContent;
		TextView questionsName;
		TextView questionsTime;
		TextView isReply;
		RelativeLayout teachercenterRelativeLayout;
		ImageView promptImg;
		ImageView faqIcon;
		MyWebView faqDesc;
	}

	/**
	 * Call before users can tap rows; the adapter has no other way to learn the viewer's role or
	 * ids.
	 */
	public void setData(int roleType,int isJoinClass,int infoID,String teacherId){
		this.mRoleType = roleType;
		this.mIsJoinClass = isJoinClass;
		this.mUserInfoID = infoID;
		this.mTeacherId = teacherId;
	}
}
