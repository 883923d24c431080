/*
 * Binds homework summaries to list rows. getView reuses a row's ViewHolder when one exists, parses
 * the add time as a long for TimeUtil formatting, and maps the corrected statuses "0", "1" and
 * "-1" to their status labels. setmList adds further results onto the held list and removeList
 * empties it; tapping a row only shows a toast.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.HomeworkEntity;
import com.brirara.classcirle.utils.TimeUtil;

import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * @ClassName: HomeworkListAdapter
 * @Description: 功能描述 ---作业列表适配器
 */
public class HomeworkListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeworkEntity.Homework> mList;

    public HomeworkListAdapter(Context context,
                               List<HomeworkEntity.Homework> courseList) {
        this.mContext = context;
        this.mList = courseList;
    }

    /**
     * When a list is already held, the new items are appended to that same list object, so the
     * list passed to the constructor grows in place; only when none is held does the argument
     * become the list.
     */
    public void setmList(List<HomeworkEntity.Homework> mList) {
        if (this.mList == null) {
            this.mList = mList;
        } else {
            this.mList.addAll(mList);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the position itself, not the entity; callers must look the item up themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_homework, null);

            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvFromCircle = (TextView) convertView.findViewById(R.id.tv_from_circle);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.rlHomeworkItem = (RelativeLayout) convertView.findViewById(R.id.rl_homework_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getAddTime must hold a decimal long, since parseLong throws NumberFormatException
        // otherwise and the row cannot be drawn.
        long time = Long.parseLong(mList.get(position).getAddTime());

        viewHolder.tvTime.setText(TimeUtil.parserTime(time));
        viewHolder.tvTitle.setText(mList.get(position).getTaskTitle());
        viewHolder.tvFromCircle.setText(mList.get(position).getClassLeagueName());
        // getCorrectedStatus must be non-null because equals is called on it.
        if (mList.get(position).getCorrectedStatus().equals("0")) {
            viewHolder.tvStatus.setText("未批改");
        } else if (mList.get(position).getCorrectedStatus().equals("1")) {
            viewHolder.tvStatus.setText("已批改");
        } else if (mList.get(position).getCorrectedStatus().equals("-1")) {
            viewHolder.tvStatus.setText("未完成");
        }
        // A new listener is set on each bind, replacing the one from the row's earlier item.
        viewHolder.rlHomeworkItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewInject.toast("请到我的学习中心观看");
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle, tvFromCircle, tvStatus, tvTime;
        RelativeLayout rlHomeworkItem;
    }

    /**
     * Clears in place, which also empties the list the caller handed in; the caller still has to
     * call notifyDataSetChanged to redraw.
     */
    public void removeList() {
        if (mList != null) {
            mList.clear();
        }
    }
}
