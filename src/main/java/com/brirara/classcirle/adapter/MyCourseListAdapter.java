/*
 * Binds course entries to rows that show a title and a cover image, and opens the course detail
 * screen when a row is tapped. The list is held by reference. setmList grows it and removeList
 * empties it. setScroll decides whether getView loads images or only shows cached ones. setData
 * supplies the teacher id and class title that every tap forwards, along with the tag and role
 * type given to the constructor.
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
import com.brirara.classcirle.activity.MyCourseDetailActivity;
import com.brirara.classcirle.bean.CourseEntity;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class MyCourseListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseEntity.CourseData> mList;
    /**
     * This stays null until setData is called, so a tap before that sends a null teacher id and
     * class title.
     */
    private String mTeacherId;
    private String mClassLeagueTitle;
    boolean isScrolling = false;// 是否在滑动
    private int mTag;
    KJBitmap kjb;
    private int roleType;

    public MyCourseListAdapter(Context context, List<CourseEntity.CourseData> list,
                               int tag, int mRoleType) {
        this.mContext = context;
        this.mList = list;
        // 实例化图片工具类
        kjb = new KJBitmap();
        this.mTag = tag;
        this.roleType = mRoleType;
    }

    /**
     * Adopts the given list when none is held, otherwise appends its items, so successive calls
     * accumulate rows. The held list may be the caller's own object, and both this method and
     * removeList then modify it.
     */
    public void setmList(List<CourseEntity.CourseData> mList) {
        if (this.mList == null) {
            this.mList = mList;
        } else {
            this.mList.addAll(mList);
        }

    }

    /**
     * Only rows bound after the call are affected, since nothing here asks the list to redraw.
     */
    public void setScroll(boolean ss) {
        isScrolling = ss;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the position itself, not the course entry.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_course, null);
            holder.ivCourseImage = (ImageView) convertView.findViewById(R.id.iv_courseimage);
            holder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.rlMycouseItem = (RelativeLayout) convertView.findViewById(R.id.rl_mycouse_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvDescribe.setText(mList.get(position).getTitle());

        // Resets a recycled row to the placeholder first, so the previous row's picture does not
        // linger while the new one loads or when it is not cached.
        holder.ivCourseImage.setImageResource(R.drawable.lessonss1);

        // 第一次进入或手指离开屏幕后，停止滑动后，此时就加载图片

        if (!isScrolling) {
            kjb.displayWithLoadBitmap(holder.ivCourseImage, mList.get(position).getImageUrl(),
                    R.drawable.lessonss1);
        } else {
            // 滑动状态图片在缓存中或为默认图片
            kjb.displayCacheOrDefult(holder.ivCourseImage, mList.get(position).getImageUrl(),
                    R.drawable.lessonss1);
        }

        // The listener reads mList at tap time with the position captured at bind, so it uses
        // whatever entry sits at that index then.
        holder.rlMycouseItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, MyCourseDetailActivity.class);
                intent.putExtra("classroominfoid", mList.get(position).getClassroomInfoID());
                intent.putExtra("courseImage", mList.get(position).getImageUrl());
                intent.putExtra("title", mList.get(position).getTitle());
                intent.putExtra("teacherId", mTeacherId);//老师的id
                intent.putExtra("classLeagueTitle", mClassLeagueTitle);
                intent.putExtra("mTag", mTag);
                intent.putExtra("roleType", roleType);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView ivCourseImage;// 课程图片
        RelativeLayout rlMycouseItem;//课程item
        TextView tvDescribe;//课程的描述
    }

    public void removeList() {
        if (mList != null) {
            mList.clear();
        }
    }

    public void setData(String mTeacherId, String mClassLeagueTitle) {
        this.mTeacherId = mTeacherId;
        this.mClassLeagueTitle = mClassLeagueTitle;
    }
}
