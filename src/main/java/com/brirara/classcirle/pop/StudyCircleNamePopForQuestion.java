/*
 * Shows a full-screen popup list of study circles for picking one, and reports the pick through
 * public static fields and a Handler message. The constructor stores the first circle's details,
 * inserts a synthetic entry at the head of the caller's list with league id "0", and binds the
 * list to ChooseMyChildrenCircleAdapter. A row click refreshes the static fields and the
 * highlight, sends what 6 when the tag is 1 and 5 otherwise, then dismisses the popup 500 ms later
 * on the handler.
 */
package com.brirara.classcirle.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.StudingCircleEntity;

import java.util.ArrayList;

public class StudyCircleNamePopForQuestion extends PopupWindow {
    private View mMenuView;
    private ListView lv;
    TextView tvNoData;
    TextView titleName;
    TextView childrenCirclenName;
    ArrayList<StudingCircleEntity.StudingCircle> data;
    private ChooseMyChildrenCircleAdapter mAdapter;
    /**
     * A tag of 1 records ClassLeagueId and sends what 6, and any other tag records TeacherID and
     * sends what 5.
     */
    int mTag;
    /**
     * Static like the fields around it, so the latest choice is shared by every instance and
     * survives dismissal.
     */
    public static String ClassLeagueId;
    public static String ClassLeagueTitle = "";
    public static String ClassLeagueTeacher = "";
    public static String ClassLeagueSubject = "";
    // 老师id
    public static String TeacherID;

    StudingCircleEntity studingCircleEntity;
    /**
     * Synthetic first row; this class sets its title, an empty teacher id and league id "0".
     */
    StudingCircleEntity.StudingCircle wholeClass;

    /**
     * Holds the clicked position only until the delayed dismiss resets it to -1.
     */
    public static int temp = -1;

    private Handler handler = null;// 接收返回事件的handler

    public Handler getHandler() {
        return handler;
    }

    /**
     * Required before any row click, which both sends on this handler and schedules the dismiss on
     * it.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private Context mContext;

    /**
     * classcillesData must be non-null because its size is read; the tag picks the mode described
     * at mTag.
     */
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public StudyCircleNamePopForQuestion(Context context, final ArrayList<StudingCircleEntity.StudingCircle> classcillesData, int tag) {

        super(context);

        mTag = tag;

        this.mContext = context;

        // The caller's own list object, so the insert below grows the caller's list as well.
        data = classcillesData;

        studingCircleEntity = new StudingCircleEntity();

        wholeClass = studingCircleEntity.new StudingCircle();
        // 设置布局资源
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.studing_circle, null);



        tvNoData = (TextView) mMenuView.findViewById(R.id.tv_no_data);
        lv = (ListView) mMenuView.findViewById(R.id.childrencircleListView);
        childrenCirclenName = (TextView) mMenuView.findViewById(R.id.chilrencircle_tv);

        // For an empty list nothing is recorded and mAdapter remains null; the empty view shows
        // tvNoData and there are no rows to click.
        if (data.size() > 0) {

            // 初始记录第一个学习圈的信息；tag==1时记录班级id，否则记录老师id
            if (mTag == 1) {

                // Index 0 is read before the synthetic row goes in, so these values come from the
                // caller's first real circle.
                ClassLeagueTitle = data.get(0).getClassLeagueTitle();
                ClassLeagueTeacher = data.get(0).getTeacherName();
                // Built as grade, a dash and subject, so grade "5" with subject "English" gives
                // "5-English".
                ClassLeagueSubject = data.get(0).getTeacherGrade()+"-"+data.get(0).getTeacherSubject();
                ClassLeagueId = String.valueOf(data.get(0).getClassLeagueID());

            } else {

                ClassLeagueTitle = data.get(0).getClassLeagueTitle();
                ClassLeagueTeacher = data.get(0).getTeacherName();
                ClassLeagueSubject = data.get(0).getTeacherGrade()+"-"+data.get(0).getTeacherSubject();
                TeacherID = String.valueOf(data.get(0).getTeacherID());

            }

            wholeClass.setClassLeagueTitle("全部班级圈");

            wholeClass.setTeacherID("");

            // At position 0 with tag 1, the click handler records the league id from this entry,
            // which was set to "0" here.
            wholeClass.setClassLeagueID("0");

            // After this insert a list of three circles shows four rows, and caller index 0
            // becomes row 1.
            data.add(0, wholeClass);


            mAdapter = new ChooseMyChildrenCircleAdapter(context, data);

            lv.setAdapter(mAdapter);


        } else {

            lv.setEmptyView(tvNoData);

            lv.setAdapter(null);

        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                HolderView holderView = new HolderView();

                // The tag was set in getView, so the clicked row's title TextView is reachable
                // without a lookup.
                holderView = (HolderView) view.getTag();

                Message msg = null;

                // Set before the refresh so getView paints this row with popu_select and resets
                // all the others.
                mAdapter.setSelectedPosition(position);

                mAdapter.notifyDataSetInvalidated();

                temp = position;

                holderView.chooseCircleName.setText(data.get(position).getClassLeagueTitle());

                msg = new Message();

                // At position 0 these values come from the synthetic row: its title plus whatever
                // teacher name and grade/subject it holds, since only its title and ids are set
                // here.
                ClassLeagueTitle = data.get(position).getClassLeagueTitle();
                ClassLeagueTeacher = data.get(position).getTeacherName();
                ClassLeagueSubject = data.get(position).getTeacherGrade()+"-"+data.get(position).getTeacherSubject();

                // At position 0, a tag other than 1 records the synthetic row's teacher id, which
                // was set to the empty string above.
                if (mTag == 1) {

                    ClassLeagueId = String.valueOf(data.get(position)
                            .getClassLeagueID());
                    msg.what = 6;

                } else {
                    TeacherID = String.valueOf(data.get(position)
                            .getTeacherID());
                    msg.what = 5;

                }

                // The message has only a what code; all the static fields above are already
                // updated when it is sent.
                handler.sendMessage(msg);

                mAdapter.notifyDataSetChanged();

                mMenuView.postInvalidate();

                // The popup stays visible for 500 ms after the click; the runnable clears temp and
                // then dismisses, on the handler's thread.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        temp = -1;
                        dismiss();
                    }
                }, 500);

            }

        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(0x000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                // Compared with the release point: with a sub_rela top of 250, an ACTION_UP at y
                // 100 dismisses and one at y 400 does not.
                int height = mMenuView.findViewById(R.id.sub_rela).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch reaching the root view is consumed, even when it does not dismiss.
                return true;
            }
        });

    }

    /**
     * 重写adapter
     *
     */
    class ChooseMyChildrenCircleAdapter extends BaseAdapter {

        private Context mContext;
        ArrayList<StudingCircleEntity.StudingCircle> mList;
        /**
         * Stays -1, with no row highlighted, until a click sets it.
         */
        private int selectedPosition = -1;

        public ChooseMyChildrenCircleAdapter(Context context,
                                             ArrayList<StudingCircleEntity.StudingCircle> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {

            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Yields the position, not the circle object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            // View-holder recycling: a fresh row inflates item_select_circle and tags a
            // HolderView, and a recycled row reads that tag back.
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_select_circle, null);
                holderView.chooseCircleName = (TextView) convertView
                        .findViewById(R.id.select_circle_name);
                holderView.layoutItem = (LinearLayout) convertView
                        .findViewById(R.id.item);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();

            }

            holderView.chooseCircleName.setText(mList.get(position)
                    .getClassLeagueTitle());

            // Rows that are not selected get their background and text color reset, since a
            // recycled view may still show the earlier highlight.
            if (selectedPosition == position) {
                holderView.chooseCircleName.setTextColor(mContext
                        .getResources().getColor(R.color.popu_select));
            } else {
                holderView.layoutItem.setBackgroundColor(0);
                holderView.chooseCircleName.setTextColor(mContext
                        .getResources().getColor(R.color.black_light));
            }

            return convertView;
        }

    }

    /**
     * Per-row cache of the title TextView and item layout, set as the row view's tag.
     */
    class HolderView {

        TextView chooseCircleName;
        LinearLayout layoutItem;

    }

    public View getmMenuView() {
        return mMenuView;
    }

}
