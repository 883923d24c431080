/*
 * Drives the account screens end to end against the backend: logging in and where each kind of
 * account is routed, restarting through AppStart, student registration, password recovery, the VIP
 * first login, completing a profile, binding a phone, and the region and grade pickers. Each test
 * moves through activities with the AppTest helpers. It then checks what the app kept: the "first"
 * preferences, the per-user KJDB database, the static BaseActivity.user and BaseActivity.area, and
 * the accounts in backend.data. Accounts added through user() are changed after they are added,
 * and the logins that follow are expected to see those changes.
 */
package com.brirara.classcirle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;

import backend.User;

import com.brirara.classcirle.AppTest;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.Classifications;
import com.brirara.classcirle.bean.Districts;
import com.brirara.classcirle.bean.UserInfo;

public class AccountTest extends AppTest {
	/**
	 * Application context, used for the preference reads and for opening the user's database.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Adds an account with password 123456 and the given role to backend.data. Callers then set
	 * Phone or other fields on the returned object and expect the next login to reflect them.
	 */
	private User user(String name, int role) {
		User u = new User();
		u.UserName = name;
		u.Password = "123456";
		u.RoleType = role;
		return backend.data.add(u);
	}

	@Test
	public void studentLogsInAndIsStored() throws Exception {
		// A student login must store login type 10 and user id 1001, then fill that user's
		// database with the profile and two chat rooms: the system room -1 and room 9.
		started(login("student1", "123456"), FragmentMainActivity.class);
		assertEquals(10, PreferenceHelper.readInt(ctx, "first", "login_type", 0));
		assertEquals(1001, PreferenceHelper.readInt(ctx, "first", "user", 0));
		// Opens the database named "1001", the user id read just above.
		KJDB db = KJDB.create(ctx, "1001", true, 1, null);
		assertEquals("李明", db.findAll(UserInfo.class).get(0).RealName);
		assertEquals(1, db.findAllByWhere(ChatRoom.class, "roomId=-1 and isSystemRoom=1").size());
		assertEquals(1, db.findAllByWhere(ChatRoom.class, "roomId=9").size());
	}

	@Test
	public void wrongPasswordAndEmptyFieldAreRefused() throws Exception {
		// A wrong password shows the error toast and starts no screen; an empty user name is
		// refused with its own toast.
		ClassLoginActivity login = login("student1", "654321");
		toast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		login("", "123456");
		toast("用户名或密码不能为空!");
	}

	@Test
	public void loginRoutesByRoleAndMissingData() throws Exception {
		// teacher1 goes straight to the main screen, while a freshly added teacher with a phone
		// goes to the certification guide and stores login type 40.
		started(login("teacher1", "123456"), FragmentMainActivity.class);
		user("teacher2", 2).Phone = "13900000002";
		started(login("teacher2", "123456"), TeacherCertificationGuideActivity.class);
		assertEquals(40, PreferenceHelper.readInt(ctx, "first", "login_type", 0));
		// vip1 is sent to VIP registration.
		started(login("vip1", "123456"), VipRegisterActivity.class);
		// The nophone account has neither a phone nor a profile and is sent to phone binding, so a
		// missing phone is handled before a missing profile; noprofile has a phone and is sent to
		// fill in its profile.
		started(login(user("nophone", 1).UserName, "123456"), BindPhoneActivity.class);
		user("noprofile", 1).Phone = "13800000009";
		started(login("noprofile", "123456"), BindUserInfoActivity.class);
	}

	@Test
	public void startAgainAfterLogin() throws Exception {
		started(login("student1", "123456"), FragmentMainActivity.class);
		// Clearing the static user makes AppStart restore it from what the login stored, which the
		// UserInfoID check of 1001 confirms.
		BaseActivity.user = null;
		started(Robolectric.buildActivity(AppStart.class).setup().get(), FragmentMainActivity.class);
		assertEquals(1001, BaseActivity.user.UserInfoID);

		User teacher = user("teacher2", 2);
		teacher.Phone = "13900000002";
		started(login("teacher2", "123456"), TeacherCertificationGuideActivity.class);
		// A restart keeps the teacher on the guide while nothing is approved. Once ApplyStatus and
		// TeacherApplyStatus are both 1 on the backend account, AppStart asks for the apply
		// result, goes to the main screen, and the stored login type becomes 10.
		started(Robolectric.buildActivity(AppStart.class).setup().get(), TeacherCertificationGuideActivity.class);
		teacher.ApplyStatus = 1;
		teacher.TeacherApplyStatus = 1;
		started(Robolectric.buildActivity(AppStart.class).setup().get(), FragmentMainActivity.class);
		assertTrue(backend.requests.contains("v1/teacher/getteacherandclassleagueapplyresult"));
		assertEquals(10, PreferenceHelper.readInt(ctx, "first", "login_type", 0));
	}

	/** the phone's SMS step on RegisterActivity or RetrievePwdActivity, which share a layout */
	private void verifyPhone(Activity screen, String phone, int kind) throws Exception {
		type(screen, R.id.regist_phone_edit, phone);
		click(screen, R.id.register_get_confirmation_btn);
		// Waits for the code the backend issued, kept under kind/phone, for example 0/13811112222
		// for the register screen or 1/13800000001 for recovery.
		String code = waitFor(() -> backend.smsCodes.get(kind + "/" + phone));
		// Types a code that cannot match: 000000, or 111111 when 000000 is the real code, so the
		// error toast is always reached before the real code is entered.
		type(screen, R.id.register_message_edit, "000000".equals(code) ? "111111" : "000000");
		click(screen, R.id.register_submit);
		toast("验证码错误");
		type(screen, R.id.register_message_edit, code);
		click(screen, R.id.register_submit);
	}

	/** ends the screen as the system does, which stops its SMS countdown, whose ticks would land in a later test */
	private static void end(Activity screen) {
		ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performDestroy");
	}

	@Test
	public void registerAStudentWhoThenLogsIn() throws Exception {
		// Registration starts on the role choice; the student button leads to the register screen.
		AuthenticationActivity roles = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		click(roles, R.id.authentication_studen);
		RegisterActivity register = next(roles, RegisterActivity.class);
		// 13800000001 belongs to student1 (recoverAPassword recovers that account with it), so
		// asking for a code is refused.
		type(register, R.id.regist_phone_edit, "13800000001");
		click(register, R.id.register_get_confirmation_btn);
		toast("该手机号已注册");
		verifyPhone(register, "13811112222", 0);
		RegisterInfoActivity info = next(register, RegisterInfoActivity.class);
		type(info, R.id.perfect_pwd_edit, "abc123");
		type(info, R.id.perfect_user_edit, "张三");
		click(info, R.id.perfect_subject_layout);
		// Row 2 of the grade list and path 0,0,0 of the region picker give the Grade 初一 and
		// District 海淀区 checked on the created account.
		pick(info, SelectSubjectActivity.class, R.id.subject_list, 2);
		click(info, R.id.perfect_district_layout);
		pick(info, SelectAceaActivity.class, R.id.arce_list, 0, 0, 0);
		((CheckBox) info.findViewById(R.id.regist_jieshou)).setChecked(true);
		// The terms link must open ServiceTermsActivity loading v1/PrivacyPolicy.html from the
		// backend; the acceptance box is ticked just before.
		click(info, R.id.register_termofservice);
		ServiceTermsActivity terms = next(info, ServiceTermsActivity.class);
		assertEquals(backend.url() + "v1/PrivacyPolicy.html", shadowOf((android.webkit.WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
		click(info, R.id.regist_submit);
		started(info, ClassLoginActivity.class);
		User created = backend.data.byPhone("13811112222");
		assertEquals("初一", created.Grade);
		assertEquals("海淀区", created.District);
		// The new account logs in with its phone number as the user name and the password chosen
		// at registration.
		started(login("13811112222", "abc123"), FragmentMainActivity.class);
		end(register);
	}

	@Test
	public void recoverAPassword() throws Exception {
		ClassLoginActivity login = Robolectric.buildActivity(ClassLoginActivity.class).setup().get();
		click(login, R.id.aty_app_forget);
		RetrievePwdActivity retrieve = next(login, RetrievePwdActivity.class);
		// Recovery uses SMS kind 1 with student1's phone.
		verifyPhone(retrieve, "13800000001", 1);
		ResetPwdActivity reset = next(retrieve, ResetPwdActivity.class);
		type(reset, R.id.resetpwd_edit, "newpass");
		click(reset, R.id.resetpwd_submit);
		started(reset, ClassLoginActivity.class);
		// After the reset the old password is refused and the new one reaches the main screen.
		login("student1", "123456");
		toast("用户名或密码错误");
		started(login("student1", "newpass"), FragmentMainActivity.class);
		end(retrieve);
	}

	@Test
	public void vipFirstLogin() throws Exception {
		VipRegisterActivity vip = next(login("vip1", "123456"), VipRegisterActivity.class);
		type(vip, R.id.vip_regist_phone_edit, "13822223333");
		click(vip, R.id.vip_register_get_confirmation_btn);
		// Waits until the button shows its countdown text. The code field must still be empty, so
		// the test types the code stored under 2/13822223333 itself.
		waitFor(() -> text(vip, R.id.vip_register_get_confirmation_btn).endsWith("秒后(重发)"));
		assertEquals("", text(vip, R.id.vip_register_message_edit));
		type(vip, R.id.vip_register_message_edit, backend.smsCodes.get("2/13822223333"));
		click(vip, R.id.vip_register_submit);
		VipRegisterInfoActivity info = next(vip, VipRegisterInfoActivity.class);
		type(info, R.id.vip_perfect_user_edit, "赵六");
		click(info, R.id.vip_perfect_subject_layout);
		// Row 0 of the grades and region path 2,0,0.
		pick(info, SelectSubjectActivity.class, R.id.subject_list, 0);
		click(info, R.id.vip_perfect_district_layout);
		pick(info, SelectAceaActivity.class, R.id.arce_list, 2, 0, 0);
		click(info, R.id.vip_regist_submit);
		started(info, FragmentMainActivity.class);
		assertEquals("赵六", BaseActivity.user.RealName);
		// Completing the VIP form clears the first-login flag of account 1002, so the next vip1
		// login goes straight to the main screen instead of VIP registration.
		assertFalse(backend.data.user(1002).IsFristLogin);
		started(login("vip1", "123456"), FragmentMainActivity.class);
		end(vip);
	}

	@Test
	public void completeAProfileAfterLogin() throws Exception {
		user("noprofile", 1).Phone = "13800000009";
		BindUserInfoActivity bind = next(login("noprofile", "123456"), BindUserInfoActivity.class);
		type(bind, R.id.bind_user_edit, "钱七");
		click(bind, R.id.bind_subject_layout);
		// Row 3 of the grade list gives 初二, and region path 1,0,1 gives 上海市 and 徐汇区, as checked on
		// the saved account.
		pick(bind, SelectSubjectActivity.class, R.id.subject_list, 3);
		click(bind, R.id.bind_district_layout);
		pick(bind, SelectAceaActivity.class, R.id.arce_list, 1, 0, 1);
		assertEquals("初二", text(bind, R.id.bind_subject_text));
		String region = text(bind, R.id.bind_district_text);
		// Both pickers are opened again and left without a full choice, the region one after two
		// levels; the texts shown before must stay as they were.
		click(bind, R.id.bind_subject_layout);
		leave(bind, SelectSubjectActivity.class, R.id.subject_list);
		click(bind, R.id.bind_district_layout);
		leave(bind, SelectAceaActivity.class, R.id.arce_list, 0, 0);
		assertEquals(region, text(bind, R.id.bind_district_text));
		click(bind, R.id.bind_submit);
		started(bind, FragmentMainActivity.class);
		User u = backend.data.byPhone("13800000009");
		assertEquals("钱七", u.RealName);
		assertEquals("初二", u.Grade);
		assertEquals("上海市", u.Province);
		assertEquals("徐汇区", u.District);
	}

	@Test
	public void bindAPhoneAfterLogin() throws Exception {
		// A role 4 account with a name but no phone is routed to phone binding; its code comes
		// under kind 3.
		User u = user("nophone", 4);
		u.RealName = "孙家长";
		BindPhoneActivity bind = next(login("nophone", "123456"), BindPhoneActivity.class);
		type(bind, R.id.bind_phone_edit, "13833334444");
		click(bind, R.id.bind_get_confirmation_btn);
		String code = waitFor(() -> backend.smsCodes.get("3/13833334444"));
		type(bind, R.id.bind_message_edit, code);
		click(bind, R.id.bind_submit);
		started(bind, FragmentMainActivity.class);
		// The bound phone must reach both the backend account and the app's static user.
		assertEquals("13833334444", u.Phone);
		assertEquals("13833334444", BaseActivity.user.Phone);
	}

	@Test
	public void pickersPreferTheDownloadedFiles() throws Exception {
		// Writes a three-level region chain, ids 7, 70 and 700 linked by ParentID, to
		// district.json in BaseActivity.destDir.
		FileOutputStream out = new FileOutputStream(new File(BaseActivity.destDir, "district.json"));
		out.write(("[{\"DistrictID\":7,\"ParentID\":0,\"DistrictName\":\"河北省\"},"
				+ "{\"DistrictID\":70,\"ParentID\":7,\"DistrictName\":\"石家庄市\"},"
				+ "{\"DistrictID\":700,\"ParentID\":70,\"DistrictName\":\"长安区\"}]").getBytes("UTF-8"));
		out.close();
		// Clears BaseActivity.area so the values checked below can only come from this run of the
		// pickers.
		BaseActivity.area.clear();
		// A bare activity is the caller, so the picker's result goes to it; path 0,0,0 must end on
		// 长安区, the district from the file.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		caller.startActivityForResult(new android.content.Intent(caller, SelectAceaActivity.class), 100);
		pick(caller, SelectAceaActivity.class, R.id.arce_list, 0, 0, 0);
		assertEquals("长安区", ((Districts) BaseActivity.area.get("Area")).DistrictName);

		// The classification picker on path 1,0,1 stores 初一 as Second and 数学 as Subject in the
		// same map.
		caller.startActivityForResult(new android.content.Intent(caller, SelectClassIfIcationActivity.class), 4);
		pick(caller, SelectClassIfIcationActivity.class, R.id.subject_list, 1, 0, 1);
		assertEquals("初一", ((Classifications) BaseActivity.area.get("Second")).SecondClassifyName);
		assertEquals("数学", ((Classifications) BaseActivity.area.get("Subject")).SubjectName);
	}
}
