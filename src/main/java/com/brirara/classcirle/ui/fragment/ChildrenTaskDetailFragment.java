/*
 * Loads a child's per-task statistics and shows them in a list, or a no-data panel when there are
 * none. onCreateView binds the list and panel, and onActivityCreated sends the request using ids
 * from BindChildDetailActivity. On success the JSON body is parsed into a list that backs a new
 * ChildrenTaskDetailAdapter.
 */
package com.brirara.classcirle.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BindChildDetailActivity;
import com.brirara.classcirle.adapter.ChildrenTaskDetailAdapter;
import com.brirara.classcirle.bean.ChildrenTaskDetailData;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.clrle.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 孩子  详情
 * @ClassName: ChildrenTaskDetailFragment 
 */
public class ChildrenTaskDetailFragment extends Fragment {
	ChildrenTaskDetailAdapter mDetailAdapter;
	ListView childrendetailListView;
	RelativeLayout noDataRelativeLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.children_taskdetail, null);
		childrendetailListView = (ListView) view.findViewById(R.id.childrentaskdetail_listview);
		noDataRelativeLayout = (RelativeLayout) view.findViewById(R.id.noData);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestchildrenTaskDetail();
	}

	/**
	 * 请求孩子-任务详情
	 * @Title: requestchildrenTaskDetail 
	 */
	public void requestchildrenTaskDetail() {
		HttpConfig config = new HttpConfig();
		// Caching is disabled so the task list is refetched each time the fragment's activity is
		// created.
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("studentid", BindChildDetailActivity.studentid);
		// This endpoint takes the teacher id under the key "teacherinfoid", not "teacherid".
		params.put("teacherinfoid", BindChildDetailActivity.teacherid);
		kjh.get(Config.HttpUrl + "v1/classleague/getstudentclassleaguetaskstatistics", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// parseInt throws if State is null or not numeric. Any state other than 200 or 100
				// leaves the views as inflated.
				switch (Integer.parseInt(info.State)) {
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<ChildrenTaskDetailData>>() {
					}.getType();
					ArrayList<ChildrenTaskDetailData> detailData = gson.fromJson(info.body, type);
					// A null result (empty body) and an empty array are both treated as "no data".
					if (detailData != null && detailData.size() > 0) {
						noDataRelativeLayout.setVisibility(View.GONE);
						childrendetailListView.setVisibility(View.VISIBLE);
						// A new adapter is built on every successful response, replacing any
						// earlier one. It needs getActivity(), so the fragment must still be
						// attached when the callback runs.
						mDetailAdapter = new ChildrenTaskDetailAdapter(getActivity(), detailData);
						childrendetailListView.setAdapter(mDetailAdapter);
					}else{
						noDataRelativeLayout.setVisibility(View.VISIBLE);
						childrendetailListView.setVisibility(View.GONE);
					}
					break;
				case 100:
					// State 100 shows the server message and also switches to the no-data panel.
					ViewInject.toast(info.ErrorMessage);
					noDataRelativeLayout.setVisibility(View.VISIBLE);
					childrendetailListView.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A network failure only runs the base callback, so the list and no-data panel
				// keep their layout-defined visibility.
				super.onFailure(errorNo, strMsg);
			}
		});
	}
}
