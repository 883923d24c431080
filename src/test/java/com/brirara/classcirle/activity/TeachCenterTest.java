/*
 * Robolectric tests of the teacher's side, logged in as teacher1, with work from students 1001 and
 * 1003 written straight into backend.data. centre() opens the teacher centre from the chat row
 * with room id -2; filter() switches the header's list, homework() opens a submitted task's
 * answers, and thread() opens a question. Tests check both the screens and the backend records
 * that marking, commenting, submitting and replying change: Marks, Remarks, Comment, Corrected,
 * Replies and dynamics. The reply test swaps the media store for a one-photo Album provider, so an
 * album pick is uploaded and compared byte for byte.
 */
package com.brirara.classcirle.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.Data;

import com.google.common.io.ByteStreams;

import com.brirara.classcirle.AppTest;
import com.brirara.classcirle.R;
import com.brirara.classcirle.ui.polyv.PolyvActivity;
import com.brirara.classcirle.utils.AlbumHelper;
import com.brirara.classcirle.utils.Bimp;

/**
 * The teacher centre: homework to correct, marks and remarks, the comment and the submitted
 * correction; students' questions, their sources and the replies; a student's progress. The
 * students' submitted work and questions are put into the backend's data as their app would.
 */
public class TeachCenterTest extends AppTest {
	/**
	 * Taken per test instance and used for files, the provider and hand-made intents.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** the album: one folder with one photo */
	public static class Album extends ProfileTest.Media {
		/**
		 * Path reported for the single row; it must be set before the provider is queried.
		 */
		static String photo;

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "bucket_id", "bucket_display_name" });
			c.addRow(new Object[] { 1, photo, "1", "Camera" });
			return c;
		}
	}

	/** the student's submitted answers to task 1 (有理数练习: 1 is C, 2 is A) */
	private Data.Submission submitted(int student, String first, String second) {
		// Edits are made while holding backend.data's lock, so other code that synchronizes on it
		// sees them whole.
		synchronized (backend.data) {
			Data.Submission s = backend.data.submission(1, student);
			s.Answers.put(1, first);
			s.Answers.put(2, second);
			// 95 seconds display as 01:35; adding the student id gives each student its own submit
			// time.
			s.UsedSeconds = 95;
			s.Submitted = true;
			s.SubmitTime = 1700481600 + student;
			return s;
		}
	}

	/** a question a student (张伟) asked, from a source */
	private Data.Faq asked(int id, String title, int type, String related, String... images) {
		// Adds a question from 1003 to 2001; the description wraps the title in a paragraph, and
		// AddTime grows with the id.
		Data.Faq f = new Data.Faq();
		f.FAQInfoID = id;
		f.StudentID = 1003;
		f.TeacherID = 2001;
		f.Title = title;
		f.Description = "<p>" + title + "不懂</p>";
		f.RelatedType = type;
		f.RelatedID = related;
		f.ImgPathList.addAll(Arrays.asList(images));
		f.AddTime = 1700400000 + id;
		synchronized (backend.data) {
			backend.data.faqs.add(f);
		}
		return f;
	}

	/** the teacher centre as teacher1 opens it from the conversation list */
	private MyTeacheCenter centre() throws Exception {
		FragmentMainActivity main = next(login("teacher1", "123456"), FragmentMainActivity.class);
		ListView rooms = (ListView) main.findViewById(R.id.classcirle_list);
		// Waits until the shared chat list holds the teacher-centre row, room id -2, then clicks
		// each row with that id.
		waitFor(() -> BaseActivity.chatlist != null && BaseActivity.chatlist.stream().anyMatch(r -> r.roomId == -2));
		for (int i = 0; i < BaseActivity.chatlist.size(); i++) if (BaseActivity.chatlist.get(i).roomId == -2) shadowOf(rooms).performItemClick(i);
		MyTeacheCenter c = next(main, MyTeacheCenter.class);
		// Returns once the list has an adapter; its rows may still be loading.
		waitFor(() -> c.listview.getAdapter() != null);
		return c;
	}

	/** picks the filter from the header's pop-up (tasks or questions) */
	private static void filter(MyTeacheCenter c, int button, int list, String choice) throws Exception {
		assertTrue(c.HeadView.findViewById(button).performClick());
		// Reads the pop-up the header tap opened straight away, without a wait, and clicks each
		// row whose label equals the choice, passing the index as the id.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) p.getContentView().findViewById(list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (text(v, R.id.tv_select_area).equals(choice)) lv.performItemClick(v, i, i);
		}
	}

	/** the homework of the centre's row, opened */
	private QuestionListActivity homework(MyTeacheCenter c, int index) throws Exception {
		assertTrue(row(c.listview, index).findViewById(R.id.teachercenter_relativelayout).performClick());
		QuestionListActivity q = next(c, QuestionListActivity.class);
		// The loading view going away marks the answers as loaded.
		waitFor(() -> q.findViewById(R.id.perinfo_load).getVisibility() == View.GONE);
		return q;
	}

	/** the question of the centre's row, opened */
	private AnswerQuestionDetailActivity thread(MyTeacheCenter c, int index) throws Exception {
		assertTrue(row(c.listview, index).findViewById(R.id.teachercenter_faqrelativelayout).performClick());
		AnswerQuestionDetailActivity a = next(c, AnswerQuestionDetailActivity.class);
		// A non-empty student name shows the thread has loaded.
		waitFor(() -> !text(a, R.id.faqdetail_name).isEmpty());
		return a;
	}

	@Test
	public void theCentreShowsMyCircleWithItsHomeworkAndQuestions() throws Exception {
		// 1003's submission gives the task list one row; the question list shows the question
		// already in the data.
		submitted(1003, "C", "B");
		MyTeacheCenter c = centre();
		assertEquals("我的教学中心", text(c, R.id.title_text));
		waitFor(() -> "王老师初一数学班".equals(text(c.HeadView, R.id.teachercenter_name)));
		assertEquals("初一 - 数学", text(c.HeadView, R.id.teachercenter_circle));
		waitRows(c.listview, R.id.centertask_name, "张伟");
		assertEquals("有理数练习", text(row(c.listview, 0), R.id.centertask_content));
		assertEquals("待批改", text(row(c.listview, 0), R.id.centertask_isReply));

		assertTrue(c.HeadView.findViewById(R.id.teachercenter_item_faqsinfo).performClick());
		waitRows(c.listview, R.id.centerfaq_title, "负数怎么比较大小");
		assertEquals("张伟", text(row(c.listview, 0), R.id.centerfaq_name));
		assertEquals("待回复", text(row(c.listview, 0), R.id.centerfaq_isReply));
		// No question is solved, so the 已解决答疑 filter empties the list and the no-data view shows.
		filter(c, R.id.selectfaq_item_img, R.id.lv_select_faq, "已解决答疑");
		waitFor(() -> c.noData.getVisibility() == View.VISIBLE);
		assertEquals("已解决答疑", text(c, R.id.teachercenter_faqsinfo));
		assertTrue(texts(c.listview, R.id.centerfaq_title).isEmpty());
	}

	@Test
	public void homeworkToCorrectAndCorrectedShowTheStudentsAnswers() throws Exception {
		submitted(1003, "C", "B");
		// 1001's submission is marked and commented, so the filters split the list into a pending
		// row for 1003 and a corrected row for 1001.
		Data.Submission done = submitted(1001, "C", "B");
		done.Marks.put(1, 1);
		done.Marks.put(2, 2);
		done.Comment = "计算要细心";
		done.Corrected = true;
		MyTeacheCenter c = centre();
		waitRows(c.listview, R.id.centertask_name, "张伟", "李明");
		filter(c, R.id.selecttask_item_img, R.id.lv_select_task, "待批改作业");
		waitRows(c.listview, R.id.centertask_name, "张伟");
		QuestionListActivity q = homework(c, 0);
		assertEquals("有理数练习", text(q, R.id.taskTitle));
		assertEquals("(共2题)", text(q, R.id.taskCount));
		// 95 used seconds show as 01:35; the comment prompt is visible because no comment exists
		// yet.
		assertEquals("用时：01:35", text(q, R.id.title_text1));
		ListView answers = (ListView) q.findViewById(R.id.xlistview);
		assertEquals(Arrays.asList("学生答案： C", "学生答案： B"), texts(answers, R.id.answer_textview));
		assertEquals("提交批改", text(q, R.id.right_text));
		assertEquals(View.VISIBLE, q.findViewById(R.id.uncomment_relativelayout).getVisibility());

		filter(c, R.id.selecttask_item_img, R.id.lv_select_task, "已批改作业");
		waitRows(c.listview, R.id.centertask_name, "李明");
		assertEquals("已批改", text(row(c.listview, 0), R.id.centertask_isReply));
		QuestionListActivity corrected = homework(c, 0);
		assertEquals("计算要细心", text(corrected, R.id.comment_content));
		// Marks 1 and 2 over two questions give 50%, and the rows show the right and wrong badges.
		assertEquals("正确率：50%", text(corrected, R.id.zql));
		ListView marked = (ListView) corrected.findViewById(R.id.xlistview);
		assertEquals(View.VISIBLE, row(marked, 0).findViewById(R.id.right_desc).getVisibility());
		assertEquals(View.VISIBLE, row(marked, 1).findViewById(R.id.wrong_desc).getVisibility());
	}

	@Test
	public void aQuestionMarkedWrongWithARemarkIsSavedAndAVerdictIsNeeded() throws Exception {
		Data.Submission s = submitted(1003, "C", "B");
		QuestionListActivity q = homework(centre(), 0);
		ListView answers = (ListView) q.findViewById(R.id.xlistview);
		// Opens the second answer's detail, shown as 2/2.
		assertTrue(row(answers, 1).findViewById(R.id.rl).performClick());
		QuestionDetailActivity detail = next(q, QuestionDetailActivity.class);
		waitFor(() -> "2/2".equals(text(detail, R.id.pager_tag)));

		// Two taps on the header button with no verdict bring the refusal toast, and no mark is
		// saved.
		click(detail, R.id.right_text);
		click(detail, R.id.right_text);
		toast("请选择正确或错误");
		assertTrue(s.Marks.isEmpty());

		// A third tap leaves the button reading 保存, ready for a verdict and a remark.
		click(detail, R.id.right_text);
		assertEquals("保存", text(detail, R.id.right_text));
		click(detail, R.id.wronganswer_btn);
		type(detail, R.id.edit_teachercomment, "相反数只改变符号");
		click(detail, R.id.right_text);
		toast("保存成功");
		assertEquals(Integer.valueOf(2), s.Marks.get(2));
		assertEquals("相反数只改变符号", s.Remarks.get(2));
		// Saving sets result code 1; Robolectric does not send it back by itself, so the list
		// receives it here and redraws row 1 as wrong with its remark badge.
		assertEquals(1, shadowOf(detail).getResultCode());

		shadowOf(q).receiveResult(new Intent(ctx, QuestionDetailActivity.class), 1, null);
		waitFor(() -> row(answers, 1).findViewById(R.id.wrong_desc).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, row(answers, 1).findViewById(R.id.dp_desc).getVisibility());
	}

	@Test
	public void submittingNeedsACommentThenTheHomeworkIsCorrected() throws Exception {
		Data.Submission s = submitted(1003, "C", "A");
		MyTeacheCenter c = centre();
		QuestionListActivity q = homework(c, 0);
		click(q, R.id.right_text);
		// Confirming the submit dialog without a comment is refused and changes nothing.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		toast("请先写评语");
		assertTrue(!s.Corrected && !q.isFinishing());

		// The prompt opens the comment editor; an empty comment is refused, and a saved one is
		// stored on the submission, shown on the list, and hides the prompt.
		click(q, R.id.uncomment_relativelayout);
		EditTeacherCommentActivity edit = next(q, EditTeacherCommentActivity.class);
		click(edit, R.id.right_text);
		toast("请输入老师点评");
		type(edit, R.id.edit_comment, "全部正确，继续保持");
		click(edit, R.id.right_text);
		waitFor(edit::isFinishing);
		assertEquals("全部正确，继续保持", s.Comment);
		waitFor(() -> "全部正确，继续保持".equals(text(q, R.id.comment_content)));
		assertEquals(View.GONE, q.findViewById(R.id.uncomment_relativelayout).getVisibility());

		click(q, R.id.right_text);
		// With a comment in place, confirming submits: the task becomes corrected, a dynamic is
		// added last, and the centre's row turns to 已批改.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(q::isFinishing);
		toast("提交成功");
		assertTrue(s.Corrected);
		assertEquals("作业《有理数练习》已由王老师批改", backend.data.dynamics.get(backend.data.dynamics.size() - 1).Content);
		waitFor(() -> "已批改".equals(text(row(c.listview, 0), R.id.centertask_isReply)));
	}

	@Test
	public void aReplyInTextThenWithAnAlbumPhotoReachesTheStudent() throws Exception {
		File photo = new File(ctx.getExternalFilesDir(null), "board.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 30x20 JPEG in the app's external files, which the Album provider serves as
			// its one photo.
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Album.photo = photo.getPath();
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		// the album as it is now: the helper keeps what it read for an earlier test
		AlbumHelper.getHelper().init(ctx);
		AlbumHelper.getHelper().getImagesBucketList(true);
		Bimp.tempSelectBitmap.clear();

		MyTeacheCenter c = centre();
		assertTrue(c.HeadView.findViewById(R.id.teachercenter_item_faqsinfo).performClick());
		filter(c, R.id.selectfaq_item_img, R.id.lv_select_faq, "待回复答疑");
		waitRows(c.listview, R.id.centerfaq_title, "负数怎么比较大小");
		AnswerQuestionDetailActivity a = thread(c, 0);
		assertEquals("张伟", text(a, R.id.faqdetail_name));
		// The question's HTML reaches the WebView through loadDataWithBaseURL.
		assertEquals("<p>-3和-5哪个大？</p>", shadowOf((WebView) a.findViewById(R.id.ask_content)).getLastLoadDataWithBaseURL().data);
		click(a, R.id.reply_answerquestions_LinearLayout);
		type(a, R.id.edit_reply, "-3比-5大");
		// A text reply is stored on question 1 with RoleType 2, and the input is then cleared.
		click(a, R.id.send_answerquestion);
		Data.Faq f = backend.data.faq(1);
		waitFor(() -> f.Replies.size() == 1);
		assertEquals(2, f.Replies.get(0).RoleType);
		waitFor(() -> text(a, R.id.edit_reply).isEmpty());

		click(a, R.id.reply_answerquestions_LinearLayout);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.noScrollgridview);
		// Cell 0 of the reply grid opens the photo pop-up; its album button leads to the one
		// folder and its one photo.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gallery_s).performClick());
		ImageFile album = next(a, ImageFile.class);
		AdapterView<?> folders = (AdapterView<?>) album.findViewById(R.id.fileGridView);
		assertTrue(folders.getAdapter().getView(0, null, folders).performClick());
		ShowAllPhoto photos = next(album, ShowAllPhoto.class);
		AdapterView<?> all = (AdapterView<?>) photos.findViewById(R.id.showallphoto_myGrid);
		assertTrue(all.getAdapter().getView(0, null, all).findViewById(R.id.toggle_button).performClick());
		click(photos, R.id.showallphoto_ok_button);
		Intent back = started(photos, AnswerQuestionDetailActivity.class);
		// Finishing the pick restarts the thread with CLEAR_TOP, checked through the flag mask,
		// and the reply box is visible again.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		waitFor(() -> a.findViewById(R.id.answerquestion_edit_rl).getVisibility() == View.VISIBLE);

		type(a, R.id.edit_reply, "看这张数轴图");
		click(a, R.id.send_answerquestion);
		// A reply with a picture uploads it first; the stored reply's URL then serves bytes equal
		// to the local file.
		toast("图片上传成功");
		waitFor(() -> f.Replies.size() == 2);
		String url = f.Replies.get(1).ImgPathList.get(0);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), ByteStreams.toByteArray(new URL(url).openStream()));
		ListView replies = (ListView) a.findViewById(R.id.answerdetailListView);
		waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("王老师", "王老师"), texts(replies, R.id.answerdetail_name));
		assertEquals(View.VISIBLE, row(replies, 1).findViewById(R.id.ask_gridview).getVisibility());
		assertTrue(Bimp.tempSelectBitmap.isEmpty());
		// The student gets a dynamic about the teacher's reply, and the selection has been
		// emptied.
		assertTrue(backend.data.dynamics.stream().anyMatch(d -> d.StudentID == 1003 && d.Content.equals("提问《负数怎么比较大小》得到了王老师的回复")));

		click(a, R.id.back);
		// Back at the centre, the pending-question list shows no data, its one question having
		// been answered.
		waitFor(() -> c.noData.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aThreadOpensItsLessonItsHomeworkQuestionAndItsPictures() throws Exception {
		// Question 2 comes from a lesson (type 1, id 1) and question 3 from a homework (type 2, id
		// 2); both list ahead of the question already in the data, and the bare picture name is
		// shown as the backend's file URL.
		asked(2, "1.1 正数和负数", 1, "1", "classroom1.png");
		asked(3, "有理数练习", 2, "2");
		MyTeacheCenter c = centre();
		assertTrue(c.HeadView.findViewById(R.id.teachercenter_item_faqsinfo).performClick());
		waitRows(c.listview, R.id.centerfaq_title, "有理数练习", "1.1 正数和负数", "负数怎么比较大小");

		AnswerQuestionDetailActivity lesson = thread(c, 1);
		assertEquals("提问来自【课件】: 1.1 正数和负数", text(lesson, R.id.frominfo_textview));
		click(lesson, R.id.frominfo_layout);
		// The lesson source starts the video player with lesson1's file URL.
		assertEquals(backend.fileUrl("lesson1.mp4"), started(lesson, PolyvActivity.class).getStringExtra("path"));
		AdapterView<?> pictures = (AdapterView<?>) lesson.findViewById(R.id.ask_gridview);
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		ShowOrDeleteImageActivity big = next(lesson, ShowOrDeleteImageActivity.class);
		assertEquals(Arrays.asList(backend.fileUrl("classroom1.png")), big.imgpath);
		assertEquals("1/1", text(big, R.id.indicator));

		AnswerQuestionDetailActivity homework = thread(c, 0);
		assertEquals("提问来自【作业】: 有理数练习", text(homework, R.id.frominfo_textview));
		click(homework, R.id.frominfo_layout);
		TheOneQuestionContent question = next(homework, TheOneQuestionContent.class);
		waitFor(() -> "相反数".equals(text(question, R.id.knowledegpoint_content)));
		// Reopening the question screen must load its knowledge point again.
		TheOneQuestionContent again = reopened(question);
		waitFor(() -> "相反数".equals(text(again, R.id.knowledegpoint_content)));
		assertTrue(shadowOf((WebView) question.findViewById(R.id.content_textview)).getLastLoadDataWithBaseURL().data
				.startsWith("<p>-3的相反数是（ ）</p>"));
	}

	@Test
	public void aStudentsProgressIsReckonedFromTheirRecords() throws Exception {
		submitted(1001, "C", "A");
		// Student 1001 has one submitted task and has watched lesson 1; the progress screen
		// reckons 50%, one finished task and no questions from these records.
		backend.data.watched.put(1001, new ArrayList<Integer>(Arrays.asList(1)));
		FragmentMainActivity main = next(login("teacher1", "123456"), FragmentMainActivity.class);
		click(main, R.id.communicationlayout);
		ListView contacts = (ListView) main.findViewById(R.id.country_lvcountry);
		// The teacher's contacts list holds a single student.
		waitFor(() -> contacts.getAdapter().getCount() == 1);
		shadowOf(contacts).performItemClick(0);
		PerfectInformationActivity p = next(main, PerfectInformationActivity.class);
		waitFor(() -> p.findViewById(R.id.perinfo_scrollview).getVisibility() == View.VISIBLE);
		click(p, R.id.perinfo_student_quanzi_layout);
		LearnDetailsInfoActivity learn = next(p, LearnDetailsInfoActivity.class);
		waitFor(() -> learn.findViewById(R.id.liarn_layout).getVisibility() == View.VISIBLE);
		assertEquals("2023-11-20", text(learn, R.id.start_timer));
		assertEquals("2027-01-15", text(learn, R.id.end_timer));
		assertEquals("50%", text(learn, R.id.learnedprogress));
		assertEquals("1", text(learn, R.id.completetaskcount));
		assertEquals("0", text(learn, R.id.questionsfaqcount));
	}
}
