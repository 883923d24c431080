/*
 * Shows a teacher's center screen: a header with the teacher's photo, league title and
 * grade/subject line, above one list that shows either homework tasks or Q&A items loaded from the
 * server. setRootView inflates that header, which holds a second set of tab buttons and dropdown
 * arrows mirroring the sticky bar s_menu, and the scroll listener shows s_menu once the header's
 * r1 part has scrolled off. A tab click, a popup choice delivered through one of the two Handlers,
 * or a broadcast turns the current label text into a filter code and calls askTaskListData or
 * askFaqsListData. Each of those replaces the list's adapter and shares one progress dialog.
 * initWidget uses the header views that setRootView looks up.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.TeacherCenterAdapter;
import com.brirara.classcirle.adapter.TeacherFaqsAdapter;
import com.brirara.classcirle.adapter.TeacherTasksAdapter;
import com.brirara.classcirle.bean.AnswerQuestionListRetData;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.TasksListRetData;
import com.brirara.classcirle.bean.TeacherCenterBaseData;
import com.brirara.classcirle.pop.SelectFaqPopupWindow;
import com.brirara.classcirle.pop.SelectTaskPopupWindow;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 
 * 类描述： 老师中心
 */
public class MyTeacheCenter extends BaseActivity {

    @BindView(id = R.id.back)
    ImageView back;// 返回按钮

    @BindView(id = R.id.title_text)
    TextView title_text;

    /**
     * Tab buttons of the sticky s_menu bar. Their text is the filter label currently chosen, and
     * click handlers compare it to fixed label strings to pick the request code.
     */
    @BindView(id = R.id.teachercenter_tasksinfo)
    Button teachercenter_tasksinfo;

    @BindView(id = R.id.teachercenter_faqsinfo)
    Button teachercenter_faqsinfo;

    /**
     * Copies of the two tab buttons inside the list header, found in setRootView. The click
     * listeners and Handlers keep their label and highlight in step with the s_menu buttons.
     */
    Button teachercenter_item_tasksinfo;
    Button teachercenter_item_faqsinfo;

    /**
     * Dropdown arrows in s_menu. In widgetClick they open the popups with handler as the callback,
     * anchored below s_menu.
     */
    @BindView(id = R.id.selecttask_img)
    ImageView selecttask_img;
    @BindView(id = R.id.selectfaq_img)
    ImageView selectfaq_img;

    /**
     * Header texts and photo. getTeachingCenterBaseData fills the two texts, and initWidget loads
     * the photo.
     */
    TextView tName;
    TextView tCircle;
    ImageView teachercenterImage;

    @BindView(id = R.id.listview)
    ListView listview;

    /**
     * Header view inflated with no parent and added to the list in initWidget. The height of r1 is
     * the scroll distance at which s_menu appears.
     */
    View HeadView;
    RelativeLayout r1;
    LinearLayout headLinearLayout;
    @BindView(id = R.id.noData)
    ImageView noData;
    @BindView(id = R.id.s_menu)
    RelativeLayout s_menu;

    /**
     * Header copies of the dropdown arrows. They open the same popups, but with mhandler as the
     * callback.
     */
    ImageView selectfaq_item_img;
    ImageView selecttask_item_img;

    KJBitmap kjb = new KJBitmap();// 网络图片
    SelectTaskPopupWindow mselecTaskPopupWindow;// 选择作业类型
    SelectFaqPopupWindow mselectFaqPopupWindow;// 选择答疑类型
    /**
     * Last parsed task list. It is assigned only when a task request returns State 200.
     */
    TasksListRetData teacherTasksList;
    /**
     * One dialog shared by both list requests. Each request dismisses the previous one before
     * showing its own, so the field always refers to the newest dialog.
     */
    ProgressDialog mProgressDialog;

    /**
     * Adapters rebuilt from scratch on every successful load, not updated in place.
     */
    TeacherTasksAdapter mTeacherTaskAdapter;
    TeacherFaqsAdapter mTeacherFaqsAdapter;

    TeacherCenterAdapter mTeacherCenterAdapter;

    @Override
    public void setRootView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.teachecenter_main);

        // Inflated without a parent, so the header stays detached until listview.addHeaderView in
        // initWidget.
        HeadView = LayoutInflater.from(this).inflate(R.layout.head_item, null);
        r1 = (RelativeLayout) HeadView.findViewById(R.id.r1);
        teachercenterImage = (ImageView) HeadView
                .findViewById(R.id.teachercenterImage);

        tName = (TextView) HeadView.findViewById(R.id.teachercenter_name);
        tCircle = (TextView) HeadView.findViewById(R.id.teachercenter_circle);
        selecttask_item_img = (ImageView) HeadView
                .findViewById(R.id.selecttask_item_img);
        selectfaq_item_img = (ImageView) HeadView
                .findViewById(R.id.selectfaq_item_img);
        // The activity is the listener. The selecttask_item_img and selectfaq_item_img cases in
        // widgetClick handle these ids.
        selecttask_item_img.setOnClickListener(this);
        selectfaq_item_img.setOnClickListener(this);

        headLinearLayout = (LinearLayout) HeadView
                .findViewById(R.id.headLinearLayout);
        teachercenter_item_tasksinfo = (Button) HeadView
                .findViewById(R.id.teachercenter_item_tasksinfo);
        teachercenter_item_faqsinfo = (Button) HeadView
                .findViewById(R.id.teachercenter_item_faqsinfo);

        // The task tab starts highlighted, which matches the first request askTaskListData(2) made
        // in initWidget.
        teachercenter_item_tasksinfo.setTextColor(Color.parseColor("#ff2d96dd"));
        selecttask_item_img.setImageResource(R.drawable.select_area_pressed);

        // Header task tab: highlights the task side in both bars and dims the FAQ side, then
        // reloads tasks using the filter named by the header button's own label.
        teachercenter_item_tasksinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                teachercenter_tasksinfo.setTextColor(Color
                        .parseColor("#ff2d96dd"));
                teachercenter_item_tasksinfo.setTextColor(Color
                        .parseColor("#ff2d96dd"));
                selecttask_img.setImageResource(R.drawable.select_area_pressed);
                selectfaq_img.setImageResource(R.drawable.select_area_normal);
                selecttask_item_img
                        .setImageResource(R.drawable.select_area_pressed);
                selectfaq_item_img
                        .setImageResource(R.drawable.select_area_normal);
                teachercenter_faqsinfo.setTextColor(getResources().getColor(
                        R.color.message_add_text_color));
                teachercenter_item_faqsinfo.setTextColor(getResources()
                        .getColor(R.color.message_add_text_color));
                // Label to code, e.g. "待批改作业" gives 0 and "已批改作业" gives 1. Any other text, such as
                // the default label, gives 2, which sends no iscorrected parameter and so asks for
                // all tasks.
                if (teachercenter_item_tasksinfo.getText().toString()
                        .equals("待批改作业")) {
                    askTaskListData(0);
                } else if (teachercenter_item_tasksinfo.getText().toString()
                        .equals("已批改作业")) {
                    askTaskListData(1);
                } else {
                    askTaskListData(2);
                }
            }
        });

        // Header FAQ tab: the mirror image of the task tab. It highlights the FAQ side in both
        // bars and reloads FAQs by the header button's label.
        teachercenter_item_faqsinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teachercenter_item_faqsinfo.setTextColor(Color
                        .parseColor("#ff2d96dd"));
                teachercenter_faqsinfo.setTextColor(Color
                        .parseColor("#ff2d96dd"));
                teachercenter_item_tasksinfo.setTextColor(getResources()
                        .getColor(R.color.message_add_text_color));
                teachercenter_tasksinfo.setTextColor(getResources().getColor(
                        R.color.message_add_text_color));
                selecttask_img.setImageResource(R.drawable.select_area_normal);
                selectfaq_img.setImageResource(R.drawable.select_area_pressed);
                selectfaq_item_img
                        .setImageResource(R.drawable.select_area_pressed);
                selecttask_item_img
                        .setImageResource(R.drawable.select_area_normal);
                // Label to code: "待回复答疑" gives 2, "已回复答疑" gives 1 and "已解决答疑" gives 3. Anything
                // else gives 0, which leaves out isreply.
                if (teachercenter_item_faqsinfo.getText().toString()
                        .equals("待回复答疑")) {
                    askFaqsListData(2);
                } else if (teachercenter_item_faqsinfo.getText().toString()
                        .equals("已回复答疑")) {
                    askFaqsListData(1);
                } else if (teachercenter_item_faqsinfo.getText().toString()
                        .equals("已解决答疑")) {
                    askFaqsListData(3);
                } else {
                    askFaqsListData(0);// 全部
                }
            }
        });
        // 批改作业改变操作
        IntentFilter intentFilter = new IntentFilter();
        // Registered here and unregistered in onDestroy. The two calls must stay paired:
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        intentFilter.addAction(Config.CORRECTSTATUES_CHANGE);
        registerReceiver(taskListReceiver, intentFilter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking; the onResume and onPause calls must be balanced.
        MobclickAgent.onResume(this);
    };

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    };

    @Override
    protected void onDestroy() {
        // Stops broadcasts from triggering list requests on a destroyed activity.
        unregisterReceiver(taskListReceiver);
        super.onDestroy();
    }

    /**
     * Loads the header data for the logged-in teacher. cacheTime 0 makes each call go to the
     * server instead of reusing a cached response.
     */
    public void getTeachingCenterBaseData() {
        HttpParams params = new HttpParams();
        params.put("teacherid", user.UserInfoID);
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        kjh.get(Config.HttpUrl + "v1/classleague/GetTeachingCenterData",
                params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        HttpParserInfo info = HttpParserHelper.getParserInfo(t);
                        // The State text is parsed as an int. 100 shows the server's ErrorMessage
                        // as a toast, 200 parses body, and any other value leaves the header
                        // unchanged.
                        switch (Integer.parseInt(info.State)) {
                        case 100: {
                            ViewInject.toast(info.ErrorMessage);
                            break;
                        }
                        case 200: {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<TeacherCenterBaseData>() {
                            }.getType();
                            TeacherCenterBaseData myteacherCenterBaseData = gson
                                    .fromJson(info.body, type);
                            // Combined as grade name, " - ", subject name on one line. The league
                            // title goes into the name field.
                            tCircle.setText(myteacherCenterBaseData
                                    .getGradeName()
                                    + " - "
                                    + myteacherCenterBaseData.getSubjectName());
                            tName.setText(myteacherCenterBaseData
                                    .getLeagueTitle());
                            break;
                        }
                        default:
                            break;
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);

                    }
                });
    }

    /*
     * 获取任务列表
     */
    public void askTaskListData(int iscorrenct) {
        HttpParams params = new HttpParams();
        params.put("userinfoid", user.UserInfoID);
        params.put("teacherid", user.UserInfoID);
        if (iscorrenct != 2) {
            params.put("iscorrected", iscorrenct);
        }
        // A page size of 10000 fetches everything in one response. There is no paging or
        // load-more, so the whole result goes into one adapter.
        params.put("pagesize", 10000);
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        // TIMEOUT is a static field, so this value also applies to every later KJHttp request in
        // the app, including getTeachingCenterBaseData.
        HttpConfig.TIMEOUT = 100000;
        KJHttp kjh = new KJHttp(config);
        kjh.get(Config.HttpUrl + "v1/teachertaskquestion/getteachertaskquestions",
                        params, new HttpCallBack() {
                            @Override
                            public void onPreStart() {
                                super.onPreStart();
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                mProgressDialog = ProgressDialog.show(
                                        MyTeacheCenter.this, null, "请求数据中...");
                            }

                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                HttpParserInfo info = HttpParserHelper
                                        .getParserInfo(t);
                                // State 100 toasts the error and empties the list. 200 parses a
                                // TasksListRetData. Other states change nothing but still dismiss
                                // the dialog below.
                                switch (Integer.parseInt(info.State)) {
                                case 100: {
                                    ViewInject.toast(info.ErrorMessage);
                                    listview.setAdapter(null);
                                    noData.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case 200: {
                                    Gson gson = new Gson();
                                    java.lang.reflect.Type type = new TypeToken<TasksListRetData>() {
                                    }.getType();
                                    teacherTasksList = gson.fromJson(info.body,
                                            type);
                                    // A count of 0 is treated as empty: the adapter is removed so
                                    // only the header remains, and the noData image is shown.
                                    if (teacherTasksList.getCount() != 0) {
                                        noData.setVisibility(View.GONE);
                                        mTeacherTaskAdapter = new TeacherTasksAdapter(
                                                MyTeacheCenter.this,
                                                teacherTasksList
                                                        .getClassroomTasks());

                                        listview.setAdapter(mTeacherTaskAdapter);
                                    } else {
                                        listview.setAdapter(null);
                                        noData.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                default:
                                    break;
                                }
                                // Runs after every state branch, so the dialog never outlives a
                                // response that did arrive.
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                super.onFailure(errorNo, strMsg);
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                noData.setVisibility(View.VISIBLE);
                                listview.setAdapter(null);

                            }
                        });
    }

    /**
     * 
     * 方法描述：答疑数据，isreply 为 0 时获取全部
     */
    public void askFaqsListData(int isreply) {
        HttpParams params = new HttpParams();
        params.put("userId", user.UserInfoID);
        params.put("teacheruserinfoid", user.UserInfoID);
        if (isreply != 0) {
            params.put("isreply", isreply);
        }
        params.put("pagesize", 10000);
        HttpConfig config = new HttpConfig();
        // Sets the same static timeout as the task request.
        HttpConfig.TIMEOUT = 100000;
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        kjh.get(Config.HttpUrl + "v1/teacherfaq/getteacherfaqs", params,
                new HttpCallBack() {
                    @Override
                    public void onPreStart() {
                        super.onPreStart();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        mProgressDialog = ProgressDialog.show(
                                MyTeacheCenter.this, null, "请求数据中...");
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        HttpParserInfo info = HttpParserHelper
                                .getParserInfo(t);
                        switch (Integer.parseInt(info.State)) {
                        case 100: {
                            ViewInject.toast(info.ErrorMessage);
                            listview.setAdapter(null);
                            noData.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 200: {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<AnswerQuestionListRetData>() {
                            }.getType();
                            // Kept only in a local variable, unlike teacherTasksList; the adapter
                            // holds the only reference to the FAQ list.
                            AnswerQuestionListRetData teacherQuestionsList = gson
                                    .fromJson(info.body, type);
                            // Same empty rule as for tasks: a count of 0 removes the adapter and
                            // shows noData.
                            if (teacherQuestionsList.getCount() != 0) {
                                noData.setVisibility(View.GONE);
                                mTeacherFaqsAdapter = new TeacherFaqsAdapter(
                                        MyTeacheCenter.this,
                                        teacherQuestionsList.getFAQs());

                                listview.setAdapter(mTeacherFaqsAdapter);
                            } else {
                                listview.setAdapter(null);
                                noData.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        default:
                            break;
                        }
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        noData.setVisibility(View.VISIBLE);
                        listview.setAdapter(null);

                    }
                });
    }

    @Override
    public void initWidget() {
        title_text.setText(R.string.myteacher_center);
        // KJBitmap loads the user's photo URL into the header image.
        kjb.display(teachercenterImage, user.Photo);
        mselecTaskPopupWindow = new SelectTaskPopupWindow(MyTeacheCenter.this);
        mselectFaqPopupWindow = new SelectFaqPopupWindow(MyTeacheCenter.this);
        back.setOnClickListener(this);
        teachercenter_tasksinfo.setOnClickListener(this);
        teachercenter_faqsinfo.setOnClickListener(this);
        selecttask_img.setOnClickListener(this);
        selectfaq_img.setOnClickListener(this);
        // Initial load: the header data plus all tasks (code 2), matching the task tab that
        // setRootView highlighted.
        getTeachingCenterBaseData();
        askTaskListData(2);
        // The header becomes the list's first row, so it scrolls with the content. Only s_menu
        // stays fixed.
        listview.addHeaderView(HeadView);// 添加Listview顶部
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // heightt is how far the header has scrolled above the list top. Example: with r1
                // 200 px tall, a header top of -250 gives 250, which is at least 200, so s_menu
                // shows; a top of -50 gives 50, so it hides.
                int heightt = -HeadView.getTop();// 头视图滚出的距离
                if (heightt >= r1.getHeight()) {
                    s_menu.setVisibility(View.VISIBLE);
                } else {
                    s_menu.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Same check as in onScrollStateChanged, so the sticky bar follows the header
                // during a scroll as well as when scrolling stops.
                int heightt = -HeadView.getTop();// 头视图滚出的距离
                if (heightt >= r1.getHeight()) {
                    s_menu.setVisibility(View.VISIBLE);
                } else {
                    s_menu.setVisibility(View.GONE);
                }

            }
        });
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        // Header arrows hand mhandler to the popup and anchor it to headLinearLayout. The s_menu
        // arrows hand over handler and anchor it under s_menu.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.selecttask_item_img:
            mselecTaskPopupWindow.setHandler(mhandler);
            mselecTaskPopupWindow.showAsDropDown(
                    findViewById(R.id.headLinearLayout), 0, 0);
            break;
        case R.id.selectfaq_item_img:
            mselectFaqPopupWindow.setHandler(mhandler);
            mselectFaqPopupWindow.showAsDropDown(
                    findViewById(R.id.headLinearLayout), 0, 0);
            break;
        // s_menu task tab: re-requests with the code named by its own label. Unlike the header tab
        // listener, it leaves the highlight colors and images as they are.
        case R.id.teachercenter_tasksinfo:
            if (teachercenter_tasksinfo.getText().toString().equals("待批改作业")) {
                askTaskListData(0);
            } else if (teachercenter_tasksinfo.getText().toString()
                    .equals("已批改作业")) {
                askTaskListData(1);
            } else {
                askTaskListData(2);
            }
            break;
        case R.id.selecttask_img:
            mselecTaskPopupWindow.setHandler(handler);
            mselecTaskPopupWindow.showAsDropDown(findViewById(R.id.s_menu), 0,
                    0);
            break;
        // s_menu FAQ tab: same label-to-code mapping as the header FAQ tab, also without changing
        // highlights.
        case R.id.teachercenter_faqsinfo:
            if (teachercenter_faqsinfo.getText().toString().equals("待回复答疑")) {
                askFaqsListData(2);
            } else if (teachercenter_faqsinfo.getText().toString()
                    .equals("已回复答疑")) {
                askFaqsListData(1);
            } else if (teachercenter_faqsinfo.getText().toString()
                    .equals("已解决答疑")) {
                askFaqsListData(3);
            } else {
                askFaqsListData(0);// 全部
            }
            break;
        case R.id.selectfaq_img:
            mselectFaqPopupWindow.setHandler(handler);
            mselectFaqPopupWindow.showAsDropDown(findViewById(R.id.s_menu), 0,
                    0);
            break;
        }
        // Base class handling runs after the id-specific cases.
        super.widgetClick(v);
    }

    /**
     * Callback for popups opened from the s_menu arrows. what 1 means a task filter was picked and
     * what 2 an FAQ filter. The chosen label is read from static fields on the popup classes, not
     * from the Message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // Copies the chosen label into both task buttons so the header and s_menu agree,
                // then highlights the task side.
                teachercenter_tasksinfo.setText(SelectTaskPopupWindow.taskType);
                teachercenter_tasksinfo.setTextColor(Color
                        .parseColor("#ff2d96dd"));
                teachercenter_item_tasksinfo
                        .setText(SelectTaskPopupWindow.taskType);
                teachercenter_item_tasksinfo.setTextColor(Color
                        .parseColor("#ff2d96dd"));
                selecttask_img.setImageResource(R.drawable.select_area_pressed);
                selectfaq_img.setImageResource(R.drawable.select_area_normal);
                selecttask_item_img
                        .setImageResource(R.drawable.select_area_pressed);
                selectfaq_item_img
                        .setImageResource(R.drawable.select_area_normal);
                teachercenter_faqsinfo.setTextColor(getResources().getColor(
                        R.color.message_add_text_color));

                // Same label-to-code mapping as the tab clicks. Any unmatched label loads all
                // tasks.
                if (SelectTaskPopupWindow.taskType.equals("待批改作业")) {
                    askTaskListData(0);
                } else if (SelectTaskPopupWindow.taskType.equals("已批改作业")) {
                    askTaskListData(1);
                } else {
                    askTaskListData(2);
                }
                break;
            case 2:
                // FAQ choice: copies faqType into both FAQ buttons, highlights the FAQ side in
                // both bars and dims both task buttons.
                teachercenter_faqsinfo.setText(SelectFaqPopupWindow.faqType);
                teachercenter_faqsinfo.setTextColor(Color
                        .parseColor("#ff2d96dd"));
                teachercenter_tasksinfo.setTextColor(getResources().getColor(
                        R.color.message_add_text_color));
                teachercenter_item_faqsinfo
                        .setText(SelectFaqPopupWindow.faqType);
                teachercenter_item_faqsinfo.setTextColor(Color
                        .parseColor("#ff2d96dd"));
                teachercenter_item_tasksinfo.setTextColor(getResources()
                        .getColor(R.color.message_add_text_color));
                selecttask_img.setImageResource(R.drawable.select_area_normal);
                selectfaq_img.setImageResource(R.drawable.select_area_pressed);
                selectfaq_item_img
                        .setImageResource(R.drawable.select_area_pressed);
                selecttask_item_img
                        .setImageResource(R.drawable.select_area_normal);
                teachercenter_item_faqsinfo
                        .setText(SelectFaqPopupWindow.faqType);
                teachercenter_faqsinfo.setText(SelectFaqPopupWindow.faqType);
                // Maps the FAQ label to isreply 2, 1 or 3, with 0 (no filter) for any other label.
                if (SelectFaqPopupWindow.faqType.equals("待回复答疑")) {
                    askFaqsListData(2);
                } else if (SelectFaqPopupWindow.faqType.equals("已回复答疑")) {
                    askFaqsListData(1);// 在回复答疑的页面
                } else if (SelectFaqPopupWindow.faqType.equals("已解决答疑")) {
                    askFaqsListData(3);
                } else {
                    askFaqsListData(0);// 全部
                }
                break;
            }
        }
    };

    /**
     * Callback for popups opened from the header arrows. It uses the same what codes, static
     * labels and request mapping as handler, but resets a slightly different set of colors.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // Task choice: highlights the header task button, copies the label into both task
                // buttons and dims the header FAQ button.
                teachercenter_item_tasksinfo.setTextColor(Color
                        .parseColor("#ff2d96dd"));
                teachercenter_item_tasksinfo
                        .setText(SelectTaskPopupWindow.taskType);
                teachercenter_tasksinfo.setText(SelectTaskPopupWindow.taskType);
                selecttask_img.setImageResource(R.drawable.select_area_pressed);
                selectfaq_img.setImageResource(R.drawable.select_area_normal);
                selecttask_item_img
                        .setImageResource(R.drawable.select_area_pressed);
                selectfaq_item_img
                        .setImageResource(R.drawable.select_area_normal);
                teachercenter_item_faqsinfo.setTextColor(getResources()
                        .getColor(R.color.message_add_text_color));

                // Chosen label to iscorrected code: 0, 1, or 2 for all tasks.
                if (SelectTaskPopupWindow.taskType.equals("待批改作业")) {
                    askTaskListData(0);
                } else if (SelectTaskPopupWindow.taskType.equals("已批改作业")) {
                    askTaskListData(1);
                } else {
                    askTaskListData(2);
                }
                break;
            case 2:
                // FAQ choice: highlights both FAQ buttons, dims both task buttons and swaps the
                // arrow images to the FAQ side.
                teachercenter_item_faqsinfo.setTextColor(Color
                        .parseColor("#ff2d96dd"));
                teachercenter_item_tasksinfo.setTextColor(getResources()
                        .getColor(R.color.message_add_text_color));
                teachercenter_faqsinfo.setTextColor(Color
                        .parseColor("#ff2d96dd"));
                teachercenter_tasksinfo.setTextColor(getResources().getColor(
                        R.color.message_add_text_color));
                selecttask_img.setImageResource(R.drawable.select_area_normal);
                selectfaq_img.setImageResource(R.drawable.select_area_pressed);
                selectfaq_item_img
                        .setImageResource(R.drawable.select_area_pressed);
                selecttask_item_img
                        .setImageResource(R.drawable.select_area_normal);
                teachercenter_item_faqsinfo
                        .setText(SelectFaqPopupWindow.faqType);
                teachercenter_faqsinfo.setText(SelectFaqPopupWindow.faqType);
                // Same FAQ mapping as in handler.
                if (SelectFaqPopupWindow.faqType.equals("待回复答疑")) {
                    askFaqsListData(2);
                } else if (SelectFaqPopupWindow.faqType.equals("已回复答疑")) {
                    askFaqsListData(1);// 在回复答疑的页面
                } else if (SelectFaqPopupWindow.faqType.equals("已解决答疑")) {
                    askFaqsListData(3);
                } else {
                    askFaqsListData(0);// 全部
                }
                break;
            }
        }
    };

    /**
     * Reacts to Config.CORRECTSTATUES_CHANGE broadcasts by reloading the list. The int extra
     * "what" chooses which list.
     */
    private BroadcastReceiver taskListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int what = intent.getExtras().getInt("what");
            switch (what) {
            // Code 1 reloads all tasks (2) no matter which task filter label is showing.
            case 1:
                askTaskListData(2);
                break;
            case 2:
                // Code 2 reloads FAQs with the filter named by the header FAQ button's current
                // label, so the current filter is kept. Any other code is ignored.
                if (teachercenter_item_faqsinfo.getText().toString()
                        .equals("待回复答疑")) {
                    askFaqsListData(2);
                } else if (teachercenter_item_faqsinfo.getText().toString()
                        .equals("已回复答疑")) {
                    askFaqsListData(1);// 在回复答疑的页面
                } else if (teachercenter_item_faqsinfo.getText().toString()
                        .equals("已解决答疑")) {
                    askFaqsListData(3);
                } else {
                    askFaqsListData(0);// 全部
                }
                break;
            default:
                break;
            }

        }
    };

}
