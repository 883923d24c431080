/*
 * Binds homework tasks to rows showing title, source circle, grading status, time and the plan
 * item they come from, and routes a tap by grading status. An ungraded task opens the homework
 * detail screen. Any other status opens the corrected-homework list. Both carry the task, teacher
 * and circle of the entry plus the user id given to the constructor. The list is held by
 * reference, grows through setmList and is emptied by removeList.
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
import com.brirara.classcirle.bean.HomeworkEntity;
import com.brirara.classcirle.utils.TimeUtil;

import java.util.List;

public class MyHomeworkListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeworkEntity.Homework> mList;
    /**
     * User id forwarded unchanged to both target screens.
     */
    private int mUserInfoId;

    public MyHomeworkListAdapter(Context context, List<HomeworkEntity.Homework> list, int userInfoID) {
        this.mContext = context;
        this.mList = list;
        this.mUserInfoId = userInfoID;
    }

    /**
     * Adopts the given list when none is held, otherwise appends to it, so repeated calls
     * accumulate tasks in the held list.
     */
    public void setmList(List<HomeworkEntity.Homework> mList) {
        if (this.mList == null) {
            this.mList = mList;
        } else {
            this.mList.addAll(mList);
        }

    }

    /**
     * A list must be present, because a null list makes this call throw.
     */
    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_homework, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvFromCircle = (TextView) convertView.findViewById(R.id.tv_from_circle);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.rlHomeworkItem = (RelativeLayout) convertView.findViewById(R.id.rl_homework_item);
            holder.ivAlreadyCorrect = (ImageView) convertView.findViewById(R.id.iv_already_correct);
            holder.tvHomeworkFrom = (TextView) convertView.findViewById(R.id.tv_homework_from);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The add time must be a decimal number string, because Long.parseLong throws
        // NumberFormatException otherwise and binding this row fails.
        long time = Long.parseLong(mList.get(position).getAddTime());
        String userTime = TimeUtil.parserTime(time);
        // Shows the text after the first slash of the formatted time. With no slash, indexOf gives
        // -1, so substring(0) shows the whole string.
        holder.tvTime.setText(userTime.substring(userTime.indexOf("/") + 1));
        holder.tvTitle.setText(mList.get(position).getTaskTitle());
        holder.tvFromCircle.setText(mList.get(position).getClassLeagueName());
        //--------------------批改状态--------------------------------
        if (mList.get(position).getCorrectedStatus().equals("0")) {
            holder.ivAlreadyCorrect.setVisibility(View.GONE);
            holder.tvStatus.setText("待批改");

        } else if (mList.get(position).getCorrectedStatus().equals("1")) {
            holder.ivAlreadyCorrect.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("已批改");
        }
        holder.tvHomeworkFrom.setText("[作业]出自" + mList.get(position).getPlanItemTitle());


        // Reads the entry at tap time through the captured position. Status "0" goes to the detail
        // screen, and every other value, including "1", goes to the corrected list.
        holder.rlHomeworkItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mList.get(position).getCorrectedStatus().equals("0")) {
                    Intent intentToHomeWorkDetail = new Intent();
                    intentToHomeWorkDetail.setClass(mContext, HomeWorkDetailActivity.class);
                    intentToHomeWorkDetail.putExtra("CorrectedStatus", mList.get(position).getCorrectedStatus());
                    intentToHomeWorkDetail.putExtra("userInfoId", mUserInfoId);

                    intentToHomeWorkDetail.putExtra("taskInfoId",
                            mList.get(position).getTaskInfoID());

                    intentToHomeWorkDetail.putExtra("teacherId",
                            mList.get(position).getTeacherInfoID());
                    intentToHomeWorkDetail.putExtra("classLeagueTitle",
                            mList.get(position).getClassLeagueName());
                    // The detail screen is always opened with position 0.
                    intentToHomeWorkDetail.putExtra("position",
                            0);
                    mContext.startActivity(intentToHomeWorkDetail);

                } else {
                    // Unlike the detail intent, this one sends no position extra.
                    Intent homeWorkState = new Intent();
                    homeWorkState.setClass(mContext, CorrectedHomeworkListActivity.class);
                    homeWorkState.putExtra("CorrectedStatus", mList.get(position).getCorrectedStatus());
                    homeWorkState.putExtra("taskInfoId", mList.get(position).getTaskInfoID());
                    homeWorkState.putExtra("userInfoId", mUserInfoId);
                    homeWorkState.putExtra("teacherId",
                            mList.get(position).getTeacherInfoID());
                    homeWorkState.putExtra("classLeagueTitle",
                            mList.get(position).getClassLeagueName());
                    mContext.startActivity(homeWorkState);
                }

            }
        });
        return convertView;
    }

    /**
     * Built once per inflated row and kept in its tag, so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView tvTitle;//主题
        TextView tvFromCircle;//来自圈
        TextView tvStatus;//状态
        TextView tvTime;// 时间
        ImageView ivAlreadyCorrect;// 是否已批改
        TextView tvHomeworkFrom;// 作业来自哪个阶段
        RelativeLayout rlHomeworkItem;//作业的item
    }

    /**
     * Clears the held list in place, which also empties the caller's list if that list was passed
     * in. The list view shows the change only after notifyDataSetChanged.
     */
    public void removeList() {
        if (mList != null) {
            mList.clear();
        }
    }
}
