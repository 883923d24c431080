/*
 * Fills a bound child's statistics for last week: course and question counts, finished homework,
 * activity level and result rating. onCreateView looks up the views and makes the "more info"
 * button open ChildrenLearningSituationActivity. onActivityCreated then starts the request, so the
 * views exist before the callback writes to them. On state 200 the body is parsed with Gson into
 * LastWeekStatisticsRetData. Activity codes 1, 2 and 3 set a label with a green, orange or red
 * face. Result codes 1, 2 and 3 set a label, the score with a percent sign, a short encouragement
 * and a red, orange or green face. Any other code leaves those views as the layout defined them.
 */
package com.brirara.classcirle.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BindChildDetailActivity;
import com.brirara.classcirle.activity.ChildrenLearningSituationActivity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.LastWeekStatisticsRetData;
import com.brirara.clrle.Config;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class LastWeekStatisticsFragment extends Fragment {
	TextView ViewCoursewareCount;// 课件数量
	TextView AskQuestionCount;// 答疑数量
	TextView FinishTaskCount;// 完成作业数量
	TextView ScoreStatistic;// 分数
	TextView BlavorStatues;// 行为状态
	TextView StatisticStatues;// 作业统计状态
	/**
	 * Face image for the activity level.
	 */
	ImageView blavorImageView;// 表情
	/**
	 * Face image for the result rating.
	 */
	ImageView tj_imgeview;
	/**
	 * Last parsed reply; each successful request replaces it.
	 */
	LastWeekStatisticsRetData mLastWeekStatisticsRetData;
	TextView staticsDesc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without being attached; the fragment manager adds it to container.
		View v = inflater.inflate(R.layout.lastweekstatistics_list, container,
				false);
		Button moreInfoBtn = (Button) v.findViewById(R.id.moreinfo_btn);
		ViewCoursewareCount = (TextView) v.findViewById(R.id.study_t1count);
		AskQuestionCount = (TextView) v.findViewById(R.id.study_t2count);
		FinishTaskCount = (TextView) v.findViewById(R.id.study_t3count);
		ScoreStatistic = (TextView) v.findViewById(R.id.tj_content);
		BlavorStatues = (TextView) v.findViewById(R.id.study_statues);
		StatisticStatues = (TextView) v.findViewById(R.id.study_tjstatues);
		blavorImageView = (ImageView) v.findViewById(R.id.blavor_img);
		tj_imgeview = (ImageView) v.findViewById(R.id.tj_imgeview);
		staticsDesc = (TextView) v.findViewById(R.id.statics_desc);
		moreInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ChildrenLearningSituationActivity.class);
				startActivity(intent);
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LastWeekStatisticsData();
	}

	/**
	 * 上周学习统计
	 * 
	 */
	private void LastWeekStatisticsData() {
		HttpParams params = new HttpParams();
		// The student id is read statically when the request is made, so BindChildDetailActivity
		// must already hold the child's id.
		params.put("studentid", BindChildDetailActivity.studentid);
		HttpConfig config = new HttpConfig();
		// A cache time of 0 is given to KJHttp for this request.
		config.cacheTime = 0;

		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/student/getlastweekstatistics", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// A non-numeric State throws NumberFormatException, and states other than
						// 100 or 200 are ignored.
						switch (Integer.parseInt(info.State)) {
						case 100:// 温馨提示
							ViewInject.toast(info.ErrorMessage);
							break;
						case 200:// 成功
							// The resource lookups below need the activity. If the fragment has
							// been detached, the break leaves every view untouched.
							if (getActivity() == null) {
								break;
							}
							Gson gson = new Gson();
							Type type = new TypeToken<LastWeekStatisticsRetData>() {
							}.getType();
							// The TypeToken resolves to the plain LastWeekStatisticsRetData class,
							// since that type has no generic parameters.
							mLastWeekStatisticsRetData = gson.fromJson(
									info.body, type);
							ViewCoursewareCount
									.setText(String
											.valueOf(mLastWeekStatisticsRetData
													.getViewCoursewareCount()));
							AskQuestionCount.setText(String
									.valueOf(mLastWeekStatisticsRetData
											.getAskQuestionCount()));
							FinishTaskCount.setText(String
									.valueOf(mLastWeekStatisticsRetData
											.getFinishTaskCount()));

							// Example: an activity code of 2 shows the R.string.ordinary text with
							// the orange face.
							if (mLastWeekStatisticsRetData.getActivity() == 1) {
								BlavorStatues.setText(getActivity()
										.getResources().getString(
												R.string.active));
								blavorImageView
										.setBackgroundResource(R.drawable.green_emoj);

							} else if (mLastWeekStatisticsRetData
									.getActivity() == 2) {
								BlavorStatues.setText(getActivity()
										.getResources().getString(
												R.string.ordinary));
								blavorImageView
										.setBackgroundResource(R.drawable.orange_emoj);

							} else if (mLastWeekStatisticsRetData
									.getActivity() == 3) {
								BlavorStatues.setText(getActivity()
										.getResources().getString(
												R.string.no_active));
								blavorImageView
										.setBackgroundResource(R.drawable.red_emoj);
							}
							// The colours here run the other way from the activity level: code 1
							// is red and code 3 is green.
							if (mLastWeekStatisticsRetData.getIdealResult() == 1) {
								StatisticStatues.setText(getActivity()
										.getResources().getString(
												R.string.unsatisfactory));
								// Example: a score of 85 is shown as "85%".
								ScoreStatistic.setText(String
										.valueOf(mLastWeekStatisticsRetData
												.getScoreStatistic() + "%"));
								staticsDesc.setText("还要继续努力哦");
								tj_imgeview
										.setBackgroundResource(R.drawable.red_emoj);
							} else if (mLastWeekStatisticsRetData
									.getIdealResult() == 2) {
								StatisticStatues.setText(getActivity()
										.getResources().getString(
												R.string.soso));
								ScoreStatistic.setText(String
										.valueOf(mLastWeekStatisticsRetData
												.getScoreStatistic() + "%"));
								staticsDesc.setText("很好，继续努力");
								tj_imgeview
										.setBackgroundResource(R.drawable.orange_emoj);

							} else if (mLastWeekStatisticsRetData
									.getIdealResult() == 3) {
								StatisticStatues.setText(getActivity()
										.getResources().getString(
												R.string.excellent));
								ScoreStatistic.setText(String
										.valueOf(mLastWeekStatisticsRetData
												.getScoreStatistic() + "%"));
								staticsDesc.setText("太棒了");
								tj_imgeview
										.setBackgroundResource(R.drawable.green_emoj);

							}
							break;
						}
					}

					// Failures show nothing; the views keep their layout values.
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);

					}
				});
	}
}
