/*
 * Builds the add-friend screen: a search box that hands the typed keyword to the search screen,
 * plus rows that invite people through WeChat or QQ via ShareSDK or open the nearby-people screen.
 * The @BindView annotations bind the views, and initWidget sets the title and then attaches every
 * listener. Both invite methods follow the same flow: check that the client app is installed,
 * build share text from a fixed link and the current user's RealName, register an error toast,
 * then share. Umeng analytics is told of each resume and pause.
 */
package com.brirara.classcirle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brirara.classcirle.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 添加好友
 */
public class AddNewFriendActivity extends BaseActivity {
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.search_edit, click = true)
	EditText search_edit;
	@BindView(id = R.id.search_main, click = true)
	LinearLayout search_main;
	@BindView(id = R.id.new_friend_sousuo, click = true)
	ImageView new_friend_sousuo;
	@BindView(id = R.id.search_del_button, click = true)
	ImageButton search_del_button;
	@BindView(id = R.id.nearby_layout, click = true)
	RelativeLayout nearby_layout;
	@BindView(id = R.id.qq_layout, click = true)
	RelativeLayout qq_layout;
	@BindView(id = R.id.wchat_layout, click = true)
	RelativeLayout wchat_layout;
	@BindView(id = R.id.back, click = true)
	ImageView back;

	@Override
	public void setRootView() {
		// Orientation and the no-title feature are set before setContentView because Android
		// requires window features to be requested before content is added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_add_newfriend);

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

	}

	@Override
	public void onResume() {
		super.onResume();
		// readUserInfo runs on every resume, before any click can be handled, and both invite
		// methods read user.RealName when they build their text.
		readUserInfo();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * If the WeChat client is not installed, only a toast appears and nothing is shared. Otherwise
	 * the text is the invite sentence, then the link, then the add-me note, then user.RealName.
	 * Only onError gives feedback; completion and cancel are silent.
	 */
	void WechatClickEnent() {
		Platform weixin = ShareSDK.getPlatform(AddNewFriendActivity.this,
				Wechat.NAME);
		// 判断微信客户端是否有效
		boolean b = weixin.isClientValid();
		if (!b) {
			// 提示没有安装微信
			ViewInject.toast("你未安装客户端");
		} else {
			Platform.ShareParams sp = new Platform.ShareParams();
			StringBuffer sb = new StringBuffer();
			// The buffer holds only the link, so toString yields just that link for the text
			// below.
			sb.append("http://app.share.example/");
			sp.setText("我装了个叫'班级圈'的软件,可以和老师、学生、家长一起互动学习，你也下载来一起玩吧" + sb.toString()
					+ " 记得加我好友哦(我的ID是)" + user.RealName);
			weixin.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int arg1, Throwable arg2) {
					ViewInject.toast("微信分享出现问题");
				}

				@Override
				public void onComplete(Platform platform, int arg1,
						HashMap<String, Object> arg2) {

				}

				@Override
				public void onCancel(Platform arg0, int arg1) {

				}
			});
			// The listener is registered before share is called because share results come back
			// through that listener.
			weixin.share(sp);
		}
	}

	/**
	 * Same flow as the WeChat invite, but it uses the QQ platform and its own error toast.
	 */
	void QQClickEnent() {
		Platform qq = ShareSDK.getPlatform(AddNewFriendActivity.this, QQ.NAME);
		// 判断qq客户端是否有效
		boolean b = qq.isClientValid();
		if (!b) {
			ViewInject.toast("你未安装客户端");
		} else {
			Platform.ShareParams sp = new Platform.ShareParams();
			StringBuffer sb = new StringBuffer();
			sb.append("http://app.share.example/");
			sp.setText("我装了个叫'班级圈'的软件,可以和老师、学生、家长一起互动学习，你也下载来一起玩吧" + sb.toString()
					+ " 记得加我好友哦(我的ID是)" + user.RealName);
			qq.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int arg1, Throwable arg2) {
					ViewInject.toast("qq分享出现问题");
				}

				@Override
				public void onComplete(Platform platform, int arg1,
						HashMap<String, Object> arg2) {

				}

				@Override
				public void onCancel(Platform arg0, int arg1) {

				}
			});
			qq.share(sp);
		}

	}

	@Override
	public void initWidget() {
		title_text.setText(R.string.pop_add_friend);
		super.initWidget();

		// Tapping the background hides the keyboard and drops focus, which triggers the focus
		// listener below to restore the hint and possibly the magnifier icon.
		search_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0); // 隐藏键盘
				search_edit.clearFocus();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		search_del_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				search_edit.setText("");
			}
		});
		// Only editor action id 3 is handled. For it, the keyboard is hidden using the focused
		// view's token, and the search screen starts with the raw text in the "keyword" extra,
		// even when that text is empty. Other actions return false, so default handling continues.
		search_edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flag = false;
						if (actionId == 3) {
							InputMethodManager imm = (InputMethodManager) search_edit
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							Intent it = new Intent(AddNewFriendActivity.this,
									AddNewFriendSearchActivity.class);
							it.putExtra("keyword", v.getText().toString());
							startActivity(it);
							// The text is cleared only after the extra has already copied the
							// string, so clearing does not affect the search that was started.
							search_edit.setText("");
							search_edit.clearFocus();
							flag = true;
						}
						return flag;
					}
				});
		// On gaining focus, the hint is stashed in the view's tag, the hint is blanked, and the
		// icon is hidden. On losing focus, the hint comes back from the tag, and the icon returns
		// only if the box is empty. Restoring the hint relies on a prior focus gain having set the
		// tag.
		search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText etText = (EditText) v;
				if (hasFocus) {
					String hint = etText.getHint().toString();
					etText.setTag(hint);// 存储提示语
					etText.setHint("");
					new_friend_sousuo.setVisibility(View.GONE);
				} else {
					String hint = etText.getTag().toString();
					etText.setHint(hint);
					if (StringUtils.isEmpty(etText.getText().toString())) {
						new_friend_sousuo.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		// Only afterTextChanged does work. The delete button is visible exactly when the text is
		// non-empty, so pressing it clears the text and that also hides the button.
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					search_del_button.setVisibility(View.GONE);
				} else {
					search_del_button.setVisibility(View.VISIBLE);
				}
			}
		});
		// Each of the three rows clears search focus after its action so the hint and icon are
		// restored.
		qq_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				QQClickEnent();
				search_edit.clearFocus();
			}
		});
		wchat_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WechatClickEnent();
				search_edit.clearFocus();
			}
		});
		nearby_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(AddNewFriendActivity.this,
						NearbyActivity.class);
				startActivity(it);
				search_edit.clearFocus();
			}
		});
	}

}
