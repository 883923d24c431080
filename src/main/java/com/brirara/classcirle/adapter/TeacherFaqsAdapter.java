/*
 * Binds question entries to rows showing a title, description, asker name, time, a reply-status
 * label with icons, and an optional grid of pictures. Tapping the row or any picture in the grid
 * opens AnswerQuestionDetailActivity with the same bundle: image paths, student id, question id,
 * parsed time and status. FAQStatus and the reply flag together choose the label text, its colour
 * and which of the two icons shows.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.AnswerQuestionDetailActivity;
import com.brirara.classcirle.bean.AnswerQuestionListData;
import com.brirara.classcirle.utils.TimeUtil;

import java.util.ArrayList;

public class TeacherFaqsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AnswerQuestionListData> mFaqsListData;

	public TeacherFaqsAdapter(Context mContext,
			ArrayList<AnswerQuestionListData> mFaqsListData) {
		super();
		this.mContext = mContext;
		this.mFaqsListData = mFaqsListData;
	}

	@Override
	public int getCount() {
		return mFaqsListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so row data is read from mFaqsListData directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// Views are inflated and looked up once for each new row. Recycled rows reuse the
		// HolderView kept in the tag.
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.teachercenter_faqsitem, null);
			holder.questionsTitle = (TextView) convertView
					.findViewById(R.id.centerfaq_title);
			holder.questionContent = (GridView) convertView
					.findViewById(R.id.centerfaq_content);
			holder.questionsName = (TextView) convertView
					.findViewById(R.id.centerfaq_name);
			holder.questionsTime = (TextView) convertView
					.findViewById(R.id.centerfaq_time);
			holder.isReply = (TextView) convertView
					.findViewById(R.id.centerfaq_isReply);
			holder.teachercenterRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.teachercenter_faqrelativelayout);
			holder.promptImg = (ImageView) convertView.findViewById(R.id.prompt_img);
			holder.faqIcon = (ImageView) convertView.findViewById(R.id.faq_icon);
			holder.questionDesc = (TextView) convertView.findViewById(R.id.faq_desc);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// getImgPathList must not be null. An empty list hides the grid with GONE so it takes no
		// space, and a non-empty one gets a new GridPictureAdapter on each bind.
		if (mFaqsListData.get(position).getImgPathList().size() > 0) {
			holder.questionContent.setVisibility(View.VISIBLE);
			holder.questionContent.setAdapter(new GridPictureAdapter(mContext,
					mFaqsListData.get(position).getImgPathList()));
		} else {
			holder.questionContent.setVisibility(View.GONE);
		}
		holder.questionsTitle.setText(mFaqsListData.get(position).getTitle());
		// 0- 未解决 1-已解决
		if (mFaqsListData.get(position).getFAQStatus() == 0) {
			// Only reply flags 1 and 2 are handled. Flag 1 shows the replied text in dy_deep_green
			// with faqIcon, and flag 2 shows the waiting text in dark_gray with promptImg. Any
			// other flag, like any status other than 0 or 1, changes none of these views, so a
			// recycled row keeps what it last showed.
			if (mFaqsListData.get(position).getIsReply() == 1) {
				holder.isReply.setText(mContext.getResources().getString(R.string.haved_reply));
				holder.isReply.setTextColor(mContext.getResources().getColor(R.color.dy_deep_green));
				holder.faqIcon.setVisibility(View.VISIBLE);
				holder.promptImg.setVisibility(View.GONE);
				
			} else if (mFaqsListData.get(position).getIsReply() == 2) {
				holder.isReply.setText(mContext.getResources().getString(R.string.wait_reply));
				holder.isReply.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
				holder.faqIcon.setVisibility(View.GONE);
				holder.promptImg.setVisibility(View.VISIBLE);
			}
		} else if (mFaqsListData.get(position).getFAQStatus() == 1) {
			// When FAQStatus is 1 the reply flag is not read at all, so the solved text always
			// shows.
			holder.isReply.setText(mContext.getResources().getString(R.string.haved_solve));
			holder.isReply.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
			holder.faqIcon.setVisibility(View.VISIBLE);
			holder.promptImg.setVisibility(View.GONE);
		}
		// The tapped picture's index is not used. Every cell opens the detail for the whole
		// question at position.
		holder.questionContent
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int index, long id) {
						Intent intent = new Intent(mContext, AnswerQuestionDetailActivity.class);
						Bundle bundle=new Bundle();
						bundle.putStringArrayList("imgPathList",
								mFaqsListData.get(position).getImgPathList());
						bundle.putInt("sid", mFaqsListData.get(position)
								.getStudentID());
						bundle.putString("faqid", mFaqsListData.get(position)
								.getFAQInfoID());
						bundle.putString(
								"time",
								TimeUtil.parserTime(mFaqsListData.get(position).getAddTime()));
						bundle.putInt("faqstatues", mFaqsListData.get(position).getFAQStatus());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
		holder.questionDesc.setText(mFaqsListData.get(position).getDescription());
		holder.questionsName.setText(mFaqsListData.get(position)
				.getStudentName());
		holder.questionsTime.setText(TimeUtil
				.formatDateTime(mFaqsListData.get(position).getAddTime()));
		// Builds the same bundle as the grid listener, with keys imgPathList, sid, faqid, time and
		// faqstatues. A change to one listener has to be made in the other for both taps to open
		// the same detail.
		holder.teachercenterRelativeLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext, AnswerQuestionDetailActivity.class);
						Bundle bundle=new Bundle();
						bundle.putStringArrayList("imgPathList",
								mFaqsListData.get(position).getImgPathList());
						bundle.putInt("sid", mFaqsListData.get(position)
								.getStudentID());
						bundle.putString("faqid", mFaqsListData.get(position)
								.getFAQInfoID());
						bundle.putString(
								"time",
								TimeUtil.parserTime(mFaqsListData.get(position).getAddTime()));
						bundle.putInt("faqstatues", mFaqsListData.get(position).getFAQStatus());
						intent.putExtras(bundle);
						mContext.startActivity(intent);

					}
				});
		return convertView;
	}

	class HolderView {
		TextView questionsTitle;
		TextView questionsName;
		TextView questionsTime;
		TextView isReply;
		TextView questionDesc;
		GridView questionContent;
		RelativeLayout teachercenterRelativeLayout;
		ImageView promptImg;
		ImageView faqIcon;
	}

}
