/*
 * Shows the parent's bound children from the local MyChildrenData table in a grid whose last two
 * cells act as buttons. The second-to-last cell opens BindChildrenMoreAccount and closes this
 * screen, and the last cell switches the adapter's delete mode on and off. The grid is filled once
 * in setRootView from the database, using the db and readUserInfo members inherited from
 * BaseActivity. requestMyChildrenList builds the same grid from the server's getstudents response
 * instead of the table.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.EditChildAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.MyChildrenData;
import com.brirara.classcirle.ui.widget.MyGridView;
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

public class BindChildEditActivity extends BaseActivity {
	
	@BindView(id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	private EditChildAdapter editChidAdapter;
	MyGridView mychildGridView;
	/**
	 * Delete-mode flag; each change is passed to the adapter through SetDelete.
	 */
	boolean isshow=false;
	
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bindchild_main);
		mychildGridView=(MyGridView)findViewById(R.id.mychildGridView);
		readUserInfo();
		getMyChildDataList();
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
	
	private void getMyChildDataList() {
		// Reads rows that BindChildMainActivity.insertChild keeps in step with the server.
		List<MyChildrenData> dblist = db.findAll(MyChildrenData.class);
		// With an empty table, no adapter is set and the grid stays empty.
		if (dblist.size()>0) {
			editChidAdapter = new EditChildAdapter(BindChildEditActivity.this,dblist);
			mychildGridView.setAdapter(editChidAdapter);
		}
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.bind_children);
		back.setOnClickListener(this);
		mychildGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//去除点击时gridview item的背景

		mychildGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The two trailing positions are the action cells, e.g. with a count of 5,
				// position 3 opens the add-account screen and position 4 toggles delete mode.
				if (((editChidAdapter.getCount()-2)==position)) {
					Intent intent = new Intent(BindChildEditActivity.this,BindChildrenMoreAccount.class);
					startActivity(intent);
					// Closes this screen so it is not left behind the add-account screen.
					finish();
					}else if (((editChidAdapter.getCount()-1)==position)) {
						if (isshow) {
							isshow=false;
							editChidAdapter.SetDelete(false);
							// Invalidating the data set makes the grid redraw every cell in the
							// new mode.
							editChidAdapter.notifyDataSetInvalidated();
						}else {
							isshow=true;
							editChidAdapter.SetDelete(isshow);
							editChidAdapter.notifyDataSetInvalidated();
						}

				}
			}
		});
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
		default:
			break;
		}
		super.widgetClick(v);
	}
	
	/* 获取绑定学生列表 */
		private void requestMyChildrenList() {
			HttpConfig config = new HttpConfig();
			KJHttp kjh = new KJHttp(config);

			HttpParams params = new HttpParams();
			params.put("userinfoid", user.UserInfoID);
			kjh.get(Config.HttpUrl + "v1/parent/getstudents", params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					HttpParserInfo info = HttpParserHelper.getParserInfo(t);
					switch (Integer.parseInt(info.State)) {
					case 100:
						ViewInject.toast(info.ErrorMessage);
						break;

					case 200:
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<MyChildrenData>>() {
						}.getType();
						ArrayList<MyChildrenData> mychildrendata = gson
								.fromJson(info.body, type);
						if (mychildrendata.size()>0) {
						 editChidAdapter = new EditChildAdapter(BindChildEditActivity.this,mychildrendata);
						 mychildGridView.setAdapter(editChidAdapter);
						}
						break;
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

}
