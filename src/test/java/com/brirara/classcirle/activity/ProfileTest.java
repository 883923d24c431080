/*
 * Robolectric tests for the screens reached from the Me tab: profile edits, strength tags,
 * password, account and income pages, and the update check. Each test logs in as student1, parent1
 * or teacher1 against the test backend. It checks both the backend's user record and the
 * `UserInfo` row kept in the local database, which `stored()` reads. Picture flows go through
 * `answer()`, which plays the part of the camera, album or crop app by writing a JPEG to
 * `PicUtil.picPath` and returning a result. `Media` stands in for the media store during the
 * camera test. `chosen()` and `tap()` read and click the tag screen's grids, `tap()` searching its
 * four category pages.
 */
package com.brirara.classcirle.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.AppTest;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.AllSuperiorityTagData;
import com.brirara.classcirle.bean.UserInfo;
import com.brirara.classcirle.service.VersionUpdateService;
import com.brirara.classcirle.utils.CommonMethod;
import com.brirara.classcirle.utils.PicUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** The Me tab's own screens: profile and its edits, strength tags, password, account, income, about. */
public class ProfileTest extends AppTest {
	/** the main screen on its Me tab */
	private FragmentMainActivity me(String name) throws Exception {
		// Every account used here has the password "123456" until a test changes it.
		FragmentMainActivity main = next(login(name, "123456"), FragmentMainActivity.class);
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
		return main;
	}

	private PersonalInfoActivity profile(String name) throws Exception {
		FragmentMainActivity main = me(name);
		click(main, R.id.photo_linearlayout);
		return next(main, PersonalInfoActivity.class);
	}

	private static UserInfo stored() {
		// Takes the first stored `UserInfo` row, which these tests treat as the logged-in user.
		return BaseActivity.db.findAll(UserInfo.class).get(0);
	}

	private static byte[] bytes(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[4096];
			// Copies in 4096-byte chunks until `read` returns -1 at the end of the stream, or 0.
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String fetch(String url) throws Exception {
		// Pages from the backend are decoded as UTF-8 so the Chinese text can be matched.
		return new String(bytes(url), "UTF-8");
	}

	/** the media store, which Android asks to scan the camera's output file; it finds none, so the file URI stays */
	public static class Media extends ContentProvider {
		/**
		 * Returns an empty bundle for any call, so a scan request through `call` gets no answer
		 * data.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** the camera, the album or the system crop writes its picture where the app asked, and is done with this result */
	private static void answer(Activity a, String action, Intent result) throws Exception {
		// Waits for the next activity the screen started for a result, and checks it is the
		// expected camera, album or crop request.
		IntentForResult asked = waitFor(() -> shadowOf(a).getNextStartedActivityForResult());
		assertEquals(action, asked.intent.getAction());
		// A 40×40 blue bitmap saved as JPEG at quality 90 becomes the picture at the path the app
		// reads back.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(PicUtil.picPath)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Delivers RESULT_OK with the given intent to the request that was waited for, as the
		// external app would.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
	}

	@Test
	public void studentProfileShowsAndSavesSexBirthdayAreaAndGrade() throws Exception {
		PersonalInfoActivity me = profile("student1");
		// The area is the last field to fill, so the other fields are checked only after it
		// appears.
		waitFor(() -> "北京市-海淀区".equals(text(me, R.id.student_area_info)));
		assertEquals("student1", text(me, R.id.student_nike_name));
		assertEquals("李明", text(me, R.id.studentreal_name_text));
		assertEquals("男", text(me, R.id.student_sexinfo));
		assertEquals("初一", text(me, R.id.subject_info));
		// Reads the card image's pixels and decodes them as a QR code with ZXing; it must hold the
		// card URL for role 1 and user 1001.
		Bitmap qr = ((BitmapDrawable) ((ImageView) me.findViewById(R.id.student_mp)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals("http://card.example?role=1&uid=1001", new QRCodeReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

		click(me, R.id.student_sex_layout);
		popup(R.id.fmale_btn);
		waitFor(() -> "女".equals(text(me, R.id.student_sexinfo)));
		// Choosing female is saved on the backend as sex 0.
		assertEquals(0, backend.data.user(1001).Sex);

		click(me, R.id.birthday_layout);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// January 1 of next year is in the future, so the birthday is refused and the backend
		// value stays 0.
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		toast("生日不能晚于今天");
		assertEquals(0, backend.data.user(1001).Birthday);
		click(me, R.id.birthday_layout);
		date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from 0, so month 4 is May and the field reads 2010-05-06.
		date.updateDate(2010, 4, 6);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2010-05-06".equals(text(me, R.id.birthday)));

		click(me, R.id.me_student_area);
		// Positions 2, 1 and 0 pick province, city and district in turn, ending at 南山区.
		pick(me, SelectAceaActivity.class, R.id.arce_list, 2, 1, 0);
		waitFor(() -> "广东省-深圳市-南山区".equals(text(me, R.id.student_area_info)));
		assertEquals("南山区", backend.data.user(1001).District);

		click(me, R.id.me_subject);
		pick(me, SelectSubjectActivity.class, R.id.subject_list, 3);
		waitFor(() -> "初二".equals(text(me, R.id.subject_info)));
		assertEquals("初二", backend.data.user(1001).Grade);
		// The grade is saved both on the backend and in the local user row.
		assertEquals("初二", stored().Grade);
	}

	@Test
	public void photoFromTheCameraAndThenTheAlbumIsCroppedUploadedAndKept() throws Exception {
		// Registered under the media store's authority before the profile opens, so the camera
		// step finds this provider.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		PersonalInfoActivity me = profile("student1");
		click(me, R.id.student_headphoto);
		popup(R.id.take_photo_btns);
		// The camera result is followed by a crop request, and both are answered before the
		// upload.
		answer(me, MediaStore.ACTION_IMAGE_CAPTURE, new Intent());
		answer(me, "com.android.camera.action.CROP", new Intent());
		String first = waitFor(() -> backend.data.user(1001).Photo);
		// The uploaded photo's bytes must equal the file at `picPath` as the crop left it.
		assertArrayEquals(Files.readAllBytes(new File(PicUtil.picPath).toPath()), bytes(first));
		waitFor(() -> first.equals(stored().Photo));

		click(me, R.id.student_headphoto);
		popup(R.id.gallery_s);
		answer(me, Intent.ACTION_GET_CONTENT, new Intent());
		// Returns null while the photo is still the first one, so the wait lasts until a new URL
		// is saved.
		String second = waitFor(() -> first.equals(backend.data.user(1001).Photo) ? null : backend.data.user(1001).Photo);
		waitFor(() -> second.equals(stored().Photo));
		assertNotEquals(first, second);

		// a gallery that hands back a picture with no file path of its own
		click(me, R.id.student_headphoto);
		popup(R.id.gallery_s);
		// A content URI with no file behind it; its JPEG bytes are served through the shadow
		// resolver so the app can still read the picture.
		Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(me.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
		answer(me, Intent.ACTION_GET_CONTENT, new Intent().setData(picked));
		String third = waitFor(() -> second.equals(backend.data.user(1001).Photo) ? null : backend.data.user(1001).Photo);
		waitFor(() -> third.equals(stored().Photo));
	}

	@Test
	public void parentChangesRealNameAndTheProfileShowsIt() throws Exception {
		PersonalInfoActivity me = profile("parent1");
		waitFor(() -> "李爸爸".equals(text(me, R.id.parentreal_name_text)));
		assertEquals("parent1", text(me, R.id.parent_nike_name));
		assertEquals("男", text(me, R.id.parent_sexinfo));
		click(me, R.id.parentreal_name_layout);
		ModifyRealNameActivity name = next(me, ModifyRealNameActivity.class);
		assertEquals("李爸爸", text(name, R.id.edit_realname));
		// The clear button empties the field, and saving an empty name is refused with a toast.
		click(name, R.id.delete_realname);
		click(name, R.id.right_text);
		toast("请输入真实姓名");
		type(name, R.id.edit_realname, "李建国");
		click(name, R.id.right_text);
		waitFor(name::isFinishing);
		waitFor(() -> "李建国".equals(text(me, R.id.parentreal_name_text)));
		// Saving the real name leaves the sex field as it was.
		assertEquals("男", text(me, R.id.parent_sexinfo));
		assertEquals("李建国", backend.data.user(3001).RealName);
		assertEquals("李建国", stored().RealName);
	}

	@Test
	public void teacherEditsIntroductionAndDescription() throws Exception {
		PersonalInfoActivity me = profile("teacher1");
		waitFor(() -> "认真负责".equals(text(me, R.id.introduce_content)));
		assertEquals("十年初中数学教学经验", text(me, R.id.description_content));
		assertEquals("海淀学习中心", text(me, R.id.shop_name));
		assertEquals("全职", text(me, R.id.teachertype_content));
		assertEquals("北京市-市辖区-海淀区", text(me, R.id.teacher_area_info));
		assertEquals("王老师", text(me, R.id.teacherreal_name_text));
		assertEquals("女", text(me, R.id.teacher_sexinfo));

		click(me, R.id.me_introduce);
		PersonalIntroduceActivity intro = next(me, PersonalIntroduceActivity.class);
		assertEquals("认真负责", text(intro, R.id.profile_content));
		// Whitespace alone counts as empty content.
		type(intro, R.id.profile_content, "  ");
		click(intro, R.id.right_text);
		toast("内容不能为空");
		type(intro, R.id.profile_content, "课后答疑到晚上九点");
		click(intro, R.id.right_text);
		waitFor(intro::isFinishing);
		waitFor(() -> "课后答疑到晚上九点".equals(text(me, R.id.introduce_content)));
		assertEquals("课后答疑到晚上九点", backend.data.user(2001).Profile);

		click(me, R.id.me_teacherintroduce);
		TeacherIntroduceActivity description = next(me, TeacherIntroduceActivity.class);
		assertEquals("十年初中数学教学经验", text(description, R.id.teacherdescrip_content));
		type(description, R.id.teacherdescrip_content, "市级骨干教师");
		click(description, R.id.right_text);
		waitFor(description::isFinishing);
		waitFor(() -> "市级骨干教师".equals(text(me, R.id.description_content)));
		assertEquals("市级骨干教师", backend.data.user(2001).Description);
		// A reopened profile must load the saved description again.
		PersonalInfoActivity again = reopened(me);
		waitFor(() -> "市级骨干教师".equals(text(again, R.id.description_content)));
	}

	/** the tags chosen on the tags screen, as its grid shows them */
	private static List<String> chosen(TeacherSuperiorityActivity a) {
		GridView grid = (GridView) a.findViewById(R.id.editSuperiorityGridView);
		List<String> names = new ArrayList<String>();
		// Builds each cell of the chosen-tags grid through its adapter and reads the name from its
		// edit view.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.edit)).getText().toString());
		}
		return names;
	}

	/** taps the tag on whichever category page holds it */
	private static void tap(TeacherSuperiorityActivity a, String name) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		// The tags lie on four category pages, searched in order.
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page);
			// Idling the main looper lets the pager create the page's fragment before it is looked
			// up.
			shadowOf(Looper.getMainLooper()).idle();
			// Fragment pager adapters tag their pages as `android:switcher:<pager id>:<position>`.
			View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView();
			GridView grid = (GridView) v.findViewById(R.id.gridView);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				TextView cell = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tag_name);
				if (name.equals(cell.getText().toString())) {
					cell.performClick();
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		// Reached only when no page holds the tag.
		fail("no tag " + name);
	}

	private TeacherSuperiorityActivity tags(PersonalInfoActivity me) throws Exception {
		click(me, R.id.me_teachersuperioy);
		TeacherSuperiorityActivity tags = next(me, TeacherSuperiorityActivity.class);
		// The loading view going away means the tags and the current choice have loaded.
		waitFor(() -> tags.findViewById(R.id.perinfo_load).getVisibility() == View.GONE);
		return tags;
	}

	@Test
	public void teacherChoosesStrengthTags() throws Exception {
		PersonalInfoActivity me = profile("teacher1");
		waitFor(() -> "特级教师、生动有趣".equals(text(me, R.id.mysuperiority_content)));
		TeacherSuperiorityActivity tags = tags(me);
		// All ten tags are kept in the local database.
		assertEquals(10, BaseActivity.db.findAll(AllSuperiorityTagData.class).size());
		assertEquals("[特级教师, 生动有趣]", chosen(tags).toString());
		// Tapping a tag already chosen adds no second copy. The click on cell 1's edit view then
		// removes 生动有趣.
		tap(tags, "特级教师");
		GridView grid = (GridView) tags.findViewById(R.id.editSuperiorityGridView);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.edit).performClick();
		tap(tags, "耐心");
		tap(tags, "答疑及时");
		assertEquals("[特级教师, 耐心, 答疑及时]", chosen(tags).toString());
		click(tags, R.id.right_text);
		toast("保存成功");
		// The backend keeps tag ids in the order chosen: 1, 5, 7.
		assertEquals("[1, 5, 7]", backend.data.user(2001).Tags.toString());
		waitFor(() -> "特级教师、耐心、答疑及时".equals(text(me, R.id.mysuperiority_content)));

		TeacherSuperiorityActivity again = tags(me);
		assertEquals("[特级教师, 耐心, 答疑及时]", chosen(again).toString());
		// Saving an unchanged choice finishes the screen and keeps the same ids.
		click(again, R.id.right_text);
		waitFor(again::isFinishing);
		assertEquals("[1, 5, 7]", backend.data.user(2001).Tags.toString());
	}

	@Test
	public void aNinthTagIsRefused() throws Exception {
		PersonalInfoActivity me = profile("teacher1");
		waitFor(() -> "特级教师、生动有趣".equals(text(me, R.id.mysuperiority_content)));
		TeacherSuperiorityActivity tags = tags(me);
		// Seven taps on top of the two tags already chosen make nine; the ninth, 答疑及时, is left
		// out.
		for (String t : new String[] { "重点中学", "经验丰富", "条理清晰", "耐心", "幽默", "严格", "答疑及时" }) tap(tags, t);
		assertEquals("[特级教师, 生动有趣, 重点中学, 经验丰富, 条理清晰, 耐心, 幽默, 严格]", chosen(tags).toString());
		click(tags, R.id.right_text);
		waitFor(tags::isFinishing);
		// Eight ids are saved in the grid's order.
		assertEquals("[1, 3, 2, 9, 4, 5, 6, 10]", backend.data.user(2001).Tags.toString());
	}

	private ModifyPwdActivity password() throws Exception {
		FragmentMainActivity main = me("student1");
		click(main, R.id.modify_pwd);
		return next(main, ModifyPwdActivity.class);
	}

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		ModifyPwdActivity pwd = password();
		type(pwd, R.id.oldpwd_edittext, "123456");
		type(pwd, R.id.newpwd_edittext, "abc789");
		type(pwd, R.id.confirmpwd_edittext, "abc789");
		click(pwd, R.id.right_text);
		toast("修改成功");
		waitFor(pwd::isFinishing);
		// After the change, the old password gets the login-failure toast and only the new one
		// reaches the main screen.
		login("student1", "123456");
		toast("用户名或密码错误");
		started(login("student1", "abc789"), FragmentMainActivity.class);
	}

	@Test
	public void passwordNeedsAllFieldsAMatchingConfirmationAndTheRightOldOne() throws Exception {
		ModifyPwdActivity pwd = password();
		type(pwd, R.id.newpwd_edittext, "abc789");
		type(pwd, R.id.confirmpwd_edittext, "abc789");
		// The old password is empty here, so the fields check comes first.
		click(pwd, R.id.right_text);
		toast("请填写旧密码、新密码和确认密码");
		type(pwd, R.id.oldpwd_edittext, "000000");
		// The confirmation differs from the new password in its last digit.
		type(pwd, R.id.confirmpwd_edittext, "abc780");
		click(pwd, R.id.right_text);
		toast("新密码和确认密码不一致");
		type(pwd, R.id.confirmpwd_edittext, "abc789");
		click(pwd, R.id.right_text);
		toast("旧密码错误");
		assertFalse(pwd.isFinishing());
		// None of the refusals changed the stored password.
		assertEquals("123456", backend.data.user(1001).Password);
	}

	@Test
	public void accountPagesShowTheBalanceAndRechargeStaysUnpaid() throws Exception {
		backend.data.user(1001).Account = 50.0;
		FragmentMainActivity main = me("student1");
		click(main, R.id.my_account);
		MyAccountDetailActivity account = next(main, MyAccountDetailActivity.class);
		assertEquals("我的账户", text(account, R.id.title_text));
		WebView web = (WebView) account.findViewById(R.id.webview);
		String index = shadowOf(web).getLastLoadedUrl();
		// The account page URL carries app type 9, channel 2, user 1001 and version 1.0, followed
		// by a ciphertext.
		assertTrue(index, index.startsWith(backend.url()
				+ "v1/Account/Index?appType=9&downloadChannel=2&userID=1001&version=1.0&ciphertext="));
		assertTrue(fetch(index).contains("账户余额: 50.0元"));

		click(account, R.id.right_text);
		String payment = shadowOf(web).getLastLoadedUrl();
		assertTrue(payment, payment.startsWith(backend.url() + "v1/Recharge/Payment?userID=1001&ciphertext="));
		// The payment URL ends with the same app type, channel and version values joined by `$`.
		assertTrue(payment, payment.endsWith("&args=9$2$1.0"));
		assertTrue(fetch(payment).contains("订单未支付"));
		// Opening the payment page leaves the balance at 50.0.
		assertEquals(50.0, backend.data.user(1001).Account, 0);
	}

	@Test
	public void incomeShowsTheBalanceAndWhatCanBeWithdrawn() throws Exception {
		FragmentMainActivity main = me("teacher1");
		click(main, R.id.my_timely_reconciliation);
		InComeRecordActivity income = next(main, InComeRecordActivity.class);
		waitFor(() -> "320.5元".equals(text(income, R.id.current_money)));
		// The withdrawable amount is shown apart from the balance.
		assertEquals("200.0元", text(income, R.id.can_carry_money));

		// A reopened income screen must load the balance again.
		InComeRecordActivity again = reopened(income);
		waitFor(() -> "320.5元".equals(text(again, R.id.current_money)));
	}

	/** the update dialog once it shows (the find tab's progress dialogs are alert dialogs too) */
	private static AlertDialog update() throws Exception {
		return waitFor(() -> {
			// The latest alert dialog may be some other one, so only a showing dialog whose
			// message starts with 更新日志 counts.
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).startsWith("更新日志") ? d : null;
		});
	}

	@Test
	public void aboutChecksForUpdatesDownloadsAndOffersTheInstall() throws Exception {
		FragmentMainActivity main = me("student1");
		click(main, R.id.about_me);
		AboutUSActivity about = next(main, AboutUSActivity.class);
		assertEquals("1.0", text(about, R.id.tv_versioncode));
		click(about, R.id.rl_setting_checkupdate);
		// The backend's latest version equals the app's 1.0, so no update is offered.
		waitFor(() -> "已是最新版本".equals(text(about, R.id.tv_isupdate)));

		backend.data.version.LatestVersion = "1.1";
		backend.data.version.DownloadFile = "ClassCirle-1.1.apk";
		backend.data.version.LatestVersionUpdateMemo = "修复了若干问题";
		backend.data.version.IsForceUpdate = 1;
		click(about, R.id.rl_setting_checkupdate);
		AlertDialog forced = update();
		// A forced update's dialog cannot be cancelled.
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals("更新日志：\n修复了若干问题", shadowOf(forced).getMessage().toString());
		assertEquals("有新版本", text(about, R.id.tv_isupdate));
		// The negative button still closes the forced dialog.
		forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !forced.isShowing());

		backend.data.version.IsForceUpdate = 0;
		click(about, R.id.rl_setting_checkupdate);
		AlertDialog optional = update();
		assertTrue(shadowOf(optional).isCancelable());
		// Accepting the optional update starts `VersionUpdateService` with the file's download
		// URL.
		optional.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent download = waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			return i != null && i.getComponent().getClassName().equals(VersionUpdateService.class.getName()) ? i : null;
		});
		assertEquals(backend.fileUrl("ClassCirle-1.1.apk"), download.getStringExtra("url"));

		// The service is built from the captured intent and started with start id 1. It downloads
		// the file and then starts the install.
		Robolectric.buildService(VersionUpdateService.class, download).create().startCommand(0, 1);
		Intent install = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The download is saved as ClassCirle.apk in the app's cache path, whatever the file's
		// name on the backend.
		File apk = new File(CommonMethod.getCachePath(), "ClassCirle.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must match the backend's file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/ClassCirle-1.1.apk").toPath()),
				Files.readAllBytes(apk.toPath()));

		// a download that fails takes its progress notification away and says so
		NotificationManager nm = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same intent is pointed at a file whose download fails; start id 2 marks it as a
		// second command.
		download.putExtra("url", backend.fileUrl("ClassCirle-1.2.apk"));
		Robolectric.buildService(VersionUpdateService.class, download).create().startCommand(0, 2);
		toast("网络不给力,请检查网络");
		// After the failure no notification is left.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
