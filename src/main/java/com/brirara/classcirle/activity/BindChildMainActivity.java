/*
 * Lists the logged-in parent's bound children and keeps the local MyChildrenData table in step
 * with the server. Each onResume calls GetBindChild, which fetches the students for
 * user.UserInfoID, merges them into the table with insertChild, and then rebuilds the list from
 * the table. An empty result sends the user to BindChildrenAccount and closes this screen.
 * tit_menu becomes visible only when children exist, and it opens BindChildEditActivity, which
 * reads the same table. The request depends on user having been loaded by readUserInfo in
 * initData.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.MyChildAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.MyChildrenData;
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

public class BindChildMainActivity extends BaseActivity {
	@BindView(id = R.id.back)
	ImageView back;

	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.mychildren_listview)
	ListView mychildren_listview;
	@BindView(id = R.id.perinfo_load)
	ProgressBar perinfo_load;// 我的孩子进度条
	@BindView(id = R.id.tit_menu)
	ImageView tit_menu;
	/**
	 * Rebuilt each time the list is reloaded, from the database in GetBindChild or from the
	 * response in requestMyChildrenList.
	 */
	MyChildAdapter myChildAdapter;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mychildren_main);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.my_children);
		back.setOnClickListener(this);
		tit_menu.setOnClickListener(this);
	}

	@Override
	public void initData() {
		readUserInfo();
		super.initData();
	}

	/**
	 * An empty table leaves the current adapter, if any, in place.
	 */
	private void getMyChildDataList() {
		List<MyChildrenData> dblist = db.findAll(MyChildrenData.class);
		if (dblist.size() > 0) {
			myChildAdapter = new MyChildAdapter(BindChildMainActivity.this,
					dblist);
			mychildren_listview.setAdapter(myChildAdapter);
		}
	}
	
	/**
	 * Clears the KJHttp cache before the request, then handles states 100 and 200; any other state
	 * leaves the spinner showing.
	 */
	void GetBindChild(){
		KJHttp kjh  = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		kjh.get(Config.HttpUrl + "v1/parent/getstudents", params, new HttpCallBack(){

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				perinfo_load.setVisibility(View.GONE);
				mychildren_listview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch(Integer.parseInt(info.State)){
				case 100:
					ViewInject.toast(info.ErrorMessage);
					perinfo_load.setVisibility(View.GONE);
					mychildren_listview.setVisibility(View.VISIBLE);
					break;
				case 200:
					perinfo_load.setVisibility(View.GONE);
					mychildren_listview.setVisibility(View.VISIBLE);
					Intent it = new Intent();
					Gson gson = new Gson();
					Type type = new TypeToken<List<MyChildrenData>>() {
					}.getType();
					List<MyChildrenData> childs = gson
							.fromJson(info.body, type);
					// Shows database rows after insertChild has merged this response and removed
					// rows it no longer contains.
					if (childs.size() > 0) {
						tit_menu.setVisibility(View.VISIBLE);
						insertChild(childs);
						getMyChildDataList();
					}else{
						// No children are bound, so the bind screen opens and this one is finished
						// instead of staying on as an empty list.
						it.setClass(BindChildMainActivity.this,
								BindChildrenAccount.class);
						startActivity(it);
						finish();
					}
					break;
				}
			}});
	}
	/**
	 * Upserts by StudentID. An existing row gets its head image URL, name and latest dynamic
	 * updated, and any other student is saved as a new row. Stored rows whose student is not in
	 * the list are deleted. The where clause is built from the ID as a string.
	 */
	void insertChild( List<MyChildrenData> list){
		List<MyChildrenData> stored = db.findAll(MyChildrenData.class);
		// The delete pass runs first, e.g. stored ids 1, 2, 3 and a response of 2, 3, 4 delete 1,
		// update 2 and 3, and save 4.
		for (MyChildrenData row : stored) {
			boolean found = false;
			for (MyChildrenData child : list) {
				// Comparing both ids as strings gives the same result whatever type getStudentID
				// returns.
				if (String.valueOf(child.getStudentID()).equals(
						String.valueOf(row.getStudentID()))) {
					found = true;
					break;
				}
			}
			if (!found) {
				db.deleteByWhere(MyChildrenData.class,
						"StudentID=" + row.getStudentID());
			}
		}
		
		for(MyChildrenData myChildrenData : list){
				List<MyChildrenData> dblist = db.findAllByWhere(MyChildrenData.class,
						"StudentID=" + myChildrenData.getStudentID());
				// Only the first matching row is updated.
				if (dblist.size() > 0) {
					(dblist.get(0)).StudentHeadImageUrl = myChildrenData
							.getStudentHeadImageUrl();
					(dblist.get(0)).StudentName = myChildrenData.getStudentName();
					(dblist.get(0)).RecentLearningDynamic = myChildrenData.getRecentLearningDynamic();
					db.update(dblist.get(0), "StudentID=" + dblist.get(0).getStudentID());
				} else {
					db.save(myChildrenData);
				}
			}
		}
	/* 获取绑定学生列表 */
	private void requestMyChildrenList() {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		kjh.get(Config.HttpUrl + "v1/parent/getstudents", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
				case 100:
					perinfo_load.setVisibility(View.GONE);
					mychildren_listview.setVisibility(View.VISIBLE);
					ViewInject.toast(info.ErrorMessage);
					break;

				case 200:
					Gson gson = new Gson();
					Intent it = new Intent();
					Type type = new TypeToken<ArrayList<MyChildrenData>>() {
					}.getType();
					ArrayList<MyChildrenData> mychildrendata = gson
							.fromJson(info.body, type);
					if (mychildrendata.size() > 0) {
						tit_menu.setVisibility(View.VISIBLE);
						myChildAdapter = new MyChildAdapter(
								BindChildMainActivity.this, mychildrendata);
						perinfo_load.setVisibility(View.GONE);
						mychildren_listview.setVisibility(View.VISIBLE);
						mychildren_listview.setAdapter(myChildAdapter);
					} else {
						it.setClass(BindChildMainActivity.this,
								BindChildrenAccount.class);
						startActivity(it);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				perinfo_load.setVisibility(View.GONE);
				mychildren_listview.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tit_menu:
			Intent intent = new Intent(this, BindChildEditActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		super.widgetClick(v);
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, e.g. after the edit or add-account screens, so the
		// list reflects the server's current bindings.
		GetBindChild();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
