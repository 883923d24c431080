/*
 * Lists the classes the user has marked as favourites, in a swipe list whose right-side button
 * removes an entry. setRootView loads the user and calls askcollectionData, which shows the list
 * or the no-data view. Removing an entry POSTs signed parameters. On success it broadcasts
 * COLLECTIONLIST_CHANGE with what=1, and the receiver registered in onCreate catches it and
 * fetches the list again. The receiver is unregistered in onDestroy.
 */
package com.brirara.classcirle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.CollectionAdapter;
import com.brirara.classcirle.bean.CollectionData;
import com.brirara.classcirle.bean.CollectionRetData;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.ui.widget.CollectListView;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

/**我的收藏*/
public class CollectionActivity extends BaseActivity{
	@BindView(id=R.id.collectionListView)
	CollectListView collectionListView;
	@BindView(id=R.id.title_text)
	TextView title_text;
	@BindView(id=R.id.noData)
	RelativeLayout noData;
	@BindView(id=R.id.perinfo_load) 
	ProgressBar perinfo_load;
	@BindView(id=R.id.back)
	ImageView back;
	/**
	 * Set only after a successful non-empty fetch; the receiver uses it as the signal that a list
	 * is on screen.
	 */
	CollectionAdapter mCollectionAdapter;
	CollectionRetData collectionData;
	private Context mContext;
	@Override
	public void setRootView() { 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Kept for the adapter, which is built inside the HTTP callback where this refers to the
		// callback.
		mContext = this;
		setContentView(R.layout.collection); 
		//网络请求
		readUserInfo();
		askcollectionData();
		
	}

	
	//注册广播监听刷新数据
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(Config.COLLECTIONLIST_CHANGE);
		// Pairs with unregisterReceiver in onDestroy; the receiver listens only for
		// COLLECTIONLIST_CHANGE.
		registerReceiver(collectionReceiver, intentFilter);
	}
	
	private BroadcastReceiver collectionReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// getExtras() must not be null; the broadcast sent after a removal carries what=1.
			int what=intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				// When no list has been built yet (empty or failed fetch), the broadcast triggers
				// no reload.
				if (mCollectionAdapter!=null) {
					askcollectionData();
				}
				break; 
			default:
				break;
			}
			
			
			
		}
	};
	

	@Override
	public void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPause(this);
	}
	@Override
	public void initWidget() {
		title_text.setText(R.string.my_collect);
		// The back view has no click=true in its BindView, so the listener is set here, and taps
		// reach widgetClick.
		back.setOnClickListener(this);
		super.initWidget();
	}
	
	@Override
	public void initData() { 
		// Loads the user record again, on top of the load done in setRootView.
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
	
	
	/**请求收藏班级的数据*/
	public void askcollectionData(){ 
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl+"v1/classleague/getfavoriteclassleagues", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);

				// Only states 100 and 200 are handled. Any other state leaves the progress bar
				// spinning and the views unchanged.
				switch (Integer.parseInt(info.State)) { // 标示
				case 100:
					ViewInject.toast(info.ErrorMessage); //错误代码
					perinfo_load.setVisibility(View.GONE);     
					collectionListView.setVisibility(View.GONE);  
					noData.setVisibility(View.VISIBLE);  
					break;
				case 200:
					Gson gson=new Gson();
					Type type=new TypeToken<CollectionRetData>(){}.getType();
					collectionData=gson.fromJson(info.body, type);	   
						// A non-empty list shows the ListView and hides both the loader and
						// noData; an empty list hides the ListView and shows noData.
						if (collectionData.getClassLeagues().size()>0) {						
						   collectionListView.setVisibility(View.VISIBLE);  
						   noData.setVisibility(View.GONE);  
						  perinfo_load.setVisibility(View.GONE);     
						  // The list's right-view width goes to the adapter, which uses it for the
						  // button revealed by a swipe.
						  mCollectionAdapter=new CollectionAdapter(mContext, collectionData.getClassLeagues(), collectionListView.getRightViewWidth());
						  collectionListView.setAdapter(mCollectionAdapter);
						  mCollectionAdapter.setOnRightItemClickListener(new CollectionAdapter.onRightItemClickListener() {
							
							@Override
							public void onRightItemClick(View v,int position) {
							
								// Reads the collectionData field at tap time, so after a reload
								// the position indexes the new list. The item's class league id is
								// what gets removed.
								cancleCollectionData(((CollectionData) collectionData.getClassLeagues().get(position)).getClassLeagueID());
								
								
							}
						});
						  
					}else {
						 collectionListView.setVisibility(View.GONE);  
						 perinfo_load.setVisibility(View.GONE);     
						 noData.setVisibility(View.VISIBLE);  
					}
					break;		
				}

			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Failure hides the loader and shows noData but leaves the list's visibility
				// unchanged.
				super.onFailure(errorNo, strMsg);
				perinfo_load.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
	//取消收藏班级
			 private void cancleCollectionData(int teacherId){
				 HttpParams params = new HttpParams();
					params.put("userinfoid",user.UserInfoID);
					params.put("classleagueid",teacherId);
					params.put("type", "2");
					// The digest is computed before ciphertext is put, so it covers only
					// userinfoid, classleagueid and type.
					String ciphertext = CipherUtils.HttpParams2Md(params, "YOUR_CIPHER_KEY");
					params.put("ciphertext", ciphertext);
					HttpConfig config = new HttpConfig();
					config.cacheTime = 0;
					KJHttp kjh = new KJHttp(config);
					kjh.post(Config.HttpUrl+"v1/classleague/studentcollectclassleague", params, new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							HttpParserInfo info = HttpParserHelper.getParserInfo(t);

							switch (Integer.parseInt(info.State)) { // 标示
							case 100:
								ViewInject.toast(info.ErrorMessage); //错误代码
										break;
							case 200:
								//更新列表
								sendBroadcast(new Intent(Config.COLLECTIONLIST_CHANGE).putExtra("what", 1));
								break;		
							}
							
						}
						
						@Override
						public void onFailure(int errorNo, String strMsg) {
							// A failed removal is silent; the list is not refreshed.
							super.onFailure(errorNo, strMsg);
							
						}
					});
			 }

			 @Override
				protected void onDestroy() {
				
					// Balances the registration in onCreate, so the receiver is not left
					// registered after this activity is destroyed.
					unregisterReceiver(collectionReceiver);
					super.onDestroy();
				}
}
