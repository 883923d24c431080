/*
 * Shows one child's study details on two swipeable pages, learning dynamics and last week's
 * statistics, under a sliding underline, and loads the class circles the child belongs to.
 * setRootView reads the student's id, head image, name and learning dynamic from the launching
 * intent and creates the fragment list. initWidget then fills that list, builds the pager and tab
 * handlers, sizes the underline and starts the circle request. The response fills public static
 * fields (studingCircleList, km, teacherName, teacherid, classLeagueTitle) that other code can
 * read without a reference to this activity. Tab taps and page swipes both update lastPosition,
 * which the underline animation starts from.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.FragAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.StudingCircleEntity;
import com.brirara.classcirle.bean.StudingCircleEntity.StudingCircle;
import com.brirara.classcirle.ui.fragment.LastWeekStatisticsFragment;
import com.brirara.classcirle.ui.fragment.LearningDynamicsFragment;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class BindChildDetailActivity extends BaseActivity {
	@BindView(id = R.id.back)
	ImageView back;
	@BindView(id = R.id.studydynamics_btn)
	TextView studydynamics_btn;
	@BindView(id = R.id.lastweek_btn)
	TextView lastweek_btn;
	@BindView(id = R.id.children_circle)
	TextView children_circle;
	/**
	 * Static, so it is overwritten by whichever instance ran setRootView last; it is sent as
	 * userinfoid in the circle request.
	 */
	public static int studentid;
	/**
	 * Reset to 0 in setRootView and set again only when the response has at least one circle.
	 */
	public static int teacherid;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.img_select)
	ImageView img_select;// 子标题下划线

	/**
	 * Replaced as a whole by each successful response. km, teacherName, teacherid and
	 * classLeagueTitle are set from its first entry only when it is non-empty; teacherid is 0 for a
	 * child with no circle, and the others keep earlier values.
	 */
	public static ArrayList<StudingCircle> studingCircleList = new ArrayList<StudingCircle>();
	public static String km;// 老师年级和科目
	public static String teacherName;
	public static String classLeagueTitle;// 班圈名字
	/**
	 * Copied from the "learingDynamic" intent extra in setRootView.
	 */
	public static String learingDynamic;

	@BindView(id = R.id.child_name)
	TextView child_name;// 学生名字
	@BindView(id = R.id.childImage)
	ImageView childImage;// 学生头像
	@BindView(id = R.id.perinfo_load)
	ProgressBar perinfo_load; // 进度条
	ViewPager childdetail_viewpager;
	List<Object> fragments;
	private FragAdapter adapter;
	DisplayMetrics dm;
	int screenWidth;
	/**
	 * Half the screen width in pixels: the underline's width and its x offset under the second
	 * tab.
	 */
	int moveDistance;
	/**
	 * The x offset where the underline now rests, either 0 or moveDistance; getAnim starts the
	 * next slide from here.
	 */
	int lastPosition;
	private String studentHeadImage;// 学生头像
	String studentName;// 学生名字

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.children_detail);
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none.
		studentid = getIntent().getExtras().getInt("studentid");
		// Cleared because static fields outlive earlier instances, so a previous child's teacher
		// id would otherwise remain.
		teacherid = 0;
		studentHeadImage = getIntent().getExtras().getString("studentimg");
		studentName = getIntent().getExtras().getString("studentname");
		learingDynamic = getIntent().getExtras().getString("learingDynamic");

		
		fragments = new ArrayList<Object>();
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
		title_text.setText(R.string.study_tj);
		back.setOnClickListener(this);
		// Positions 0 and 1 in onPageSelected and in the tab clicks depend on this order of
		// adding.
		fragments.add(new LearningDynamicsFragment());
		fragments.add(new LastWeekStatisticsFragment());
		adapter = new FragAdapter(getSupportFragmentManager(), fragments);
		childdetail_viewpager = (ViewPager) findViewById(R.id.child_viewpager);
		childdetail_viewpager.setAdapter(adapter);
		childdetail_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					img_select.startAnimation(getAnim(0));
					lastPosition = 0;
					studydynamics_btn.setTextColor(getResources().getColor(R.color.selected));
					lastweek_btn.setTextColor(getResources().getColor(R.color.date));
					break;
				case 1:
					// Slides from lastPosition to moveDistance, e.g. from 0 to 540 on a
					// 1080-pixel-wide screen.
					img_select.startAnimation(getAnim(moveDistance));
					lastPosition = moveDistance;
					studydynamics_btn.setTextColor(getResources().getColor(R.color.date));
					lastweek_btn.setTextColor(getResources().getColor(R.color.selected));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		studydynamics_btn.setOnClickListener(this);
		lastweek_btn.setOnClickListener(this);
		children_circle.setOnClickListener(this);
		KJBitmap kjBitmap = new KJBitmap();
		kjBitmap.display(childImage, studentHeadImage);
		child_name.setText(studentName);

		
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_select
				.getLayoutParams();
		// For example, 1080 / 2 = 540, so each tab label spans 540 pixels and the second one
		// starts at x = 540.
		moveDistance = screenWidth / 2;
		params.width = moveDistance;
		// Started after the views are bound, because both callbacks show the pager and hide
		// perinfo_load.
		requestStudentClassleagues();
		super.initWidget();
	}

	@Override
	public void initData() {
		readUserInfo();
		super.initData();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.studydynamics_btn:
			// Tab taps and swipes both move the underline and recolor the labels.
			childdetail_viewpager.setCurrentItem(0);
			img_select.startAnimation(getAnim(0));
			lastPosition = 0;
			 studydynamics_btn.setTextColor(getResources().getColor(R.color.selected));
			 	 lastweek_btn.setTextColor(getResources().getColor(R.color.date));
			break;
		case R.id.lastweek_btn:
			// Same steps as the swipe case 1 in onPageSelected, so a tap and a swipe leave the
			// same state.
			childdetail_viewpager.setCurrentItem(1);
			img_select.startAnimation(getAnim(moveDistance));
			studydynamics_btn.setTextColor(getResources().getColor(R.color.date));
			lastweek_btn.setTextColor(getResources().getColor(
					R.color.selected));
			lastPosition = moveDistance;
			break;
		case R.id.children_circle:
			startActivity(new Intent(this, ChildrenStudyCircleActivity.class));
			break;
		default:
			break;
		}
		super.widgetClick(v);
	}

	/* 获取该学生所在班级列表 */
	private void requestStudentClassleagues() {
		HttpParams params = new HttpParams();
		params.put("userinfoid", studentid);
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/classleague/searchstudentclassleagues",
				params, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// State must be a numeric string, or parseInt throws; 100 means a
						// server-side error with a message, and 200 means success.
						switch (Integer.parseInt(info.State)) {
						case 100:
							ViewInject.toast(info.ErrorMessage);
							// Every handled outcome hides the spinner and shows the pager, so the
							// screen never stays in its loading state.
							perinfo_load.setVisibility(View.GONE);
							childdetail_viewpager.setVisibility(View.VISIBLE);
							break;
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<StudingCircleEntity>() {
							}.getType();
							StudingCircleEntity classcillesData = gson
									.fromJson(info.body, type);
							// Replaces the static list as a whole with this child's circles.
							studingCircleList = (ArrayList<StudingCircle>) classcillesData
									.getClassLeagueList();
							perinfo_load.setVisibility(View.GONE);
							childdetail_viewpager.setVisibility(View.VISIBLE);
							if (studingCircleList.size() > 0) {
								// The count sits between two string resources, e.g. three circles
								// give learning_circle + "3" + one.
								children_circle.setText(getResources().getString(R.string.learning_circle)+ studingCircleList.size()+getResources().getString(R.string.one));
								classLeagueTitle = studingCircleList.get(0).getClassLeagueTitle();
								teacherName = studingCircleList.get(0)
										.getTeacherName();
								// TeacherID arrives as a string and must parse as an integer.
								teacherid = Integer
										.parseInt(studingCircleList.get(0)
												.getTeacherID());
								// Grade and subject joined by two spaces, e.g. grade "3" and
								// subject "Math" give "3  Math".
								km = studingCircleList.get(0)
										.getTeacherGrade()
										+ "  "
										+ studingCircleList.get(0)
												.getTeacherSubject();
							}
						default:
							break;
						}
					};

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// Failure also reveals the pager, leaving the static circle fields as they
						// were before the request.
						perinfo_load.setVisibility(View.GONE);
						childdetail_viewpager.setVisibility(View.VISIBLE);
					};

				});

	};

	/**
	 * Moves the underline along x from lastPosition to destPosition; fillAfter keeps it drawn at
	 * the end point, and callers must update lastPosition afterwards.
	 */
	private TranslateAnimation getAnim(int destPosition) {
		TranslateAnimation anim = new TranslateAnimation(lastPosition,
				destPosition, 0, 0);
		anim.setDuration(0 * 1);
		anim.setFillAfter(true);
		return anim;
	}
}
