/*
 * Lets a teacher page through one student's questions for a task and mark the shown question right
 * or wrong with a remark. initWidget reads taskId, studentId, isCorrected and index from the
 * intent, starts the question request and registers the page listener. When the list arrives, a
 * QuestionPagerAdapter is attached and the pager jumps to index. The right-hand text toggles
 * between a correct mode and a save mode: entering save mode shows the remark and answer controls,
 * and leaving it posts the remark through remarkquestion. The shared index field is written by the
 * page listener and read by the arrow buttons, the page counter and remarkquestion.
 */
package com.brirara.classcirle.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.QuestionPagerAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.QuestionListInfo;
import com.brirara.classcirle.bean.QuestionListRetData;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

/**
 * 类介绍: 单个作业布置详情修改；
 */
public class QuestionDetailActivity extends BaseActivity {
    @BindView(id = R.id.back)
    ImageView back;
    
    @BindView(id = R.id.title_text)
    TextView title_text;
    
    @BindView(id = R.id.ml)
    TextView ml;
    
    @BindView(id = R.id.right_text)
    TextView right_text;
    
    @BindView(id = R.id.last_button)
    Button last_button;
    
    @BindView(id = R.id.first_line)
    ImageView first_line;
    
    @BindView(id = R.id.next_button)
    Button next_button;
    
    @BindView(id = R.id.detail_ll)
    LinearLayout detail_ll;
    
    @BindView(id = R.id.perinfo_load)
    ProgressBar perinfo_load;
    
    @BindView(id = R.id.teachercomment_linearlayout)
    LinearLayout teachercomment_linearlayout;
    
    @BindView(id = R.id.question_bottom_linearlayout)
    LinearLayout question_bottom_linearlayout;
    
    @BindView(id = R.id.edit_teachercomment)
    EditText edit_teachercomment;
    
    @BindView(id = R.id.wronganswer_btn)
    Button wronganswer_btn;
    
    @BindView(id = R.id.rightanswer_btn)
    Button rightanswer_btn;
    
    @BindView(id = R.id.pager_tag)
    TextView page_tag;
    
    /**
     * Total count reported by the server. It drives the page counter and arrow states and may
     * exceed questionList.size().
     */
    private int totalCount;
    /**
     * Filled once from the response. remarkquestion updates entries in place so the pager can
     * redraw without refetching.
     */
    private List<QuestionListInfo> questionList;
    ViewPager viewpager;
    private Context mContext;
    /**
     * The "unable" drawables are the normal arrows and the "disabled" ones the pressed arrows. All
     * four get bounds in initWidget because setCompoundDrawables draws nothing for a drawable
     * without bounds.
     */
    private Drawable arrow_left_unable;
    private Drawable arrow_left_disabled;
    private Drawable arrow_right_unable;
    private Drawable arrow_right_disabled;
    /**
     * Current page position. It starts from the intent's "index" extra and is then updated by
     * onPageSelected.
     */
    private int index;
    
    String taskId;
    String studentId;
    
    /**
     * 0 means the task is not yet corrected, which shows the correct button. The value is also
     * passed to the adapter.
     */
    int iscorrect;
    /**
     * 0 until an answer button is tapped, then 1 for right or 2 for wrong. It is sent as the mark
     * parameter.
     */
    private int clikcflag;
    
    @Override
    public void setRootView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.question_detail);
        mContext = this;
        // The pager is looked up directly rather than through @BindView.
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_text.setText(R.string.task_detail);
        ml.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ml.setOnClickListener(this);  
        teachercomment_linearlayout.setOnClickListener(this);  
        detail_ll.setOnClickListener(this); 
        
        next_button.setOnClickListener(this);
        last_button.setOnClickListener(this);
        rightanswer_btn.setOnClickListener(this);
        wronganswer_btn.setOnClickListener(this);
        
        // Reads taskId and studentId as strings and isCorrected and index as ints. getExtras()
        // must not be null.
        taskId = getIntent().getExtras().getString("taskId");
        studentId = getIntent().getExtras().getString("studentId");
        iscorrect = getIntent().getExtras().getInt("isCorrected");
        if (iscorrect == 0) {
            right_text.setVisibility(View.VISIBLE);
            right_text.setText(R.string.task_correct);
            right_text.setOnClickListener(this);
        } else {
            right_text.setVisibility(View.GONE);
        }        
        // The success callback reads index and questionList, which are assigned just below, so
        // those assignments must be in place before the response is handled.
        requestQuestionListInfo();
        index = getIntent().getExtras().getInt("index");
        questionList = new ArrayList<QuestionListInfo>();
        dealViewPageChangeListener();
        // Each drawable is given bounds equal to its minimum size so the button arrows can be
        // swapped later with setCompoundDrawables.
        arrow_left_unable = mContext.getResources().getDrawable(
                R.drawable.task_arrow_left_normal);
        arrow_left_disabled = mContext.getResources().getDrawable(
                R.drawable.task_arrow_left_pressed);
        arrow_right_unable = mContext.getResources().getDrawable(
                R.drawable.task_arrow_normal);
        arrow_right_disabled = mContext.getResources().getDrawable(
                R.drawable.task_arrow_pressed);
        arrow_left_unable.setBounds(0, 0, arrow_left_unable.getMinimumWidth(),
                arrow_left_unable.getMinimumHeight());
        arrow_left_disabled.setBounds(0, 0,
                arrow_left_disabled.getMinimumWidth(),
                arrow_left_disabled.getMinimumHeight());
        arrow_right_unable.setBounds(0, 0,
                arrow_right_unable.getMinimumWidth(),
                arrow_right_unable.getMinimumHeight());
        arrow_right_disabled.setBounds(0, 0,
                arrow_right_disabled.getMinimumWidth(),
                arrow_right_disabled.getMinimumHeight());       
    }

    /**
     * Holds the parsed response. remarkquestion reads the student id and answer ids from it.
     */
    QuestionListRetData mQuestionListRetData;
    QuestionListRetData retData;
    QuestionPagerAdapter mQuestionPagerAdapter;
    private void requestQuestionListInfo() {
        HttpParams params = new HttpParams();
        params.put("userinfoid", user.UserInfoID);
        params.put("taskinfoid", getIntent().getExtras().getString("taskId"));
        params.put("studentid", getIntent().getExtras().getInt("studentId"));
        
        HttpConfig config = new HttpConfig();
        // TIMEOUT is assigned through the class, so it is a static setting and the value applies
        // to every HttpConfig, not just this request.
        HttpConfig.TIMEOUT = 100000;
        // A zero cacheTime keeps the list from being served from the library's cache, so
        // corrections made elsewhere show up.
        config.cacheTime=0;
        KJHttp kjh = new KJHttp(config);
        
        kjh.get(Config.HttpUrl+"v1/teacherstudenttaskquestion/getstudenttaskquestions", params, new HttpCallBack() {
            
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
               
                HttpParserInfo hpInfo = HttpParserHelper.getParserInfo(json);
                switch (Integer.parseInt(hpInfo.State)) {
                    case 200:
                        Gson gson = new Gson();
                        Type type = new TypeToken<QuestionListRetData>() {
                        }.getType();
                        // The response body is parsed with Gson into QuestionListRetData, which
                        // gives the question list, the count and the student id.
                        mQuestionListRetData = gson.fromJson(hpInfo.body, type);
                        // An empty question list only hides the spinner, and the pager stays
                        // hidden.
                        if (mQuestionListRetData.getQuestions().size() > 0) {
                            perinfo_load.setVisibility(View.GONE);
                            viewpager.setVisibility(View.VISIBLE);
                            totalCount = mQuestionListRetData.getCount();
                            questionList.addAll(mQuestionListRetData.getQuestions());
                            mQuestionPagerAdapter = new QuestionPagerAdapter(
                                    QuestionDetailActivity.this, iscorrect,
                                    totalCount);
                            mQuestionPagerAdapter
                                    .setWorkCommentBeanList(questionList);
                            viewpager.setAdapter(mQuestionPagerAdapter);
                            // ViewPager does not call onPageSelected when the item does not
                            // change, for example index 0 on a fresh adapter. The counter is
                            // therefore set explicitly by the next line.
                            viewpager.setCurrentItem(index);
                            pagerChanged();
                        } else {
                            perinfo_load.setVisibility(View.GONE);
                        }
                        break;
                    case 100:
                        ViewInject.toast(hpInfo.ErrorMessage);
                        perinfo_load.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure the spinner is hidden and the empty pager is shown.
                super.onFailure(errorNo, strMsg);
                perinfo_load.setVisibility(View.GONE);
                viewpager.setVisibility(View.VISIBLE);
            }
        });
    }
    
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // While in save mode (the right text reads save_modify), leaving asks for confirmation
            // so the unsaved remark is not lost silently.
            if (right_text.getText().toString()
                    .equals(getResources().getString(R.string.save_modify))) {
                
                showBackDialog(QuestionDetailActivity.this);
               
            } else {
               finish();
            }
            break;
        case R.id.rightanswer_btn:
            // Marks the answer as right. The two buttons swap backgrounds, text colours and icons
            // so the right button looks selected.
            clikcflag=1;
            rightanswer_btn.setBackgroundResource(R.drawable.cw_da);
            wronganswer_btn.setBackgroundResource(R.drawable.zq_da);
            rightanswer_btn.setTextColor(getResources().getColor(R.color.blance_item_bk));
            wronganswer_btn.setTextColor(getResources().getColor(R.color.bind_unselect));
            Drawable drawablerightanswer = getResources().getDrawable(R.drawable.right_fhnormal);
            drawablerightanswer.setBounds(0, 0, drawablerightanswer.getMinimumWidth(), drawablerightanswer.getMinimumHeight());
            rightanswer_btn.setCompoundDrawables(drawablerightanswer, null, null, null);
            Drawable drawablewronganswer = getResources().getDrawable(R.drawable.wrong_fhclick);
            drawablewronganswer.setBounds(0, 0, drawablewronganswer.getMinimumWidth(), drawablewronganswer.getMinimumHeight());
            wronganswer_btn.setCompoundDrawables(drawablewronganswer, null, null, null);
            break;
        case R.id.wronganswer_btn:
            // Marks the answer as wrong, mirroring the right-answer case with the roles of the two
            // buttons swapped.
            clikcflag=2;
            rightanswer_btn.setBackgroundResource(R.drawable.zq_da);
            wronganswer_btn.setBackgroundResource(R.drawable.cw_da);
            wronganswer_btn.setTextColor(getResources().getColor(R.color.blance_item_bk));
            rightanswer_btn.setTextColor(getResources().getColor(R.color.bind_unselect));
            Drawable drawablewrong = getResources().getDrawable(R.drawable.wrong_fh);
            drawablewrong.setBounds(0, 0, drawablewrong.getMinimumWidth(), drawablewrong.getMinimumHeight());
            wronganswer_btn.setCompoundDrawables(drawablewrong, null, null, null);
            Drawable drawaright = getResources().getDrawable(R.drawable.right_fh);
            drawaright.setBounds(0, 0, drawaright.getMinimumWidth(), drawaright.getMinimumHeight());
            rightanswer_btn.setCompoundDrawables(drawaright, null, null, null);
            break; 
        case R.id.last_button:
            // ViewPager clamps the target item, so on page 0 the value -1 stays at 0, and past the
            // last page the value stays on the last page. index then changes only through
            // onPageSelected.
            viewpager.setCurrentItem(index - 1);
            break;
            
        case R.id.next_button:
            viewpager.setCurrentItem(index + 1);
            break;
        case R.id.ml:
            // The ml view behaves like back, including the confirmation while in save mode.
            if (right_text.getText().toString().equals(getResources().getString(R.string.save_modify))) {
               
                showBackDialog(QuestionDetailActivity.this);
                
            } else {                
                finish();
            }
            break;
        case R.id.right_text:
            // In correct mode, a tap enters save mode by showing the remark and answer controls,
            // enabling the answer buttons and hiding the bottom navigation.
            if (right_text.getText().toString()
                    .equals(getResources().getString(R.string.task_correct))) {
                right_text.setText(R.string.save_modify);
                teachercomment_linearlayout.setVisibility(View.VISIBLE);
                detail_ll.setVisibility(View.VISIBLE);
                first_line.setVisibility(View.VISIBLE);
                rightanswer_btn.setEnabled(true);
                wronganswer_btn.setEnabled(true);
                question_bottom_linearlayout.setVisibility(View.GONE);
            } else if (right_text.getText().toString().equals(getResources().getString(R.string.save_modify))) {
                right_text.setText(R.string.task_correct);
                teachercomment_linearlayout.setVisibility(View.GONE);
                detail_ll.setVisibility(View.GONE);
                first_line.setVisibility(View.GONE);
                
                remarkquestion();
            }           
            break;
        }
        super.widgetClick(v);
    } 
    
    private void remarkquestion() {
        // With no response yet, or with index outside the loaded list, nothing is posted and only
        // the bottom bar is restored. For example, 5 loaded questions and index 5 returns here.
        if (mQuestionListRetData == null || index >= mQuestionListRetData.getQuestions().size()) {
            question_bottom_linearlayout.setVisibility(View.VISIBLE);
            return;
        }
        HttpParams params = new HttpParams();
        // userinfoid here carries the student id from the response, not the teacher's id. The
        // answer id comes from the question at the current index.
        params.put("userinfoid",mQuestionListRetData.getStudentID());
        params.put("taskpartanswerid",mQuestionListRetData.getQuestions().get(index).getTaskPartAnswerID());
        params.put("remark",edit_teachercomment.getText().toString());
        // clikcflag is not reset after a save, so a later question is sent with the previous
        // choice unless another answer button is tapped. A value of 0 means no choice was made.
        params.put("mark",clikcflag);
        
        // The signature is computed over the four parameters above and then appended as
        // "ciphertext".
        String md = CipherUtils.HttpParams2Md(params,"CIPHER_KEY_PLACEHOLDER");
        params.put("ciphertext", md);
        HttpConfig config = new HttpConfig();
        config.cacheTime=0;
        KJHttp kjh = new KJHttp(config);
        kjh.post(Config.HttpUrl+"v1/teacherstudenttaskquestion/remarkquestion", params, new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                HttpParserInfo hpInfo = HttpParserHelper.getParserInfo(json);
                switch (Integer.parseInt(hpInfo.State)) {
                    case 200:                        
                        ViewInject.toast(getResources().getString(R.string.save_tag_success));
                        question_bottom_linearlayout.setVisibility(View.VISIBLE);
                        // The local copy is updated to match the saved mark: 1 for right, 2 for
                        // wrong. With clikcflag 0, isCorrected is left as it was, but the remark
                        // is still stored.
                        if(clikcflag==1){
                            questionList.get(index).setIsCorrected(1);
                        }else if(clikcflag==2){
                            questionList.get(index).setIsCorrected(2);
                        }
                        questionList.get(index).setTeacherRemark(edit_teachercomment.getText().toString());
                        // Redraws the pages so the new mark and remark appear without another
                        // request.
                        mQuestionPagerAdapter.notifyDataSetChanged();
                        // Clears the box so the next question starts with an empty remark.
                        edit_teachercomment.setText("");
                        // Result code 1 tells the launching screen that at least one question was
                        // remarked.
                        setResult(1); 
                        break;
                    case 100:
                        ViewInject.toast(hpInfo.ErrorMessage);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure a network message is shown and the bottom navigation is restored,
                // while the entered remark is kept.
                ViewInject.toast("网络不给力,请检查网络");
                question_bottom_linearlayout.setVisibility(View.VISIBLE);
            }
        });
    }
    
    /**
    *详情页面左右滑动状态的改变
    */
    private void dealViewPageChangeListener() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                   // Keeps the shared index in step with the pager, so the arrow buttons, the
                   // counter and remarkquestion all act on the visible question.
                   index = position;
                   // When totalCount is 1, only the next arrow is switched to its pressed-style
                   // drawable. Otherwise, the first page and the last page each get one
                   // pressed-style arrow, and middle pages get two normal arrows.
                   if(totalCount-1 == 0){   
                        next_button.setCompoundDrawables(null, null, arrow_right_disabled, null);
                    }else if(position==0){                    
                        last_button.setCompoundDrawables(arrow_left_disabled, null, null, null);
                        next_button.setCompoundDrawables(null, null, arrow_right_unable, null);
                    }else if(position==totalCount-1){
                        next_button.setCompoundDrawables(null, null, arrow_right_disabled, null);
                        last_button.setCompoundDrawables(arrow_left_unable, null, null, null); 
                    }else{
                        last_button.setCompoundDrawables(arrow_left_unable, null, null, null);
                        next_button.setCompoundDrawables(null, null, arrow_right_unable, null);
                    }
                    // The empty branch skips the counter when the position is past the loaded list
                    // and the list is still incomplete. For example, with 10 loaded, totalCount 20
                    // and position 10, the counter is skipped; in every other case it is updated.
                    if (position > questionList.size() - 1 && questionList.size() < totalCount) {
                    }else{
                        pagerChanged();
                    } 
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
        });
    }
    private void pagerChanged() {
        // Shows a one-based position over the total. For example, index 2 with totalCount 5 shows
        // "3/5".
        page_tag.setText(new StringBuilder().append(index+1).append("/").append(totalCount).toString());
    }
    /**
     * 
    * 退出返回弹出对话框
     */
    private void showBackDialog(Context mContext) {
        // Confirming dismisses the dialog and closes the screen, discarding the unsaved remark.
        // Cancelling only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.confirm_notsave));

        builder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.setNegativeButton(R.string.cancle,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        Dialog noticeDialog = builder.create();
        noticeDialog.show();
        
    }
}
