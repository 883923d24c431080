/*
 * Shows one row per ChildrenTaskDetailData with the task title, question counts, the teacher's
 * comment and the answer time. On each call, getView reads every value from the list at the given
 * position, builds the display strings and formats the time with TimeUtil.getCompleteDate. Views
 * are cached in a HolderView stored in each row's tag.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.ChildrenTaskDetailData;
import com.brirara.classcirle.utils.TimeUtil;

import java.util.ArrayList;

public class ChildrenTaskDetailAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference from the constructor; getCount and getView read it directly, so it must be
     * non-null.
     */
    ArrayList<ChildrenTaskDetailData> childrenTaskDetail;

    public ChildrenTaskDetailAdapter(Context mContext,
            ArrayList<ChildrenTaskDetailData> data) {
        super();
        this.mContext = mContext;
        this.childrenTaskDetail = data;
    }

    @Override
    public int getCount() {

        return childrenTaskDetail.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Always returns null, so callers that need a row's data must read it from the list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;

        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.childrentaskdetail_item, null);

            holder.taskName = (TextView) convertView
                    .findViewById(R.id.chidren_taskname);
            holder.taskQuestionContent = (TextView) convertView
                    .findViewById(R.id.children_task);
            holder.taskTime = (TextView) convertView
                    .findViewById(R.id.children_tasktime);
            holder.teacherComment = (TextView) convertView.findViewById(R.id.teacher_comment);

            convertView.setTag(holder);

        } else {
            holder = (HolderView) convertView.getTag();
        }
        // 标签的名称

        holder.taskName.setText(mContext.getResources().getString(
                R.string.task_head)
                + ":  "
                + childrenTaskDetail.get(position).getTaskTitle());

        // The counts are turned into strings and combined into one line: 10 questions, 8 right and
        // 2 wrong reads "共10题,  答对8题    答错2题".
        String totalQuestionCount = String.valueOf(childrenTaskDetail
                .get(position).getQuestionCount());
        String rightQuestionCount = String.valueOf(childrenTaskDetail
                .get(position).getRightCount());
        String wrongQuestionCount = String.valueOf(childrenTaskDetail
                .get(position).getWrongCount());

        holder.taskQuestionContent.setText("共" + totalQuestionCount + "题,  "
                + "答对" + rightQuestionCount + "题" + "    答错"
                + wrongQuestionCount + "题");

        // An empty comment shows 无 (none) after the label. getTeacherComment must not return null,
        // since equals is called on its result.
        if (childrenTaskDetail.get(position).getTeacherComment().equals("")) {
            holder.teacherComment.setText("老师点评：" + " 无");
        } else {
            holder.teacherComment.setText("老师点评：" + " "
                    + childrenTaskDetail.get(position).getTeacherComment());
        }

        // getAnswerTime is passed as it is to TimeUtil.getCompleteDate, whose result is the shown
        // date text.
        holder.taskTime.setText(TimeUtil.getCompleteDate(childrenTaskDetail
                .get(position).getAnswerTime()));

        return convertView;
    }

    /**
     * Caches the row's text views for reuse when a row is recycled.
     */
    class HolderView {

        TextView taskName;
        TextView taskQuestionContent;
        TextView teacherComment;
        TextView taskTime;
        LinearLayout teachercenterLinearlayout;
    }

}
