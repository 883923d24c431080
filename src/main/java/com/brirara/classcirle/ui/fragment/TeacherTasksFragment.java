/*
 * Fetches the logged-in teacher's classroom tasks from the server and lists them. onCreateView
 * inflates the layout and keeps the list view. onActivityCreated starts the request afterwards, so
 * the view is bound before the callback uses it. A 200 state parses the body into TasksListRetData
 * and feeds its classroom tasks to a new TeacherTasksAdapter. A 100 state shows the server's error
 * message as a toast.
 */
package com.brirara.classcirle.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.adapter.TeacherTasksAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.TasksListRetData;
import com.brirara.clrle.Config;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 讲师作业列表
 */
public class TeacherTasksFragment extends Fragment{
	TeacherTasksAdapter mTeacherTaskAdapter;
	private ListView teacherTasksListView;//讲师作业列表的listview
	TasksListRetData mTaskListRetData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		View v = inflater.inflate(R.layout.teachercenter_tasks_fragment, container,false);
		teacherTasksListView = (ListView)v.findViewById(R.id.teachercenter_tasks_listview);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, which guarantees teacherTasksListView is set when the
		// response is handled.
		askTaskListData();
	}
	
	public void askTaskListData(){
		HttpParams params = new HttpParams();
		// The same logged-in user ID is sent both as userinfoid and as teacherid.
		params.put("userinfoid", BaseActivity.user.UserInfoID);
		params.put("teacherid", BaseActivity.user.UserInfoID);
		
		HttpConfig config = new HttpConfig();
		// With no cache time, a stored response is never reused, so the list always comes from a
		// fresh request.
		config.cacheTime = 0; // 缓存时间：0
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/teachertaskquestion/getteachertaskquestions" , params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// The string state is parsed to an int. Only 200 and 100 are handled, and any
				// other code silently leaves the list unchanged.
				switch (Integer.parseInt(info.State)) {
				case 200:
					Gson gson =new Gson();
					Type type =new TypeToken<TasksListRetData>(){}.getType();
					TasksListRetData teacherTasksList = gson.fromJson(info.body, type);
					// Each successful response builds a new adapter that replaces the old one.
					mTeacherTaskAdapter = new TeacherTasksAdapter(getActivity(),teacherTasksList.getClassroomTasks());
					teacherTasksListView.setAdapter(mTeacherTaskAdapter);
					break;
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				default:
					break;
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// A failed request shows a fixed network-error toast and leaves the current list
				// in place.
				ViewInject.toast("网络不给力,请检查网络");
			}
		});
	}
	
}
