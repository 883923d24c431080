/*
 * Shows one student's answers to a task as a list, so a teacher can review them, comment on them
 * and submit the task as corrected. onCreate registers a receiver for comment changes and starts a
 * GET for the task's questions. Its callback fills the adapter, title, question count and used
 * time, then shows either the comment with accuracy (already corrected) or the commit button.
 * Tapping a row reaches mHandler, which opens QuestionDetailActivity, and a result code of 1 from
 * there reloads the list. The commit dialog posts a signed submission only once a comment panel is
 * showing, then broadcasts the change and closes.
 */
package com.brirara.classcirle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.QuestionListAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.QuestionListInfo;
import com.brirara.classcirle.bean.QuestionListRetData;
import com.brirara.classcirle.ui.widget.QuestionBackDialog;
import com.brirara.classcirle.ui.widget.XListView;
import com.brirara.classcirle.utils.TimeUtil;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

/**
 * Question list screen; the fields annotated with BindView are bound by id from the layout set in
 * setRootView, and taskinfoid, studentid and IsCorrected are read from the launching intent's
 * extras throughout.
 */
public class QuestionListActivity extends BaseActivity {
    @BindView(id = R.id.back  )ImageView back;
    @BindView(id = R.id.taskCount)TextView taskCount;//题目数量
    @BindView(id = R.id.zql)TextView zql;//正确率
    @BindView(id = R.id.title_text1)TextView title_text1;//答题时间或得分
    /**
     * Looked up by hand in initWidget rather than bound; the request callback uses it, so it must
     * be set before a response arrives.
     */
    XListView mListView;
    QuestionListAdapter mQuestionListAdapter;
    /**
     * Last parsed response; intentMethod reuses it as the payload sent to the detail screen.
     */
    QuestionListRetData mQuestionListRetData;
    @BindView(id = R.id.tlayout )RelativeLayout tlayout;
    @BindView(id = R.id.fxLayout )RelativeLayout fxLayout;
    @BindView(id = R.id.right_text )TextView right_text;
    /**
     * Separate list holding the questions of the last successful response, cleared and refilled on
     * each reload; it replaces the question list in mQuestionListRetData before that object is
     * sent to the detail screen.
     */
    private ArrayList<QuestionListInfo> beanList;
    @BindView(id = R.id.perinfo_load)ProgressBar perinfo_load;
    @BindView(id = R.id.uncomment_relativelayout)RelativeLayout uncomment_relativelayout;
    @BindView(id = R.id.taskTitle)TextView taskTitle;
    @BindView(id = R.id.comment_content)TextView comment_content;
    @BindView(id = R.id.comment_relativelayout)RelativeLayout comment_relativelayout;
    @BindView(id = R.id.write_textview)TextView write_textview;
    @BindView(id = R.id.tasktime)ImageView tasktime;
    @BindView(id = R.id.righttask_click)ImageView righttask_click;
    /**
     * Receives row taps from QuestionListAdapter, which is given this handler; what 1 carries the
     * tapped row index as an Integer in obj, and other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int index = (Integer) msg.obj;
                    intentMethod(index);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        // Locks the screen to portrait and drops the title bar; the window feature has to be
        // requested before setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uncorrecting_questionlist);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports resume and pause to the analytics SDK; these calls are paired in onResume and
        // onPause.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for TEACHECOMMENT_CHANGE so a broadcast comment update shows here without a
        // reload; the receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Config.TEACHECOMMENT_CHANGE);
        registerReceiver(teachercommentReceiver, intentFilter);
        // The request is asynchronous; beanList must exist before its success callback runs, since
        // that callback clears and refills it.
        requestQuestionListInfo();
        beanList = new ArrayList<>();
    }

    @Override
    public void initWidget() {
        super.initWidget();
            tlayout.setVisibility(View.VISIBLE);
            fxLayout.setVisibility(View.GONE);
            back.setOnClickListener(this);
            right_text.setOnClickListener(this);
            uncomment_relativelayout.setOnClickListener(this);
            // The list has no paging: load-more is stopped and the footer hidden, so all rows come
            // from the single request.
            mListView = (XListView) findViewById(R.id.xlistview);
            mListView.stopLoadMore();
            mListView.hideMore();
        }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // IsCorrected 0 means the task has not been submitted as corrected, so leaving
                // asks for confirmation first; any other value closes at once.
                if(getIntent().getExtras().getInt("IsCorrected")==0){
                  showAlertDialog(v, QuestionListActivity.this);
                }else{
                    finish();
                }
    			break;
            case R.id.right_text:
                // Only opens the confirmation; the submission itself runs from the dialog's
                // positive button.
                showCommitDialog(v, QuestionListActivity.this);
                break;
            case R.id.uncomment_relativelayout:
                // Opens the comment editor, passing the task id as tid and the student id as sid.
                Intent intent = new Intent(QuestionListActivity.this, EditTeacherCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tid", getIntent().getExtras().getString("taskinfoid"));
                bundle.putInt("sid", getIntent().getExtras().getInt("studentid"));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
		}
		super.widgetClick(v);
	}

    /**
     * Loads the student's answers for this task and fills the screen; runs from onCreate and again
     * when the detail screen returns result code 1.
     */
    private void requestQuestionListInfo() {
        HttpParams params = new HttpParams();
        params.put("userinfoid", user.UserInfoID);
        params.put("taskinfoid", getIntent().getExtras().getString("taskinfoid"));
        params.put("studentid", getIntent().getExtras().getInt("studentid"));
        HttpConfig config = new HttpConfig();
        // 100,000 ms timeout and no caching, so each call fetches fresh data.
        config.TIMEOUT = 1000*100;//请求超时
        config.cacheTime = 0;//缓存设置
        KJHttp kjh = new KJHttp(config);
        kjh.get(Config.HttpUrl + "v1/teacherstudenttaskquestion/getstudenttaskquestions", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                HttpParserInfo info = HttpParserHelper.getParserInfo(t);
                // State 100 is a server-side error shown as a toast, and 200 carries the data. Any
                // other State changes nothing and leaves the progress bar up, while a non-numeric
                // State throws NumberFormatException.
                switch(Integer.parseInt(info.State)) {
                    case 100:
                        //请求成功，但返回错误
                        ViewInject.toast(info.ErrorMessage);
                        perinfo_load.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        break;
                    case 200:
                        //请求成功，并返回数据
                        Gson gson = new Gson();
                        Type type = new TypeToken<QuestionListRetData>(){}.getType();
                        mQuestionListRetData = gson.fromJson(info.body, type);
                        // An empty question list is handled like missing data: only a toast is
                        // shown, and the adapter and header texts stay unset.
                        int size = mQuestionListRetData.getQuestions().size();
                        if(size > 0) {
                            perinfo_load.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // beanList gets its own list of the same questions for intentMethod;
                            // the adapter is built on the response's list instead.
                            beanList.clear();
                            beanList.addAll(mQuestionListRetData.getQuestions());
                            // A new adapter is made on every reload and handed mHandler, so row
                            // taps keep reaching intentMethod.
                            mQuestionListAdapter = new QuestionListAdapter(QuestionListActivity.this, mQuestionListRetData.getQuestions(), mHandler);
                            mListView.setAdapter(mQuestionListAdapter);
                            //任务标题与题目数量
                           taskTitle.setText(mQuestionListRetData.getTitle());
                           taskCount.setText("(共"+mQuestionListRetData.getCount()+"题)");
                          //答题时间
                           title_text1.setText(getResources().getString(R.string.waste_time) + TimeUtil.getUseTime(mQuestionListRetData.getUsedSeconds()));
                           float rightAnswer = mQuestionListRetData.getRightCount();
                           // Float division, because rightAnswer is a float. With 7 right of 10
                           // this gives 70.0 and the label shows 70%; with 2 of 3 it gives 66.67
                           // and floor shows 66%.
                           float taksAccuracy = (rightAnswer / mQuestionListRetData.getCount()) * 100;
                            //是否批改（批改后再次进入显示评语）
                           if(getIntent().getExtras().getInt("IsCorrected")==1){//老师已经评价
                               uncomment_relativelayout.setVisibility(View.GONE);
                               comment_relativelayout.setVisibility(View.VISIBLE);
                               comment_content.setText(mQuestionListRetData.getComment());
                               //正确率
                               zql.setVisibility(View.VISIBLE);
                               zql.setText(getResources().getString(R.string.accuracy)+(int)Math.floor(taksAccuracy)+"%");
                           }else{
                               right_text.setVisibility(View.VISIBLE);
                               right_text.setText(R.string.commit_task);
                               // An empty comment keeps the write-comment panel visible, which in
                               // turn makes showCommitDialog refuse submission.
                               if(!mQuestionListRetData.getComment().equals("")){
                                   uncomment_relativelayout.setVisibility(View.GONE);
                                   comment_relativelayout.setVisibility(View.VISIBLE);
                                   comment_content.setText(mQuestionListRetData.getComment());
                               }
                           }
                        }else{
                            perinfo_load.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            ViewInject.toast(getResources().getString(R.string.no_data));
                        }
                        break;
                }
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                perinfo_load.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        });
    }

    private BroadcastReceiver teachercommentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The what extra is read as a String and parsed, so a sender must put it as a numeric
            // string; only 1 is handled, and it swaps the write-comment panel for the received
            // text.
            int what = Integer.parseInt(intent.getExtras().getString("what"));
            switch (what){
                case 1:
                    String commentContent = intent.getExtras().getString("comment_content");
                    uncomment_relativelayout.setVisibility(View.GONE);
                    comment_relativelayout.setVisibility(View.VISIBLE);
                    comment_content.setText(commentContent);
                    break;
            }
        }
    };

    /**
     * Opens the detail screen at the tapped index, passing the ids, the correction flag and the
     * whole response as a Serializable; a result code of 1 from it triggers a reload in
     * onActivityResult.
     */
    void intentMethod(int index) {
        Intent intent = new Intent(QuestionListActivity.this, QuestionDetailActivity.class);
        intent.putExtra("taskId", getIntent().getExtras().getString("taskinfoid"));
        intent.putExtra("studentId", getIntent().getExtras().getInt("studentid"));
        intent.putExtra("isCorrected", getIntent().getExtras().getInt("IsCorrected"));
        // Puts beanList back into the response object before it is serialized into the bundle.
        mQuestionListRetData.setQuestions(beanList);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intentbean", mQuestionListRetData);
        intent.putExtras(bundle);
        intent.putExtra("index", index);
        startActivityForResult(intent, 1);
    }
    /**
     * Confirms and then submits the task as corrected for this student.
     */
    public void showCommitDialog(View view, Context mContext){
        QuestionBackDialog.Builder builder = new QuestionBackDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.confirm_commit));
        builder.setTitle("提示");

        builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A visible write-comment panel means no comment exists yet, so submission is
                // refused with a prompt.
                if(uncomment_relativelayout.getVisibility() == View.VISIBLE) {
                    dialog.dismiss();
                    ViewInject.toast(getResources().getString(R.string.please_evaluation));
                } else {
                    dialog.dismiss();
                    HttpParams params = new HttpParams();
                    params.put("studentid", getIntent().getExtras().getInt("studentid"));
                    params.put("taskinfoid", getIntent().getExtras().getString("taskinfoid"));
                    params.put("teacheruserinfoid", user.UserInfoID);
                    HttpConfig config = new HttpConfig();
                    config.cacheTime = 0;
                    KJHttp kjh = new KJHttp(config);
                    // The signature covers studentid, taskinfoid and teacheruserinfoid and is
                    // computed before ciphertext is added, so it does not cover itself; adding
                    // params before this line changes it.
                    String ciphertext = CipherUtils.HttpParams2Md(params, "SIGN_KEY_PLACEHOLDER");
                    //生成MD5签名
                    params.put("ciphertext", ciphertext);
                    kjh.post(Config.HttpUrl + "v1/classleague/teachersubmithomework", params, new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);

                            HttpParserInfo parserInfo = HttpParserHelper.getParserInfo(t);
                            switch (Integer.parseInt(parserInfo.State)) {
                                case 100:
                                    ViewInject.toast(parserInfo.ErrorMessage);
                                    break;
                                case 200:
                                    //请求成功，并返回数据
                                    ViewInject.toast(getResources().getString(R.string.commit_success));
                                    // Notifies other screens that the correction status changed,
                                    // with what as an int extra, then closes this one.
                                    sendBroadcast(new Intent(Config.CORRECTSTATUES_CHANGE).putExtra("what",1));
                                    finish();
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            ViewInject.toast("网络不给力,请检查网络");
                        }
                    });
                }
            }
        });
        builder.setNegativeButton(R.string.cancle, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode; only 1 reloads, so a cancelled return from the
        // detail screen leaves the list as it is.
        switch (resultCode) {
            case 1:
                requestQuestionListInfo();
                break;
        }

    }
    /**
     * Shown when leaving an uncorrected task; confirming finishes without submitting anything.
     */
    public void showAlertDialog(View view, Context mContext){
        QuestionBackDialog.Builder builder = new QuestionBackDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.confirm_notcommit));
        builder.setTitle("提示");
        builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancle, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Pairs the registerReceiver call in onCreate.
        unregisterReceiver(teachercommentReceiver);
        super.onDestroy();
    }
}
