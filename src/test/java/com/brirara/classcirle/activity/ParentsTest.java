/*
 * Robolectric tests that drive the parent's screens through the real UI against a test backend,
 * then check the views, the local database rows and the backend's data. Each test first seeds or
 * changes `backend.data`, then opens the screens. `parent()` logs in and reaches the main screen,
 * `children()` opens my children from the first conversation room, and `detail()` opens one
 * child's page from a row of that list. `homework()` and `did()` only add records to the backend,
 * so they must run before the screen that loads those records is opened. `waitFor` covers loading
 * that ends some time after a click.
 */
package com.brirara.classcirle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Data;

import com.brirara.classcirle.AppTest;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.MyChildrenData;

/**
 * The parent's screens: my children, binding and unbinding, a child's detail and study situation,
 * and the notice about a child. The parent is parent1 (3001); seed binds student1 (李明, 1001),
 * who is in 王老师's circle 1.
 */
public class ParentsTest extends AppTest {
	/**
	 * Seconds since the epoch, taken once when the class loads; seeded times are offsets from it,
	 * so `NOW - 3600` is one hour before that moment.
	 */
	private static final long NOW = System.currentTimeMillis() / 1000;

	/** row n of an adapter view as the adapter draws it */
	private static View row(Activity a, int listId, int n) throws Exception {
		// The list fills after an asynchronous load, so the wait needs a count above n: row 1
		// waits for at least two items.
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > n);
		// A null convert view makes the adapter build a fresh row, so repeated calls show the
		// adapter's current data rather than a stale on-screen view.
		return list.getAdapter().getView(n, null, list);
	}

	/** my children, opened from room −4 of the conversation list */
	private BindChildMainActivity children(FragmentMainActivity main) throws Exception {
		ListView rooms = (ListView) main.findViewById(R.id.classcirle_list);
		// Checks that room −4 sits at position 0 before clicking it, so a change in room order
		// fails here instead of opening some other screen.
		assertEquals(-4, BaseActivity.chatlist.get(0).roomId);
		shadowOf(rooms).performItemClick(0);
		return next(main, BindChildMainActivity.class);
	}

	private FragmentMainActivity parent() throws Exception {
		return next(login("parent1", "123456"), FragmentMainActivity.class);
	}

	/** what student1 did, as the study screens record it */
	private void did(long time, int circle, String content) {
		// Every dynamic belongs to student 1001; the time is in seconds, like `NOW`.
		Data.Dynamic d = new Data.Dynamic();
		d.StudentID = 1001;
		d.ClassLeagueID = circle;
		d.Time = time;
		d.Content = content;
		backend.data.dynamics.add(d);
	}

	/** student1's homework 1 (C right, B wrong), corrected by 王老师 */
	private void homework() {
		// Question 1 is marked 1 and question 2 is marked 2; the screens then read one right and
		// one wrong, which gives the 50.0% accuracy checked below.
		Data.Submission s = backend.data.submission(1, 1001);
		s.Answers.put(1, "C");
		s.Answers.put(2, "B");
		s.Submitted = true;
		s.SubmitTime = NOW - 3600;
		s.Marks.put(1, 1);
		s.Marks.put(2, 2);
		s.Comment = "计算要仔细";
		s.Corrected = true;
		// One question from the student to teacher 2001, two hours old, so the question counts on
		// the study screens read 1.
		Data.Faq f = new Data.Faq();
		f.FAQInfoID = 2;
		f.StudentID = 1001;
		f.TeacherID = 2001;
		f.Title = "相反数是什么";
		f.AddTime = NOW - 7200;
		backend.data.faqs.add(f);
		// One watched course, which makes the course count read 1.
		backend.data.watched.put(1001, Arrays.asList(1));
		// One dynamic eight days old and one a minute old: the newer one heads the detail's list,
		// and only the newer one falls inside the last week.
		did(NOW - 86400 * 8, 1, "观看了课程《有理数入门》");
		did(NOW - 60, 1, "观看了课程《1.1 正数和负数》");
	}

	/** the detail of the child in row n of my children */
	private BindChildDetailActivity detail(BindChildMainActivity list, int n) throws Exception {
		row(list, R.id.mychildren_listview, n).findViewById(R.id.relativelayout).performClick();
		BindChildDetailActivity detail = next(list, BindChildDetailActivity.class);
		// The pager turning visible is the sign that the detail has finished loading.
		waitFor(() -> detail.findViewById(R.id.child_viewpager).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void myChildrenShowEachChildWithItsLatestDynamicAndAnUnreadDot() throws Exception {
		// A dynamic a minute old becomes the row's latest content.
		did(NOW - 60, 1, "提交了作业《有理数练习》");
		BindChildMainActivity list = children(parent());
		View row = row(list, R.id.mychildren_listview, 0);
		assertEquals("李明", text(row, R.id.child_name));
		assertEquals("提交了作业《有理数练习》", text(row, R.id.child_content));
		// The dot shows because this child's stored row is not yet marked read.
		assertEquals(View.VISIBLE, row.findViewById(R.id.childImageView).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tit_menu).getVisibility());

		// Opening the detail passes the id and name as extras and marks the child's stored row
		// read. Rebuilding the row afterwards shows the dot gone.
		row.findViewById(R.id.relativelayout).performClick();
		Intent detail = started(list, BindChildDetailActivity.class);
		assertEquals(1001, detail.getIntExtra("studentid", 0));
		assertEquals("李明", detail.getStringExtra("studentname"));
		assertTrue(BaseActivity.db.findAllByWhere(MyChildrenData.class, "StudentID=1001").get(0).isread);
		assertEquals(View.GONE, row(list, R.id.mychildren_listview, 0).findViewById(R.id.childImageView).getVisibility());
	}

	@Test
	public void aFirstChildIsBoundWithItsStudentAccountAndRefusalsShowTheirMessage() throws Exception {
		// With no child bound to 3001, my children forwards straight to the bind screen and
		// finishes without starting anything else.
		backend.data.children.remove(3001);
		BindChildMainActivity list = children(parent());
		BindChildrenAccount bind = next(list, BindChildrenAccount.class);
		assertTrue(list.isFinishing());
		assertNull(shadowOf(list).getNextStartedActivity());

		type(bind, R.id.bind_username, "student2");
		type(bind, R.id.bind_password, "654321");
		click(bind, R.id.bindaccount_btn);
		toast("孩子的账号或密码错误");
		// The password field keeps "123456" from this attempt, so the next attempt with student2
		// succeeds without typing the password again.
		type(bind, R.id.bind_username, "teacher1");
		type(bind, R.id.bind_password, "123456");
		click(bind, R.id.bindaccount_btn);
		toast("该账号不是学生账号");
		type(bind, R.id.bind_username, "student2");
		click(bind, R.id.bindaccount_btn);
		toast("绑定成功");
		// student2 is student 1003 and is now the parent's only bound child.
		assertEquals(Arrays.asList(1003), backend.data.children.get(3001));

		// After binding, the bind screen opens a fresh my children and finishes itself.
		BindChildMainActivity bound = next(bind, BindChildMainActivity.class);
		assertTrue(bind.isFinishing());
		assertEquals("张伟", text(row(bound, R.id.mychildren_listview, 0), R.id.child_name));
	}

	@Test
	public void theEditGridBindsAnotherChildAndUnbindsOne() throws Exception {
		BindChildMainActivity list = children(parent());
		// Waits for the list to load before the edit grid is opened from it.
		row(list, R.id.mychildren_listview, 0);
		click(list, R.id.tit_menu);
		BindChildEditActivity edit = next(list, BindChildEditActivity.class);
		AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.mychildGridView);
		// With one child, cell 1 is the add cell. The reopened edit screen must show the same
		// cell.
		assertEquals("添加绑定", text(row(edit, R.id.mychildGridView, 1), R.id.editchildrenname));
		assertEquals("添加绑定", text(row(reopened(edit), R.id.mychildGridView, 1), R.id.editchildrenname));
		grid.performItemClick(null, 1, 0);
		BindChildrenMoreAccount more = next(edit, BindChildrenMoreAccount.class);
		type(more, R.id.bind_username, "student2");
		type(more, R.id.bind_password, "123456");
		click(more, R.id.bindaccount_btn);
		list = next(more, BindChildMainActivity.class);
		assertEquals("张伟", text(row(list, R.id.mychildren_listview, 1), R.id.child_name));

		click(list, R.id.tit_menu);
		edit = next(list, BindChildEditActivity.class);
		grid = (AdapterView<?>) edit.findViewById(R.id.mychildGridView);
		// Clicking position 3 puts a remove mark on the child cells; cell 0 is student1.
		grid.performItemClick(null, 3, 0);
		View cell = row(edit, R.id.mychildGridView, 0);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.removeimg).getVisibility());
		cell.findViewById(R.id.removeimg).performClick();
		View yes = ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton);
		assertEquals("解除", ((TextView) yes).getText().toString());
		yes.performClick();
		// Unbinding deletes the child's local row and drops 1001 from the backend list, leaving
		// only 1003.
		waitFor(() -> BaseActivity.db.findAllByWhere(MyChildrenData.class, "StudentID=1001").isEmpty());
		assertEquals(Arrays.asList(1003), backend.data.children.get(3001));
		// One child is left, so a count of 3 means the grid adds two cells after the children.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("张伟", text(row(edit, R.id.mychildGridView, 0), R.id.editchildrenname));
	}

	@Test
	public void aChildsDetailShowsCirclesDynamicsAndLastWeek() throws Exception {
		homework();
		BindChildDetailActivity detail = detail(children(parent()), 0);
		View page = detail.getWindow().getDecorView();
		assertEquals("李明", text(page, R.id.child_name));
		// student1 is in exactly one circle, circle 1.
		assertEquals("加入的班级圈 1 个", text(page, R.id.children_circle));

		View first = row(detail, R.id.childrentaskdetail_listview, 0);
		assertEquals("观看了课程《1.1 正数和负数》", text(first, R.id.learning_content));
		assertEquals("王老师初一数学班", text(first, R.id.learning_circles));
		// Both seeded dynamics are listed, newest first, each with its circle's name.
		assertEquals(2, ((ListView) detail.findViewById(R.id.childrentaskdetail_listview)).getAdapter().getCount());

		click(detail, R.id.lastweek_btn);
		// The last-week button turns the pager to its second page.
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.child_viewpager)).getCurrentItem());
		// 50.0% comes from one right answer out of two marked answers.
		waitFor(() -> text(page, R.id.tj_content).equals("50.0%"));
		assertEquals("1", text(page, R.id.study_t1count));
		assertEquals("1", text(page, R.id.study_t2count));
		assertEquals("1", text(page, R.id.study_t3count));
		assertEquals("一般", text(page, R.id.study_statues));
		assertEquals("不理想", text(page, R.id.study_tjstatues));
	}

	@Test
	public void aChildsCircleLineListsTheChildsCollectedCircles() throws Exception {
		// The child collects circle 2 and the parent collects circle 1. Only circle 2 is listed,
		// so the screen shows the child's collection, not the parent's.
		backend.data.circle(2).Collectors.add(1001);
		backend.data.circle(1).Collectors.add(3001);
		BindChildDetailActivity detail = detail(children(parent()), 0);
		click(detail, R.id.children_circle);
		ChildrenStudyCircleActivity circles = next(detail, ChildrenStudyCircleActivity.class);
		View first = row(circles, R.id.collectionListView, 0);
		assertEquals(1, ((ListView) circles.findViewById(R.id.collectionListView)).getAdapter().getCount());
		assertEquals("张老师初二英语班", text(first, R.id.collection_title));
		first.findViewById(R.id.item_left).performClick();
		// The circle id is passed as a string extra.
		assertEquals("2", started(circles, CircleDetailsActivity.class).getStringExtra("classleagueid"));
	}

	@Test
	public void aChildsStudySituationShowsTasksCountsAndSwitchesCircle() throws Exception {
		homework();
		// Putting the child into circle 2 as well gives the circle popup a second entry.
		backend.data.circle(2).Students.add(1001);
		BindChildDetailActivity detail = detail(children(parent()), 0);
		click(detail, R.id.moreinfo_btn);
		ChildrenLearningSituationActivity study = next(detail, ChildrenLearningSituationActivity.class);
		View task = row(study, R.id.childrentaskdetail_listview, 0);
		assertEquals("作业:  有理数练习", text(task, R.id.chidren_taskname));
		assertEquals("共2题,  答对1题    答错1题", text(task, R.id.children_task));
		assertEquals("老师点评： 计算要仔细", text(task, R.id.teacher_comment));
		View header = study.getWindow().getDecorView();
		// The header fills in later with the first circle, circle 1.
		waitFor(() -> text(header, R.id.child_studyname).equals("王老师初一数学班"));
		assertEquals("任课老师：王老师", text(header, R.id.children_teacher));

		click(study, R.id.statistics_btn);
		waitFor(() -> study.findViewById(R.id.circle_r1).getVisibility() == View.VISIBLE);
		assertEquals("1", text(header, R.id.kj_count));
		assertEquals("1", text(header, R.id.tw_count));
		assertEquals("1", text(header, R.id.finishtask_count));
		// The accuracy is 1 right of 2 answers, the same 50.0% as on the detail's last-week page.
		assertEquals("50.0%", text(header, R.id.accuracy_percent));

		click(study, R.id.right_text);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView circles = (ListView) pop.getContentView().findViewById(R.id.childrencircleListView);
		// Item 1 is circle 2, which has no tasks for this child, so the no-data view appears.
		circles.performItemClick(circles.getAdapter().getView(1, null, circles), 1, 1);
		waitFor(() -> study.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		assertEquals("张老师初二英语班", text(header, R.id.child_studyname));

		// Opening the study screen again starts on circle 1 and its homework, not on the circle
		// chosen last time.
		click(detail, R.id.moreinfo_btn);
		ChildrenLearningSituationActivity again = next(detail, ChildrenLearningSituationActivity.class);
		assertEquals("作业:  有理数练习", text(row(again, R.id.childrentaskdetail_listview, 0), R.id.chidren_taskname));
	}

	@Test
	public void aChildWithoutCircleShowsTheHintsNotTheFormerChildsTeacher() throws Exception {
		// Binds 1002 as a second child, who is in no circle.
		backend.data.children.get(3001).add(1002);
		BindChildMainActivity list = children(parent());
		// The first child's detail is opened first, so the second detail must replace, not keep,
		// what the first one loaded.
		detail(list, 0);
		BindChildDetailActivity detail = detail(list, 1);
		View page = detail.getWindow().getDecorView();
		waitFor(() -> detail.findViewById(R.id.nodata_hint).getVisibility() == View.VISIBLE);
		assertEquals("孩子还没有加入班级圈", text(page, R.id.nodata_hint));
		assertEquals("加入的班级圈 0 个", text(page, R.id.children_circle));
		waitFor(() -> text(page, R.id.study_statues).equals("不活跃"));

		click(detail, R.id.moreinfo_btn);
		ChildrenLearningSituationActivity study = next(detail, ChildrenLearningSituationActivity.class);
		assertEquals(View.VISIBLE, study.findViewById(R.id.noData).getVisibility());
		click(study, R.id.right_text);
		toast("孩子还没有加入班级圈");
		// With no circle, the switch only shows the hint and never requests the circle task
		// statistics.
		assertFalse(backend.requests.contains("v1/classleague/getstudentclassleaguetaskstatistics"));
	}

	@Test
	public void aNoticeAboutAChildMarksTheChildrenRoomAndTheChild() throws Exception {
		FragmentMainActivity main = online(parent());
		BindChildMainActivity list = children(main);
		row(list, R.id.mychildren_listview, 0).findViewById(R.id.relativelayout).performClick();
		// The child is marked read before the notice arrives.
		assertTrue(BaseActivity.db.findAllByWhere(MyChildrenData.class, "StudentID=1001").get(0).isread);

		// Hitting the backend's watch-video endpoint for student 1001 is what raises the notice
		// about the parent's child.
		new URL(backend.url() + "v1/classroom/studentlookvideo?userinfoid=1001&classroominfoid=1&sourceid=1")
				.openStream().close();
		ListView rooms = (ListView) main.findViewById(R.id.classcirle_list);
		waitFor(() -> rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.class_cirle_message_icon)
				.getVisibility() == View.VISIBLE);
		// The children room's badge and its stored unread count both become 1.
		assertEquals("1", text(rooms.getAdapter().getView(0, null, rooms), R.id.class_cirle_message_icon_num));
		assertEquals(1, BaseActivity.db.findAllByWhere(ChatRoom.class, "roomId=-4").get(0).unmessage);
		// The notice also turns the child's stored row back to unread.
		waitFor(() -> !BaseActivity.db.findAllByWhere(MyChildrenData.class, "StudentID=1001").get(0).isread);

		// Opening my children again shows the dot and the watched course as the latest content.
		// Listing the children alone leaves the row unread.
		View child = row(children(main), R.id.mychildren_listview, 0);
		assertEquals(View.VISIBLE, child.findViewById(R.id.childImageView).getVisibility());
		assertEquals("观看了课程《1.1 正数和负数》", text(child, R.id.child_content));
		assertFalse(BaseActivity.db.findAllByWhere(MyChildrenData.class, "StudentID=1001").get(0).isread);
	}
}
