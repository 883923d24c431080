/*
 * Shows learning activity entries as a timeline grouped by date. Each row holds two alternative
 * blocks; getView compares the entry's complete date from TimeUtil with the previous entry's and
 * shows the block with day and month when a new date starts, or the compact block when the date
 * repeats. Both blocks' visibility is set on every bind because rows are recycled and may have
 * shown either block before.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.LearningDynamicData;
import com.brirara.classcirle.utils.TimeUtil;

import java.util.ArrayList;

public class LearningDynamicAdapter extends BaseAdapter {
    /**
     * The list must be non-null before the first getCount call.
     */
    Context mContext;
    ArrayList<LearningDynamicData> mlist;

    public LearningDynamicAdapter(Context context,
                                  ArrayList<LearningDynamicData> list) {
        mContext = context;
        mlist = list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.learningdynamic_item, null);
            viewHolder.learingContent = (TextView) convertView
                    .findViewById(R.id.learning_content);
            viewHolder.learingContent1 = (TextView) convertView
                    .findViewById(R.id.learning_content1);
            viewHolder.learingCircles = (TextView) convertView
                    .findViewById(R.id.learning_circles);
            viewHolder.learingCircles1 = (TextView) convertView
                    .findViewById(R.id.learning_circles1);
            viewHolder.learingTime = (TextView) convertView
                    .findViewById(R.id.time_textview);
            viewHolder.learingTime1 = (TextView) convertView
                    .findViewById(R.id.time_textview1);
            viewHolder.learingDay = (TextView) convertView
                    .findViewById(R.id.day_textview);
            viewHolder.learingMonth = (TextView) convertView
                    .findViewById(R.id.month_textview);
            viewHolder.itemContent = (RelativeLayout) convertView
                    .findViewById(R.id.item_left1);
            viewHolder.itemIndexContent = (RelativeLayout) convertView
                    .findViewById(R.id.item_left);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The first row always starts a group because it has no predecessor. For example, with
        // complete dates equal at positions 0 and 1 and different at position 2, positions 0 and 2
        // get the day and month block and position 1 gets the compact block. Only neighbours are
        // compared, so each date shows a single header only if the list is already ordered by
        // time.
        if (position == 0) {
            viewHolder.itemIndexContent.setVisibility(View.VISIBLE);
            viewHolder.itemContent.setVisibility(View.GONE);
            viewHolder.learingDay.setText(TimeUtil.getDayInfo(mlist
                    .get(position).getDynamicTime()));
            viewHolder.learingMonth.setText(TimeUtil.getMonth(mlist
                    .get(position).getDynamicTime()));
        } else if (TimeUtil.getCompleteDate(
                mlist.get(position).getDynamicTime()).equals(
                TimeUtil.getCompleteDate(mlist.get(position - 1)
                        .getDynamicTime()))) {
            // Both visibilities are set in each branch so a recycled row that last showed the
            // other block is switched over.
            viewHolder.itemIndexContent.setVisibility(View.GONE);
            viewHolder.itemContent.setVisibility(View.VISIBLE);
            viewHolder.learingTime1.setText(TimeUtil.getTime(mlist
                    .get(position).getDynamicTime()));
            viewHolder.learingContent1.setText(mlist.get(position)
                    .getDynamicContent());
            viewHolder.learingCircles1.setText(mlist.get(position)
                    .getClassLeagueTitle());
        } else {
            viewHolder.itemIndexContent.setVisibility(View.VISIBLE);
            viewHolder.itemContent.setVisibility(View.GONE);
            viewHolder.learingDay.setText(TimeUtil.getDayInfo(mlist
                    .get(position).getDynamicTime()));
            viewHolder.learingMonth.setText(TimeUtil.getMonth(mlist
                    .get(position).getDynamicTime()));
        }
        // These fields are filled on every bind whatever branch ran, so they already hold the
        // right values whenever their block is made visible.
        viewHolder.learingTime.setText(TimeUtil.getTime(mlist.get(position)
                .getDynamicTime()));
        viewHolder.learingContent.setText(mlist.get(position).getDynamicContent());
        viewHolder.learingCircles.setText(mlist.get(position)
                .getClassLeagueTitle());
        return convertView;
    }

    /**
     * The fields ending in 1 are the ones filled only in the same-date branch, next to
     * itemContent; the others are filled on every bind or with the day and month for
     * itemIndexContent.
     */
    class ViewHolder {
        TextView learingContent;
        TextView learingContent1;
        TextView learingCircles;
        TextView learingCircles1;
        TextView learingTime;
        TextView learingTime1;
        TextView learingDay;
        TextView learingMonth;
        RelativeLayout itemContent;
        RelativeLayout itemIndexContent;
    }
}
