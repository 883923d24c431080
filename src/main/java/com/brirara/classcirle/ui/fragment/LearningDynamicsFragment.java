/*
 * Lists a bound child's learning dynamics, or a hint when there are none. onCreateView only finds
 * the list and the hint view. onActivityCreated then requests the data with the student id held
 * statically in BindChildDetailActivity, with a KJHttp cache time of 0. On state 200 the body is
 * parsed with Gson into a list of LearningDynamicData. An empty list hides the ListView and shows
 * the hint, while a non-empty one shows it through a new LearningDynamicAdapter.
 */
package com.brirara.classcirle.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BindChildDetailActivity;
import com.brirara.classcirle.adapter.LearningDynamicAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.LearningDynamicData;
import com.brirara.classcirle.bean.LearningDynamicRetData;
import com.brirara.clrle.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class LearningDynamicsFragment extends Fragment {
	ListView learingListView;
	TextView noDataTextView;
	LearningDynamicAdapter mLearningDynamicAdapter;
	LearningDynamicRetData mLeariningDynamicRetData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so layout parameters on the root element of
		// children_studydetail are not applied against the container.
		View view = inflater.inflate(R.layout.children_studydetail, null);
		learingListView = (ListView) view
				.findViewById(R.id.childrentaskdetail_listview);
		noDataTextView = (TextView) view.findViewById(R.id.nodata_hint);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestLearningDynamicsData();
	}

	/**
	 * 学习动态
	 * 
	 */
	private void requestLearningDynamicsData() {
		HttpParams params = new HttpParams();
		params.put("studentid", BindChildDetailActivity.studentid);
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/student/getlearningdynamic", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// A non-numeric State throws NumberFormatException, and states other than
						// 100 and 200 are ignored.
						switch (Integer.parseInt(info.State)) {
						case 100:// 温馨提示
							ViewInject.toast(info.ErrorMessage);
							break;
						case 200:// 成功
							Gson gson = new Gson();
							// The TypeToken subclass keeps the generic element type, so Gson
							// builds LearningDynamicData objects rather than maps.
							Type type = new TypeToken<ArrayList<LearningDynamicData>>() {
							}.getType();
							ArrayList<LearningDynamicData> learingDynamicData = gson
									.fromJson(info.body, type);
							if (learingDynamicData.size() == 0) {
								learingListView.setVisibility(View.GONE);
								noDataTextView.setVisibility(View.VISIBLE);
								// The hint depends on whether the static studingCircleList has
								// entries: no_dt when it does, no_bjq when it is empty.
								if (BindChildDetailActivity.studingCircleList
										.size() != 0) {
									noDataTextView.setText(R.string.no_dt);
								} else {
									noDataTextView.setText(R.string.no_bjq);
								}
							} else {
								learingListView.setVisibility(View.VISIBLE);
								noDataTextView.setVisibility(View.GONE);
								// Each successful reply builds a fresh adapter over the newly
								// parsed list instead of updating an existing one.
								mLearningDynamicAdapter = new LearningDynamicAdapter(
										getActivity(), learingDynamicData);
								learingListView
										.setAdapter(mLearningDynamicAdapter);
							}

							break;
						}
					}

					// Failures leave the list and the hint as the layout defined them, with no
					// message.
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}

}
