/*
 * Runs the app's four-page main screen: a ViewPager holding class circle, communication, find and
 * me fragments, with a bottom tab bar and a shared title bar. Tab clicks and page swipes both go
 * through the Select*Layout methods, which repaint the tabs and title and set distinguishInterface
 * and index. widgetClick reads those two fields to decide what the title texts and menu icon do.
 * Creation binds ReceiveMessageService, starts an AMap location request whose fixes are posted to
 * the server, and downloads the friend list into the local db. onResume, PushData and
 * PushFriendData recompute the two red badges, and back must be pressed twice within three seconds
 * to stop the services and end the process.
 */
package com.brirara.classcirle.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.FragAdapter;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.NewFriend;
import com.brirara.classcirle.bean.PushManage;
import com.brirara.classcirle.service.ReceiveMessageService;
import com.brirara.classcirle.ui.fragment.ClassCirleFragment;
import com.brirara.classcirle.ui.fragment.CommunicationFragment;
import com.brirara.classcirle.ui.fragment.FindFragment;
import com.brirara.classcirle.ui.fragment.MeFragment;
import com.brirara.classcirle.utils.PicUtil;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * Implements AMapLocationListener so that this activity itself receives the location fixes
 * requested in onCreate.
 */
public class FragmentMainActivity extends BaseActivity implements
		AMapLocationListener {
	private ViewPager vp;
	/**
	 * The list order is fixed: 0 class circle, 1 communication, 2 find, 3 me. onPageSelected, the
	 * tab clicks, PushData, PushFriendData and initFriend all cast by these indexes.
	 */
	List<Object> fragments;
	private FragAdapter adapter;
	Fragment findFrament, meFragment;
	@BindView(id = R.id.communication)
	ImageView communication;
	@BindView(id = R.id.classcirleimg)
	ImageView classcirleimg;
	@BindView(id = R.id.findimg)
	ImageView findimg;
	@BindView(id = R.id.meimg)
	ImageView meimg;
	@BindView(id = R.id.classcirletext)
	TextView classcirletext;
	@BindView(id = R.id.communicationtext)
	TextView communicationtext;
	@BindView(id = R.id.findtext)
	TextView findtext;
	@BindView(id = R.id.metext)
	TextView metext;

	@BindView(id = R.id.back)
	ImageView back;

	/**
	 * Not bound with BindView; onCreate looks these badge views up by hand and umMeassage toggles
	 * them.
	 */
	RoundImageView classcirle_tishi, communication_tishi;

	@BindView(id = R.id.title_text_quanzi, click = true)
	TextView title_text_quanzi;
	@BindView(id = R.id.iv_circle)
	ImageView ivCircle;
	@BindView(id = R.id.iv_title)
	ImageView ivTitle;

	@BindView(id = R.id.title_text, click = true)
	TextView title_text;// 标题
	@BindView(id = R.id.tit_menu, click = true)
	ImageView tit_menu;
	@BindView(id = R.id.title)
	RelativeLayout title;

	@BindView(id = R.id.classcirlelayout, click = true)
	RelativeLayout classcirlelayout;

	@BindView(id = R.id.communicationlayout, click = true)
	RelativeLayout communicationlayout;

	@BindView(id = R.id.melayout, click = true)
	RelativeLayout melayout;

	@BindView(id = R.id.findlayout, click = true)
	RelativeLayout findlayout;

	/**
	 * Chooses the search screen in jumpToSearch (0 circle search, anything else store search) and
	 * which find-page title SelectFindLayout highlights; only setTag changes it.
	 */
	int tag = 0;

	LocationManagerProxy mLocationManagerProxy;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Android requires requestWindowFeature before setContentView, so these calls must stay in
		// this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_fragment_main);

		vp = (ViewPager) findViewById(R.id.viewpager);
		// Keeps pages within two positions of the current one. On page 1 all four pages are kept,
		// while on page 0 page 3 lies beyond the limit and may be released.
		vp.setOffscreenPageLimit(2);
		findFrament = new FindFragment();
		meFragment = new MeFragment();
		fragments = new ArrayList<Object>();
		fragments.add(new ClassCirleFragment());
		fragments.add(new CommunicationFragment());
		fragments.add(findFrament);
		fragments.add(meFragment);

		// Must run before SendApply, which reads user.UserInfoID.
		readUserInfo();

		PushManage.SendApply(user.UserInfoID,getApplicationContext());
		adapter = new FragAdapter(getSupportFragmentManager(), fragments);
		vp.setAdapter(adapter);

		// Swipes repaint the bar through the same Select methods the tab clicks use, so both paths
		// leave distinguishInterface and index in the same state.
		vp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					SelectClasscirleLayout();
					break;
				case 1:
					SelectCommunicationLayout();
					break;
				case 2:
					SelectFindLayout();
					break;
				case 3:
					SelectMeLayout();
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// BIND_AUTO_CREATE creates the service if needed. The same conn object must be handed to
		// unbindService in onDestroy.
		Intent intent = new Intent(this, ReceiveMessageService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Both callbacks are empty; the binding is used only to start the service and keep it bound
	 * while this activity lives.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	};

	@Override
	public void initWidget() {
		// Paints the bar for page 0 by hand, because no page listener fires for the initial page.
		back.setVisibility(View.GONE);
		title_text.setText(R.string.classcirle);
		classcirleimg.setImageResource(R.drawable.banjiquan_st);
		classcirletext.setTextColor(Color.rgb(0, 187, 255));

		tit_menu.setVisibility(View.VISIBLE);
		picUtil = new PicUtil(this, this);
		classcirlelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectClasscirleLayout();
				vp.setCurrentItem(0);
			}
		});
		communicationlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectCommunicationLayout();
				vp.setCurrentItem(1);
			}
		});
		melayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectMeLayout();
				vp.setCurrentItem(3);
			}
		});
		findlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectFindLayout();
				vp.setCurrentItem(2);
			}
		});

		super.initWidget();
		// 设置viewPager当前选中项: after tab 0 is painted, so the page listener paints this tab
		vp.setCurrentItem(getIntent().getIntExtra("ShowType", 0));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// The two title texts react only while the find page is shown (distinguishInterface 1).
		// Each writes FindFragment's tag string and swaps which title is white and which underline
		// image is visible.
		switch (v.getId()) {
		// 右边页面切换
		case R.id.title_text:
			if (distinguishInterface == 1) {
				((FindFragment) findFrament).setTag("0");
				title_text.setTextColor(getResources().getColor(R.color.white));
				title_text_quanzi.setTextColor(getResources().getColor(
						R.color.find));
				ivTitle.setVisibility(View.VISIBLE);
				ivCircle.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.title_text_quanzi:
			if (distinguishInterface == 1) {
				((FindFragment) findFrament).setTag("1");
				ivCircle.setVisibility(View.VISIBLE);
				ivTitle.setVisibility(View.INVISIBLE);
				title_text.setTextColor(getResources().getColor(R.color.find));
				title_text_quanzi.setTextColor(getResources().getColor(
						R.color.white));
			}
			break;
		// The menu icon on class circle (index 0) opens the popup anchored at the title bar, and
		// on communication it opens AddNewFriendActivity. On find it opens search; on the me page
		// the icon is GONE.
		case R.id.tit_menu:
			if (distinguishInterface == 0) {
				if (index == 0) {
					showPopupWindow(title);
				} else {
					Intent it = new Intent();
					it.setClass(this, AddNewFriendActivity.class);
					startActivity(it);
				}
			} else if (distinguishInterface == 1) {
				jumpToSearch();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Reads the activity's int tag, not the string tag set on FindFragment in widgetClick.
	 */
	public void jumpToSearch() {
		if (tag == 0) {
			Intent intent = new Intent();
			intent.setClass(this, SearchCircleActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, SearchStoreActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 头部菜单点击事件
	 */
	void MenuClickEvent() {
		switch (vp.getCurrentItem()) {
		case 0:

			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The service is unbound and location updates are stopped before super.onDestroy, so no
		// callbacks reach the destroyed activity.
		unbindService(conn);
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		super.onDestroy();
	}

	/**
	 * distinguishInterface is 1 only while the find page is painted and 0 otherwise. index is 0 on
	 * class circle and 1 on communication; the find and me pages leave it unchanged.
	 */
	int distinguishInterface = 0;
	int index = 0;

	/**
	 * With tag 1, title_text is highlighted with ivTitle; otherwise title_text_quanzi is
	 * highlighted with ivCircle. The second title is made visible only on this page.
	 */
	void SelectFindLayout() {
		title_text.setText(R.string.mendian);
		tit_menu.setVisibility(View.VISIBLE);
		tit_menu.setImageResource(R.drawable.search);
		if (tag == 1) {
			ivTitle.setVisibility(View.VISIBLE);
			ivCircle.setVisibility(View.INVISIBLE);
			title_text.setTextColor(getResources().getColor(R.color.white));
			title_text_quanzi.setTextColor(getResources().getColor(
					R.color.find));
		} else {
			ivTitle.setVisibility(View.INVISIBLE);
			ivCircle.setVisibility(View.VISIBLE);
			title_text.setTextColor(getResources().getColor(R.color.find));
			title_text_quanzi.setTextColor(getResources().getColor(
					R.color.white));
		}
		distinguishInterface = 1;
		title_text_quanzi.setVisibility(View.VISIBLE);
		title_text_quanzi.setText(R.string.quanzi);

		classcirleimg.setImageResource(R.drawable.banjiquan);
		communication.setImageResource(R.drawable.tongxunlu);
		findimg.setImageResource(R.drawable.faxian_st);
		meimg.setImageResource(R.drawable.wo);

		classcirletext.setTextColor(Color.rgb(153, 153, 153));
		communicationtext.setTextColor(Color.rgb(153, 153, 153));
		findtext.setTextColor(Color.rgb(0, 187, 255));
		metext.setTextColor(Color.rgb(153, 153, 153));
	}

	/**
	 * Hides the menu icon, the second title and both underline images, so no title-bar click does
	 * anything on this page.
	 */
	void SelectMeLayout() {
		distinguishInterface = 0;
		title_text_quanzi.setVisibility(View.GONE);
		title_text.setText(R.string.me);
		title_text.setTextColor(getResources().getColor(R.color.white));
		tit_menu.setVisibility(View.GONE);
		ivTitle.setVisibility(View.GONE);
		ivCircle.setVisibility(View.GONE);
		classcirleimg.setImageResource(R.drawable.banjiquan);
		communication.setImageResource(R.drawable.tongxunlu);
		findimg.setImageResource(R.drawable.faxian);
		meimg.setImageResource(R.drawable.wo_st);

		classcirletext.setTextColor(Color.rgb(153, 153, 153));
		communicationtext.setTextColor(Color.rgb(153, 153, 153));
		findtext.setTextColor(Color.rgb(153, 153, 153));
		metext.setTextColor(Color.rgb(0, 187, 255));
	}

	/**
	 * Sets index 1 so the add icon opens AddNewFriendActivity instead of the popup.
	 */
	void SelectCommunicationLayout() {
		index = 1;
		tit_menu.setVisibility(View.VISIBLE);
		title_text_quanzi.setVisibility(View.GONE);
		tit_menu.setImageResource(R.drawable.title_add_icon);
		ivTitle.setVisibility(View.GONE);
		ivCircle.setVisibility(View.GONE);
		distinguishInterface = 0;
		title_text.setText(R.string.communication);
		title_text.setTextColor(getResources().getColor(R.color.white));
		communication.setImageResource(R.drawable.tongxunlu_st);
		classcirleimg.setImageResource(R.drawable.banjiquan);
		findimg.setImageResource(R.drawable.faxian);
		meimg.setImageResource(R.drawable.wo);

		classcirletext.setTextColor(Color.rgb(153, 153, 153));
		communicationtext.setTextColor(Color.rgb(0, 187, 255));
		findtext.setTextColor(Color.rgb(153, 153, 153));
		metext.setTextColor(Color.rgb(153, 153, 153));
	}

	/**
	 * Sets index 0 so the add icon opens the popup menu.
	 */
	void SelectClasscirleLayout() {
		index = 0;
		title_text_quanzi.setVisibility(View.GONE);
		tit_menu.setVisibility(View.VISIBLE);
		tit_menu.setImageResource(R.drawable.title_add_icon);
		ivTitle.setVisibility(View.GONE);
		ivCircle.setVisibility(View.GONE);
		distinguishInterface = 0;
		title_text.setText(R.string.classcirle);
		title_text.setTextColor(getResources().getColor(R.color.white));
		classcirleimg.setImageResource(R.drawable.banjiquan_st);
		communication.setImageResource(R.drawable.tongxunlu);
		findimg.setImageResource(R.drawable.faxian);
		meimg.setImageResource(R.drawable.wo);

		classcirletext.setTextColor(Color.rgb(0, 187, 255));
		communicationtext.setTextColor(Color.rgb(153, 153, 153));
		findtext.setTextColor(Color.rgb(153, 153, 153));
		metext.setTextColor(Color.rgb(153, 153, 153));
	}

	/**
	 * Reloads the class circle list at page 0 first, then the badges from it.
	 */
	@Override
	void PushData(int roomid) {
		((ClassCirleFragment) fragments.get(0)).notifyData();
		umMeassage();
	}

	/**
	 * Time of the last back press that showed the toast; 0 means no press has been recorded yet.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: a press at 10000 ms (exitTime 0) differs by more than 3000, so it shows the
		// toast and records 10000. A press at 12000 differs by 2000 and exits, while a press at
		// 14000 would only show the toast again.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 3000) { // System.currentTimeMillis()无论何时调用，肯定大于3000
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Lets Umeng analytics save its session before System.exit ends the process.
				MobclickAgent.onKillProcess(this);
				Intent intent = new
				Intent("com.brirara.classcirle.service.ReceiveMessageService");
				// The services are stopped by action name, and setPackage limits that intent to
				// this app's own package.
				intent.setPackage(getPackageName());
				stopService(intent);

				 Intent intent1 = new Intent(
				 "com.brirara.classcirle.service.UpdateService");
				 intent1.setPackage(getPackageName());
				 stopService(intent1);

				finish();
				System.exit(0);
			}

		}
		// Consumes back here. Every other key goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private PicUtil picUtil;

	/**
	 * The class circle badge shows if any room in chatlist has unread messages, and stays hidden
	 * when chatlist is empty. The communication badge shows if the db holds any NewFriend row with
	 * unmessage=1.
	 */
	void umMeassage() {
		boolean isVisible = false;
		for (ChatRoom room : chatlist) {
			if (room.unmessage > 0)
				isVisible = true;
		}
		if (isVisible)
			classcirle_tishi.setVisibility(View.VISIBLE);
		else
			classcirle_tishi.setVisibility(View.GONE);
		List<NewFriend> newFriendList = FragmentMainActivity.db.findAllByWhere(
				NewFriend.class, "unmessage=1");
		if (newFriendList.size() > 0)
			communication_tishi.setVisibility(View.VISIBLE);
		else
			communication_tishi.setVisibility(View.GONE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user info is reloaded on every resume, before the badges are recomputed.
		readUserInfo();

		umMeassage();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Refreshes the badges first, then the communication page 1: its new-friend badge and its
	 * friend list.
	 */
	@Override
	void PushFriendData(int friendid) {
		umMeassage();
		((CommunicationFragment) fragments.get(1)).notifyData();
		((CommunicationFragment) fragments.get(1)).notifyDataFriend();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests updates from the "lbs" provider with GPS disabled; each fix arrives in
		// onLocationChanged(AMapLocation).
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.requestLocationData(
					"lbs", -1, 15, this);
			mLocationManagerProxy.setGpsEnable(false);
		}
		// The lookups come after super.onCreate, which must already have set the content view for
		// findViewById to find these views.
		classcirle_tishi = (RoundImageView) findViewById(R.id.classcirle_tishi);
		communication_tishi = (RoundImageView) findViewById(R.id.communication_tishi);

		// Needs user to be loaded, which readUserInfo in setRootView has done by this point.
		initFriend();
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with RESULT_OK reads the "result" string from the extras and shows it as a
		// toast.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle bundle = data.getExtras();
				// 获取codecontent(String)值
				String scanResult = bundle.getString("result");
				ViewInject.toast(scanResult);
				break;
			}
		}
		// Any result with code 202 is passed on to the find fragment, whatever the request code.
		if (resultCode == 202) {
			findFrament.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * The four plain LocationListener callbacks are empty; only the AMapLocation overload does any
	 * work.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	Uri uri;
	Bitmap bitmap = null;

	@Override
	public void onLocationChanged(final AMapLocation amapLocation) {
		// Error code 0 means a usable fix. A non-null location with another code shows its error
		// message, and a null location asks the user to check permissions.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			KJHttp kjh = new KJHttp();
			kjh.cleanCache();
			HttpParams params = new HttpParams();
			params.put("userinfoid", user.UserInfoID);
			params.put("latitude", amapLocation.getLatitude() + "");
			params.put("longitude", amapLocation.getLongitude() + "");

			// Sends the user id and both coordinates as strings; the callback ignores the server's
			// reply.
			kjh.post(Config.HttpUrl + "v1/User/UpdateUserLocation", params,
					new HttpCallBack() {

					});
		} else if (amapLocation != null)
			ViewInject.toast(amapLocation.getAMapException().getErrorMessage());
		else {
			ViewInject.toast("请查看权限是否开启");
		}
	}

	/**
	 * Fetches the user's friends and merges them into the local db by UserInfoID, so repeated
	 * calls update rows instead of adding duplicates.
	 */
	void initFriend() {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userinfoid", FragmentMainActivity.user.UserInfoID);
		kjh.get(Config.HttpUrl + "v1/Friend/GetUserFriends", params,
				new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// State 200 carries the friend list as JSON in body, and state 100 carries
						// an ErrorMessage to show; any other state is ignored.
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<List<FriendInfo>>() {
								}.getType();
							List<FriendInfo> list = gson.fromJson(info.body,
									type);
							// Each received friend is marked isFriend 1. Existing rows are updated
							// in place, and only new rows are saved.
							for (FriendInfo item : list) {
								item.isFriend = 1;
								List<FriendInfo> friend = db.findAllByWhere(
										FriendInfo.class, "UserInfoID="
												+ item.UserInfoID);
								if (friend.size() <= 0) {
									// Only for new rows: an item with an empty RealName and
									// UserName "u7" is saved with RealName "u7". Updates keep
									// RealName as received.
									if (StringUtils.isEmpty(item.RealName))
										item.RealName = item.UserName;
									db.save(item);
								} else {
									db.update(item, "UserInfoID="
											+ item.UserInfoID);
								}
							}
							// The friend page is refreshed only when at least one friend arrived;
							// an empty list leaves it as it was.
							if(list.size()>0)
								((CommunicationFragment) FragmentMainActivity.this.fragments
									.get(1)).notifyDataFriend();
							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						default:
							break;
						}
						super.onSuccess(t);
					}
				});
	}
}
