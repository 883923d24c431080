/*
 * Loads one child's behaviour counts from the server and shows them, or a no-data panel instead.
 * The views are bound in onCreateView, and onActivityCreated then starts the request. The student
 * and teacher ids come from static fields of BindChildDetailActivity, so they must be set before
 * this fragment is attached. The asynchronous callback fills four count labels and switches
 * between the statistics views (sztj, circle_r1) and the no-data layout.
 */
package com.brirara.classcirle.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BindChildDetailActivity;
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

/**
 * 孩子统计
 * @ClassName: ChildrenStatisticsFragment 
 */
public class ChildrenStatisticsFragment extends Fragment {
	/**
	 * These views are bound in onCreateView and later written by the HTTP callback, so they must
	 * be assigned before the request is sent.
	 */
	TextView kjCount, twCount, finishtaskCount, accuracyPpercent, sztj;
	LastWeekStatisticsRetData mLastWeekStatisticsRetData;
	RelativeLayout noDataRelativeLayout, circle_r1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without the container, so layout params from the parent are not
		// applied to its root.
		View view = inflater.inflate(R.layout.childrenstatistics_item, null);
		kjCount = (TextView) view.findViewById(R.id.kj_count);
		twCount = (TextView) view.findViewById(R.id.tw_count);
		finishtaskCount = (TextView) view.findViewById(R.id.finishtask_count);
		accuracyPpercent = (TextView) view.findViewById(R.id.accuracy_percent);
		noDataRelativeLayout = (RelativeLayout) view.findViewById(R.id.noData);
		circle_r1 = (RelativeLayout) view.findViewById(R.id.circle_r1);
		sztj = (TextView)view.findViewById(R.id.sztj );
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request starts here rather than in onCreateView. The lifecycle has already run
		// onCreateView by now, so every view field the callback touches is set.
		requeststudentbehaviorData();
	}

	/**
	 * 请求学生行为接口
	 * @Title: requeststudentbehaviorData 
	 */
	private void requeststudentbehaviorData() {
		HttpParams params = new HttpParams();
		params.put("studentid", BindChildDetailActivity.studentid);
		params.put("teacherid", BindChildDetailActivity.teacherid);
		HttpConfig config = new HttpConfig();
		// A cache time of 0 means each visit asks the server for fresh counts instead of reusing a
		// stored response.
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/classleague/classleaguestudentbehaviorcount", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State must be numeric or parseInt throws. States other than 200 and 100 match no
				// case and leave the screen unchanged.
				switch (Integer.parseInt(info.State)) {
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<LastWeekStatisticsRetData>() {
					}.getType();
					// Gson returns null for a null or empty body, and that case falls to the
					// no-data branch below.
					mLastWeekStatisticsRetData = gson.fromJson(info.body, type);
					if (mLastWeekStatisticsRetData != null) {
						noDataRelativeLayout.setVisibility(View.GONE);
						sztj.setVisibility(View.VISIBLE);
						circle_r1.setVisibility(View.VISIBLE);
						kjCount.setText(String.valueOf(mLastWeekStatisticsRetData.getViewCoursewareCount()));
						twCount.setText(String.valueOf(mLastWeekStatisticsRetData.getAskQuestionCount()));
						finishtaskCount.setText(String.valueOf(mLastWeekStatisticsRetData.getFinishTaskCount()));
						// The score is shown as a percentage string, e.g. a score of 85 becomes
						// "85%".
						accuracyPpercent.setText(String.valueOf(mLastWeekStatisticsRetData.getScoreStatistic()) + "%");
					} else {
						noDataRelativeLayout.setVisibility(View.VISIBLE);
						sztj.setVisibility(View.GONE);
						circle_r1.setVisibility(View.GONE);
					}
					break;
				case 100:
					// A state of 100 only shows the server's message and does not change which
					// panels are visible.
					ViewInject.toast(info.ErrorMessage);
					break;
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// On a network failure the no-data panel replaces the statistics views.
				noDataRelativeLayout.setVisibility(View.VISIBLE);
				sztj.setVisibility(View.GONE);
				circle_r1.setVisibility(View.GONE);
			}
		});
	}
}
