/*
 * Shows one homework's questions in a pager and lets the student pick option A to D for each. On
 * view creation it reads the arguments, fires the request for the question list, then binds the
 * widgets. The success callback hands the list to the adapter, rebuilds
 * HomeWorkDetailActivity.homeWorkMenu with one saved answer per question, and redraws the current
 * page. Tapping an option redraws the four option images, sends the answer to the server, and
 * records it in both the menu list and the question. correctedStatus "-1", "0" and "1" change
 * which controls are active.
 */
package com.brirara.classcirle.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.AskQuestionActivity;
import com.brirara.classcirle.activity.HomeWorkDetailActivity;
import com.brirara.classcirle.adapter.HomeworkDetailAdapter;
import com.brirara.classcirle.bean.HomeWorkDetailEntity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.clrle.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class DoHomeworkFragment extends Fragment {

    private ViewPager vpHomework;
    private HttpConfig config;
    int userInfoId;
    String mTeacherId;
    String mClassLeagueTitle;
    private LinearLayout llAnswerA;
    private LinearLayout llAnswerB;
    private LinearLayout llAnswerC;
    private LinearLayout llAnswerD;
    /**
     * Question list shown by the pager; it starts empty and is replaced by the server's list on a
     * successful load, so every lookup by index first checks its size.
     */
    List<HomeWorkDetailEntity.WorkDetailBeanList> homeWorkList;
    protected static final String TAG = "DoHomeworkFragment";
    private ImageView ivAnswerA;
    private ImageView ivAnswerB;
    private ImageView ivAnswerC;
    private ImageView ivAnswerD;
    private ImageView ivNext;
    private ImageView ivPrevious;
    private TextView tvHomeworkNumber;
    private TextView tvAskquestion;
    /**
     * Letter of the option last tapped; selectAnswer gets the same value as a parameter.
     */
    String answer;
    int index;//当前显示的题目序号
    private LinearLayout llAnswer;
    HomeworkDetailAdapter homeworkDetailAdapter;
    /**
     * taskInfoId and userInfoId are sent with both the load request and every save request.
     */
    String taskInfoId;
    /**
     * Question count from the server's count field, not the list size; it bounds the next button
     * and is the denominator of the page counter.
     */
    int totalCount;
    /**
     * The code tells three values apart: "-1" (setBaseTime is called after loading, and next on
     * the last page calls smToggle), "0" (option rows disabled) and "1" (answer area hidden, pager
     * jumps to selectPosition).
     */
    String correctedStatus;
    View view;
    ProgressBar pbLoading;
    ProgressDialog mProgressDialog;
    /**
     * Page to open after loading, used only when correctedStatus is "1".
     */
    int selectPosition;
    /**
     * Any message hides the loading spinner; the load request's failure and success callbacks both
     * post one, so the spinner goes away whatever the outcome.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pbLoading.setVisibility(View.GONE);
        }
    };
    HomeWorkDetailEntity homeWorkDetailEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the container's layout params are not applied to the root.
        view = inflater.inflate(R.layout.frag_do_homework, null);

        // initData must run first: it creates the adapter that initWidget attaches to the pager
        // and sets correctedStatus, which initWidget reads.
        initData();
        initWidget();
        return view;
    }

    private void initData() {
        config = new HttpConfig();
        //设置请求超时时间
        config.TIMEOUT = 10 * 1000;
        //设置最大的下载任务数
        config.MAX_DOWNLOAD_TASK_SIZE = 20;

        Bundle bundle = getArguments();
        if (bundle != null) {
            correctedStatus = bundle.getString("correctedStatus");
            taskInfoId = bundle.getString("taskInfoId");
            userInfoId = bundle.getInt("userInfoId");
            // The fallback is the field's current value, which is still null on first creation.
            mTeacherId = bundle.getString("teacherId", mTeacherId);
            mClassLeagueTitle = bundle.getString("classLeagueTitle", mClassLeagueTitle);
            selectPosition = bundle.getInt("position");
        }

        homeWorkList = new ArrayList<>();
        // The adapter starts with the empty list; the load callback gives it the real list through
        // setList.
        homeworkDetailAdapter = new HomeworkDetailAdapter(getActivity(), homeWorkList, correctedStatus);

        requestHomeworkDetailData();
    }

    private void initWidget() {
        vpHomework = (ViewPager) view.findViewById(R.id.vp_homework);
        pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        vpHomework.setAdapter(homeworkDetailAdapter);

        ivNext = (ImageView) view.findViewById(R.id.iv_next);
        ivPrevious = (ImageView) view.findViewById(R.id.iv_previous);
        tvHomeworkNumber = (TextView) view.findViewById(R.id.tv_homework_number);
        llAnswerA = (LinearLayout) view.findViewById(R.id.ll_answer_a);
        llAnswerB = (LinearLayout) view.findViewById(R.id.ll_answer_b);
        llAnswerC = (LinearLayout) view.findViewById(R.id.ll_answer_c);
        llAnswerD = (LinearLayout) view.findViewById(R.id.ll_answer_d);
        ivAnswerA = (ImageView) view.findViewById(R.id.iv_answer_a);
        ivAnswerB = (ImageView) view.findViewById(R.id.iv_answer_b);
        ivAnswerC = (ImageView) view.findViewById(R.id.iv_answer_c);
        ivAnswerD = (ImageView) view.findViewById(R.id.iv_answer_d);
        tvAskquestion = (TextView) view.findViewById(R.id.tv_askquestion);
        llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);

        // Listeners are attached only after every view has been looked up, because they use the
        // option rows and images.
        setListener();

        // In status "0" the rows stay visible but ignore taps, so the images only show saved
        // answers.
        if (correctedStatus.equals("0")) {
            llAnswerA.setEnabled(false);
            llAnswerB.setEnabled(false);
            llAnswerC.setEnabled(false);
            llAnswerD.setEnabled(false);
        }
        // In status "1" the answer block is hidden entirely.
        if (correctedStatus.equals("1")) {
            llAnswer.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        vpHomework.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // index is updated before the redraw because pagerChanged, selectAnswer and the
                // ask button all read it.
                index = position;
                pagerChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        llAnswerA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image changes at once; the network save and the list updates follow in
                // selectAnswer.
                selectA();
                answer = "A";
                selectAnswer(answer);
            }
        });
        llAnswerB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectB();
                answer = "B";
                selectAnswer(answer);
            }
        });
        llAnswerC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectC();
                answer = "C";
                selectAnswer(answer);
            }
        });
        llAnswerD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectD();
                answer = "D";
                selectAnswer(answer);
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with totalCount 5, on index 3 the pager moves to page 4; on index 4 it
                // stays put and, only in status "-1", calls smToggle on the activity.
                if (index + 1 < totalCount)
                    vpHomework.setCurrentItem(index + 1);
                else {
                    if (correctedStatus.equals("-1"))
                        if (isAdded()) {
                            ((HomeWorkDetailActivity) getActivity()).smToggle();
                        }
                }
            }
        });
        ivPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page this asks for item -1; ViewPager clamps out-of-range items, so
                // the pager stays on page 0.
                vpHomework.setCurrentItem(index - 1);
            }
        });

        tvAskquestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns until data has loaded and the current index has a question, so the
                // get(index) below stays inside the list.
                if (homeWorkDetailEntity == null || homeWorkList.size() <= index) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), AskQuestionActivity.class);
                // The teacher id arrives as a string argument and is passed on as an int.
                intent.putExtra("teacherId", Integer.parseInt(mTeacherId));
                intent.putExtra("classLeagueTitle", mClassLeagueTitle);
                // The new question is linked with relatedtype "2", the current question's
                // TaskPartQuestionRID and the task title.
                intent.putExtra("relatedtype", "2");
                intent.putExtra("relatedid", (homeWorkDetailEntity.getQuestions().get(index).getTaskPartQuestionRID()));
                intent.putExtra("title", (homeWorkDetailEntity.getTaskTitle()));
                startActivity(intent);
            }
        });
    }

    private void selectAnswer(String answer) {
        // Does nothing before a load succeeds. homeWorkMenu must already hold an entry at index;
        // the load callback makes sure of this by adding one entry per question.
        if (homeWorkList.size() > 0) {
            // The save is sent without waiting for it; the local copies are updated at once,
            // whatever the server replies.
            saveHomeWork(homeWorkList.get(index).getQuestionInfoID(), answer);
            HomeWorkDetailActivity.homeWorkMenu.set(index, answer);
            homeWorkList.get(index).setStudentAnswer(answer);
        }
    }

    private void pagerChanged() {
        // answer starts as an empty string, so with no questions all four images are shown as not
        // selected.
        String answer = "";
        if (homeWorkList.size() > 0) {
            answer = homeWorkList.get(index).getStudentAnswer();
        }
        if (answer == null || answer.equals("")) {
            if (isAdded()) {
                selectNone();
            }
        } else {
            // The comparison ignores case; a value other than A to D leaves the images as they
            // were.
            if (answer.toUpperCase().equals("A"))
                selectA();
            else if (answer.toUpperCase().equals("B"))
                selectB();
            else if (answer.toUpperCase().equals("C"))
                selectC();
            else if (answer.toUpperCase().equals("D"))
                selectD();
        }
        // Example: index 2 with totalCount 10 shows "3/10".
        tvHomeworkNumber.setText((index + 1) + "/" + totalCount);
    }

    protected void requestHomeworkDetailData() {
        KJHttp kjh = new KJHttp();
        // KJHttp's cache is cleared before every request.
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("userinfoid", userInfoId);
        params.put("taskinfoid", taskInfoId);

        kjh.get(Config.HttpUrl + "v1/studenttask/getstudenttaskquestioninfo", params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast("网络不给力,请检查网络");

                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                HttpParserInfo info = HttpParserHelper.getParserInfo(result);
                // State arrives as a string. 100 shows the server's message, 200 loads the data,
                // and any other state does nothing but hide the spinner.
                switch (Integer.parseInt(info.State)) {
                    case 100:
                        ViewInject.toast(info.ErrorMessage);
                        break;
                    case 200:
                        Gson gson = new Gson();
                        Type type = new TypeToken<HomeWorkDetailEntity>() {
                        }.getType();
                        homeWorkDetailEntity = gson.fromJson(info.body, type);
                        Log.i(TAG, "body=" + info.body);
                        // The menu is cleared and refilled in question order, so entry i matches
                        // question i; selectAnswer later overwrites entries by index.
                        HomeWorkDetailActivity.homeWorkMenu.clear();
                        // count is read separately from the questions array, so totalCount can
                        // differ from homeWorkList.size().
                        totalCount = Integer.parseInt(homeWorkDetailEntity.getCount());
                        homeWorkList = homeWorkDetailEntity.getQuestions();
                        if (homeWorkList == null) {
                            homeWorkList = new ArrayList<>();
                        }
                        for (int i = 0; i < homeWorkList.size(); i++) {
                            HomeWorkDetailActivity.homeWorkMenu.add(homeWorkList.get(i).getStudentAnswer());
                        }
                        if (homeWorkList != null) {
                            // Redraws the option images and the counter for the current index
                            // against the new list.
                            pagerChanged();
                        }
                        homeworkDetailAdapter.setList(homeWorkList);
                        homeworkDetailAdapter.notifyDataSetChanged();
                        // Only status "-1" passes the used seconds to setBaseTime; setTag(0) and
                        // setTime below run in every status while the fragment is attached.
                        if (correctedStatus.equals("-1") && isAdded()) {
                            ((HomeWorkDetailActivity) getActivity()).setBaseTime(homeWorkDetailEntity.getUsedSeconds());
                        }
                        // The jump happens after the adapter has the data, so the target page
                        // exists.
                        if (correctedStatus.equals("1"))
                            vpHomework.setCurrentItem(selectPosition);
                        // isAdded guards the casts of getActivity(), which is null when the
                        // fragment is detached.
                        if (isAdded()) {
                            ((HomeWorkDetailActivity) getActivity()).setTag(0);
                            ((HomeWorkDetailActivity) getActivity()).setTime(homeWorkDetailEntity.getUsedSeconds());
                        }
                        break;
                }

                // Reached for every state, including states with no case.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Saves a single answer; callers pass the question's QuestionInfoID and the chosen letter.
     */
    public void saveHomeWork(String questioninfoId, String studentAnswer) {
        KJHttp kjh = new KJHttp();
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("studentid", userInfoId);
        params.put("taskinfoid", taskInfoId);
        params.put("questioninfoid", questioninfoId);
        params.put("studentanswer", studentAnswer);

        kjh.get(Config.HttpUrl + "v1/studenttask/studentsavequestion", params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast("网络不给力,请检查网络");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                HttpParserInfo info = HttpParserHelper.getParserInfo(result);
                // Only state 100 is shown to the user; success gives no feedback.
                switch (Integer.parseInt(info.State)) {
                    case 100:
                        ViewInject.toast(info.ErrorMessage);
                        break;
                }
            }
        });
    }


    /**
     * Each select method shows one pressed image and sets the other three to normal; isAdded
     * guards getResources(), which needs an attached fragment.
     */
    public void selectA() {
        if (isAdded()) {
            ivAnswerA.setImageDrawable(getResources().getDrawable(R.drawable.answer_a_pressed));
            ivAnswerB.setImageDrawable(getResources().getDrawable(R.drawable.answer_b_normal));
            ivAnswerC.setImageDrawable(getResources().getDrawable(R.drawable.answer_c_normal));
            ivAnswerD.setImageDrawable(getResources().getDrawable(R.drawable.answer_d_normal));
        }
    }

    public void selectB() {
        if (isAdded()) {
            ivAnswerA.setImageDrawable(getResources().getDrawable(R.drawable.answer_a_normal));
            ivAnswerB.setImageDrawable(getResources().getDrawable(R.drawable.answer_b_pressed));
            ivAnswerC.setImageDrawable(getResources().getDrawable(R.drawable.answer_c_normal));
            ivAnswerD.setImageDrawable(getResources().getDrawable(R.drawable.answer_d_normal));
        }
    }

    public void selectC() {
        if (isAdded()) {
            ivAnswerA.setImageDrawable(getResources().getDrawable(R.drawable.answer_a_normal));
            ivAnswerB.setImageDrawable(getResources().getDrawable(R.drawable.answer_b_normal));
            ivAnswerC.setImageDrawable(getResources().getDrawable(R.drawable.answer_c_pressed));
            ivAnswerD.setImageDrawable(getResources().getDrawable(R.drawable.answer_d_normal));
        }
    }

    public void selectD() {
        if (isAdded()) {
            ivAnswerA.setImageDrawable(getResources().getDrawable(R.drawable.answer_a_normal));
            ivAnswerB.setImageDrawable(getResources().getDrawable(R.drawable.answer_b_normal));
            ivAnswerC.setImageDrawable(getResources().getDrawable(R.drawable.answer_c_normal));
            ivAnswerD.setImageDrawable(getResources().getDrawable(R.drawable.answer_d_pressed));
        }
    }

    /**
     * All four images are set to normal; pagerChanged uses this when the current question has no
     * saved answer.
     */
    public void selectNone() {
        if (isAdded()) {
            ivAnswerA.setImageDrawable(getResources().getDrawable(R.drawable.answer_a_normal));
            ivAnswerB.setImageDrawable(getResources().getDrawable(R.drawable.answer_b_normal));
            ivAnswerC.setImageDrawable(getResources().getDrawable(R.drawable.answer_c_normal));
            ivAnswerD.setImageDrawable(getResources().getDrawable(R.drawable.answer_d_normal));
        }
    }
}
