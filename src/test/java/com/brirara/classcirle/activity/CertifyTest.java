/*
 * Walks a teacher account through certification and circle review on the app's screens. teacher()
 * and applied() add accounts in the two starting states: not yet applied, and waiting for review.
 * review() records the reviewer's decision with an HTTP request to the backend, and statusPage()
 * logs in and expects the status screen. stepOne() fills the first form, uploading both photos
 * through photo(). Each test then checks both the texts the screens show and the application and
 * circle that backend.data holds for the account.
 */
package com.brirara.classcirle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import backend.User;

import com.brirara.classcirle.AppTest;
import com.brirara.classcirle.R;

/**
 * Teacher certification and circle review: apply in two steps with photos, the status page for
 * each review state, a circle created, refused, revised and passed; the reviewer's decisions go
 * through the stand-in's review/ paths (README).
 */
public class CertifyTest extends AppTest {
	/**
	 * Identity number entered in step 1 and put into prepared applications; one test also gives it
	 * to account 2001 so that it is already taken.
	 */
	private static final String ID = "11010519491231002X";
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** a teacher who has not applied yet */
	private User teacher() {
		// With a name and a phone set, this account's login opens the certification guide.
		User u = new User();
		u.UserName = "teacher9";
		u.Password = "123456";
		u.RoleType = 2;
		u.RealName = "赵老师";
		u.Phone = "13900000009";
		return backend.data.add(u);
	}

	/** an application as step 2 sends it, waiting for review */
	private User applied() {
		// Builds the application by hand with ApplyStatus 0, so a login lands on the status page
		// without going through the forms; its photo URLs are backend file URLs.
		User u = teacher();
		User.Application a = new User.Application();
		a.RealName = "赵老师";
		a.Sex = 1;
		a.IDCard = ID;
		a.GradeID = 7;
		a.SubjectID = 702;
		a.Grade = "初一";
		a.Subject = "数学";
		a.IDCardImageUrl = backend.fileUrl("store1.png");
		a.QualificationsImageUrl = backend.fileUrl("store2.png");
		a.Role = 1;
		a.FromType = 2;
		u.Certification = a;
		u.ApplyStatus = 0;
		return u;
	}

	/** the reviewer's decision, through the stand-in's own path */
	private void review(String kind, User u, int pass, String reason) throws Exception {
		// The query names the account, pass 1 or 0, and the reason URL-encoded as UTF-8, for
		// example review/teacher?userinfoid=…&pass=0&reason=… for a refused teacher.
		URL url = new URL(backend.url() + "review/" + kind + "?userinfoid=" + u.UserInfoID + "&pass=" + pass
				+ "&reason=" + URLEncoder.encode(reason, "UTF-8"));
		Scanner in = new Scanner(url.openStream(), "UTF-8");
		// The \A delimiter makes the whole reply a single token.
		String reply = in.useDelimiter("\\A").next();
		in.close();
		// If the reply lacks "State":"200", the reply itself becomes the failure message.
		assertTrue(reply, reply.contains("\"State\":\"200\""));
	}

	/** the screen a login opens for this teacher */
	private TeacherAuthenticateCheckActivity statusPage(User u) throws Exception {
		return next(login(u.UserName, "123456"), TeacherAuthenticateCheckActivity.class);
	}

	/**
	 * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** the photo's pop-up, the album, a small JPEG picked there, until its upload is done */
	private void photo(Activity step1, int upload, int uploaded) throws Exception {
		click(step1, upload);
		// Chooses the gallery button in the pop-up, which must start an ACTION_PICK for a result.
		popup(R.id.gallery_s);
		IntentForResult album = shadowOf(step1).getNextStartedActivityForResult();
		// Robolectric also records a start for result in the plain started queue; taking it from
		// there keeps a later check of the next started screen from finding the album.
		shadowOf(step1).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		File picked = picture(new File(ctx.getExternalFilesDir(null), "photo.jpg").getPath(), Color.BLUE);
		// Hands the picked file back as the album's result; the test then waits for the uploaded
		// mark to show, since the upload does not finish at once.
		shadowOf(step1).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitFor(() -> shown(step1, uploaded));
	}

	/** logs in, passes the guide and fills step 1: sex, grade and subject, ID number, both photos */
	private TeacherCertificationStep1Activity stepOne(User u) throws Exception {
		TeacherCertificationGuideActivity guide = next(login(u.UserName, "123456"), TeacherCertificationGuideActivity.class);
		click(guide, R.id.btn_start);
		TeacherCertificationStep1Activity step1 = next(guide, TeacherCertificationStep1Activity.class);
		// The real name is filled in from the account.
		assertEquals("赵老师", text(step1, R.id.et_real_name));
		click(step1, R.id.ll_select_sex);
		popup(R.id.male_btn);
		click(step1, R.id.ll_grade_level);
		// Path 1,0,1 of the classification picker shows as 初一-数学.
		pick(step1, SelectClassIfIcationActivity.class, R.id.subject_list, 1, 0, 1);
		assertEquals("初一-数学", text(step1, R.id.tv_select_grad));
		type(step1, R.id.et_card_number, ID);
		// Next stays disabled, with sex, grade and ID entered, until both photos are uploaded.
		assertFalse(step1.findViewById(R.id.btn_next).isEnabled());
		photo(step1, R.id.iv_upload_card, R.id.iv_idcard_tag);
		photo(step1, R.id.iv_upload_aptitude, R.id.iv_aptitude_tag);
		assertTrue(step1.findViewById(R.id.btn_next).isEnabled());
		return step1;
	}

	@Test
	public void applyInTwoStepsWithAStore() throws Exception {
		User u = teacher();
		TeacherCertificationStep1Activity step1 = stepOne(u);
		click(step1, R.id.btn_student);
		// The student button relabels the second photo as an education proof; the application then
		// carries Role 2 with EducationImageUrl set.
		assertEquals("学历证明照", text(step1, R.id.tv_aptitude));
		click(step1, R.id.iv_show_idcard_image);
		Intent shown = started(step1, TeacherAuthShowOrDeletePic.class);
		// Viewing the ID photo opens the viewer with the uploaded file's backend URL.
		assertTrue(shown.getStringExtra("path").startsWith(backend.url() + "files/"));

		click(step1, R.id.btn_next);
		TeacherCertificationStep2Activity step2 = next(step1, TeacherCertificationStep2Activity.class);
		click(step2, R.id.ll_store_area);
		pick(step2, SelectAceaActivity.class, R.id.arce_list, 0, 0, 0);
		click(step2, R.id.ll_select_store);
		// The store list is built from the intent the app asked with, loaded until it has rows
		// beyond headers and footers, and row 1 is clicked; its result is handed back to step 2 as
		// if the system returned it.
		IntentForResult asked = waitFor(() -> shadowOf(step2).getNextStartedActivityForResult());
		shadowOf(step2).getNextStartedActivity();
		SelectRecomendStoreActivity stores = Robolectric.buildActivity(SelectRecomendStoreActivity.class, asked.intent).setup().get();
		ListView list = (ListView) stores.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		shadowOf(list).performItemClick(1);
		shadowOf(step2).receiveResult(asked.intent, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
		assertEquals("海淀学习中心", text(step2, R.id.tv_select_recommend_store));
		click(step2, R.id.rb_halftime_teacher);
		click(step2, R.id.btn_commit);
		// Submitting shows a success toast, opens the status page and finishes step 1.
		toast("提交成功");
		TeacherAuthenticateCheckActivity check = next(step2, TeacherAuthenticateCheckActivity.class);
		assertTrue(step1.isFinishing());
		assertEquals("您的信息已提交，我们将在24小时内完成审核，请您耐心等待。", text(check, R.id.tv_show_auth_info));
		assertFalse(shown(check, R.id.btn_change));

		assertEquals(0, u.ApplyStatus);
		User.Application a = u.Certification;
		assertEquals(ID, a.IDCard);
		assertEquals(1, a.Sex);
		assertEquals("数学", a.Subject);
		// PartnerInfoID 1 comes from the store picked, and TeacherType 2 from the half-time
		// option.
		assertEquals(1, a.PartnerInfoID);
		assertEquals(2, a.TeacherType);
		// The uploaded ID photo is stored as a .jpg under the backend's files/ path.
		assertTrue(a.IDCardImageUrl.startsWith(backend.url() + "files/") && a.IDCardImageUrl.endsWith(".jpg"));
		assertEquals(2, a.Role);
		assertTrue(a.EducationImageUrl.startsWith(backend.url() + "files/"));

		// logged in again: still waiting; back logs out
		check = statusPage(u);
		assertEquals("教师认证", text(check, R.id.title_text));
		assertFalse(shown(check, R.id.btn_change));
		click(check, R.id.back);
		started(check, ClassLoginActivity.class);
		// Going back ends on the login screen, with login type 20 stored.
		assertEquals(20, PreferenceHelper.readInt(ctx, "first", "login_type", 0));
	}

	@Test
	public void stepOneRefusesAnIdInUseAndAMissingPhoto() throws Exception {
		User u = teacher();
		TeacherCertificationStep1Activity step1 = stepOne(u);
		// Giving the same ID to account 2001 makes the number taken. The next number is refused as
		// invalid, and the third passes, since the refusal that follows is about the photo.
		backend.data.user(2001).IDCard = ID;
		click(step1, R.id.btn_next);
		toast("该身份证号已被其他用户使用");
		type(step1, R.id.et_card_number, "110105194912310021");
		click(step1, R.id.btn_next);
		toast("身份证号不合法，请输入正确的身份证号");
		type(step1, R.id.et_card_number, "440106199001011235");

		click(step1, R.id.iv_show_idcard_image);
		IntentForResult asked = waitFor(() -> shadowOf(step1).getNextStartedActivityForResult());
		shadowOf(step1).getNextStartedActivity();
		TeacherAuthShowOrDeletePic pic = Robolectric.buildActivity(TeacherAuthShowOrDeletePic.class, asked.intent).setup().get();
		// The viewer's right-hand action deletes the photo and finishes; feeding its result back
		// brings the upload button back.
		click(pic, R.id.right_text);
		assertTrue(pic.isFinishing());
		shadowOf(step1).receiveResult(asked.intent, shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
		assertTrue(shown(step1, R.id.iv_upload_card));
		assertFalse(shown(step1, R.id.iv_show_idcard_image));

		// Without the ID photo, next is refused, no screen starts and the account gets no
		// application.
		click(step1, R.id.btn_next);
		toast("请上传身份证照片");
		assertNull(shadowOf(step1).getNextStartedActivity());
		assertNull(u.Certification);
	}

	@Test
	public void aRefusedApplicationIsRevisedAndPasses() throws Exception {
		User u = applied();
		// A refusal stores the reason, which the status page shows after its prefix, with a button
		// to revise.
		review("teacher", u, 0, "身份证照片不清晰");
		TeacherAuthenticateCheckActivity check = statusPage(u);
		assertEquals("未通过的原因如下：身份证照片不清晰", text(check, R.id.tv_show_reason));
		assertEquals("马上修改", text(check, R.id.btn_change));
		click(check, R.id.btn_change);

		TeacherCertificationStep1Activity step1 = next(check, TeacherCertificationStep1Activity.class);
		// Step 1 reloads the earlier application in the background; next becoming enabled marks
		// the load as done.
		waitFor(() -> step1.findViewById(R.id.btn_next).isEnabled());
		assertEquals(ID, text(step1, R.id.et_card_number));
		assertEquals("初一-数学", text(step1, R.id.tv_select_grad));
		assertEquals("男", text(step1, R.id.tv_select_sex));
		assertTrue(shown(step1, R.id.iv_show_idcard_image) && shown(step1, R.id.iv_show_aptitude));
		type(step1, R.id.et_real_name, "赵明");
		click(step1, R.id.btn_next);
		TeacherCertificationStep2Activity step2 = next(step1, TeacherCertificationStep2Activity.class);
		click(step2, R.id.rb_no);
		click(step2, R.id.btn_commit);
		started(step2, TeacherAuthenticateCheckActivity.class);
		// Resubmitting puts the account back to waiting and empties the reason; the changed name
		// is in the new application.
		assertEquals(0, u.ApplyStatus);
		assertEquals("", u.Reason);
		assertEquals("赵明", u.Certification.RealName);
		assertEquals(2, u.Certification.FromType);

		review("teacher", u, 1, "");
		// A pass copies the application's name onto the account.
		assertEquals("赵明", u.RealName);
		check = statusPage(u);
		assertEquals("恭喜您，您的认证审核已通过，您现在可以创建班级圈和定价。", text(check, R.id.tv_show_auth_info));
		click(check, R.id.btn_change);
		// After a pass, the button opens circle creation with activity set to CircleCheck.
		assertEquals("CircleCheck", started(check, CreateCircleActivity.class).getStringExtra("activity"));
	}

	@Test
	public void aCircleIsCreatedRefusedRevisedAndPassed() throws Exception {
		User u = applied();
		review("teacher", u, 1, "");
		TeacherAuthenticateCheckActivity check = statusPage(u);
		click(check, R.id.btn_change);
		CreateCircleActivity create = next(check, CreateCircleActivity.class);
		type(create, R.id.et_circle_name, "赵老师数学班");
		type(create, R.id.et_circle_price, "99");
		click(create, R.id.btn_submit);
		// A price of 99 is refused with a toast naming the minimum of 100; 150 is accepted.
		toast("班级圈价格不能低于100");
		type(create, R.id.et_circle_price, "150");
		click(create, R.id.btn_submit);
		check = next(create, TeacherAuthenticateCheckActivity.class);
		// The status page now shows the circle title, and the circle waits with ApplyStatus 0.
		assertEquals("班级圈", text(check, R.id.title_text));
		assertEquals("您的信息已提交，我们将在第一时间完成审核，请您耐心等待。", text(check, R.id.tv_show_auth_info));
		assertEquals(0, backend.data.circleOf(u.UserInfoID).ApplyStatus);

		review("circle", u, 0, "名称不规范");
		check = statusPage(u);
		assertEquals("未通过的原因如下：名称不规范", text(check, R.id.tv_show_reason));
		click(check, R.id.btn_change);
		CreateCircleActivity revise = next(check, CreateCircleActivity.class);
		// The revise screen loads the stored circle; the price reaching 150 marks the load as
		// done.
		waitFor(() -> "150".equals(text(revise, R.id.et_circle_price)));
		assertEquals("赵老师数学班", text(revise, R.id.et_circle_name));
		type(revise, R.id.et_circle_name, "赵老师初一数学班");
		click(revise, R.id.btn_submit);
		started(revise, TeacherAuthenticateCheckActivity.class);
		// After resubmitting, login still opens the circle status page.
		assertEquals("班级圈", text(statusPage(u), R.id.title_text));

		review("circle", u, 1, "");
		// Once the circle passes, login goes to the main screen; the circle keeps the new title
		// and takes SubjectID 702 from the teacher's application.
		started(login(u.UserName, "123456"), FragmentMainActivity.class);
		assertEquals("赵老师初一数学班", backend.data.circleOf(u.UserInfoID).ClassLeagueTitle);
		assertEquals(1, backend.data.circleOf(u.UserInfoID).ApplyStatus);
		assertEquals(702, backend.data.circleOf(u.UserInfoID).SubjectID);
	}
}
