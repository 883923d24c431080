/*
 * Binds each follow-up reply of one question-and-answer detail as a list row showing its image
 * grid, HTML body, poster name and time. The adapter holds the whole detail object, and every row
 * reads its own entry from that object's reply list by position. It takes the poster name from the
 * detail's student or teacher name, depending on the reply's role type. Tapping an image opens
 * ShowOrDeleteImageActivity with that reply's image paths and the tapped index.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.ShowOrDeleteImageActivity;
import com.brirara.classcirle.bean.AnswerQuestionDetailRetData;
import com.brirara.classcirle.bean.AppendReplysData;
import com.brirara.classcirle.utils.TimeUtil;

/**
 * {小学生问答详情的适配器}
 *
 */

public class TeacherFaqsDetailsAdapter extends BaseAdapter {

	/**
	 * Used for inflating rows, building adapters and starting the image activity.
	 */
	private Context mContext;
	/**
	 * Holds the reply list and the student and teacher names shared by all rows.
	 */
	private AnswerQuestionDetailRetData mReplysListData;
	
	// 构造函数
	public TeacherFaqsDetailsAdapter(Context context,AnswerQuestionDetailRetData replysListData) {
		this.mContext = context;
		this.mReplysListData = replysListData;
	}

	@Override
	public int getCount() {
		// The row count is the reply list size, so a null reply list fails here.
		return mReplysListData.getReplysList().size();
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
			// Row views are inflated once and then recycled; the holder keeps the looked-up
			// children so later binds skip findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.answerquestion_detail_item, null);
			holderView.questionContent = 	(GridView) convertView.findViewById(R.id.ask_gridview);
			holderView.answerdetailContent = (WebView) convertView.findViewById(R.id.answerdetail_content);
			holderView.answerdetailName = 	(TextView) convertView.findViewById(R.id.answerdetail_name);
			holderView.answerdetailTime = 	(TextView) convertView.findViewById(R.id.answerdetail_time);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		//跟帖列表图片的适配器
		if(mReplysListData.getReplysList().get(position).getImgPathList().size()>0){
			// The grid is shown only when the reply has at least one image path; otherwise it is
			// hidden but keeps its old adapter.
			holderView.questionContent.setVisibility(View.VISIBLE);
			holderView.questionContent.setAdapter(new GridPictureAdapter(mContext, mReplysListData.getReplysList().get(position).getImgPathList()));
		}else{
			holderView.questionContent.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, and position is final, so a recycled row opens
		// its current reply's images.
		holderView.questionContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent=new Intent(mContext,ShowOrDeleteImageActivity.class);
				Bundle bundle=new Bundle();
				// getImgPathList must return an ArrayList of strings to be passed here; arg2 is
				// the index of the tapped grid cell.
				bundle.putStringArrayList("origin_imgpath", mReplysListData.getReplysList().get(position).getImgPathList());
				bundle.putInt("img_position", arg2);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		//跟帖内容
		String html = mReplysListData.getReplysList().get(position).getReplyContent();

		holderView.answerdetailContent.getSettings().setJavaScriptEnabled(false);
		holderView.answerdetailContent.getSettings().setLoadWithOverviewMode(true);// 调整内容至适合webview的大小
		// Renders the WebView on a hardware layer.
		holderView.answerdetailContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		StringBuffer s = new StringBuffer();
		s.append(html);//添加Html文本内容
		// The stylesheet link is added after the reply HTML, and the base URL is null, so only the
		// absolute stylesheet address resolves.
		holderView.answerdetailContent.loadDataWithBaseURL(null, (s.toString()+"<link rel='stylesheet' href='http://static.example/html(newNoSea)/css/modules/teachCenter/course/questionstyle.css' />"), "text/html", "utf-8", null);

		// Role type 1 shows the student's name and 2 the teacher's; any other value leaves
		// whatever name the recycled row last showed.
		if(mReplysListData.getReplysList().get(position).getRoleType()==1 ) {
			holderView.answerdetailName.setText(mReplysListData.getStudentName());
		}else if(mReplysListData.getReplysList().get(position).getRoleType()==2 ) {
			holderView.answerdetailName.setText(mReplysListData.getTeacherName());
		}
		long time = mReplysListData.getReplysList().get(position).getReplyTime();//发布时间
		// The reply time is a long that TimeUtil.parserTime turns into display text.
		holderView.answerdetailTime.setText(TimeUtil.parserTime(time));

		return convertView;
	}

	/**
	 * Caches one row's child views, stored as the row's tag.
	 */
	class HolderView {
		GridView questionContent;
		WebView answerdetailContent;
		TextView answerdetailName;
		TextView answerdetailTime;
	}
}
