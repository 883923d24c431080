/*
 * Lets the user attach a note and send a friend request to the user whose id came in the launching
 * intent. Tapping the send layout passes the current user's id, that target id and the note text
 * to FriendManage.applyFriend. A status of 3 saves PerfectInformationActivity.childs and
 * broadcasts Room's intent for the id; any other status shows a "sent" toast. The screen then
 * returns to PerfectInformationActivity and closes without waiting for that status.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.FriendManage;
import com.brirara.classcirle.bean.FriendManage.FriendStatusCallBack;
import com.brirara.classcirle.bean.Room;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class VerificationActivity extends BaseActivity {
	@BindView(id = R.id.verification_edit)
	EditText verification_edit;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@BindView(click = true, id = R.id.verification_layout)
	RelativeLayout verification_layout;
	int id;
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_verification);
		// A missing "id" extra leaves id at 0, and that 0 is then sent as the request target.
		id=getIntent().getIntExtra("id", 0);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so user.UserInfoID read in the click handler comes after this
		// call.
		readUserInfo();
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
		title_text.setText("验证消息");
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				VerificationActivity.this.finish();
			}
		});
		verification_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The request runs asynchronously, so getStatus can fire after finish() below has
				// already closed this screen.
				FriendManage.applyFriend(user.UserInfoID, id, verification_edit.getText().toString(), new FriendStatusCallBack() {
					
					@Override
					public void getStatus(int status) {
						// On status 3 the request needs no further wait, so the children list is
						// saved and the room broadcast tells listeners about the id.
						if (status==3) {
							FriendManage.save(PerfectInformationActivity.childs);
							Intent intent = Room.getIntent(id, 1);
							sendBroadcast(intent);
						}
						else {
							ViewInject.toast("验证消息已发送");
						}
					}
				});
			// This navigation runs right after applyFriend is invoked, so it happens whatever
			// status later arrives.
			Intent intent=new Intent();
			intent.putExtra("id", id);
			// CLEAR_TOP brings an existing PerfectInformationActivity to the front and closes the
			// screens stacked above it, instead of adding a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(VerificationActivity.this, PerfectInformationActivity.class);
			startActivity(intent);
			finish();
			}
		});
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}
}
