/*
 * Shows question entries as rows of title and add time, and every row opens QuestionListActivity.
 * The list is held by reference from the constructor and must not be null, since getCount reads
 * its size.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.QuestionListActivity;
import com.brirara.classcirle.bean.AnswerQuestionListData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TeacherCenterAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AnswerQuestionListData> mTaskListData;

	public TeacherCenterAdapter(Context mContext,
			ArrayList<AnswerQuestionListData> mTaskListData) {
		super();
		this.mContext = mContext;
		this.mTaskListData = mTaskListData;
	}

	@Override
	public int getCount() {
		return mTaskListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so rows are read only through mTaskListData.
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
					R.layout.teachercenter_tasksitem, null);
			
			holder.taskName = (TextView) convertView
					.findViewById(R.id.centertask_name);
			holder.taskTime = (TextView) convertView
					.findViewById(R.id.centertask_time);
			holder.teachercenterRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.teachercenter_relativelayout);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.taskName.setText(mTaskListData.get(position)
				.getTitle());
		
		
		// addTime is taken as epoch milliseconds and formatted in the device's default time zone.
		// For example, 0 formats as 1970/01/01 00:00 when that zone is UTC.
		long replyTime = mTaskListData.get(position)
				.getAddTime();
		Date da = new Date(replyTime);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm");

		holder.taskTime.setText(formatter.format(da));
		holder.teachercenterRelativeLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								QuestionListActivity.class);
						mContext.startActivity(intent);
					}
				});
		return convertView;
	}

	class HolderView {
		TextView taskName;
		TextView taskTime;
		RelativeLayout teachercenterRelativeLayout;
	}

}
