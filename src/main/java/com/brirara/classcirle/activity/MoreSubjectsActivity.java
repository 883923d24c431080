/*
 * Shows all subjects grouped by classification. initWidget starts a GET for the classification
 * tree behind a spinner, and the success handler parses the body into moreSubBean2.
 * initAdapterData then flattens that tree into list, which is handed to MoreSubAdapter. Each row
 * stands for one second-level classification and holds its subjects padded to a multiple of four,
 * with the first-level image on every row. A 100 state shows the server's message; a network
 * failure only closes the spinner and sets no adapter.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.MoreSubAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.MoreSubBean;
import com.brirara.classcirle.bean.MoreSubBean2;
import com.brirara.classcirle.bean.MoreSubBodySubBean;
import com.brirara.classcirle.bean.MoreSub_SubBean;
import com.brirara.clrle.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/*
 * 
 * 更多学科
 */
public class MoreSubjectsActivity extends BaseActivity {

	@BindView(id = R.id.back)
	ImageView back;

	@BindView(id = R.id.title_text)
	private TextView title;

	@BindView(id = R.id.moreSub_lv)
	private ListView moreSub_lv;

	/**
	 * This holds the parsed response, and it must be set before initAdapterData reads it.
	 */
	private MoreSubBean2 moreSubBean2;
	/**
	 * initAdapterData replaces this list on each build; it does not append to it.
	 */
	List<MoreSubBean> list;
	private MoreSubAdapter adapter;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_moresubjects);

	}

	@Override
	public void initWidget() {
		super.initWidget();
		title.setText("更多学科");
		back.setOnClickListener(this);
		initHttpRequestData();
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
	 * 请求http数据
	 */
	private void initHttpRequestData() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back can dismiss the spinner but a touch outside it cannot; both callbacks also dismiss
		// it.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		HttpConfig config = new HttpConfig();
		config.TIMEOUT = 3000;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/commons/getclassifications", null,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						progressDialog.dismiss();
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<MoreSubBean2>() {
							}.getType();
							// The body is wrapped as the value of a single-quoted Body key so it
							// maps onto MoreSubBean2; Gson's lenient parsing accepts the single
							// quotes.
							moreSubBean2 = gson.fromJson("{'Body':" + info.body
									+ "}", type);
							// initAdapterData must run before the adapter is built, since it fills
							// list from moreSubBean2.
							initAdapterData();
							adapter = new MoreSubAdapter(list, MoreSubjectsActivity.this);
							moreSub_lv.setAdapter(adapter);
							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						progressDialog.dismiss();
					}
				});
	}

	private void initAdapterData() {
		list = new ArrayList<MoreSubBean>();
		List<MoreSubBodySubBean> farstList = moreSubBean2.getBody();//获取body中的实体类
		for (int i = 0; i < farstList.size(); i++) {
			String farstName = farstList.get(i).getFirstClassifyName();
			String ImageUrl = farstList.get(i).getImgPath();
			// Each second-level entry becomes one row; the first-level loop only supplies the name
			// and image for those rows.
			for (int k = 0; k < farstList.get(i).getSecondClassify().size(); k++) {
				String secondName = farstList.get(i).getSecondClassify().get(k).getSecondClassifyName();
				String secondNameId = farstList.get(i).getSecondClassify().get(k).getId();
				int secondNameSqlId = farstList.get(i).getSecondClassify().get(k).getSQLId();
				List<MoreSub_SubBean> subList = new ArrayList<MoreSub_SubBean>();
				int length = farstList.get(i).getSecondClassify().get(k).getSubjectClassify().size();
				for (int j = 0; j < length; j++) {
					String subName = farstList.get(i).getSecondClassify().get(k).getSubjectClassify().get(j).getSubjectName();
					String subNameId = farstList.get(i).getSecondClassify().get(k).getSubjectClassify().get(j).getId();
					int subNameSqlId = farstList.get(i).getSecondClassify().get(k).getSubjectClassify().get(j).getSQLId();
					MoreSub_SubBean moreSub_SubBean = new MoreSub_SubBean(subName, subNameId, subNameSqlId);
					subList.add(moreSub_SubBean); 
				}
				// pad each row up to a multiple of 4 with empty placeholders
				if((length%4)!=0){
					int num = 4-length%4;
					MoreSub_SubBean moreSub_SubBean = null;
					for(int n = 0;n<num;n++){
						// Placeholders have an empty name and id and -2 as the SQL id.
						moreSub_SubBean = new MoreSub_SubBean("", "", -2);
						subList.add(moreSub_SubBean); 
					}
				}
				MoreSubBean moreSubBean;
				// Only the first row of each first-level group carries farstName; later rows pass
				// null, while every row repeats the group's image URL.
				if (k == 0) {
					moreSubBean = new MoreSubBean(0, farstName, -2,
							ImageUrl, secondName, secondNameId, secondNameSqlId,
							subList);
				} else {
					moreSubBean = new MoreSubBean(0, null, -2,
							ImageUrl, secondName, secondNameId, secondNameSqlId,
							subList);
				}
				list.add(moreSubBean);
			}
		}
	}
}
