/*
 * Lists the members of the user's class league, sorted by the pinyin initial of each name, with a
 * letter side bar that scrolls to a section. setRootView loads the locally stored friends, and
 * initData requests the member list with the user's id and role type. On a 200 reply, filledData
 * tags each member with a sort letter and a friend flag before the adapter is built. The side bar
 * looks up positions through that adapter, which exists only after such a reply.
 */
package com.brirara.classcirle.activity;

import android.annotation.SuppressLint;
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
import com.brirara.classcirle.adapter.AddClassCirleAdapter;
import com.brirara.classcirle.bean.CharacterParser;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.PinyinComparator;
import com.brirara.classcirle.ui.widget.SideBar;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

@SuppressLint("DefaultLocale")
public class AddClassCirleActivity extends BaseActivity{
	@BindView(id=R.id.country_lvcountry)ListView country_lvcountry;
	@BindView(id =R.id.dialog)private TextView dialog;
	@BindView(id = R.id.sidrbar)private SideBar sideBar;
	@BindView(id = R.id.title_text)TextView Titname;
	@BindView(id = R.id.country_layout)FrameLayout country_layout;
	@BindView(id = R.id.add_phone_search_load)ProgressBar add_phone_search_load;
	@BindView(click = true,id = R.id.back)ImageView back;
	List<FriendInfo> friendlist;
	List<FriendInfo> list;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	private AddClassCirleAdapter adapter;
	private PinyinComparator Comparator;
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_add_class_cirle);
		characterParser = CharacterParser.getInstance();
		Comparator = new PinyinComparator();
		readUserInfo();
		// Loaded once from the local database; getType matches server members against it, so it
		// must be filled before the reply is processed.
		friendlist = db.findAllByWhere(FriendInfo.class, "isFriend=1");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void initData() {
		KJHttp kjh = new KJHttp();
		HttpConfig config = new HttpConfig();
		// A sixty-second timeout, with the cache cleared so the member list is fetched afresh.
		config.TIMEOUT = 60*1000;
		kjh.cleanCache();
		kjh.setConfig(config);
		readUserInfo();
		HttpParams params = new HttpParams();
		// user comes from the readUserInfo call just above.
		params.put("userinfoid", user.UserInfoID);
		params.put("roletype", user.RoleType);
		kjh.get(Config.HttpUrl+"v1/User/GetUserClassLeagueMembers", params,
				new HttpCallBack() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info =  HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<List<FriendInfo>>() {}.getType();
					list = gson.fromJson(info.body, type);
					// filledData rewrites and sorts the parsed list in place, and replaces a null
					// list with an empty one.
					list = filledData();
					adapter = new AddClassCirleAdapter(AddClassCirleActivity.this, list);
					country_lvcountry.setAdapter(adapter);
					// The spinner hides and the list appears only here; on failure the spinner
					// hides but the list layout keeps its prior visibility.
					add_phone_search_load.setVisibility(View.GONE);
					country_layout.setVisibility(View.VISIBLE);
					break;
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast("网络不给力,请检查网络");
				add_phone_search_load.setVisibility(View.GONE);
				super.onFailure(errorNo, strMsg);
			}
		});
		super.initData();
	}
	
	private List<FriendInfo> filledData(){
		if (list == null) {
			list = new ArrayList<FriendInfo>();
		}
		for (int i = 0; i < list.size(); i++) {
			// The sort letter comes from the pinyin of the real name; when that is empty, the user
			// name is used instead and is also copied into RealName.
			String pinyin = characterParser.getSelling(list.get(i).RealName);
			if (StringUtils.isEmpty(pinyin)) {
				pinyin = characterParser.getSelling(list.get(i).UserName);
				list.get(i).RealName = list.get(i).UserName;
			}
			// Only the first character counts: "zhang" gives Z, while a digit or symbol fails the
			// A-Z test and is filed under #.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				list.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				list.get(i).setSortLetters("#");
			}
			// Set to 1 when the member's id appears among local friends, else 0, overwriting
			// whatever the server sent.
			if (getType(list.get(i).UserInfoID)) {
				list.get(i).isFriend = 1;
			}else {
				list.get(i).isFriend = 0;
			}
		}
		if (list != null) {
			// Sorting runs after every member has its letter, so the comparator sees complete
			// entries.
			Collections.sort(list, Comparator);
		}
		return list;
	}
	
	/**
	 * Linear scan over the local friends, returning true at the first matching UserInfoID and
	 * false when none match or the list is empty.
	 */
	boolean getType(int userinfoid){
		boolean type;
		for (int i = 0; i < friendlist.size(); i++) {
			if (friendlist.get(i).UserInfoID == userinfoid) {
				type = true;
				return type;
			}
		}
		type = false;
		return type;
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		sideBar.setTextView(dialog);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no member starts with that letter, so the list stays where it is.
				if(position != -1){
					country_lvcountry.setSelection(position);
				}		
			}
		});
		Titname.setText("添加班级圈好友");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}
	
}
