/*
 * Robolectric tests that log in, open the Find tab of the main screen and the activities reached
 * from it, and check what each screen shows against data seeded into the test backend's lists
 * (backend.data) before the screen asks for it. Most lists are checked to show 20 rows at first
 * and the rest after a simulated pull-up, and filter pop-ups, searches and subject pickers are
 * driven through the helpers below. The field main holds the main screen from the first call to
 * find until the test ends, and shown holds the last pop-up, so popup can tell a new pop-up from
 * the one before. Because JUnit makes a new instance for each test method, both fields start null
 * in every test.
 */
package com.brirara.classcirle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Data;

import com.brirara.classcirle.AppTest;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.ui.polyv.PolyvActivity;
import com.brirara.classcirle.ui.widget.CollectListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Find: circles (browse, search, details, collect, consult, evaluations, classrooms and lessons,
 * homework and questions, sign-up) and stores (browse, search, a store, the recommending store).
 */
public class FindTest extends AppTest {
	/**
	 * Application context used to build intents for activities that a test opens directly instead
	 * of through a tap.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set by the first call to find, or by a test before it calls find; later calls reuse it, so
	 * the user passed to find after that is not used to log in again.
	 */
	private FragmentMainActivity main;
	/**
	 * Compared by identity in popup, so each tap that opens a filter must yield a PopupWindow
	 * object other than the one last returned.
	 */
	private PopupWindow shown;

	// ---- helpers: the Find tab, lists, pop-ups, pulls ----

	/** the Find tab after a login, on its store page or, after a tap on 圈子, its circle page */
	private View find(String user, boolean circles) throws Exception {
		// Logs in only once; the password is the same for every test user.
		if (main == null) main = next(login(user, "123456"), FragmentMainActivity.class);
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
		// The circle page is reached only by tapping this title; the store page needs no tap.
		if (circles) click(main, R.id.title_text_quanzi);
		int list = circles ? R.id.ptrl_circle : R.id.ptrl_store;
		// Returns the page's container only once the chosen list exists in the main screen, so
		// callers can look the list and filter views up in it at once.
		return waitFor(() -> main.findViewById(list) == null ? null : main.findViewById(R.id.fl_contanier));
	}

	private static void tap(View parent, int id) {
		// performClick returns false when the view has no click listener, so the assertion fails
		// the test on a tap that does nothing.
		assertTrue(parent.findViewById(id).performClick());
	}

	/** the pop-up that the last tap opened */
	private PopupWindow popup() throws Exception {
		// Taken before the wait so the lambda compares against the previous pop-up rather than one
		// it has just stored.
		PopupWindow before = shown;
		shown = waitFor(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// A pop-up counts only when it is new, not null and showing, so a dismissed pop-up
			// from an earlier filter is never returned.
			return p != before && p != null && p.isShowing() ? p : null;
		});
		return shown;
	}

	/** taps the filter's view, then the rows of its pop-up: one on the left list, one on the right */
	private void filter(View page, int id, String... rows) throws Exception {
		// At least one row is needed: rows[0] is read without a check, so an empty array throws.
		// For example ("上海市", "浦东新区") picks a province and then a district, while ("全国") taps the
		// left list only.
		tap(page, id);
		PopupWindow p = popup();
		pick((ListView) p.getContentView().findViewById(R.id.lv_select_province), rows[0]);
		// The right-hand list is touched only when a second row is given.
		if (rows.length > 1) pick((ListView) p.getContentView().findViewById(R.id.lv_select_city), rows[1]);
	}

	/** taps the row of the list that shows text */
	private static void pick(ListView list, String text) throws Exception {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built afresh from the adapter with no recycled view, so rows scrolled
			// out of sight can still be read and tapped.
			View v = a.getView(i, null, list);
			if (shows(v, text)) {
				// The first matching row is clicked with its adapter position and item id, as a
				// real tap on the list would report them.
				list.performItemClick(v, i, a.getItemId(i));
				waitFor(() -> true);
				return;
			}
		}
		// Reached only when no row shows the text.
		fail("no row " + text);
	}

	/** a pull up at the list's end, as the finger's release reports it */
	private static void pullUp(Object parent, int id) {
		// parent must be an Activity or a View; any other object fails the cast.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		// Reads the pull-to-refresh library's private listener by reflection and calls its pull-up
		// callback directly, so no drag gesture is needed; the page must have set an
		// OnRefreshListener2 or the field is null.
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(v, "mOnRefreshListener2");
		l.onPullUpToRefresh((PullToRefreshListView) v);
	}

	/** the subject picker that caller started for a result: taps a cell of a row's grid, returns its answer */
	private static void more(Activity caller, Class<? extends Activity> picker, int listId, int row, int cell)
			throws Exception {
		// The caller must have started the picker for a result; the assertion checks it is the
		// expected picker class.
		IntentForResult asked = waitFor(() -> shadowOf(caller).getNextStartedActivityForResult());
		assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
		// The same start is also queued among the caller's plainly started activities; taking it
		// off here keeps a later started(...) check on the caller from seeing the picker.
		shadowOf(caller).getNextStartedActivity();
		// The picker is built from the very intent the caller sent, so it sees the same extras.
		Activity p = Robolectric.buildActivity(picker, asked.intent).setup().get();
		ListView rows = (ListView) p.findViewById(listId);
		// The row adapter may be set only after the picker's data arrives.
		waitFor(() -> rows.getAdapter() != null);
		// Row and cell count from zero: in the store test row 2, cell 0 yields the grade 高一, and
		// in the circle test row 2, cell 1 yields 初一-数学.
		AdapterView<?> grid = (AdapterView<?>) rows.getAdapter().getView(row, null, rows).findViewById(R.id.moresub_sub_gv);
		grid.performItemClick(null, cell, cell);
		// A pick must finish the picker, or there would be no result to pass back.
		assertTrue(p.isFinishing());
		// Hands the picker's result code and intent to the caller's onActivityResult, matched to
		// the request by the asked intent.
		shadowOf(caller).receiveResult(asked.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/**
	 * The server's answers that a Find page has had: each one it logs under its tag. The main
	 * screen hands a subject picker's result to the page twice (the support library routes it to
	 * the fragment that asked, and the screen's own onActivityResult passes result 202 on again),
	 * so the page asks twice, and a later list must wait for both answers.
	 */
	private static int answers(String tag) {
		// Callers read this count before an action and then wait for it to rise by the number of
		// requests the action should cause.
		return ShadowLog.getLogsForTag(tag).size();
	}

	/** a circle's details, opened from its row on the circle page */
	private CircleDetailsActivity details(String user, int index) throws Exception {
		ListView list = list(find(user, true), R.id.ptrl_circle);
		// Both seeded circles must be listed before a row is tapped; index 0 is 王老师初一数学班, index 1
		// is 张老师初二英语班.
		waitFor(() -> texts(list, R.id.tv_circle_name).size() == 2);
		assertTrue(row(list, index, R.id.rl_cirle_item).performClick());
		CircleDetailsActivity d = next(main, CircleDetailsActivity.class);
		// The feedback rate is filled in only after the circle's evaluations arrive, so an empty
		// text means the screen is still loading.
		waitFor(() -> !text(d, R.id.tv_feedback_rate).isEmpty());
		return d;
	}

	/**
	 * Adds a store with the given id, name and area ids to the backend; the tests pair ids
	 * 24/53/510 with 上海市-浦东新区 and 2/52/500 with a district chosen by area pick 0,0,0.
	 */
	private void store(int id, String name, int province, int city, int district) {
		Data.Store s = new Data.Store();
		s.PartnerInfoID = id;
		s.PartnerInfoName = name;
		s.PartnerPic = "store1.png";
		s.ProvinceID = province;
		s.CityID = city;
		s.DistrictID = district;
		backend.data.stores.add(s);
	}

	/**
	 * Adds a circle of teacher 2003 at store 2 with the title 张老师英语<id>班; AddTime grows with id,
	 * and status is the ApplyStatus: the tests list circles of status 1 and expect one of status 0
	 * never to appear.
	 */
	private void circle(int id, int status) {
		Data.Circle c = new Data.Circle();
		c.ClassLeagueID = id;
		c.ClassLeagueTitle = "张老师英语" + id + "班";
		c.TeacherID = 2003;
		c.GradeID = 8;
		c.SubjectID = 803;
		c.PartnerInfoID = 2;
		c.AddTime = 1800000000L + id;
		c.ApplyStatus = status;
		backend.data.circles.add(c);
	}

	// ---- stores ----

	@Test
	public void storesByAreaAndGradeTwentyAPageShowTheLastListAtOnce() throws Exception {
		// 21 stores plus the two already seeded make 23, so the first page shows 20 and a pull-up
		// brings the total to 23.
		for (int i = 0; i < 21; i++) store(100 + i, "浦东门店" + i, 24, 53, 510);
		View page = find("student1", false);
		ListView list = list(page, R.id.ptrl_store);
		waitFor(() -> texts(list, R.id.tv_company_name).size() == 20);
		assertEquals("[海淀学习中心, 天河教育]", texts(list, R.id.tv_company_name).subList(0, 2).toString());
		assertEquals("[北京市-海淀区, 广东省-广州市]", texts(list, R.id.tv_company_area).subList(0, 2).toString());
		assertEquals("[班级圈1个, 班级圈1个]", texts(list, R.id.tv_teacher_circle_number).subList(0, 2).toString());
		assertEquals("[学生2名, 学生1名]", texts(list, R.id.tv_student_number).subList(0, 2).toString());
		pullUp(page, R.id.ptrl_store);
		waitFor(() -> texts(list, R.id.tv_company_name).size() == 23);

		// Only the 21 seeded stores lie in this district, so the filtered list shows 20 and then
		// 21 after a pull-up.
		filter(page, R.id.ll_select_area, "上海市", "浦东新区");
		waitFor(() -> texts(list, R.id.tv_company_name).size() == 20);
		pullUp(page, R.id.ptrl_store);
		waitFor(() -> texts(list, R.id.tv_company_name).size() == 21);
		filter(page, R.id.ll_select_area, "广东省", "广州市");
		waitRows(list, R.id.tv_company_name, "天河教育");
		// No store is left for grade 初一 within 广州市, so the page shows its no-data view.
		filter(page, R.id.ll_grad_subject, "初一");
		waitFor(() -> page.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		int asked = answers("StoresFragment");
		filter(page, R.id.ll_grad_subject, "更多");
		more(main, MoreSubjectsTwoActivity.class, R.id.moreSubTwo_lv, 2, 0);
		// The picker's result reaches the page twice, as the answers comment explains, so two
		// answers are awaited before the list is read.
		waitFor(() -> answers("StoresFragment") == asked + 2);
		assertEquals("[天河教育]", texts(list, R.id.tv_company_name).toString());
		assertEquals("高一", ((TextView) page.findViewById(R.id.tv_grad)).getText().toString());
		filter(page, R.id.ll_select_area, "全国");
		// Changing the area to 全国 keeps the grade 高一, so one more answer still lists only 天河教育.
		waitFor(() -> answers("StoresFragment") == asked + 3);
		assertEquals("[天河教育]", texts(list, R.id.tv_company_name).toString());
		filter(page, R.id.ll_grad_subject, "全部");
		waitFor(() -> texts(list, R.id.tv_company_name).size() == 20);

		// With answers held back, switching to circles and back must still show the 20 stores
		// already loaded; the release in finally runs even when the assertion fails.
		backend.hold();
		try {
			click(main, R.id.title_text_quanzi);
			click(main, R.id.title_text);
			View again = find("student1", false);
			assertEquals(20, texts(list(again, R.id.ptrl_store), R.id.tv_company_name).size());
		} finally {
			backend.release();
		}
	}

	@Test
	public void searchStoresPageByPageOrFindNone() throws Exception {
		find("student1", false);
		// Stores are seeded after the Find tab opens, so only the search, not the store page, sees
		// them.
		for (int i = 0; i < 21; i++) store(100 + i, "浦东门店" + i, 24, 53, 510);
		click(main, R.id.tit_menu);
		SearchStoreActivity search = next(main, SearchStoreActivity.class);
		ListView list = list(search, R.id.ptrlv_show_search_store);
		type(search, R.id.et_input_key, "浦东");
		((EditText) search.findViewById(R.id.et_input_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> text(search, R.id.tv_store_number).equals("找到21条相关门店"));
		assertEquals(20, texts(list, R.id.tv_company_name).size());
		pullUp(search, R.id.ptrlv_show_search_store);
		waitFor(() -> texts(list, R.id.tv_company_name).size() == 21);
		// A set of the 21 names must still have 21 members, so the second page repeats no row of
		// the first.
		assertEquals(21, new HashSet<String>(texts(list, R.id.tv_company_name)).size());
		assertEquals("上海市-浦东新区", texts(list, R.id.tv_company_area).get(0));

		type(search, R.id.et_input_key, "没有这家");
		((EditText) search.findViewById(R.id.et_input_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> text(search, R.id.tv_store_number).equals("找到0条相关门店"));
		// An empty search must also clear the rows of the earlier search.
		assertEquals(0, texts(list, R.id.tv_company_name).size());

		type(search, R.id.et_input_key, "天河");
		((EditText) search.findViewById(R.id.et_input_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(list, R.id.tv_company_name, "天河教育");
		assertTrue(row(list, 0, R.id.main).performClick());
		// 天河教育 is store 2, and opening it finishes the search screen.
		assertEquals("2", started(search, StoreDetailsActivity.class).getStringExtra("partnerinfoid"));
		assertTrue(search.isFinishing());
	}

	@Test
	public void aStoreShowsItsCirclesByGradeAndSubject() throws Exception {
		ListView stores = list(find("student1", false), R.id.ptrl_store);
		waitFor(() -> texts(stores, R.id.tv_company_name).size() == 2);
		assertTrue(row(stores, 0, R.id.rl_stores_item).performClick());
		StoreDetailsActivity store = next(main, StoreDetailsActivity.class);
		assertEquals("海淀学习中心", text(store, R.id.title_text));
		ListView list = list(store, R.id.ptrlv_store_detail);
		waitRows(list, R.id.tv_circle_name, "王老师初一数学班");
		// The store image must be loaded from the network, not just the head_max placeholder
		// resource.
		waitFor(() -> store.civStoreImage.getDrawable() != null
				&& shadowOf(store.civStoreImage.getDrawable()).getCreatedFromResId() != R.drawable.head_max);

		// The grade and subject filter lives in the list's header view, so the view lookups go
		// through storeHeaderView.
		filter(store.storeHeaderView, R.id.ll_select, "初一", "英语");
		waitFor(() -> texts(list, R.id.tv_circle_name).isEmpty());
		assertEquals("初一-英语", store.tvGradSubject.getText().toString());
		filter(store.storeHeaderView, R.id.ll_select, "全部");
		waitRows(list, R.id.tv_circle_name, "王老师初一数学班");
		assertTrue(row(list, 0, R.id.rl_cirle_item).performClick());
		assertEquals("1", started(store, CircleDetailsActivity.class).getStringExtra("classleagueid"));
	}

	@Test
	public void pickARecommendingStoreOfTheAreaPageByPage() throws Exception {
		next(login("teacher1", "123456"), FragmentMainActivity.class);
		// 24 stores in district 500 and one in district 501; the list of district 500 shows 25
		// stores, one more than the 24 seeded here, and never the district-501 store.
		for (int i = 0; i < 24; i++) store(100 + i, "海淀门店" + i, 2, 52, 500);
		store(200, "朝阳门店", 2, 52, 501);
		TeacherCertificationStep2Activity step2 = open(TeacherCertificationStep2Activity.class,
				new Intent(ctx, TeacherCertificationStep2Activity.class).putExtra("type", "1"));
		click(step2, R.id.ll_store_area);
		// This pick is the shared helper for area pickers; cells 0,0,0 choose the district whose
		// id, 500, the next assertion reads from the request.
		pick(step2, SelectAceaActivity.class, R.id.arce_list, 0, 0, 0);
		click(step2, R.id.ll_select_store);
		IntentForResult asked = waitFor(() -> shadowOf(step2).getNextStartedActivityForResult());
		assertEquals(500, asked.intent.getIntExtra("districtId", 0));
		SelectRecomendStoreActivity stores = Robolectric.buildActivity(SelectRecomendStoreActivity.class, asked.intent).setup().get();
		ListView list = list(stores, R.id.ptrlv_store);
		waitFor(() -> texts(list, R.id.tv_company_name).size() == 20);
		pullUp(stores, R.id.ptrlv_store);
		waitFor(() -> texts(list, R.id.tv_company_name).size() == 25);
		assertFalse(texts(list, R.id.tv_company_name).contains("朝阳门店"));

		// The list position is counted past the header views: row 23 is store 122 (海淀门店22), since
		// row 0 is the store in district 500 that was there before seeding and rows 1 to 24 are
		// stores 100 to 123.
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + 23);
		assertEquals(1, shadowOf(stores).getResultCode());
		assertEquals("122", shadowOf(stores).getResultIntent().getStringExtra("partnerInfoID"));
		// The result code 1 and the chosen store's intent go back to step 2, which then shows the
		// store's name.
		shadowOf(step2).receiveResult(asked.intent, 1, shadowOf(stores).getResultIntent());
		assertEquals("海淀门店22", text(step2, R.id.tv_select_recommend_store));
	}

	// ---- circles ----

	@Test
	public void circlesByAreaGradeAndSubjectTwentyAPage() throws Exception {
		// 21 circles of status 1 plus the two seeded circles make 23 listed rows; circle 200 has
		// status 0 and must stay off the list.
		for (int i = 0; i < 21; i++) circle(100 + i, 1);
		circle(200, 0);
		View page = find("student1", true);
		ListView list = list(page, R.id.ptrl_circle);
		waitFor(() -> texts(list, R.id.tv_circle_name).size() == 20);
		assertEquals("[王老师初一数学班, 张老师初二英语班]", texts(list, R.id.tv_circle_name).subList(0, 2).toString());
		assertEquals("[王老师(初一-数学), 张老师(初二-英语)]", texts(list, R.id.tv_teacher_grad).subList(0, 2).toString());
		assertEquals("机构：海淀学习中心", texts(list, R.id.tv_belong_learn).get(0));
		pullUp(page, R.id.ptrl_circle);
		waitFor(() -> texts(list, R.id.tv_circle_name).size() == 23);
		assertFalse(texts(list, R.id.tv_circle_name).contains("张老师英语200班"));

		filter(page, R.id.ll_area, "北京市", "海淀区");
		waitRows(list, R.id.tv_circle_name, "王老师初一数学班");
		// No circle in 海淀区 teaches 初二 英语, so the no-data view shows while the label keeps the
		// chosen grade and subject.
		filter(page, R.id.ll_grad_subject, "初二", "英语");
		waitFor(() -> page.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		assertEquals("初二-英语", ((TextView) page.findViewById(R.id.tv_grad_subject)).getText().toString());
		filter(page, R.id.ll_grad_subject, "全部");
		waitRows(list, R.id.tv_circle_name, "王老师初一数学班");
		filter(page, R.id.ll_area, "全国");
		// Back to 全国 with all grades the list returns to its first page of 20, still led by
		// 王老师初一数学班.
		waitFor(() -> texts(list, R.id.tv_circle_name).size() == 20);
		assertEquals("王老师初一数学班", texts(list, R.id.tv_circle_name).get(0));

		int asked = answers("CircleFragment");
		filter(page, R.id.ll_grad_subject, "更多");
		more(main, MoreSubjectsActivity.class, R.id.moreSub_lv, 2, 1);
		// As with stores, the subject picker's result causes two answers before the list can be
		// read.
		waitFor(() -> answers("CircleFragment") == asked + 2);
		assertEquals("初一-数学", ((TextView) page.findViewById(R.id.tv_grad_subject)).getText().toString());
		assertEquals("[王老师初一数学班]", texts(list, R.id.tv_circle_name).toString());
	}

	@Test
	public void searchCirclesOrFindNoneAndLeave() throws Exception {
		find("student1", true);
		click(main, R.id.tit_menu);
		SearchCircleActivity search = next(main, SearchCircleActivity.class);
		ListView list = list(search, R.id.ptrlv_show_search_circle);
		EditText key = (EditText) search.findViewById(R.id.et_input_key);
		key.setText("物理");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search with no match reports zero in the count text.
		waitFor(() -> text(search, R.id.tv_circle_number).equals("找到0条相关圈子"));
		key.setText("张老师");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> text(search, R.id.tv_circle_number).equals("找到1条相关圈子"));
		waitRows(list, R.id.tv_circle_name, "张老师初二英语班");
		assertTrue(row(list, 0, R.id.main).performClick());
		// Opening a result starts the circle's details with id 2 and finishes the search screen.
		assertEquals("2", started(search, CircleDetailsActivity.class).getStringExtra("classleagueid"));
		assertTrue(search.isFinishing());

		click(main, R.id.tit_menu);
		SearchCircleActivity again = next(main, SearchCircleActivity.class);
		// The back view finishes the search screen without a search.
		click(again, R.id.back);
		assertTrue(again.isFinishing());
	}

	@Test
	public void aCirclesDetails() throws Exception {
		CircleDetailsActivity d = details("student1", 0);
		assertEquals("王老师初一数学班", text(d, R.id.tv_title));
		assertEquals("王老师(初一-数学)", text(d, R.id.tv_teachername));
		assertEquals("北京市-海淀区", text(d, R.id.tv_address));
		assertEquals("海淀学习中心", text(d, R.id.tv_store_name));
		assertEquals("从有理数到一元一次方程，打好初中数学基础", text(d, R.id.tv_circle_charcter_detail));
		assertEquals("十年初中数学教学经验", text(d, R.id.tv_introduct_detail));
		assertEquals("续报", text(d, R.id.tv_apply));
		// Called directly so the activity runs the work it does when its window gains focus, after
		// which the tags show in container.
		d.onWindowFocusChanged(true);
		assertTrue(shows(d.container, "特级教师") && shows(d.container, "生动有趣"));
		assertTrue(shows(d.lvListeningCourse, "1.【试听】有理数入门"));
		assertEquals("全部评价(2)", text(d, R.id.tv_evaluation_detail));
		// Of the two evaluations, scored 5 and 3, only the 5 is good, so the rate is 1 of 2, that
		// is 50%.
		assertEquals("(好评率50%)", text(d, R.id.tv_feedback_rate));
		assertEquals("李明", text(d, R.id.tv_name1));
		assertEquals("(中评-3分)", text(d, R.id.tv_score1));
		assertEquals("张伟", text(d, R.id.tv_name2));
		assertEquals("(好评-5分)", text(d, R.id.tv_score2));
	}

	@Test
	public void aCircleThatIsGoneSaysSoAndLeavesTheScreenUsable() throws Exception {
		// Circle 99 does not exist in the backend.
		online("student1");
		CircleDetailsActivity d = open(CircleDetailsActivity.class,
				new Intent(ctx, CircleDetailsActivity.class).putExtra("classleagueid", "99"));
		toast("班级圈不存在");
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		// Passes if tapping collect on a circle that never loaded throws nothing.
		click(d, R.id.iv_collect);
	}

	@Test
	public void collectAndUncollectFromTheCollectionList() throws Exception {
		CircleDetailsActivity d = details("student1", 0);
		// The live list of the backend's circle 1, so later assertions see each change the app
		// makes through the server.
		List<Integer> collectors = backend.data.circle(1).Collectors;
		click(d, R.id.iv_collect);
		toast("收藏成功");
		// 1001 is the id that student1's collect adds.
		assertEquals(Collections.singletonList(1001), collectors);
		click(d, R.id.iv_collect);
		toast("取消收藏成功");
		assertTrue(collectors.isEmpty());
		click(d, R.id.iv_collect);
		toast("收藏成功");

		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
		click(main, R.id.my_collect);
		CollectionActivity c = next(main, CollectionActivity.class);
		CollectListView list = (CollectListView) c.findViewById(R.id.collectionListView);
		View row = waitFor(() -> list.getChildAt(0));
		assertEquals("王老师初一数学班", ((TextView) row.findViewById(R.id.collection_title)).getText().toString());
		// The list of a second CollectionActivity must fill too before the row of the first is
		// used.
		CollectListView again = (CollectListView) reopened(c).findViewById(R.id.collectionListView);
		waitFor(() -> again.getChildAt(0));
		tap(row, R.id.item_left);
		assertEquals("1", started(c, CircleDetailsActivity.class).getStringExtra("classleagueid"));

		// The swipe starts 10 px inside the list's right edge, halfway down the first row, and
		// moves 300 px left over 100 ms.
		int y = row.getTop() + row.getHeight() / 2, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 300, y, 0));
		// The row has slid open once it scrolls by the right view's width, which reveals the
		// delete view item_right.
		waitFor(() -> row.getScrollX() == list.getRightViewWidth());
		tap(row, R.id.item_right);
		waitFor(() -> c.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		// Deleting from the collection list also removes the collect on the server.
		assertTrue(collectors.isEmpty());
	}

	@Test
	public void consultTheTeacher() throws Exception {
		main = online(next(login("student3", "123456"), FragmentMainActivity.class));
		client(2001, "find" + System.nanoTime());
		CircleDetailsActivity d = details("student3", 0);
		click(d, R.id.Consultation);
		Intent chat = started(d, ChatMessageActivity.class);
		assertEquals(2001, chat.getIntExtra("roomId", 0));
		// Starting the consultation stores a chat room record for room 2001 in the local database
		// with the consult message.
		assertEquals("我向王老师发起了咨询", BaseActivity.db.findAllByWhere(ChatRoom.class, "roomId=2001").get(0).msg);
		String got = waitFor(() -> received.isEmpty() ? null : received.get(0).getBody());
		// The first message the test client received must carry type 700 and the name 安娜.
		assertTrue(got, got.contains("\"type\":700") && got.contains("安娜"));
	}

	@Test
	public void evaluationsByKindPageByPage() throws Exception {
		CircleDetailsActivity d = details("student1", 0);
		for (int i = 0; i < 20; i++) {
			Data.Evaluation e = new Data.Evaluation();
			e.StudentID = 1004;
			e.Content = "好" + i;
			e.Score = 4;
			e.AddTime = 1700000000L + i;
			// 20 evaluations scored 4 are added to circle 1's two, making 22 in all.
			backend.data.circle(1).Evaluations.add(e);
		}
		click(d, R.id.ll_circle_evaluation);
		CircleEvaluationActivity ev = next(d, CircleEvaluationActivity.class);
		ListView list = list(ev, R.id.ptrlv_evaluation);
		list.fling(2000);
		waitFor(() -> texts(list, R.id.tv_name).size() == 20);
		// Counts read all, good, medium and bad: 22 in all, 21 good (the 20 scored 4 and the one
		// scored 5), 1 medium (scored 3) and 0 bad.
		assertEquals("(22)(21)(1)(0)", text(ev, R.id.tv_all_number) + text(ev, R.id.tv_good_number)
				+ text(ev, R.id.tv_medium_number) + text(ev, R.id.tv_bad_number));
		assertEquals("作业有点多", texts(list, R.id.tv_content).get(0));
		pullUp(ev, R.id.ptrlv_evaluation);
		waitFor(() -> texts(list, R.id.tv_name).size() == 22);
		click(ev, R.id.ll_medium_evaluation);
		waitRows(list, R.id.tv_score, "(中评-3分)");
		click(ev, R.id.ll_bad_evaluation);
		// No evaluation is bad, so that tab shows the no-data view.
		waitFor(() -> ev.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

		// the evaluation tabs, which nothing opens
		EvaluationActivity tabs = open(EvaluationActivity.class, new Intent(ctx, EvaluationActivity.class));
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.evaluation_viewpager);
		click(tabs, R.id.alreadyvaluation_btn);
		// Each button selects its page of the tab pager: already evaluated is page 1, waiting is
		// page 0.
		assertEquals(1, pager.getCurrentItem());
		click(tabs, R.id.waitevaluation_btn);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void classroomsLessonsAndThePlayer() throws Exception {
		CircleDetailsActivity d = details("student1", 0);
		for (int i = 0; i < 20; i++) {
			Data.Lesson l = new Data.Lesson();
			l.ResourceID = 100 + i;
			l.Title = "练习" + i;
			l.FilePath = "lesson2.mp4";
			// 20 lessons are added to the first classroom's two, making 22 to be paged as 20 and
			// then 2.
			backend.data.classrooms.get(0).Lessons.add(l);
		}
		click(d, R.id.ll_course);
		CircleCourseListActivity rooms = next(d, CircleCourseListActivity.class);
		ListView roomList = list(rooms, R.id.ptrlv_courselist);
		waitRows(roomList, R.id.tv_describe, "第一章 有理数");
		assertTrue(row(roomList, 0, R.id.rl_mycouse_item).performClick());
		MyCourseDetailActivity lessons = next(rooms, MyCourseDetailActivity.class);
		ListView lessonList = list(lessons, R.id.ptrl_mycourse_detail);
		waitFor(() -> texts(lessonList, R.id.tv_describe).size() == 20);
		assertEquals("1.1 正数和负数", texts(lessonList, R.id.tv_describe).get(0));
		pullUp(lessons, R.id.ptrl_mycourse_detail);
		waitFor(() -> texts(lessonList, R.id.tv_describe).size() == 22);
		assertEquals(22, new HashSet<String>(texts(lessonList, R.id.tv_describe)).size());
		assertTrue(row(lessonList, 0, R.id.rl_mycouse_item).performClick());
		// A lesson tapped from a circle's classroom list only tells the user to use the study
		// centre.
		toast("请在我的学习中心中查看课程");

		// an audition video plays without the lesson's buttons
		d.lvListeningCourse.getAdapter().getView(0, null, d.lvListeningCourse).findViewById(R.id.iv_course).performClick();
		Intent audition = started(d, PolyvActivity.class);
		// The audition plays the file named lesson1.mp4 from the backend's file URL.
		assertEquals(backend.fileUrl("lesson1.mp4"), audition.getStringExtra("path"));
		PolyvActivity player = open(PolyvActivity.class, audition);
		View media = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "media"), "mRoot");
		// mRoot of the player's private media controller is read by reflection; its help row is
		// gone for an audition.
		assertEquals(View.GONE, media.findViewById(R.id.ll_help).getVisibility());

		// a lesson of the classroom, opened as the study centre's course row opens it, is played and reported watched
		MyCourseDetailActivity mine = open(MyCourseDetailActivity.class, new Intent(ctx, MyCourseDetailActivity.class)
				.putExtra("classroominfoid", "1").putExtra("title", "第一章 有理数").putExtra("teacherId", "2001")
				.putExtra("classLeagueTitle", "王老师初一数学班").putExtra("mTag", 1).putExtra("roleType", 1));
		ListView mineList = list(mine, R.id.ptrl_mycourse_detail);
		waitFor(() -> texts(mineList, R.id.tv_describe).size() == 20);
		assertTrue(row(mineList, 0, R.id.iv_play).performClick());
		PolyvActivity lesson = open(PolyvActivity.class, started(mine, PolyvActivity.class));
		View controls = ReflectionHelpers.getField(ReflectionHelpers.getField(lesson, "media"), "mRoot");
		tap(controls, R.id.iv_already_study);
		waitFor(() -> shadowOf(((ImageView) controls.findViewById(R.id.iv_already_study)).getDrawable())
				.getCreatedFromResId() == R.drawable.learn_pressed);
		// The backend records lesson 1 as watched by user 1001 and adds a dynamic with the
		// lesson's title.
		assertEquals(Collections.singletonList(1), backend.data.watched.get(1001));
		assertEquals("观看了课程《1.1 正数和负数》", backend.data.dynamics.get(0).Content);
		parentTakesTheNotice();
		tap(controls, R.id.ib_dohomework);
		Intent homework = started(lesson, HomeWorkDetailActivity.class);
		assertEquals("1", homework.getStringExtra("taskInfoId"));
		// The homework screen is opened for task 1 with a corrected status of "-1".
		assertEquals("-1", homework.getStringExtra("CorrectedStatus"));
		tap(controls, R.id.ib_help);
		Intent ask = started(lesson, AskQuestionActivity.class);
		assertEquals(2001, ask.getIntExtra("teacherId", 0));
		// Asking for help names the lesson's teacher 2001 and relates the question to lesson 1.
		assertEquals("1", ask.getStringExtra("relatedid"));
	}

	@Test
	public void theTeachersHomeworkAndQuestions() throws Exception {
		// Marks task 1 of student 1003 as handed in, so the homework row reads 待批改 with the name
		// 张伟.
		Data.Submission s = backend.data.submission(1, 1003);
		s.Submitted = true;
		s.SubmitTime = 1700500000L;
		CircleDetailsActivity d = details("student1", 0);
		click(d, R.id.ll_homework);
		CircleHomeworkListActivity homework = next(d, CircleHomeworkListActivity.class);
		ListView tasks = (ListView) homework.findViewById(R.id.lv_homework);
		waitRows(tasks, R.id.centertask_title, "1.1 正数和负数");
		assertEquals("[有理数练习]", texts(tasks, R.id.centertask_content).toString());
		assertEquals("[张伟]", texts(tasks, R.id.centertask_name).toString());
		assertEquals("[待批改]", texts(tasks, R.id.centertask_isReply).toString());
		assertTrue(row(tasks, 0, R.id.teachercenter_relativelayout).performClick());
		// As with lessons, tapping homework from a circle only points to the study centre.
		toast("请在我的学习中心中查看作业");

		click(d, R.id.ll_answer);
		CircleAnswerQuestionActivity questions = next(d, CircleAnswerQuestionActivity.class);
		ListView faqs = (ListView) questions.findViewById(R.id.lv_question);
		waitRows(faqs, R.id.centerfaq_title, "负数怎么比较大小");
		assertEquals("[待回复]", texts(faqs, R.id.centerfaq_isReply).toString());

		// the other circle's teacher has given no homework
		CircleHomeworkListActivity none = open(CircleHomeworkListActivity.class, new Intent(ctx, CircleHomeworkListActivity.class)
				.putExtra("teacherId", "2003").putExtra("isJoinClass", 3).putExtra("classLeagueId", "2"));
		waitFor(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void signUpShowsTheUnpaidOrder() throws Exception {
		CircleDetailsActivity d = details("student3", 0);
		// student3 has not joined circle 1, so the button offers a first sign-up.
		assertEquals("立即报名", text(d, R.id.tv_apply));
		click(d, R.id.ll_apply);
		StudentApplyActivity apply = next(d, StudentApplyActivity.class);
		String url = shadowOf((WebView) apply.findViewById(R.id.wv_apply)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(backend.url() + "v1/Payment/ConfirmOrder?appType=")
				&& url.contains("&classLeagueID=1&") && url.contains("&userID=1004&"));
		// The \A delimiter makes the scanner read the whole page as one token.
		java.util.Scanner in = new java.util.Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		String page = in.next();
		in.close();
		// The order page names the circle, shows the price ￥150 and reads 未支付.
		assertTrue(page, page.contains("<title>确认订单</title>") && page.contains("王老师初一数学班")
				&& page.contains("￥150") && page.contains("未支付"));
	}
}
