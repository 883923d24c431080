/*
 * Shows the favourites list of the child open in BindChildDetailActivity. setRootView sets the
 * layout and starts the only request. Its callback hides the progress bar, then either toasts the
 * server message (state 100) or builds a CollectionAdapter from the returned circles. The empty
 * view shows when there are no circles or when the request fails. The only click handled is back,
 * which closes the screen.
 */
package com.brirara.classcirle.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.CollectionAdapter;
import com.brirara.classcirle.bean.CollectionRetData;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.ui.widget.CollectListView;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 我的收藏
 */
public class ChildrenStudyCircleActivity extends BaseActivity {

	/**
	 * Held so the anonymous HTTP callback can hand the activity to the adapter.
	 */
	Context mContext;
	@BindView(id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.collectionListView)
	CollectListView collectionListView;
	@BindView(id = R.id.noData)
	RelativeLayout noData;
	@BindView(id = R.id.perinfo_load)
	ProgressBar perinfo_load;
	CollectionAdapter mCollectionAdapter;

	CollectionRetData collectionRetData;
	

	@Override
	public void setRootView() {
		// 竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The context is assigned before askcollectionData starts, so the callback always sees it
		// set.
		mContext = this;
		setContentView(R.layout.collection);

		askcollectionData();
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
		title_text.setText(R.string.my_collect);
		back.setOnClickListener(this);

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

		}
		super.widgetClick(v);

	}

	/**
	 * Fetches only page 1 of the favourites of the child open in BindChildDetailActivity. The
	 * default HttpConfig keeps its caching, unlike the requests that set cacheTime to 0.
	 */
	public void askcollectionData() {
		final String url = Config.HttpUrl + "v1/classleague/getfavoriteclassleagues";
		HttpParams params = new HttpParams();
		params.put("userinfoid", BindChildDetailActivity.studentid);
		params.put("page", 1);

		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.get(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// The progress bar is hidden before the state is checked, so it goes away for
				// every state, including ones the switch ignores.
				perinfo_load.setVisibility(View.GONE);
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:
					// A new adapter is built on each successful reply and replaces the list
					// contents.
					collectionRetData = new Gson().fromJson(info.body, CollectionRetData.class);
					mCollectionAdapter = new CollectionAdapter(mContext, collectionRetData.getClassLeagues(),
							collectionListView.getRightViewWidth());
					collectionListView.setAdapter(mCollectionAdapter);
					// The empty view follows the list size: it shows for zero favourites and hides
					// otherwise. The list view itself stays visible in both cases.
					noData.setVisibility(collectionRetData.getClassLeagues().size() > 0 ? View.GONE : View.VISIBLE);
					break;
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				perinfo_load.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}

		});

	}
}
