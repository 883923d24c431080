/*
 * Robolectric tests that drive the student's side of the app screen by screen against the test
 * backend, whose records each test seeds or reads through backend.data. Most tests log in as
 * student1 and reach the study centre through centre(); lessons() builds on it and homework()
 * builds on lessons(), each opening the next screen and waiting for its rows. Assertions check
 * both the views and the records the screens wrote, such as submissions, questions and dynamics.
 * The photo test swaps the media store for the Album provider, so a camera shot and an album pick
 * become real files that the backend receives.
 */
package com.brirara.classcirle.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.Data;

import com.brirara.classcirle.AppTest;
import com.brirara.classcirle.R;
import com.brirara.classcirle.ui.polyv.PolyvActivity;
import com.brirara.classcirle.utils.AlbumHelper;
import com.brirara.classcirle.utils.Bimp;
import com.google.common.io.ByteStreams;

/**
 * The student's study centre: my circles and courses, doing and submitting homework, corrected
 * homework, my questions, asking a question with photos.
 */
public class StudyTest extends AppTest {
	/** the study centre, opened from its room at the top of the conversation list */
	private MyStudyCenterActivity centre(String name) throws Exception {
		FragmentMainActivity main = next(login(name, "123456"), FragmentMainActivity.class);
		ListView rooms = (ListView) main.findViewById(R.id.classcirle_list);
		// The list fills only after login, so the click waits until the adapter exists and has a
		// row; row 0 is the study centre room.
		waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0);
		shadowOf(rooms).performItemClick(0);
		MyStudyCenterActivity c = next(main, MyStudyCenterActivity.class);
		// isTag is polled until it is set, so no test touches the centre's views before then.
		waitFor(() -> c.isTag);
		return c;
	}

	/** taps the row that shows text in the list of the pop-up that the last tap opened, which then closes */
	private static void choose(int listId, String text) throws Exception {
		// The supplier yields null until the latest pop-up is showing, so the wait ends with the
		// open pop-up rather than an earlier, closed one.
		PopupWindow p = waitFor(() -> {
			PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return latest != null && latest.isShowing() ? latest : null;
		});
		ListView list = (ListView) p.getContentView().findViewById(listId);
		ListAdapter a = list.getAdapter();
		// Each row is built fresh through the adapter and matched on the text it shows; the first
		// match is clicked with its real position and id, and the wait below ensures the pop-up
		// has closed before the caller goes on.
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			if (shows(v, text)) {
				list.performItemClick(v, i, a.getItemId(i));
				waitFor(() -> !p.isShowing());
				return;
			}
		}
		// Reached only when no row shows the text, so a missing choice fails the test instead of
		// passing silently.
		fail("no row " + text);
	}

	@Test
	public void myNameGradeCirclesAndTheirCourses() throws Exception {
		// Adding student 1001 to circle 2 gives the student a second circle to switch to.
		backend.data.circle(2).Students.add(1001);
		MyStudyCenterActivity c = centre("student1");
		assertEquals("李明", text(c.tvName));
		assertEquals("初一", text(c.tvGrad));
		ListView courses = list(c, R.id.ptrl_my_study_center);
		waitRows(courses, R.id.tv_describe, "第一章 有理数");
		assertEquals("王老师初一数学班", text(c.tvSelectCircle));

		// the other circle's teacher has no classroom
		assertTrue(c.llSelectCircle.performClick());
		choose(R.id.childrencircleListView, "张老师初二英语班");
		waitFor(() -> c.llNoData.getVisibility() == View.VISIBLE);
		assertEquals("张老师初二英语班", text(c.tvSelectCircle));
		// waitRows with no texts expects the course list of that circle to be empty.
		waitRows(courses, R.id.tv_describe);
		// Switching back must bring back the first circle's course.
		assertTrue(c.llSelectCircle.performClick());
		choose(R.id.childrencircleListView, "王老师初一数学班");
		waitRows(courses, R.id.tv_describe, "第一章 有理数");

		MyCourseDetailActivity lessons = lessons(c);
		// Row 1 is the second lesson; its play button starts the video player with that lesson's
		// file URL.
		assertTrue(row(list(lessons, R.id.ptrl_mycourse_detail), 1, R.id.iv_play).performClick());
		assertEquals(backend.fileUrl("lesson2.mp4"), started(lessons, PolyvActivity.class).getStringExtra("path"));
	}

	/** the lessons of my first course, opened from its row */
	private MyCourseDetailActivity lessons(MyStudyCenterActivity c) throws Exception {
		ListView courses = list(c, R.id.ptrl_my_study_center);
		waitRows(courses, R.id.tv_describe, "第一章 有理数");
		assertTrue(row(courses, 0, R.id.rl_mycouse_item).performClick());
		MyCourseDetailActivity lessons = next(c, MyCourseDetailActivity.class);
		waitRows(list(lessons, R.id.ptrl_mycourse_detail), R.id.tv_describe, "1.1 正数和负数", "1.2 数轴");
		return lessons;
	}

	/** the first lesson's homework, opened from my courses as the app opens it */
	private HomeWorkDetailActivity homework(MyStudyCenterActivity c) throws Exception {
		MyCourseDetailActivity lessons = lessons(c);
		assertTrue(row(list(lessons, R.id.ptrl_mycourse_detail), 0, R.id.iv_homework).performClick());
		HomeWorkDetailActivity hw = next(lessons, HomeWorkDetailActivity.class);
		// 1/2 means the first of two questions is showing; the side menu's fragment must also have
		// its view before a test opens the menu.
		waitFor(() -> "1/2".equals(text(hw.findViewById(R.id.tv_homework_number))) && hw.homeworkMenuFragment != null && hw.homeworkMenuFragment.getView() != null);
		// Robolectric leaves the screen's window hidden, and a chronometer ticks only when shown: tell it, as the window would
		hw.chronometer.dispatchWindowVisibilityChanged(View.VISIBLE);
		return hw;
	}

	/** the answer sheet in the side menu, as the menu button opens it: its rows */
	private static List<String> sheet(HomeWorkDetailActivity hw) throws Exception {
		// Callers open the menu either with the menu button or by tapping next on the last
		// question; the wait covers its opening, and each row reads as number、answer.
		ListView rows = (ListView) hw.findViewById(R.id.lv_menu);
		waitFor(() -> hw.getSlidingMenu().isMenuShowing());
		return texts(rows, R.id.tv_select);
	}

	private static int shownImage(View v) {
		// Returns the resource id the image's drawable was created from, so a test can tell which
		// state image an option shows, e.g. answer_c_pressed.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void doingHomeworkSavesEachAnswerAndTheTimeAndSubmits() throws Exception {
		MyStudyCenterActivity c = centre("student1");
		HomeWorkDetailActivity hw = homework(c);
		assertEquals(View.VISIBLE, hw.findViewById(R.id.chronometer).getVisibility());
		// Tapping option C saves it at once, with no submit: the wait watches the backend record
		// of task 1, student 1001, question 1.
		click(hw, R.id.ll_answer_c);
		waitFor(() -> "C".equals(backend.data.submission(1, 1001).Answers.get(1)));
		// Advancing the shadow clock by 65 seconds moves the chronometer to 01:05; matching only
		// the prefix 01:0 allows a few seconds of slack.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
		waitFor(() -> text(hw.chronometer).startsWith("01:0"));
		// leaving asks first, then keeps the time
		click(hw, R.id.back);
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定不提交吗？", shadowOf(leave).getMessage().toString());
		// The positive button confirms leaving without submitting; the homework is then saved with
		// its time and the screen finishes.
		leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("保存作业成功");
		assertTrue(hw.isFinishing());
		int used = backend.data.submission(1, 1001).UsedSeconds;
		// The stored seconds lie between 65 and 69: the 65 advanced plus whatever time passed in
		// the test.
		assertTrue(used >= 65 && used < 70);

		HomeWorkDetailActivity again = homework(c);
		// Reopening resumes the timer from the saved seconds, formatted by secToTime, and shows C
		// as the chosen option.
		waitFor(() -> again.secToTime(used).equals(text(again.chronometer)));
		assertEquals(R.drawable.answer_c_pressed, shownImage(again.findViewById(R.id.iv_answer_c)));
		click(again, R.id.iv_next);
		assertEquals("2/2", text(again.findViewById(R.id.tv_homework_number)));
		click(again, R.id.ll_answer_a);
		waitFor(() -> "A".equals(backend.data.submission(1, 1001).Answers.get(2)));
		// Next on the last question opens the answer sheet instead of moving on; both answers are
		// listed and no unanswered count shows.
		click(again, R.id.iv_next);
		assertEquals(Arrays.asList("1、C", "2、A"), sheet(again));
		assertEquals(View.GONE, again.findViewById(R.id.tv_no_answer).getVisibility());
		click(again, R.id.btn_submit);
		toast("提交成功");
		assertTrue(again.isFinishing());
		Data.Submission s = backend.data.submission(1, 1001);
		assertTrue(s.Submitted);
		// Submitting keeps counting from the saved time, so the stored seconds can only grow from
		// the earlier value.
		assertTrue(s.UsedSeconds >= used);
		assertEquals("A", s.Answers.get(2));
		assertEquals("提交了作业《有理数练习》", backend.data.dynamics.get(0).Content);
		parentTakesTheNotice();

		// my homework now lists it, waiting for the teacher
		assertTrue(c.tvHomework.performClick());
		ListView tasks = list(c, R.id.ptrl_my_study_center);
		waitRows(tasks, R.id.tv_title, "有理数练习");
		// A submitted, uncorrected task shows 待批改 and names the lesson it came from.
		assertEquals("待批改", text(row(tasks, 0, R.id.tv_status)));
		assertEquals("[作业]出自1.1 正数和负数", text(row(tasks, 0, R.id.tv_homework_from)));
		// and opens it to read while the teacher has it
		assertTrue(row(tasks, 0, R.id.rl_homework_item).performClick());
		HomeWorkDetailActivity waiting = next(c, HomeWorkDetailActivity.class);
		// A submitted task opens read-only: the used time is a fixed label with a 用时: prefix, the
		// chronometer is hidden and the options are disabled.
		waitFor(() -> waiting.secToTime(s.UsedSeconds).equals(text(waiting.tvUseTime).replace("用时:", "")));
		assertEquals(View.GONE, waiting.findViewById(R.id.chronometer).getVisibility());
		assertFalse(waiting.findViewById(R.id.ll_answer_a).isEnabled());
	}

	@Test
	public void submittingWithABlankAnswerIsRefused() throws Exception {
		HomeWorkDetailActivity hw = homework(centre("student1"));
		// B answers question 1 only, so question 2 stays blank.
		click(hw, R.id.ll_answer_b);
		click(hw, R.id.iv_homework_menu);
		assertEquals(Arrays.asList("1、B", "2、本题还未作答"), sheet(hw));
		assertEquals("1题未作答", text(hw.findViewById(R.id.tv_no_answer)));
		// The sheet counts one unanswered question, so the submit is refused with a toast and the
		// screen stays open; the answer given so far is still saved, but the task is not
		// submitted.
		click(hw, R.id.btn_submit);
		toast("您的作业未完成，不可以提交");
		assertFalse(hw.isFinishing());
		waitFor(() -> "B".equals(backend.data.submission(1, 1001).Answers.get(1)));
		assertFalse(backend.data.submission(1, 1001).Submitted);
	}

	/** task 1 submitted and corrected (1 right, 2 wrong with a remark), task 2 submitted and waiting */
	private void submittedTwo() {
		// 125 used seconds display as 02:05, and marks 1 and 2 on the two questions give one right
		// answer out of two, shown as 50%.
		Data.Submission s = backend.data.submission(1, 1001);
		s.Answers.put(1, "C");
		s.Answers.put(2, "B");
		s.UsedSeconds = 125;
		s.Submitted = true;
		s.SubmitTime = 1700600000;
		s.Marks.put(1, 1);
		s.Marks.put(2, 2);
		s.Remarks.put(2, "相反数只改符号");
		s.Comment = "认真订正第2题";
		s.Corrected = true;
		// Task 2 is built by hand with one question whose objective answer is D; the student's D
		// answer is submitted but left uncorrected.
		Data.Task t = new Data.Task();
		t.TaskInfoID = 2;
		t.TeacherID = 2001;
		t.TaskTitle = "数轴练习";
		t.ClassroomItemTitle = "1.2 数轴";
		Data.Question q = new Data.Question();
		q.QuestionInfoID = 3;
		q.Content = "<p>数轴的三要素不包括（ ）</p>";
		q.ObjectiveAnswer = "D";
		t.Questions.add(q);
		backend.data.tasks.add(t);
		Data.Submission w = backend.data.submission(2, 1001);
		w.Answers.put(3, "D");
		w.Submitted = true;
		w.SubmitTime = 1700700000;
	}

	@Test
	public void myHomeworkByStatusAndACorrectedOne() throws Exception {
		submittedTwo();
		MyStudyCenterActivity c = centre("student1");
		assertTrue(c.tvHomework.performClick());
		ListView tasks = list(c, R.id.ptrl_my_study_center);
		waitRows(tasks, R.id.tv_title, "数轴练习", "有理数练习");
		// Both tasks are listed, task 2 first, one per status; the type filter then keeps only the
		// corrected one.
		assertEquals("[待批改, 已批改]", texts(tasks, R.id.tv_status).toString());
		assertTrue(c.llSelectType.performClick());
		choose(R.id.lv_select_task, "已批改");
		waitRows(tasks, R.id.tv_title, "有理数练习");
		assertEquals("已批改", text(c.tvType));

		assertTrue(row(tasks, 0, R.id.rl_homework_item).performClick());
		CorrectedHomeworkListActivity done = next(c, CorrectedHomeworkListActivity.class);
		// The corrected screen shows the teacher's comment, the 50% rate and 02:05; each question
		// row shows the student's answer beside the objective one.
		waitFor(() -> "认真订正第2题".equals(text(done.tvTeacherComment)));
		assertEquals("正确率：50%", text(done.tvRightRate));
		assertEquals("02:05", text(done.tvUseTime));
		ListView questions = list(done, R.id.ptrl_corrected_homework);
		assertEquals("[答案正确, 答案错误]", texts(questions, R.id.tv_answer_status).toString());
		assertEquals("[C, B]", texts(questions, R.id.tv_student_answer).toString());
		assertEquals("[C, A]", texts(questions, R.id.tv_right_answer).toString());
		// one answer holds every question: nothing to pull up for
		assertFalse(done.ptrlCorrectedHomework.isPullToRefreshEnabled());

		// a question opens the homework there, to read
		assertTrue(row(questions, 1, R.id.rl_main).performClick());
		HomeWorkDetailActivity q = next(done, HomeWorkDetailActivity.class);
		waitFor(() -> "2/2".equals(text(q.findViewById(R.id.tv_homework_number))));
		assertEquals("作业详情", text(q.titleText));
		assertEquals(View.GONE, q.findViewById(R.id.ll_answer).getVisibility());
		// The pager's child at index 1 is read as the second question's page, which carries that
		// question's remark and verdict.
		View page = ((ViewPager) q.findViewById(R.id.vp_homework)).getChildAt(1);
		assertEquals("相反数只改符号", text(page.findViewById(R.id.tv_teacher_commentcontent)));
		assertEquals("答案错误", text(page.findViewById(R.id.tv_answer_status)));
	}

	/**
	 * Adds a question by student 1001 to the backend; AddTime grows with the id, and the
	 * description is the title followed by 不懂.
	 */
	private Data.Faq asked(int id, int teacher, String title, int type, int status, String... images) {
		Data.Faq f = new Data.Faq();
		f.FAQInfoID = id;
		f.StudentID = 1001;
		f.TeacherID = teacher;
		f.Title = title;
		f.Description = title + "不懂";
		f.RelatedType = type;
		f.FAQStatus = status;
		f.AddTime = 1700800000 + id;
		f.ImgPathList.addAll(Arrays.asList(images));
		backend.data.faqs.add(f);
		return f;
	}

	@Test
	public void myQuestionsByCircleAndStatusAndAThread() throws Exception {
		backend.data.circle(2).Students.add(1001);
		// Three questions: 11 has one picture and no reply, 12 is about a lesson and has one
		// teacher reply, and 13 goes to the other circle's teacher with status 1.
		asked(11, 2001, "王老师初一数学班", 0, 0, backend.fileUrl("classroom1.png"));
		Data.Reply reply = new Data.Reply();
		reply.UserInfoID = 2001;
		reply.RoleType = 2;
		reply.ReplyContent = "先看数轴";
		asked(12, 2001, "1.1 正数和负数", 1, 0).Replies.add(reply);
		asked(13, 2003, "张老师初二英语班", 0, 1);
		MyStudyCenterActivity c = centre("student1");
		assertTrue(c.tvQuestion.performClick());
		ListView faqs = list(c, R.id.ptrl_my_study_center);
		// Rows show 13, 12, 11: status 1 reads 已解决, a reply gives 已回复, and neither gives 待回复.
		waitRows(faqs, R.id.tv_reply_status, "已解决", "已回复", "待回复");
		// Questions with RelatedType 0 show 直接提问 as their title; the lesson question shows its
		// lesson instead.
		assertEquals("[直接提问, 1.1 正数和负数, 直接提问]", texts(faqs, R.id.tv_question_title).toString());
		assertEquals("[张老师初二英语班, 王老师初一数学班, 王老师初一数学班]", texts(faqs, R.id.tv_name).toString());
		// Row 2 is question 11, with its one picture in the grid.
		assertEquals(1, ((GridView) row(faqs, 2, R.id.gv_question_image)).getAdapter().getCount());

		// Filtering to the first circle drops question 13; the status filter then leaves question
		// 12 alone.
		assertTrue(c.llSelectCircle.performClick());
		choose(R.id.childrencircleListView, "王老师初一数学班");
		waitRows(faqs, R.id.tv_reply_status, "已回复", "待回复");
		assertTrue(c.llSelectType.performClick());
		choose(R.id.lv_select_faq, "已回复");
		waitRows(faqs, R.id.tv_content, "1.1 正数和负数不懂");

		assertTrue(row(faqs, 0, R.id.rl_main).performClick());
		AnswerQuestionDetailActivity thread = next(c, AnswerQuestionDetailActivity.class);
		waitFor(() -> "李明".equals(text(thread.findViewById(R.id.faqdetail_name))));
		ListView replies = (ListView) thread.findViewById(R.id.answerdetailListView);
		// The thread lists its single reply, named after the teacher user 2001.
		waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
		assertEquals("王老师", text(replies.getAdapter().getView(0, null, replies).findViewById(R.id.answerdetail_name)));
	}

	@Test
	public void withoutACircleThereIsNothingToStudyOrAskIn() throws Exception {
		// Removing 1001 from circle 1 leaves the student with no circle in this test.
		backend.data.circle(1).Students.remove((Integer) 1001);
		MyStudyCenterActivity c = centre("student1");
		waitFor(() -> c.llNoData.getVisibility() == View.VISIBLE);
		// The ask button refuses with a toast instead of opening the question screen, and the
		// questions tab is empty too.
		click(c, R.id.right_text);
		toast("你还没有加入班级圈，赶快报名吧！");
		assertTrue(c.tvQuestion.performClick());
		waitFor(() -> c.llNoData.getVisibility() == View.VISIBLE);
	}

	/** the device's media store: its image table, which a scanned file joins (in the camera's folder) */
	public static class Album extends ProfileTest.Media {
		/**
		 * Rows are kept in insertion order; a row's id is its index plus one, as insert returns
		 * it.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// The returned URI ends in the new size, so the second insert yields an id of 2.
			rows.add(v);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo(path)));
			return scanned;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			// A URI longer than the table's own three segments names one row by id: for
			// external/images/media/2, the id 2 selects subList(1, 2), the second row; the bare
			// table URI returns every row.
			boolean one = uri.getPathSegments().size() > 3;
			for (ContentValues v : one ? rows.subList((int) ContentUris.parseId(uri) - 1, (int) ContentUris.parseId(uri)) : rows) {
				Object[] row = new Object[columns.length];
				// Only the requested columns are filled from the row's values, and any key the row
				// lacks becomes null.
				for (int i = 0; i < columns.length; i++) row[i] = v.get(columns[i]);
				c.addRow(row);
			}
			return c;
		}

		static ContentValues photo(String path) {
			// Every photo goes in bucket 1, named Camera, so all album rows fall into one folder.
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, path);
			v.put(MediaStore.Images.Media.BUCKET_ID, "1");
			v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
			return v;
		}
	}

	/** the photo sheet that a tap on the grid's add cell opens: the button id */
	private static void photoFrom(AskQuestionActivity ask, int button) {
		GridView grid = (GridView) ask.findViewById(R.id.gv_question_pic);
		// The add cell is the grid's last; tapping it opens takeWindow, and the given button of
		// that sheet picks the camera or the album.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		assertTrue(ask.takeWindow.isShowing());
		assertTrue(ask.takeWindow.getContentView().findViewById(button).performClick());
	}

	/** the album's first folder, opened from the album screen */
	private ShowAllPhoto folder(ImageFile album) throws Exception {
		GridView folders = (GridView) album.findViewById(R.id.fileGridView);
		// Opens folder 0, the only bucket the Album provider reports.
		assertTrue(folders.getAdapter().getView(0, null, folders).performClick());
		return next(album, ShowAllPhoto.class);
	}

	private static void back(Activity a) {
		// Sends a back key-down straight to the activity, as the hardware key would.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aQuestionWithACameraAndAnAlbumPhotoReachesTheTeacher() throws Exception {
		// The media store is replaced by Album, and board.jpg joins it as a camera photo before
		// the album helper reads the store.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		Context ctx = RuntimeEnvironment.getApplication();
		File board = picture(new File(ctx.getExternalFilesDir(null), "board.jpg").getPath(), Color.BLUE);
		ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Album.photo(board.getPath()));
		// the album as it is now: the helper keeps what it read for an earlier test, and so does the selection
		AlbumHelper.getHelper().init(ctx);
		AlbumHelper.getHelper().getImagesBucketList(true);
		Bimp.tempSelectBitmap.clear();

		MyStudyCenterActivity c = centre("student1");
		click(c, R.id.right_text);
		// The centre's start is only recorded here; the test builds the ask screen itself from
		// that intent.
		Intent asking = started(c, AskQuestionActivity.class);
		backend.hold();
		ActivityController<AskQuestionActivity> screen = Robolectric.buildActivity(AskQuestionActivity.class, asking).setup();
		backend.release();
		AskQuestionActivity ask = screen.get();
		click(ask, R.id.ll_select);
		// The chosen circle decides which teacher receives the question: 2001, as checked at the
		// end.
		choose(R.id.childrencircleListView, "王老师初一数学班");
		assertEquals("王老师初一数学班", text(ask.tvSelectCircle));
		type(ask, R.id.et_ask_content, "第2题为什么选A？");

		photoFrom(ask, R.id.take_photo_btns);
		// Taking a photo starts the camera for a result, with the address to write to in
		// EXTRA_OUTPUT.
		IntentForResult camera = waitFor(() -> shadowOf(ask).getNextStartedActivityForResult());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera start is also queued among the plainly started activities; taking it off
		// keeps later lookups of started screens from meeting it.
		shadowOf(ask).getNextStartedActivity();
		// the camera writes its photo where it is asked: the file that the media store knows by that address
		Cursor asked = ctx.getContentResolver().query(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// The address resolves to one Album row; a red picture is written to its path, and
		// RESULT_OK is then delivered by hand.
		assertTrue(asked.moveToFirst());
		File shot = picture(asked.getString(0), Color.RED);
		shadowOf(ask).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// the album: a look into the folder and back, then a photo from it
		photoFrom(ask, R.id.gallery_s);
		// The ask screen is paused and stopped while the album screens are in front, then
		// restarted after, so it shows the picks on return.
		screen.pause().stop();
		ImageFile album = next(ask, ImageFile.class);
		ShowAllPhoto photos = folder(album);
		back(photos);
		ImageFile again = next(photos, ImageFile.class);
		// Going back from the folder reopens the album screen with flag 2 in its intent.
		assertEquals(2, again.getIntent().getIntExtra("flag", 0));
		photos = folder(again);
		GridView all = (GridView) photos.findViewById(R.id.showallphoto_myGrid);
		assertTrue(all.getAdapter().getView(0, null, all).findViewById(R.id.toggle_button).performClick());
		// The count reads 2 of 4: the camera shot, already chosen, plus the board picked here.
		assertEquals("完成(2/4)", text(photos.showallphoto_ok_button));
		click(photos, R.id.showallphoto_ok_button);
		assertTrue(photos.isFinishing());
		screen.restart().resume();
		// Three cells: the two photos and the add cell.
		assertEquals(3, ((GridView) ask.findViewById(R.id.gv_question_pic)).getAdapter().getCount());

		click(ask, R.id.btn_submit);
		toast("提交成功");
		assertTrue(ask.isFinishing());
		// Submitting empties the shared selection.
		assertTrue(Bimp.tempSelectBitmap.isEmpty());
		Data.Faq f = backend.data.faqs.get(backend.data.faqs.size() - 1);
		assertEquals(1001, f.StudentID);
		assertEquals(2001, f.TeacherID);
		assertEquals("第2题为什么选A？", f.Description);
		assertEquals(2, f.ImgPathList.size());
		// The uploaded files match the local ones byte for byte, with the camera shot first and
		// the board second.
		assertArrayEquals(Files.readAllBytes(shot.toPath()), ByteStreams.toByteArray(new URL(f.ImgPathList.get(0)).openStream()));
		assertArrayEquals(Files.readAllBytes(board.toPath()), ByteStreams.toByteArray(new URL(f.ImgPathList.get(1)).openStream()));
		assertEquals("向王老师提了一个问题", backend.data.dynamics.get(0).Content);
		parentTakesTheNotice();

		// the circle's teacher has it among the questions of the teacher centre, with its two photos
		FragmentMainActivity main = next(login("teacher1", "123456"), FragmentMainActivity.class);
		ListView rooms = (ListView) main.findViewById(R.id.classcirle_list);
		// Room id -2 marks the teacher centre's row in the shared chat list, and every row with
		// that id is clicked.
		waitFor(() -> BaseActivity.chatlist != null && BaseActivity.chatlist.stream().anyMatch(r -> r.roomId == -2));
		for (int i = 0; i < BaseActivity.chatlist.size(); i++) if (BaseActivity.chatlist.get(i).roomId == -2) shadowOf(rooms).performItemClick(i);
		MyTeacheCenter centre = next(main, MyTeacheCenter.class);
		assertTrue(centre.HeadView.findViewById(R.id.teachercenter_item_faqsinfo).performClick());
		// The adapter counts the header views too, so data rows are counted past them, and the
		// first question sits at index getHeaderViewsCount.
		waitFor(() -> centre.listview.getAdapter() != null && centre.listview.getAdapter().getCount() - centre.listview.getHeaderViewsCount() == 2);
		View first = centre.listview.getAdapter().getView(centre.listview.getHeaderViewsCount(), null, centre.listview);
		assertEquals("李明", text(first.findViewById(R.id.centerfaq_name)));
		assertEquals("待回复", text(first.findViewById(R.id.centerfaq_isReply)));
		assertTrue(first.findViewById(R.id.teachercenter_faqrelativelayout).performClick());
		AnswerQuestionDetailActivity thread = next(centre, AnswerQuestionDetailActivity.class);
		GridView pictures = (GridView) thread.findViewById(R.id.ask_gridview);
		waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2);
	}

	@Test
	public void askingBeforeTheQuestionsHaveComeDoesNothing() throws Exception {
		MyCourseDetailActivity lessons = lessons(centre("student1"));
		// The homework is tapped before its questions load, unlike homework(), which waits for
		// 1/2; asking then starts nothing.
		assertTrue(row(list(lessons, R.id.ptrl_mycourse_detail), 0, R.id.iv_homework).performClick());
		HomeWorkDetailActivity hw = next(lessons, HomeWorkDetailActivity.class);
		click(hw, R.id.tv_askquestion);
		assertNull(shadowOf(hw).getNextStartedActivity());
	}

	@Test
	public void aHomeworkQuestionsHelpAsksTheTeacherAboutIt() throws Exception {
		HomeWorkDetailActivity hw = homework(centre("student1"));
		// Moves to question 2 before asking; the stored question then carries the homework's
		// title.
		click(hw, R.id.iv_next);
		click(hw, R.id.tv_askquestion);
		AskQuestionActivity ask = next(hw, AskQuestionActivity.class);
		assertEquals("王老师初一数学班", text(ask.tvSelectCircle));
		// Opened from a homework, the circle is fixed and its selector disabled; an empty text is
		// refused before anything is sent.
		assertFalse(ask.llSelect.isEnabled());
		click(ask, R.id.btn_submit);
		toast("回复内容不能为空");
		type(ask, R.id.et_ask_content, "为什么不是B？");
		click(ask, R.id.btn_submit);
		toast("提交成功");
		Data.Faq f = backend.data.faqs.get(backend.data.faqs.size() - 1);
		assertEquals("有理数练习", f.Title);
		assertEquals(2, f.RelatedType);
		assertEquals("2", f.RelatedID);
		assertTrue(f.ImgPathList.isEmpty());
		parentTakesTheNotice();
	}
}
