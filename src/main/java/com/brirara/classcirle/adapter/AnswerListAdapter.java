/*
 * Supplies rows of the item_answer_question layout to a list view and reports a fixed ten rows.
 * Each row's child views are looked up once and cached through a ViewHolder kept in the view's
 * tag, and getView sets no text or images on them. getItem returns the position itself rather than
 * a list element.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;

import java.util.List;

public class AnswerListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    /**
     * courseList is a raw List stored as List<String> without a check, so a list of another
     * element type fails only when an element is read as a String.
     */
    public AnswerListAdapter(Context context, List courseList) {
        super();
        this.mContext = context;
        this.mList = courseList;
    }

    @Override
    public int getCount() {
        // The count is fixed at 10 and does not depend on mList, so the list view always asks for
        // ten rows.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, so callers get 0 to 9, not list data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflation and lookups run only for a fresh row; a recycled row takes its holder from the
        // tag and is returned as it is.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            // 获取View对象 - 相当于XML解析工作
            convertView = View.inflate(mContext, R.layout.item_answer_question,
                    null);
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_title);

            viewHolder.tvFromCircle = (TextView) convertView.findViewById(R.id.tv_from_circle);
            viewHolder.tvStatus= (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.llAnswerImage = (LinearLayout) convertView.findViewById(R.id.ll_answerimage);
            viewHolder.iv_answer1 = (ImageView) convertView.findViewById(R.id.iv_answer1);
            viewHolder.iv_answer2 = (ImageView) convertView.findViewById(R.id.iv_answer1);
            viewHolder.iv_answer3 = (ImageView) convertView.findViewById(R.id.iv_answer1);
            viewHolder.iv_answer4 = (ImageView) convertView.findViewById(R.id.iv_answer1);

            // 对象和View绑定在一起, 持久化
            convertView.setTag(viewHolder);
        } else {
            // 已经缓存过View对象
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class ViewHolder {

        TextView tvTitle;
        TextView tvFromCircle;
        TextView tvStatus;
        TextView tvTime;

        LinearLayout llAnswerImage;
        ImageView iv_answer1,iv_answer2,iv_answer3,iv_answer4;
    }
}
