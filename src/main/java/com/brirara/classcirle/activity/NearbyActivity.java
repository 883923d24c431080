/*
 * Shows users near the device's current position. setRootView asks the AMap location proxy for a
 * single network-based fix. When onLocationChanged receives that fix without error, it sends the
 * coordinates and the current user's ID to the GetNearbyUsers endpoint. The JSON reply is turned
 * into Nearby items, each flagged against the friends list read in initData, and shown in
 * nearby_list, with nearby_data as the placeholder when nothing usable comes back. A progress
 * dialog covers the request, and the proxy is released in onDestroy.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.NearbyAdapter;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.FriendManage;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.Nearby;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/** 附近的好友 */
public class NearbyActivity extends BaseActivity implements AMapLocationListener {

	@BindView(id = R.id.nearby_list)
	ListView nearby_list;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@BindView(id = R.id.nearby_data)
	private ImageView nearby_data;
	/**
	 * Filled from the reply body in the success callback; every entry gets isFriend set before the
	 * list is handed to the adapter.
	 */
	List<Nearby> mlist;
	NearbyAdapter adapter;
	/**
	 * 定位服务类。
	 * 
	 */
	LocationManagerProxy mLocationManagerProxy;
	ProgressDialog mProgressDialog;
	/**
	 * Read inside onLocationChanged's success callback to mark which nearby users are already
	 * friends, so initData must have filled it before a reply arrives.
	 */
	List<FriendInfo> friends;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_nearby);
		// getInstance may give null, hence the guard here and the matching one in onDestroy.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 间隔时间为-1，则定位只定一次
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.requestLocationData(
					LocationProviderProxy.AMapNetwork, -1, 15, this);
			// GPS is switched off so the fix can come only from the network provider requested
			// above.
			mLocationManagerProxy.setGpsEnable(false);
		}
		// Built here but shown only once a fix arrives and the request starts; both the success
		// and the failure callbacks dismiss it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在搜索附近好友，请稍等...");
	}

	@Override
	public void onResume() {
		super.onResume();
		readUserInfo();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		if (mLocationManagerProxy != null) {
			// Updates are removed before destroy so no further fix reaches this listener, and
			// nulling the field stops later code from touching the released proxy.
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
		super.onDestroy();
	}

	/**
	 * These plain Android listener callbacks are required by the interface and left empty; only
	 * the AMapLocation overload below acts on a fix.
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

	/**
	 * 位置回调
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Null is checked first so getAMapException is called only on a real fix; any non-zero
		// error code skips the request entirely, with no dialog and no message.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			/*
			 * 附近的人
			 */
			KJHttp kjh = new KJHttp();
			kjh.cleanCache();
			mProgressDialog.show();
			HttpParams params = new HttpParams();
			params.put("userinfoid", user.UserInfoID);
			// Coordinates go out as their default double-to-string text, so a latitude of 39.9 is
			// sent as "39.9".
			params.put("latitude", amapLocation.getLatitude() + "");
			params.put("longitude", amapLocation.getLongitude() + "");
			kjh.get(Config.HttpUrl + "v1/User/GetNearbyUsers", params,
					new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Log.e("onSuccess", t);
							HttpParserInfo info = HttpParserHelper
									.getParserInfo(t);
							// Dismissed before the state is checked, so every reply closes the
							// dialog, including one with an unrecognised state.
							mProgressDialog.dismiss();
							// State arrives as a string: 200 carries the user list in body, 100
							// carries an ErrorMessage to show, and any other value changes nothing
							// on screen.
							switch (Integer.parseInt(info.State)) {
							case 200:
								Gson gson3 = new Gson();
								Type type3 = new TypeToken<List<Nearby>>() {
								}.getType();
								mlist = gson3.fromJson(info.body, type3);
								if (mlist.size() > 0) {// 判断是否是好友
									for (Nearby mNearby : mlist) {
										// A nearby user whose UserInfoID GetisFriend matches in
										// friends gets isFriend 1; any other user gets 0.
										if (FriendManage.GetisFriend(
												mNearby.UserInfoID, friends)) {
											mNearby.isFriend = 1;
										} else {
											mNearby.isFriend = 0;
										}
									}
									// A new adapter is built for each successful reply, so each
									// fix replaces the whole list rather than adding to it.
									adapter = new NearbyAdapter(
											NearbyActivity.this, mlist);
									nearby_list.setAdapter(adapter);
									nearby_list.setVisibility(View.VISIBLE);
									nearby_data.setVisibility(View.GONE);
								} else {
									nearby_data.setVisibility(View.VISIBLE);
								}
								break;
							case 100:
								ViewInject.toast(info.ErrorMessage);
								nearby_data.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}

						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							ViewInject.toast("网络不给力,请检查网络");
							nearby_data.setVisibility(View.VISIBLE);
							mProgressDialog.dismiss();
							super.onFailure(errorNo, strMsg);

						}
					});
		}
	}

	@Override
	public void initData() {
		super.initData();
		readUserInfo();
		friends = db.findAllByWhere(FriendInfo.class, "isFriend=1");
		title_text.setText("附近的人");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
