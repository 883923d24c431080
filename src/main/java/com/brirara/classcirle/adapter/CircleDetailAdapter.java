/*
 * Provides rows of the item_circle layout to a list view and always reports twenty rows, whatever
 * list was given. getView inflates a row and fills a ViewHolder with its child views only when no
 * recycled view is passed, and it sets no data on them. Either constructor works, because the
 * one-argument form leaves mList null and neither getCount nor getView reads it.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;

import java.util.List;

public class CircleDetailAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Public, so other classes can read or replace it directly; the two-argument constructor sets
     * it and the one-argument constructor leaves it null.
     */
    public List mList;

    public CircleDetailAdapter(Context context, List list) {
        super();
        this.mContext = context;
        this.mList = list;
    }

    public CircleDetailAdapter(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Fixed at 20 regardless of mList, so a null list causes no error here.
        return 20;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not a list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and tagged; a recycled convertView is returned as it is.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            // 获取View对象 - 相当于XML解析工作
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_circle, null);
            viewHolder.tvCircleName = (TextView) convertView
                    .findViewById(R.id.tv_circle_name);
            viewHolder.tvBelongLearn = (TextView) convertView
                    .findViewById(R.id.tv_belong_learn);
            viewHolder.civCircle = (ImageView) convertView
                    .findViewById(R.id.iv_circle);
            viewHolder.ivNext = (ImageView) convertView
                    .findViewById(R.id.iv_next);
            viewHolder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_cirle_item);
            viewHolder.tvTeacherGrad = (TextView) convertView
                    .findViewById(R.id.tv_teacher_grad);

            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    /**
     * Public holder of the row's views, stored as the row's tag.
     */
    public class ViewHolder {
        TextView tvCircleName;
        TextView tvBelongLearn;
        TextView tvTeacherGrad;
        ImageView civCircle;
        ImageView ivNext;
        RelativeLayout layout;
    }
}
