/*
 * Shows one question's HTML content and its knowledge point, fetched by the "relatedID" extra and
 * the logged-in user's ID. setRootView reads the user info, then starts the request. The callback
 * hides the progress bar and shows or hides the WebView and knowledge-point views depending on
 * which response fields are non-empty.
 */
package com.brirara.classcirle.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.TheOneQuestionData;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class TheOneQuestionContent extends BaseActivity {
	@BindView(id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.content_textview)
	public WebView content_textview;
	@BindView(id = R.id.perinfo_load)
	ProgressBar perinfo_load;
	@BindView(id = R.id.theone_scrollview)
	ScrollView theone_scrollview;
	@BindView(id = R.id.onequestion_img1)
	ImageView onequestion_img1;
	@BindView(id = R.id.onequestion_img2)
	ImageView onequestion_img2;
	@BindView(id = R.id.knowledgepoint)
	TextView knowledgepoint;
	@BindView(id = R.id.knowledegpoint_content)
	TextView knowledgepoint_content;

	@Override
	public void setRootView() {
		super.setRootView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.one_question_content);
		// Must run before requestQuestionContent, because the request sends user.UserInfoID;
		// initData reads the user info again later.
		readUserInfo();
		requestQuestionContent();
	}

	/**
	 * 友盟统计
	 */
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
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	public void initWidget() {
		super.initWidget();
		title_text.setText(getApplicationContext().getResources().getString(
				R.string.from_task));
		back.setOnClickListener(this);

	}

	public void initData() {
		readUserInfo();
		super.initData();

	}

	/**
	 * 获取指定问题内容
	 */
	private void requestQuestionContent() {
		HttpConfig httpConfig = new HttpConfig();
		// TIMEOUT is assigned through the class, so it is a static value shared by every
		// HttpConfig. cacheTime = 0 applies only to this config.
		HttpConfig.TIMEOUT = 100000;
		httpConfig.cacheTime = 0;
		KJHttp kjh = new KJHttp(httpConfig);
		final HttpParams params = new HttpParams();
		params.put("taskpartquestionrid", getIntent().getExtras()
				.getString("relatedID"));

		params.put("userinfoid", user.UserInfoID);
		kjh.get(Config.HttpUrl + "v1/studentfaq/getasktaskonequestion", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						HttpParserInfo parserInfo = HttpParserHelper
								.getParserInfo(str);
						// State must be numeric text. Code 100 toasts the server error and hides
						// the spinner, but the scroll view stays hidden. Code 200 parses the body
						// as one TheOneQuestionData.
						switch (Integer.parseInt(parserInfo.State)) {
						case 100:
							ViewInject.toast(parserInfo.ErrorMessage);
							perinfo_load.setVisibility(View.GONE);
							break;
						case 200:
							perinfo_load.setVisibility(View.GONE);
							theone_scrollview.setVisibility(View.VISIBLE);
							Gson gson = new Gson();
							Type type = new TypeToken<TheOneQuestionData>() {
							}.getType();
							TheOneQuestionData data = gson.fromJson(
									parserInfo.body, type);
							// Empty content hides the WebView. Otherwise the HTML is loaded with a
							// stylesheet link appended, a null base URL and UTF-8 encoding.
							if (!data.getContent().equals("")) {
								content_textview.setVisibility(View.VISIBLE);

								StringBuffer b = new StringBuffer();
								b.append(data.getContent());
								content_textview
										.loadDataWithBaseURL(
												null,
												b.toString()
														+ "<link rel='stylesheet' href='http://static.example/html(newNoSea)/css/modules/teachCenter/course/questionstyle.css' />",
												"text/html", "utf-8", null);

							} else {
								content_textview.setVisibility(View.GONE);
							}

							// A non-empty point name shows both images and the label and sets the
							// name text. An empty one hides all four views.
							if (!data.getPointName().equals("")) {
								onequestion_img1.setVisibility(View.VISIBLE);
								onequestion_img2.setVisibility(View.VISIBLE);
								knowledgepoint.setVisibility(View.VISIBLE);
								knowledgepoint_content
										.setText(data.getPointName());
							} else {
								knowledgepoint.setVisibility(View.GONE);
								onequestion_img1.setVisibility(View.GONE);
								onequestion_img2.setVisibility(View.GONE);
								knowledgepoint_content
										.setVisibility(View.GONE);
							}

							break;
						default:
							break;
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// On failure only the spinner is hidden; the scroll view stays hidden and
						// no message is shown.
						perinfo_load.setVisibility(View.GONE);

					}
				});
	}

}
