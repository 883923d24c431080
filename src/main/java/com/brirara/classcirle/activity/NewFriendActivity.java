/*
 * Lists NewFriend entries and offers two ways to add friends: from phone contacts or through class
 * circles. The rows are read in setRootView and handed to NewFriendAdapter in initWidget together
 * with the Handler h. Any message posted to h rereads the rows and pushes them to the adapter.
 * Navigation clicks are handled both by listeners set in initWidget and by widgetClick, and the
 * title menu opens a popup anchored on the title bar.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.NewFriendAdapter;
import com.brirara.classcirle.bean.NewFriend;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class NewFriendActivity extends BaseActivity {

	@BindView(id = R.id.newfirend_list)
	ListView newfirend_list;
	@BindView(id = R.id.title_text)
	TextView Titname;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@BindView(click = true, id = R.id.tit_menu)
	ImageView tit_menu;
	@BindView(id = R.id.title)
	RelativeLayout title;
	@BindView(click = true, id = R.id.newfriend_phone_layout)
	RelativeLayout newfriend_phone_layout;
	@BindView(click = true, id = R.id.newfriend_class_layout)
	RelativeLayout newfriend_class_layout;
	NewFriendAdapter frienddapter;
	/**
	 * Loaded in setRootView and replaced on each refresh through h; initWidget passes it to the
	 * adapter, so it must already be loaded by then.
	 */
	List<NewFriend> list;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_newfriend);
		list = db.findAll(NewFriend.class);
	}

	/**
	 * Given to the adapter; the message contents are ignored, and any message reloads every
	 * NewFriend row and pushes the fresh list to the adapter.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			list = db.findAll(NewFriend.class);
			frienddapter.pushData(list);
			super.handleMessage(msg);
		};
	};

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

		super.initWidget();
		frienddapter = new NewFriendAdapter(this, list, h);
		newfirend_list.setAdapter(frienddapter);
		Titname.setText("新朋友");
		// The menu button is only made visible here; its click is handled in widgetClick, which
		// opens the popup on the title bar.
		tit_menu.setVisibility(View.VISIBLE);
		newfriend_phone_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(NewFriendActivity.this,
						AddPhoneFriendActivity.class);
				startActivity(it);
			}
		});
		newfriend_class_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(NewFriendActivity.this, AddClassCirleActivity.class);
				startActivity(it);
			}
		});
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
		// One Intent serves every case; only the two layout cases give it a target class before
		// starting it.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.newfriend_phone_layout:
			it.setClass(NewFriendActivity.this, AddPhoneFriendActivity.class);
			startActivity(it);
			break;
		case R.id.newfriend_class_layout:
			it.setClass(NewFriendActivity.this, AddClassCirleActivity.class);
			startActivity(it);
			break;
		case R.id.tit_menu:
			showPopupWindow(title);
			break;
		default:
			break;
		}
	}
}
