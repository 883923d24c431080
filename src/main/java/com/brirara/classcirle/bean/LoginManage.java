/*
 * Turns a login reply into navigation choices. login checks the credentials and posts them with a
 * computed signature. It parses the reply into a UserInfo, then sends a Message to the handler:
 * arg1 picks the next step, arg2 holds the apply code for role 2, and obj carries the user.
 * getApply and getTeacherApplyType fold the two server status fields into one code. EntryWindow
 * turns that code into an unstarted Intent plus a Type marker for the caller.
 */
package com.brirara.classcirle.bean;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.activity.FragmentMainActivity;
import com.brirara.classcirle.activity.TeacherAuthenticateCheckActivity;
import com.brirara.classcirle.activity.TeacherCertificationGuideActivity;
import com.brirara.clrle.Config;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class LoginManage 
{
	
	static final String TAG="LoginManage";
	/**
	 * 0  认证未提交
	 * 2  认证未通过
	 * 5  已提交班级圈申请
	 * 6  已提交校园订阅号申请
	 * 7  班级圈申请未通过
	 * 8  校园订阅号申请未通过
	 * 
	 * 10 其他
	 * 40 认证未提交
	 */
	public static HashMap<String, Object> EntryWindow(Context context,int value,String reason)
	{
		HashMap<String, Object>map = new HashMap<String, Object>();
		
		Class<?> cls = null;
		Intent it = new Intent();
		// Type starts at 40 for every code. Only code 6 changes it to 10, which marks the main
		// screen rather than a certification page.
		map.put("Type", 40);
		
		
		// Codes come from getApply. For example, ApplyStatus 1 with TeacherApplyStatus 2 gives 7,
		// which opens TeacherAuthenticateCheckActivity with status 1, the given reason and fixpage
		// "error".
		switch (value) {
		case 0:
			
			cls = TeacherAuthenticateCheckActivity.class;
			it.putExtra("status", 0);
			it.putExtra("reason", "");
			it.putExtra("fixpage","");
			break;
		case 5:
			
			cls = TeacherAuthenticateCheckActivity.class;
			it.putExtra("status", 1);
			it.putExtra("reason", "");
			it.putExtra("fixpage", "checkCircle");
			
			break;
		case 6:
			map.put("Type", 10);
			cls = FragmentMainActivity.class;
			break;
			
		case 2:
			
			cls = TeacherAuthenticateCheckActivity.class;
			it.putExtra("status", 2);
			it.putExtra("reason", reason);
			it.putExtra("fixpage", "teacher");
			
			break;
			
		case 4:
			
			cls = TeacherCertificationGuideActivity.class;
			break;
			
		case 7:
			
			cls = TeacherAuthenticateCheckActivity.class;
			it.putExtra("status", 1);
			it.putExtra("reason", reason);
			it.putExtra("fixpage", "error");
			break;
			
		case 8:
			
			cls = TeacherAuthenticateCheckActivity.class;
			it.putExtra("status", 1);
			it.putExtra("reason", "");
			it.putExtra("fixpage","");
			
			break;

		default:
			break;
		}
		// The class is set after the switch, so each case only has to choose cls and extras. The
		// Intent is returned under the key "Intent" and is not started here.
		it.setClass(context,cls);
		map.put("Intent", it);
		return map;
	}
	
	/**
	 * ApplyStatus 0, 2 and 4 pass through unchanged. Status 1 defers to the teacher sub-status,
	 * and any other value gives -1, which EntryWindow has no case for.
	 */
	public static int getApply(int ApplyStatus,int TeacherApplyStatus)
	{
		switch (ApplyStatus){
		case 0:
			return 0;
		case 1:
			return getTeacherApplyType(TeacherApplyStatus);
		case 2:
			return 2;
		case 4:
			return 4;
		default:
			return -1;
		}
	}
	
	/**
	 * Sub-status 0, 1, 2 and 4 become 5, 6, 7 and 8, so they cannot clash with the ApplyStatus
	 * codes 0, 2 and 4. Any other value gives -1.
	 */
	public static int getTeacherApplyType(int type)
	{
		switch (type){
		case 0:
			return 5;
		case 1:
			return 6;
		case 2:
			return 7;
		case 4:
			return 8;
		default:
			return -1;
		}
	}
	
	/**
	 * 登录
	 * @param context
	 * @param handler
	 * @param name
	 * @param pwd
	 */
	public static void login(final Context context,final Handler handler,String name,String pwd)
	{
		final Message msg = handler.obtainMessage();
		// A blank name or password only shows a toast; no dialog, request or message follows.
		if (StringUtils.isEmpty(name)||StringUtils.isEmpty(pwd)) {
			ViewInject.toast("用户名或密码不能为空!");
		} else {
			final ProgressDialog progressDialog = ProgressDialogUtils
					.getProgressDialog(context, "登录中...");
			progressDialog.show();
			final KJHttp kjh = new KJHttp();
			kjh.cleanCache();
			HttpParams params = new HttpParams();
			params.put("UserName", name);
			params.put("Password", pwd);
			// The signature is computed over UserName and Password before it is added, so it never
			// covers the ciphertext field itself.
			String ciphertext = CipherUtils.HttpParams2Md(params, "YOUR_SIGN_KEY");
			params.put("ciphertext", ciphertext);
			kjh.post(Config.HttpUrl + "v1/user/login", params,
					new HttpCallBack() {

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							ViewInject.toast("网络不给力,请检查网络");
							progressDialog.dismiss();
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							HttpParserInfo info = HttpParserHelper
									.getParserInfo(t);
							progressDialog.dismiss();
							// Only state 200 sends the message. State 100 shows the server's error
							// text, and any other state does nothing, so the handler hears nothing
							// back.
							switch (Integer.parseInt(info.State)) {
							case 100:
								ViewInject.toast(info.ErrorMessage);
								break;
							case 200:
								Gson gson = new Gson();
								Type type = new TypeToken<UserInfo>(){}.getType();
								final UserInfo user = gson.fromJson(info.body,type);
								msg.obj = user;
								
								// Checks run in order and the first match wins. A VIP on first
								// login gets 1 even with an empty phone. Next, an empty phone for
								// any role but 2 gives 5. Then missing profile fields for role 4
								// or role 1 give 6.
								if (user.IsVip && user.IsFristLogin) 
								{
									msg.arg1 = 1;
								}
								else if (StringUtils.isEmpty(user.Phone)&&user.RoleType!=2) 
								{
									msg.arg1 = 5;
								}
								else if ((StringUtils.isEmpty(user.RealName))&&(user.RoleType==4))
								{
									msg.arg1 = 6;
								}
								else if(user.RoleType==1&&(StringUtils.isEmpty(user.Province)
										||StringUtils.isEmpty(user.City)||
										StringUtils.isEmpty(user.District)||
										StringUtils.isEmpty(user.Grade)||
										StringUtils.isEmpty(user.RealName))){
									msg.arg1 = 6;
								}
								else {
									// Otherwise arg1 follows the role: 1 gives 0, 2 gives 2 and 4
									// gives 4. Only role 2 also sets arg2, to the getApply code
									// that EntryWindow expects.
									switch (user.RoleType) {
									case 1:
										msg.arg1 = 0;
										break;
									case 2:
										msg.arg2 = getApply(user.ApplyStatus, user.TeacherApplyStatus);
										msg.arg1 = 2;
										break;
									case 4:
										msg.arg1 = 4;
										break;
									}
								}
								handler.sendMessage(msg);
								break;
							default:
								break;
							}
						};
					});
		}
	}
	
	
}
