/*
 * Shows a full-screen two-list popup for choosing a grade classification and then a subject within
 * it. The left list holds the given classifications framed by "全部" first and "更多" last. Tapping a
 * real classification fills the right list with its visible subjects, headed by "全部". Each final
 * choice goes to the handler set through setHandler as a message code (3 all grades, 5 more, 2 one
 * subject, 4 all subjects), and the chosen classification and subject are left in public static
 * fields. The popup dismisses itself 200 ms later, and touches above grade_rela also dismiss it.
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
import com.brirara.classcirle.bean.ClassificationsForFind;
import com.brirara.classcirle.bean.Student;

import java.util.ArrayList;
import java.util.List;

/** 年级&科目弹出框 */
public class GradeSubjectPopupWindow extends PopupWindow {

    private View mMenuView;
    private ListView lvLeft;
    private ListView lvRight;
    private Context mContext;
    ChooseSubjectAdapter subjectAdapter;
    ChooseGradeAdapter gradAdpter;
    String wholeSubject, wholeGrad, subjectId, gradId, moreData;
    List<String> subject, studentlist;
    List<Student> subjectList, gradList;
    public static Student stu;
    /**
     * Static, so the choice stays readable from any class after the popup is gone;
     * mSecondClassifys is set on a left-list tap and mSubjectClassify on a right-list subject tap.
     */
    public static ClassificationsForFind.SubjectClassifys mSubjectClassify;
    public static Student.Subject sub;
    public static ClassificationsForFind.SecondClassifys mSecondClassifys;
    /**
     * Rebuilt on each right-list tap with the same showStatus filter as getList(int), so its
     * indexes line up with the right-list rows after the leading "全部".
     */
    public List<ClassificationsForFind.SubjectClassifys>  subList;

    public GradeSubjectPopupWindow(Context context,String tag,List<ClassificationsForFind.SecondClassifys> studentAllList) {
        super(context);
        mContext = context;
        // Stored before getGradData runs at the end of the constructor, which reads it to build
        // the left list.
        mSecondClassify = studentAllList;
        subList = new ArrayList<ClassificationsForFind.SubjectClassifys>();
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.area_list, null);
        lvLeft = (ListView) mMenuView.findViewById(R.id.lv_select_province);
        lvRight = (ListView) mMenuView.findViewById(R.id.lv_select_city);

        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 显示状态
                HolderView holder = new HolderView();
                holder = (HolderView) view.getTag();
                gradAdpter.setSelectedPosition(position);
                gradAdpter.notifyDataSetInvalidated();
                String gradName = holder.tvGrad.getText().toString();
                // wholeGrad and moreData are set by getList during construction, so they are
                // non-null by the time a row can be tapped.
                if (gradName.equals(wholeGrad)) {
                    Message msg = new Message();
                    msg.what = 3;
                    // handler must have been set via setHandler before any tap; the message is
                    // queued first and the dismiss follows 200 ms later.
                    handler.sendMessage(msg);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 200);
                } else if (gradName.equals(moreData)) {
                    Message msg = new Message();
                    msg.what = 5;
                    handler.sendMessage(msg);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 200);
                } else {
                    // 第一项为“全部”，故下标减一
                    mSecondClassifys = mSecondClassify.get(position - 1);
                    // Saved so the right-list listener can find this classification; e.g. with two
                    // classifications the rows read ["全部", A, B, "更多"], and tapping B at position
                    // 2 stores index 1.
                    lvLeftSelect = position - 1;
                    lvRight.setVisibility(View.VISIBLE);
                    // A fresh list and adapter are made on each left tap, which also clears the
                    // right list's selected position.
                    subject = new ArrayList<String>();
                    subjectAdapter = new ChooseSubjectAdapter(mContext, subject);
                    lvRight.setAdapter(subjectAdapter);
                    getSubjectData(position - 1);
                }
            }

        });
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 显示状态
                HolderView holder = new HolderView();
                holder = (HolderView) view.getTag();
                subjectAdapter.setSelectedPosition(position);
                subjectAdapter.notifyDataSetInvalidated();
                // Both lists fill the shared HolderView field tvGrad; the right list's first row
                // reads "全部", the same text as wholeGrad, so this test separates one subject from
                // "all subjects".
                String gradName = holder.tvGrad.getText().toString();
                if (!gradName.equals(wholeGrad)) {
                    // Recomputing the filtered list here keeps it in step with the rows
                    // getList(lvLeftSelect) produced.
                    subList.clear();
                    for (int i = 0; i < mSecondClassify.get(lvLeftSelect).getSubjectClassify().size(); i++) {
                        if ((mSecondClassify.get(lvLeftSelect).getSubjectClassify().get(i).getShowStatus() & 1) > 0) {
                            subList.add(mSecondClassify.get(lvLeftSelect).getSubjectClassify().get(i));
                        }
                    }
                    // Position 0 is "全部", so the subject is one row earlier in subList; e.g.
                    // subjects with showStatus 3, 2, 1 show as ["全部", first, third], and tapping
                    // position 2 picks subList.get(1), the third subject.
                    mSubjectClassify = subList.get(position - 1);
                    Message msg = new Message();
                    msg.what = 2;
                    // Sent after mSubjectClassify is assigned, so the receiver can read the chosen
                    // subject from the static field.
                    handler.sendMessage(msg);
                    subjectAdapter.notifyDataSetChanged();
                    mMenuView.postInvalidate();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 200);
                } else {
                    Message msg = new Message();
                    msg.what = 4;
                    // Code 4 stands for all subjects of the classification held in
                    // mSecondClassifys.
                    handler.sendMessage(msg);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 200);
                }
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Releases above the top of grade_rela count as outside the popup and dismiss it;
                // returning true consumes every touch on the root view.
                int height = mMenuView.findViewById(R.id.grade_rela).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Runs last, after both lists and their listeners exist, so the left list is filled with
        // click handling already in place.
        getGradData();

    }

    /**
     * getList() always adds "全部" and "更多", so the left list holds at least those two rows even
     * when no classifications are given.
     */
    private void getGradData() {
        studentlist = new ArrayList<String>();
        studentlist.clear();
        studentlist = getList();
        gradAdpter = new ChooseGradeAdapter(mContext, studentlist);
        lvLeft.setAdapter(gradAdpter);
        if (!studentlist.isEmpty()) {
            gradAdpter.notifyDataSetChanged();
        }
    }

    /**
     * Expects subject and subjectAdapter to be the pair just created in the left-list listener;
     * the adapter holds a reference to subject, so filling it in place and notifying shows the
     * rows, e.g. index 0 with visible subjects Math and Art yields ["全部", Math, Art].
     */
    private void getSubjectData(int currsRight) {
        subject.clear();
        wholeSubject = "全部";
        subject.add(wholeSubject);
        subject.addAll(getList(currsRight));
        if (!subject.isEmpty()) {
            subjectAdapter.notifyDataSetChanged();
        }
    }

    public View getmMenuView() {
        return mMenuView;
    }

    private Handler handler = null;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    int lvLeftSelect;
    List<ClassificationsForFind.SecondClassifys> mSecondClassify;

    List<Student> mStudentAllList;
    Student student;

    /**
     * Also assigns wholeGrad and moreData, which the left-list listener compares row text against,
     * so this must run before any left-list tap.
     */
    List<String> getList() {
        List<String> list = new ArrayList<String>();
        wholeGrad = "全部";
        moreData = "更多";
        list.add(wholeGrad);
        for (ClassificationsForFind.SecondClassifys iterable_element : mSecondClassify) {
            // Reads SecondClassifyName from each classification in the order given, so row i + 1
            // maps to mSecondClassify index i.
            list.add(iterable_element.SecondClassifyName);
        }
        list.add(moreData);
        return list;
    }

    /**
     * Keeps only subjects whose showStatus has bit 0 set, in their original order: values 1, 3 and
     * 5 pass, while 0, 2 and 4 do not.
     */
    List<String> getList(int i) {
        List<String> list = new ArrayList<String>();
        for (int j = 0; j < mSecondClassify.get(i).getSubjectClassify().size(); j++) {
            // 只保留显示状态最低位为1的科目
            if ((mSecondClassify.get(i).getSubjectClassify().get(j).getShowStatus() & 1) > 0) {
                list.add(mSecondClassify.get(i).getSubjectClassify().get(j).getSubjectName());
            }
        }
        return list;
    }


    /**
     * Colors the selected row's text popu_select and leaves its background untouched; other rows
     * get a transparent background and circle_details_content text.
     */
    class ChooseGradeAdapter extends BaseAdapter {

        /**
         * 保存选中 的栏目 索引
         */
        private int selectedPosition = -1;
        List<String> mList;
        private Context mContext;

        public ChooseGradeAdapter(Context context, List<String> list) {
            mContext = context;
            mList = list;
        }

        /**
         * 设置选中的栏目索引
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            HolderView holder;
            if (convertView == null) {
                holder = new HolderView();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.area_list_item, null);
                holder.tvGrad = (TextView) convertView
                        .findViewById(R.id.tv_select_area);
                holder.layoutItem = (LinearLayout) convertView
                        .findViewById(R.id.item);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            // 设置内容
            holder.tvGrad.setText(mList.get(position));
            // 显示状态
            if (selectedPosition == position) {
                holder.tvGrad.setTextColor(mContext.getResources().getColor(
                        R.color.popu_select));
            } else {
                holder.layoutItem.setBackgroundColor(0x00000000);
                holder.tvGrad.setTextColor(mContext.getResources().getColor(
                        R.color.circle_details_content));
            }
            return convertView;
        }
    }

    /**
     * Renders rows the same way as ChooseGradeAdapter but for the right-hand subject list, with
     * its own selected position.
     */
    class ChooseSubjectAdapter extends BaseAdapter {
        /**
         * 保存选中 的栏目 索引
         */
        private int selectedPosition = -1;
        List<String> mList;
        private Context mContext;

        public ChooseSubjectAdapter(Context context, List<String> list) {
            mContext = context;
            mList = list;
        }

        /**
         * 设置选中的栏目索引
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            HolderView holder;
            if (convertView == null) {
                holder = new HolderView();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.area_list_item, null);
                holder.tvGrad = (TextView) convertView
                        .findViewById(R.id.tv_select_area);
                holder.layoutItem = (LinearLayout) convertView
                        .findViewById(R.id.item);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            // 设置内容
            holder.tvGrad.setText(mList.get(position));
            // 显示状态
            if (selectedPosition == position) {
                holder.tvGrad.setTextColor(mContext.getResources().getColor(
                        R.color.popu_select));
            } else {
                holder.layoutItem.setBackgroundColor(0x00000000);
                holder.tvGrad.setTextColor(mContext.getResources().getColor(
                        R.color.circle_details_content));
            }
            return convertView;
        }

    }

    /**
     * Stored in each row's tag; both adapters fill only tvGrad and layoutItem.
     */
    class HolderView {
        TextView tvGrad;
        LinearLayout layoutItem;
        LinearLayout item;
        TextView tvSubject;
    }

}
