/*
 * Shows the images in dataList as a checkable grid and records checked ones in the shared
 * Bimp.tempSelectBitmap, refusing new checks once PublicWay.num images are selected. setRootView
 * reads the folder name and mflag, registers the screen in PublicWay.activityList and calls init.
 * init registers the refresh receiver and creates the adapter that initWidget then attaches, so
 * init must run first. The done button's label shows the count out of the limit, and the button is
 * enabled only while something is selected. What done does depends on mflag: 1 returns to
 * AnswerQuestionDetailActivity and broadcasts a change, and 2 finishes every registered screen.
 */
package com.brirara.classcirle.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.AlbumGridViewAdapter;
import com.brirara.classcirle.utils.Bimp;
import com.brirara.classcirle.utils.ImageItem;
import com.brirara.classcirle.utils.PublicWay;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;

/**
 * 这个是用于进行图片浏览时的界面
 *
 */
public class ShowAllPhoto extends BaseActivity{
	// 显示手机里的所有图片的列表控件
	@BindView(id=R.id.showallphoto_myGrid)
	GridView showallphoto_myGrid;
	// 当手机里没有图片时，提示用户没有图片的控件
	@BindView(id=R.id.showallphoto_progressbar)
	ProgressBar showallphoto_progressbar;
	// 完成选择的按钮
	@BindView(id=R.id.showallphoto_ok_button)
	Button showallphoto_ok_button;
	@BindView(id=R.id.title_text)
	TextView title_text;
	@BindView(id=R.id.back)
	ImageView back;
	
	private Intent intent;
	// 自定义的加载图片的adapter
	private AlbumGridViewAdapter gridImageAdapter;
	// 加载手机图片里的所有图片视图，用于显示图片的视图集合
	public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
	// 文件夹的名字，也就是父视图的名称
	String folderName;
	private Context mContext;
	// 用于区分类型
	int flag;
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_show_all_photo);
		// Registered here so that a done click with flag 2 finishes this screen together with the
		// others in the list.
		PublicWay.activityList.add(this);
		mContext = this;

		intent = getIntent();
		// 获取文件夹名称，用于设置头布局
		folderName = intent.getStringExtra("folderName");
		// folderName and the extras must be present: a missing folderName throws on length(), and
		// missing extras throw on getInt.
		flag = intent.getExtras().getInt("mflag");
		// Example: a 12-character name is cut to its first 9 characters followed by "...".
		if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";
		}
		init();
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
		title_text.setText(folderName);
		// This screen loads nothing itself, so the progress bar is hidden at once and the done
		// button shown.
		showallphoto_progressbar.setVisibility(View.GONE);
		showallphoto_ok_button.setVisibility(View.VISIBLE);
		//为GridView添加数据和监听 一系列操作
		showallphoto_myGrid.setAdapter(gridImageAdapter);
		// Both views send their clicks to widgetClick through this activity.
		back.setOnClickListener(this);
		showallphoto_ok_button.setOnClickListener(this);
		isShowOkBt();
		
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(final ToggleButton toggleButton, int position,
									boolean isChecked, Button chooseBt) {
				// Example: with PublicWay.num 9 and 9 already selected, checking a tenth tile
				// unchecks it again, hides its marker and only shows a toast. Unchecking is still
				// allowed at the limit.
				if (Bimp.tempSelectBitmap.size() >= PublicWay.num && isChecked) {
					chooseBt.setVisibility(View.GONE);
					toggleButton.setChecked(false);
					Toast.makeText(ShowAllPhoto.this, getResources().getString(R.string.only_choose_num), 200).show();
					return;
				}
				
				if (isChecked) {
					chooseBt.setVisibility(View.VISIBLE);
					// Adding and removing both use the item at the same position of dataList, so a
					// check and its later uncheck refer to the same object.
					Bimp.tempSelectBitmap.add(dataList.get(position));
					showallphoto_ok_button.setText(getResources().getString(R.string.finish_selectpic) + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
				}else {
					chooseBt.setVisibility(View.GONE);
					Bimp.tempSelectBitmap.remove(dataList.get(position));
					showallphoto_ok_button.setText(getResources().getString(R.string.finish_selectpic) + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
				}
				isShowOkBt();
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
		case R.id.showallphoto_ok_button:
			// Disabled first so a second tap cannot repeat the action. isShowOkBt enables it again
			// on restart if images are still selected.
			showallphoto_ok_button.setClickable(false);
			if (flag == 1) {
				Intent intent = new Intent(this, AnswerQuestionDetailActivity.class);
				// When AnswerQuestionDetailActivity is already in the task, CLEAR_TOP with
				// SINGLE_TOP brings that instance forward and closes the screens above it instead
				// of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				sendBroadcast(new Intent(Config.UNDEALANSWERQUESTION_CHANGE).putExtra("what", 2));
			} else if(flag == 2){
				// Finishes every screen registered in PublicWay.activityList, this one included,
				// and skips null entries.
				for (Activity activity : PublicWay.activityList) {
					if (activity != null) {
						activity.finish();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化函数，注册广播并创建adapter
	 */
	private void init() {
		// Each "data.broadcast.action" broadcast makes the grid redraw. The matching unregister is
		// in onDestroy.
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		registerReceiver(broadcastReceiver, filter);
		// The adapter gets the shared selection list as well as dataList.
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
	}
	
	private void initListener()
	{

		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(final ToggleButton toggleButton, int position,
									boolean isChecked, Button chooseBt) {
				if (Bimp.tempSelectBitmap.size() >= PublicWay.num && isChecked) {
					chooseBt.setVisibility(View.GONE);
					toggleButton.setChecked(false);
					Toast.makeText(ShowAllPhoto.this, getResources().getString(R.string.only_choose_num), 200).show();
					return;
				}
				
				if (isChecked) {
					chooseBt.setVisibility(View.VISIBLE);
					Bimp.tempSelectBitmap.add(dataList.get(position));
					showallphoto_ok_button.setText(getResources().getString(R.string.finish_selectpic) + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
				}else {
					chooseBt.setVisibility(View.GONE);
					Bimp.tempSelectBitmap.remove(dataList.get(position));
					showallphoto_ok_button.setText(getResources().getString(R.string.finish_selectpic) + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
				}
				isShowOkBt();
			}
		});
		showallphoto_ok_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showallphoto_ok_button.setClickable(false);
				finish();
			}
		});

	}
	/**
	 * 收到广播时刷新adapter中的数据
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * 根据已选图片数量更新完成按钮的文字和状态
	 */
	public void isShowOkBt() {
		// Called from initWidget, after each toggle and on restart, so the label and enabled state
		// follow the current size of the selection.
		if (Bimp.tempSelectBitmap.size() > 0) {
			showallphoto_ok_button.setText(getResources().getString(R.string.finish_selectpic) + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
			showallphoto_ok_button.setPressed(true);
			showallphoto_ok_button.setClickable(true);
			showallphoto_ok_button.setTextColor(Color.WHITE);
		} else {
			showallphoto_ok_button.setText(getResources().getString(R.string.finish_selectpic) + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
			showallphoto_ok_button.setPressed(false);
			showallphoto_ok_button.setClickable(false);
			showallphoto_ok_button.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}
	/**
	 * 按返回键时回到相册列表界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes this screen and reopens ImageFile with flag. Returning false leaves the key
			// event unconsumed.
			finish();
			// This reuses the launching intent, so folderName and mflag travel back to ImageFile
			// along with the flag.
			intent.setClass(this, ImageFile.class);
			intent.putExtra("flag", flag);
			startActivity(intent);
		}
		return false;
	}

	@Override
	protected void onRestart() {
		// Refreshes the done button from the selection when the screen comes back to the front.
		isShowOkBt();
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

}
