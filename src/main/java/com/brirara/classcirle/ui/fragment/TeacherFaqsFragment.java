/*
 * Fetches the logged-in teacher's FAQ list from the server and shows it in a list view.
 * onCreateView inflates the layout and keeps the list view. onActivityCreated then starts the
 * request, so the field is already set when the response arrives. A 200 state turns the JSON body
 * into AnswerQuestionListRetData, whose FAQs feed a new TeacherFaqsAdapter. A 100 state shows the
 * server's error message as a toast.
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
import com.brirara.classcirle.adapter.TeacherFaqsAdapter;
import com.brirara.classcirle.bean.AnswerQuestionListRetData;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.clrle.Config;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 讲师常见问题列表
 */
public class TeacherFaqsFragment  extends Fragment{
	TeacherFaqsAdapter mTeacherFaqsAdapter;
	private ListView mTeacherFaqsListView;//问题列表的listview
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		View v = inflater.inflate(R.layout.teachercenter_faq_fragment, container,false);
		mTeacherFaqsListView = (ListView)v.findViewById(R.id.teachercenter_faq_listview);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Android calls this after onCreateView, so mTeacherFaqsListView is bound before the
		// callback sets its adapter.
		askFaqsListData();
	}
	
	public void askFaqsListData(){
		HttpParams params = new HttpParams();
		// Both parameters carry the same ID, taken from the static user held by BaseActivity.
		params.put("userId", BaseActivity.user.UserInfoID);
		params.put("teacheruserinfoid", BaseActivity.user.UserInfoID);

		HttpConfig config = new HttpConfig();
		// A zero cache time stops a stored response from being reused, so each call reflects the
		// server's current list.
		config.cacheTime = 0; // 缓存时间：0
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/teacherfaq/getteacherfaqs" , params, new HttpCallBack() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// The state arrives as a string and is parsed to an int. Only 200 (data) and 100
				// (error message) are acted on; any other code leaves the list as it was.
				switch (Integer.parseInt(info.State)) {
				case 200:
					Gson gson =new Gson();
					Type type =new TypeToken<AnswerQuestionListRetData>(){}.getType();
					AnswerQuestionListRetData teacherQuestionsList = gson.fromJson(info.body, type);
					// A new adapter is built on each successful response and replaces the previous
					// one, rather than updating it.
					mTeacherFaqsAdapter = new TeacherFaqsAdapter(getActivity(),teacherQuestionsList.getFAQs());
					mTeacherFaqsListView.setAdapter(mTeacherFaqsAdapter);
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
				// A failed request only shows a fixed network-error toast, and the list keeps what
				// it showed before.
				ViewInject.toast("网络不给力,请检查网络");
			}
		});
	}
}
