/*
 * Lists the phone's contacts and shows which are registered users and already friends. setRootView
 * loads local friend records. initData reads the contacts twice, as one phone string and as a
 * PhoneInfo list, then posts the string with a signature to ValidPhoneisRegister. On success,
 * filledData merges the server records into the local list by phone number, assigns index letters
 * and friend flags, sorts the list and binds it to a new adapter. The side bar jumps the list to a
 * touched letter, and a progress bar stays until the request ends or no contacts are found.
 */
package com.brirara.classcirle.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.AddPhoneFriendAdapter;
import com.brirara.classcirle.bean.CharacterParser;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.PhoneComparator;
import com.brirara.classcirle.bean.PhoneInfo;
import com.brirara.classcirle.ui.widget.SideBar;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 添加手机朋友联系人
 */
public class AddPhoneFriendActivity extends BaseActivity {
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView Titname;
	private CharacterParser characterParser;
	@BindView(id = R.id.country_lvcountry)
	ListView country_lvcountry;
	List<PhoneInfo> list;
	@BindView(id = R.id.dialog)
	private TextView dialog;
	@BindView(id = R.id.sidrbar)
	private SideBar sideBar;
	private PhoneComparator pinyinComparator;
	private AddPhoneFriendAdapter adapter;
	// 联系人列表区域，加载完成后显示
	@BindView(id = R.id.country_layout)
	FrameLayout country_layout;
	@BindView(id = R.id.add_phone_search_load)
	ProgressBar add_phone_search_load;
	List<FriendInfo> friendlist;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_add_phone_friend);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PhoneComparator();
		// friendlist is filled here, before initData, because getType checks contacts against it
		// while the reply is processed.
		friendlist=db.findAllByWhere(FriendInfo.class, "isFriend=1");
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
	public void initData() {
		final String phones = PhoneInfo.getPhones(this);// 获取手机联系人
		list = PhoneInfo.getPhoneContacts(this);
		if (!StringUtils.isEmpty(phones)) {
			KJHttp kjh = new KJHttp();
			kjh.cleanCache();
			HttpParams params = new HttpParams();
			params.put("phones", phones);
			// The signature is computed while params holds only phones and is then added as a
			// further parameter, so it covers the phone string alone.
			String ciphertext = CipherUtils.HttpParams2Md(params, "YOUR_SIGN_KEY");
			params.put("ciphertext", ciphertext);
			kjh.post(Config.HttpUrl + "v1/User/ValidPhoneisRegister", params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							HttpParserInfo info = HttpParserHelper
									.getParserInfo(content);
							switch (Integer.parseInt(info.State)) {
							case 200:
								Gson gson = new Gson();
								Type type = new TypeToken<List<PhoneInfo>>() {
								}.getType();
								List<PhoneInfo> res = gson.fromJson(info.body,
										type);
								list = filledData(res);
								adapter = new AddPhoneFriendAdapter(
										AddPhoneFriendActivity.this, list);
								country_lvcountry.setAdapter(adapter);
								add_phone_search_load.setVisibility(View.GONE);
								country_layout.setVisibility(View.VISIBLE);

								break;
							// On code 100 the loading bar stays and the list layout stays
							// hidden.
							case 100:
								ViewInject.toast(info.ErrorMessage);
								break;
							}

						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							ViewInject.toast("网络请求失败");
							add_phone_search_load.setVisibility(View.GONE);
							country_layout.setVisibility(View.VISIBLE);
						}
					});
			super.initData();
		} else {
			ViewInject.toast("无法获取手机联系人");
			add_phone_search_load.setVisibility(View.GONE);
			country_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断是否为好友
	 * 
	 * @param userinfoid
	 * */
	boolean getType(int userinfoid) {
		boolean isfriend=false;
		for (FriendInfo info : friendlist) {
			if(info.UserInfoID==userinfoid){
				isfriend=true;
				break;
			}
		}
		return isfriend;
	}

	private List<PhoneInfo> filledData() {
		for (int i = 0; i < list.size(); i++) {

			String pinyin = characterParser.getSelling(list.get(i).RealName);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]")) {
				list.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				list.get(i).setSortLetters("#");
			}
			
			//判断是否为好友
			if (getType(list.get(i).UserInfoID)) {
				list.get(i).type=1;
			}else {
				list.get(i).type=0;
			}
		}

		if (list != null) {
			Collections.sort(list, pinyinComparator);
		}
		return list;

	}

	/**
	 * 过滤网络搜索到的数据
	 * */
	private List<PhoneInfo> filledData(List<PhoneInfo> res) {

		// For each server record, the first local contact with the same Phone takes its
		// UserInfoID. It also takes its RealName, but only when that name is non-empty and not
		// itself a phone number. Contacts absent from the reply keep their own values. A null
		// reply skips merging, but the local list is still lettered, flagged and sorted.
		if (res != null) {
			for (int i = 0; i < res.size(); i++) {
				for (PhoneInfo info : list) {
					if (info.Phone.equals(res.get(i).Phone)) {// 如果手机号相同
						// 服务器返回的姓名有效且不是手机号时替换本地姓名
						if (!StringUtils.isEmpty(res.get(i).RealName)
								&& !StringUtils.isPhone(res.get(i).RealName)) {
							info.RealName = res.get(i).RealName;
						}
						info.UserInfoID = res.get(i).UserInfoID;
						break;
					}
				}
			}
		}
		for (int i = 0; i < list.size(); i++) {

			// An empty spelling falls back to "#" so substring(0, 1) has a character to take. For
			// example, "zhang" gives "Z", and a spelling starting with a digit fails the [A-Z]
			// match and also gets "#".
			String selling = characterParser.getSelling(list.get(i).RealName);
			if (StringUtils.isEmpty(selling)) {
				selling = "#";
			}
			String sortString = selling.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				list.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				list.get(i).setSortLetters("#");
			}
			//判断是否为好友
			if (getType(list.get(i).UserInfoID)) {
				list.get(i).type=1;
			}else {
				list.get(i).type=0;
			}
		}

		if (list != null) {
			// Sorting happens only after every record has its sort letter and type, so the
			// comparator sees the finished values.
			Collections.sort(list, pinyinComparator);
		}
		return list;

	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The dialog view is handed to the side bar before its listener is set.
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (!StringUtils.isEmpty(s)) {
					// adapter stays null until a successful reply creates it, so touches before
					// then do nothing. A position of -1 means no row starts with that letter, and
					// the list is left where it is.
					if (adapter != null) {
						int position = adapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							country_lvcountry.setSelection(position);
						}
					}

				}
			}
		});
		Titname.setText("添加手机联系人");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

	}
}
