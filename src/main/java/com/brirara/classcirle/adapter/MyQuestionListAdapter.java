/*
 * Binds a student's questions to rows showing title, attached pictures in a nested grid, circle
 * name, ask time, description and reply status, and opens the answer detail screen on a tap.
 * getView derives the status label, its color and two indicator icons from each entry's FAQ status
 * and reply flag. Tapping the row or any picture in its grid sends the same bundle of image paths,
 * student id, question id, formatted time and FAQ status. The list is held by reference, grows
 * through setmList and is emptied by removeList.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.AnswerQuestionDetailActivity;
import com.brirara.classcirle.bean.StudentDoubtListEntity;
import com.brirara.classcirle.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 答疑适配器
 *
 */
public class MyQuestionListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<StudentDoubtListEntity.DoubtData> mList;
    private ListView mListView;

    public MyQuestionListAdapter(Context context,
                                 ArrayList<StudentDoubtListEntity.DoubtData> mList) {
        mContext = context;
        this.mList = mList;

    }

    /**
     * Adopts the given list when none is held, otherwise appends to it, so repeated calls
     * accumulate questions.
     */
    public void setmList(ArrayList<StudentDoubtListEntity.DoubtData> mList) {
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
     * Returns the position itself rather than the question entry.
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
    public View getView(final int position, View view, ViewGroup parent) {

        HolderView holderView = null;
        if (view == null) {

            holderView = new HolderView();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_student_doubt, null);
            holderView.tvQuestionTitle = (TextView) view
                    .findViewById(R.id.tv_question_title);
            holderView.gvQuestionImage = (GridView) view
                    .findViewById(R.id.gv_question_image);
            holderView.tvName = (TextView) view.findViewById(R.id.tv_name);
            holderView.tvAskTime = (TextView) view
                    .findViewById(R.id.tv_ask_time);
            holderView.tvReplyStatus = (TextView) view
                    .findViewById(R.id.tv_reply_status);
            holderView.rlMain = (RelativeLayout) view
                    .findViewById(R.id.rl_main);
            holderView.ivRedDot = (ImageView) view
                    .findViewById(R.id.iv_red_dot);
            holderView.ivAnswerStatus = (ImageView) view
                    .findViewById(R.id.iv_answer_status);
            holderView.tvContent = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        // Made visible before the check so that a grid hidden on a recycled row does not stay
        // hidden. The position tag records which entry the grid now shows.
        holderView.gvQuestionImage.setVisibility(View.VISIBLE);
        holderView.gvQuestionImage.setTag(position);
        // The image path list must not be null. When it has entries, a new grid adapter is built
        // from them on every bind. When it is empty, GONE removes the grid from the layout.
        if (mList.get(position).getImgPathList().size() > 0) {
            holderView.gvQuestionImage.setVisibility(View.VISIBLE);
            GridPictureAdapterForStudent gridPictureAdapterForStudent = new GridPictureAdapterForStudent(
                    mContext, mList.get(position).getImgPathList());
            holderView.gvQuestionImage.setAdapter(gridPictureAdapterForStudent);
        } else {
            holderView.gvQuestionImage.setVisibility(View.GONE);
        }
        // Related type 0 shows the fixed direct-question label instead of the entry's title, and
        // any other value shows the title.
        if (mList.get(position).getRelatedType() != 0) {
            holderView.tvQuestionTitle
                    .setText(mList.get(position).getTitle());
        } else {
            holderView.tvQuestionTitle.setText("直接提问");
        }

        // With FAQ status 0 the reply flag decides the display. Flag 1 gives the replied label in
        // green with the answer icon, and flag 2 gives the waiting label in gray without it. Any
        // nonzero FAQ status gives the solved label in green with the icon. A reply flag other
        // than 1 or 2 leaves label and icons as the recycled row had them. Every branch hides the
        // red dot.
        if (mList.get(position).getFAQStatus() == 0) {
            if (mList.get(position).getIsReply() == 1) {
                holderView.tvReplyStatus
                        .setText(mContext.getResources().getString(
                                R.string.haved_reply));
                holderView.tvReplyStatus.setTextColor(mContext.getResources()
                        .getColor(R.color.deep_green));
                holderView.ivAnswerStatus.setVisibility(View.VISIBLE);
                holderView.ivRedDot.setVisibility(View.GONE);
            } else if (mList.get(position).getIsReply() == 2) {
                holderView.tvReplyStatus
                        .setText(mContext.getResources().getString(
                                R.string.wait_reply));
                holderView.tvReplyStatus.setTextColor(mContext.getResources()
                        .getColor(R.color.dark_gray));
                holderView.ivAnswerStatus.setVisibility(View.GONE);
                holderView.ivRedDot.setVisibility(View.GONE);
            }
        } else {
            holderView.tvReplyStatus
                    .setText(mContext.getResources().getString(
                            R.string.haved_solve));
            holderView.tvReplyStatus.setTextColor(mContext.getResources()
                    .getColor(R.color.deep_green));
            holderView.ivAnswerStatus.setVisibility(View.VISIBLE);
            holderView.ivRedDot.setVisibility(View.GONE);
        }
        holderView.tvName.setText(mList.get(position)
                .getClassLeagueName());
        // Holds the formatted ask time. Only the text after its first slash is shown, and with no
        // slash indexOf gives -1, so substring(0) keeps it all.
        String classLeagueName = TimeUtil.parserTime(mList.get(position)
                .getAddTime());
        holderView.tvAskTime.setText(classLeagueName.substring(classLeagueName
                .indexOf("/") + 1));
        holderView.tvContent.setText(mList.get(position).getDescription());
        // Reads the entry at tap time by the position captured at bind. Image paths go as a string
        // list, and the time is formatted again and sent in full, slash part included.
        holderView.rlMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        mContext,
                        AnswerQuestionDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imgPathList", mList.get(
                        position).getImgPathList());
                bundle.putInt("sid", mList.get(position).getStudentID());
                bundle.putString("faqid", mList.get(position).getFAQInfoID());
                bundle.putString("time", TimeUtil.parserTime(mList.get(position).getAddTime()));
                bundle.putInt("faqstatues", mList.get(position).getFAQStatus());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // Picture taps go to the same screen with the same bundle as row taps. The index of the
        // tapped picture is not passed.
        holderView.gvQuestionImage
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        Intent intent = new Intent(
                                mContext,
                                AnswerQuestionDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("imgPathList", mList.get(
                                position).getImgPathList());
                        bundle.putInt("sid", mList.get(position).getStudentID());
                        bundle.putString("faqid", mList.get(position).getFAQInfoID());
                        bundle.putString("time", TimeUtil.parserTime(mList.get(position).getAddTime()));
                        bundle.putInt("faqstatues", mList.get(position).getFAQStatus());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
        return view;
    }

    /**
     * Created once per inflated row and stored in its tag, so rebinding reuses the looked-up
     * views.
     */
    class HolderView {
        TextView tvQuestionTitle;// 问题标题
        GridView gvQuestionImage;
        TextView tvName;// 名字
        TextView tvAskTime;// 发布时间
        TextView tvContent;// 内容
        TextView tvReplyStatus;// 回答状态
        ImageView ivRedDot;// 是否回答被查看
        ImageView ivAnswerStatus;// 是否回答变色
        RelativeLayout rlMain;
    }

    /**
     * Clears the held list in place. The list view changes only after notifyDataSetChanged.
     */
    public void removeList() {
        if (mList != null) {
            mList.clear();
        }
    }
}
