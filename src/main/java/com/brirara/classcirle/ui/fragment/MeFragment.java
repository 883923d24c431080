package com.brirara.classcirle.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.AboutUSActivity;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.ClassLoginActivity;
import com.brirara.classcirle.activity.CollectionActivity;
import com.brirara.classcirle.activity.InComeRecordActivity;
import com.brirara.classcirle.activity.ModifyPwdActivity;
import com.brirara.classcirle.activity.MyAccountDetailActivity;
import com.brirara.classcirle.activity.PersonalInfoActivity;
import com.brirara.classcirle.activity.QcodeActivity;
import com.brirara.classcirle.bean.PushManage;
import com.brirara.classcirle.utils.FileConfig;
import com.brirara.clrle.Config;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * "我"页:个人资料、二维码名片、我的账户(学生)、及时对账(老师)、我的收藏、修改密码、清除缓存、关于我们、退出登录
 */
public class MeFragment extends Fragment implements View.OnClickListener {
	ImageView civ_header;
	TextView my_username;
	KJBitmap kjb = new KJBitmap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.me_fragment, container, false);
		civ_header = (ImageView) v.findViewById(R.id.civ_header);
		my_username = (TextView) v.findViewById(R.id.my_username);
		v.findViewById(R.id.photo_linearlayout).setOnClickListener(this);
		v.findViewById(R.id.zingcodeRelativelayout).setOnClickListener(this);
		v.findViewById(R.id.my_account).setOnClickListener(this);
		v.findViewById(R.id.my_timely_reconciliation).setOnClickListener(this);
		v.findViewById(R.id.my_collect).setOnClickListener(this);
		v.findViewById(R.id.modify_pwd).setOnClickListener(this);
		v.findViewById(R.id.clearCache).setOnClickListener(this);
		v.findViewById(R.id.about_me).setOnClickListener(this);
		v.findViewById(R.id.exit_btn).setOnClickListener(this);
		// 我的账户只给学生,及时对账(收入)只给老师
		if (BaseActivity.user.RoleType != 1) {
			v.findViewById(R.id.my_account).setVisibility(View.GONE);
		}
		if (BaseActivity.user.RoleType != 2) {
			v.findViewById(R.id.my_timely_reconciliation).setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 个人资料里可能改了头像和姓名
		kjb.displayLoadAndErrorBitmap(civ_header, BaseActivity.user.Photo,
				R.drawable.normal_head, R.drawable.normal_head);
		if (StringUtils.isEmpty(BaseActivity.user.RealName)) {
			my_username.setText(BaseActivity.user.UserName);
		} else {
			my_username.setText(BaseActivity.user.RealName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_linearlayout:
			startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
			break;
		case R.id.zingcodeRelativelayout:
			startActivity(new Intent(getActivity(), QcodeActivity.class));
			break;
		case R.id.my_account:
			startActivity(new Intent(getActivity(), MyAccountDetailActivity.class));
			break;
		case R.id.my_timely_reconciliation:
			startActivity(new Intent(getActivity(), InComeRecordActivity.class));
			break;
		case R.id.my_collect:
			startActivity(new Intent(getActivity(), CollectionActivity.class));
			break;
		case R.id.modify_pwd:
			startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
			break;
		case R.id.clearCache:
			clearCache();
			break;
		case R.id.about_me:
			startActivity(new Intent(getActivity(), AboutUSActivity.class));
			break;
		case R.id.exit_btn:
			exitLogin();
			break;
		}
	}

	/**
	 * 删除应用写下的缓存文件:图片、录音、下载的安装包等
	 */
	void clearCache() {
		clearFolder(BaseActivity.destDir);
		clearFolder(new File(FileConfig.getPATH_HEADPIC()));
		clearFolder(new File(FileConfig.getPATH_CHAT()));
		clearFolder(new File(FileConfig.getPATH_CROPPIC()));
		ImageLoader.getInstance().clearDiskCache();
		ViewInject.toast("缓存已清除");
	}

	/**
	 * 删除文件夹里的内容,文件夹本身保留;destDir里下载的公共数据(district/student/subject.json)不算缓存
	 */
	void clearFolder(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (!f.getName().endsWith(".json")) {
				FileConfig.delete(f);
			}
		}
	}

	/**
	 * 退出登录:注销推送,清除保存的登录信息,回到登录界面
	 */
	void exitLogin() {
		PushManage.SendUnApply(BaseActivity.user.UserInfoID);
		PreferenceHelper.write(getActivity(), "first", "login_type", Config.LOGIN_TYPE_UNLOGIN);
		PreferenceHelper.write(getActivity(), "first", "login_pwd", "");
		PreferenceHelper.write(getActivity(), "first", "login_username", "");
		Intent it = new Intent(getActivity(), ClassLoginActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
	}
}
