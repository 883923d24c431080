/*
 * Lists photo album folders for picking images. setRootView registers the activity in
 * PublicWay.activityList, loads image buckets through AlbumHelper into the static contentList, and
 * builds a FolderAdapter from the "flag" extra; initWidget then attaches that adapter to the grid.
 * The same flag decides which screen Back returns to.
 */
package com.brirara.classcirle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.FolderAdapter;
import com.brirara.classcirle.utils.AlbumHelper;
import com.brirara.classcirle.utils.ImageBucket;
import com.brirara.classcirle.utils.PublicWay;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class ImageFile extends BaseActivity{
	private AlbumHelper helper;
	@BindView(id=R.id.fileGridView)
	GridView fileGridView;
	@BindView(id=R.id.title_text)
	TextView title_text;
	@BindView(id=R.id.back)
	ImageView back;
	/**
	 * Static, so it outlives this instance, and each setRootView replaces it.
	 */
	public static List<ImageBucket> contentList;  
	private FolderAdapter folderAdapter;
	Context mContext;
	private int mflag;
	
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_image_file);
		PublicWay.activityList.add(this);
		mContext = this;
		helper = AlbumHelper.getHelper();  
		helper.init(getApplicationContext());  
		contentList = helper.getImagesBucketList(false);  
		Bundle extras = getIntent().getExtras();
		// A missing "flag" reads as 0, and then Back neither navigates nor finishes.
		mflag = extras.getInt("flag");
		folderAdapter = new FolderAdapter(this, mflag);
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.select_photo);
		fileGridView.setAdapter(folderAdapter);
		back.setOnClickListener(this);
	}
	@Override
	public void widgetClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		// The base handler runs after this switch, including after finish().
		super.widgetClick(v);
	}
	
	@Override
	public void initData() {
		readUserInfo();
		super.initData();
	}
	/**
	 * 按返回键
	 * 根据来源跳转回答疑详情页面或者提问页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed, and with a flag other than 1 or 2 it does nothing. Every other key
		// goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mflag == 1){
				Intent intent = new Intent();
				intent.setClass(mContext, AnswerQuestionDetailActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the front
				// and clears the activities above it, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				ImageFile.this.finish();
			}else if(mflag == 2){
				Intent intent = new Intent();
				intent.setClass(mContext, AskQuestionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				ImageFile.this.finish();
			}

		}
		// Returning true for Back stops the default behaviour, which would finish the activity.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
