/*
 * Builds the pages of a ViewPager that shows one question per page. Each page has the numbered
 * stem, the correct and student answers, and a right or wrong mark. Optional sections for the
 * analysis, the teacher remark, the knowledge point, the question analysis and the appraisement
 * appear only when their text is non-empty, and most are rendered in WebViews. Pages are
 * ViewpagerItem frames that inflate one layout and are cached per position in hashMap, so
 * instantiateItem builds a position once and afterwards only refills it through reload. The
 * QuestionListInfo list comes separately through setWorkCommentBeanList and must be set before the
 * pager asks for its first page, while the page count comes from the constructor.
 */
package com.brirara.classcirle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.QuestionListInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 答疑详情适配器
 */
public class QuestionPagerAdapter extends PagerAdapter {

	/**
	 * Cache of page views keyed by position; entries are never removed, so a revisited position
	 * reuses its view and every page built stays in memory.
	 */
	private HashMap<Integer, ViewpagerItem> hashMap;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Returned by getCount; set only in the constructor, so it can differ from the size of
	 * beanList.
	 */
	private int pagerCount;// 加载页面数
	private WebSettings websetting;

	/**
	 * Read in showView to pick a remark branch; in both branches the remark block is shown only
	 * when the remark text is non-empty.
	 */
	private int iscorrected;// 1是未批阅，0是批过了

	/**
	 * Stores the reference without copying it or notifying the pager, so existing pages only show
	 * the new data once the pager instantiates them again.
	 */
	public void setWorkCommentBeanList(List<QuestionListInfo> beanList) {
		this.beanList = beanList;
	}

	private List<QuestionListInfo> beanList;

	/**
	 * size fixes the page count: with size 5 and a three-item list, pages 3 and 4 are added but
	 * never filled, because instantiateItem and showView skip positions at or past the list size.
	 */
	public QuestionPagerAdapter(Context context,

	int iscorrected, int size) {
		this.context = context;
		this.pagerCount = size;
		this.iscorrected = iscorrected;
		mInflater = LayoutInflater.from(context);
		hashMap = new HashMap<Integer, ViewpagerItem>();
	}

	private final static int draftTEACHER = 2;// 老师草稿
	private final static int submitTEACHER = 3;// 老师提交

	@Override
	public int getCount() {
		return pagerCount;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only calls the item's recycle; the view stays in the container and in hashMap, which is
		// why instantiateItem can take the cached branch without adding it again.
		ViewpagerItem listView = (ViewpagerItem) object;
		listView.recycle();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewpagerItem holderItem = null;
		// A cached page is already a child of the container, so it is only refilled from the
		// current list.
		if (hashMap.containsKey(position)) {
			holderItem = hashMap.get(position);
			holderItem.reload(position);
		} else {
			holderItem = new ViewpagerItem(context);
			// Skips positions past the list: with a list of 3, position 2 passes (3 - 1 >= 2) and
			// position 3 does not. beanList must be non-null here.
			if (beanList.size() - 1 >= position) {
				holderItem.setData(position);
			}
			hashMap.put(position, holderItem);
			container.addView(holderItem);
		}

		return holderItem;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The items are the page views themselves, so an identity check matches a view to its
		// item.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports every item as changed, so notifyDataSetChanged makes the pager drop and
		// instantiate each page again, which then goes through the cached reload path.
		return POSITION_NONE;
	}

	/**
	 * One question page; its child views are found once in setViews, and showView refills them for
	 * whatever position the page is showing.
	 */
	class ViewpagerItem extends FrameLayout {

		public TextView teacherCorrect;
		public TextView rightanswer;
		public WebView question_analiys;
		public TextView studentanswer;
		public TextView isremark;
		public ImageView iscorrect;
		public TextView dp;
		public WebView content;
		public WebView zsd_content;
		public WebView stfx_content;
		public WebView stdp_content;
		public TextView zsd;
		public TextView stfx;
		public TextView stdp;
		public TextView stjd;
		private ImageView dpImageView;
		private ImageView stdpimg;
		private View dpzv;
		private ImageView dfpimg;
		private ImageView zimg;
		private ImageView zimg1;
		private View zv;
		private ImageView stimg;
		private ImageView stimg1;
		private View stzv;
		public TextView wrongDesc;
		public TextView rightDesc;
		public ImageView wrongItemTag;
		public ImageView rightItemTag;

		/**
		 * Inflation runs in the constructor, so every child field is set before setData or reload
		 * can use it.
		 */
		public ViewpagerItem(Context context) {
			super(context);
			setViews();
		}

		public ViewpagerItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			setViews();
		}

		public void setData(int position) {
			showView(position);
		}

		/**
		 * 初始化view
		 */
		@SuppressLint("SetJavaScriptEnabled")
		public void showView(int position) {
			// Same bound as in instantiateItem; a reload for a position past the list leaves the
			// page as it was.
			if (beanList.size() > position) {
				// Numbers the stem from 1, so position 0 with content X gives "1、X". A stylesheet
				// link tag is appended after the HTML, and the result is loaded with a null base
				// URL.
				String contentText = (position + 1) + "、" + beanList.get(position).getContent();
				StringBuffer contentsb = new StringBuffer();
				contentsb.append(contentText);
				String contentHtml = "<link rel='stylesheet' href='http://betastatic.example/html(newNoSea)/css/modules/teachCenter/course/questionstyle.css' />";
				content.loadDataWithBaseURL(null, contentsb.toString() + contentHtml, "text/html", "utf-8", null);

				rightanswer.setText(getResources().getString(R.string.right_answer) + beanList.get(position).getObjectiveAnswer());// 正确答案
				studentanswer.setText(getResources().getString(R.string.student_answer) + beanList.get(position).getStudentAnswer());// 学生答案

				String question_analiysText = beanList.get(position).getAnswer();

				// getAnswer must not return null. An empty answer hides both the analysis WebView
				// and its heading stjd.
				if (!question_analiysText.equals("")) {
					question_analiys.setVisibility(View.VISIBLE);
					stjd.setVisibility(View.VISIBLE);
					question_analiys
							.loadDataWithBaseURL(null,
									question_analiysText
											+ "<link rel='stylesheet' href='http://betastatic.example/html(newNoSea)/css/modules/teachCenter/course/questionstyle.css' />",
									"text/html", "utf-8", null);
				} else {

					question_analiys.setVisibility(View.GONE);
					stjd.setVisibility(View.GONE);
				}

				// A value of 1 shows the right mark and turns the student answer green, and 2
				// shows the wrong mark and turns it red. Any other value leaves these four views
				// and the colour as the previous showView on this page set them.
				if (beanList.get(position).getIsCorrected() == 1) {
					rightDesc.setVisibility(View.VISIBLE);
					rightItemTag.setVisibility(View.VISIBLE);
					wrongDesc.setVisibility(View.GONE);
					wrongItemTag.setVisibility(View.GONE);

					studentanswer.setTextColor(context.getResources().getColor(R.color.green));

				} else if (beanList.get(position).getIsCorrected() == 2) {
					wrongDesc.setVisibility(View.VISIBLE);
					rightDesc.setVisibility(View.GONE);
					rightItemTag.setVisibility(View.GONE);
					wrongItemTag.setVisibility(View.VISIBLE);
					studentanswer.setTextColor(context.getResources().getColor(R.color.red));

				}

				// The remark text, its heading and the three decoration views are shown only when
				// getTeacherRemark is non-empty, and all five are hidden otherwise. The remark
				// must be non-null.
				if (iscorrected == 0) {// 已经批阅了
					if (!beanList.get(position).getTeacherRemark().equals("")) {
						teacherCorrect.setVisibility(View.VISIBLE);
						teacherCorrect.setText(beanList.get(position).getTeacherRemark());
						dp.setVisibility(View.VISIBLE);
						dpImageView.setVisibility(View.VISIBLE);
						dpzv.setVisibility(View.VISIBLE);
						dfpimg.setVisibility(View.VISIBLE);
					} else {
						dpImageView.setVisibility(View.GONE);
						dpzv.setVisibility(View.GONE);
						dfpimg.setVisibility(View.GONE);
						teacherCorrect.setVisibility(View.GONE);
						dp.setVisibility(View.GONE);
					}
				} else {// 还没批阅
					if (!beanList.get(position).getTeacherRemark().equals("")) {
						teacherCorrect.setVisibility(View.VISIBLE);
						dpImageView.setVisibility(View.VISIBLE);
						dpzv.setVisibility(View.VISIBLE);
						dfpimg.setVisibility(View.VISIBLE);
						dp.setVisibility(View.VISIBLE);
						teacherCorrect.setText(beanList.get(position).getTeacherRemark());
					} else {
						teacherCorrect.setVisibility(View.GONE);
						dpImageView.setVisibility(View.GONE);
						dpzv.setVisibility(View.GONE);
						dfpimg.setVisibility(View.GONE);
						dp.setVisibility(View.GONE);
					}
				}

				// The knowledge point, question analysis and appraisement sections follow one
				// pattern. A non-empty text turns on JavaScript and overview mode for its WebView,
				// appends the stylesheet link and loads the HTML. An empty text hides the WebView,
				// its heading and its icons, and each getter must return non-null.
				String zsdText = beanList.get(position).getPointName();

				if (!zsdText.equals("")) {
					zsd_content.setVisibility(View.VISIBLE);
					zsd.setVisibility(View.VISIBLE);
					zimg.setVisibility(View.VISIBLE);
					zimg1.setVisibility(View.VISIBLE);
					zv.setVisibility(View.VISIBLE);
					zsd_content.getSettings().setJavaScriptEnabled(true);
					zsd_content.getSettings().setLoadWithOverviewMode(true);
					StringBuffer sbuffer = new StringBuffer();
					sbuffer.append(zsdText);
					String stylHtml = "<link rel='stylesheet' href='http://betastatic.example/html(newNoSea)/css/modules/teachCenter/course/questionstyle.css' />";
					zsd_content.loadDataWithBaseURL(null, sbuffer.toString() + stylHtml, "text/html", "utf-8", null);
				} else {
					zsd_content.setVisibility(View.GONE);
					zsd.setVisibility(View.GONE);
					zimg.setVisibility(View.GONE);
					zimg1.setVisibility(View.GONE);
					zv.setVisibility(View.GONE);
				}

				String stfxText = beanList.get(position).getAnalys();

				if (!stfxText.equals("")) {
					stfx.setVisibility(View.VISIBLE);
					stfx_content.setVisibility(View.VISIBLE);
					stimg.setVisibility(View.VISIBLE);
					stimg1.setVisibility(View.VISIBLE);
					stzv.setVisibility(View.VISIBLE);
					stfx_content.getSettings().setJavaScriptEnabled(true);
					stfx_content.getSettings().setLoadWithOverviewMode(true);
					StringBuffer sbuffer = new StringBuffer();
					sbuffer.append(stfxText);
					String stylHtml = "<link rel='stylesheet' href='http://betastatic.example/html(newNoSea)/css/modules/teachCenter/course/questionstyle.css' />";
					stfx_content.loadDataWithBaseURL(null, sbuffer.toString() + stylHtml, "text/html", "utf-8", null);

				} else {
					stfx.setVisibility(View.GONE);
					stfx_content.setVisibility(View.GONE);
					stimg.setVisibility(View.GONE);
					stimg1.setVisibility(View.GONE);
					stzv.setVisibility(View.GONE);
				}

				// The appraisement section has one icon and no divider view, so only three views
				// are switched here.
				String stdpText = beanList.get(position).getAppraisement();
				if (!stdpText.equals("")) {
					stdp.setVisibility(View.VISIBLE);
					stdp_content.setVisibility(View.VISIBLE);
					stdpimg.setVisibility(View.VISIBLE);
					stdp_content.getSettings().setJavaScriptEnabled(true);
					stdp_content.getSettings().setLoadWithOverviewMode(true);
					StringBuffer sbuffer = new StringBuffer();
					sbuffer.append(stdpText);
					String stylHtml = "<link rel='stylesheet' href='http://betastatic.example/html(newNoSea)/css/modules/teachCenter/course/questionstyle.css' />";
					stdp_content.loadDataWithBaseURL(null, sbuffer.toString() + stylHtml, "text/html", "utf-8", null);

				} else {
					stdp.setVisibility(View.GONE);
					stdp_content.setVisibility(View.GONE);
					stdpimg.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Used for cached pages; it redraws every section from the current beanList entry at this
		 * position.
		 */
		public void reload(int position) {

			showView(position);
		}

		public void recycle() {

		}

		/**
		 * Inflates with a null root, so the layout's root takes no parameters from a parent and
		 * gets this FrameLayout's defaults when it is added. Each lookup below depends on that id
		 * existing in workcomment_pager_item.
		 */
		public void setViews() {
			View view = mInflater.inflate(R.layout.workcomment_pager_item, null);
			teacherCorrect = (TextView) view.findViewById(R.id.teacher_correct);
			content = (WebView) view.findViewById(R.id.content_textview);
			rightanswer = (TextView) view.findViewById(R.id.rightanswer_textview);
			studentanswer = (TextView) view.findViewById(R.id.answer_textview);
			isremark = (TextView) view.findViewById(R.id.isremark_textview);
			iscorrect = (ImageView) view.findViewById(R.id.iscorrect_imageview);
			dp = (TextView) view.findViewById(R.id.dp);
			zsd_content = (WebView) view.findViewById(R.id.zsd_content);
			stfx_content = (WebView) view.findViewById(R.id.stfx_content);
			stdp_content = (WebView) view.findViewById(R.id.stdp_content);
			zsd = (TextView) view.findViewById(R.id.zsd);
			stfx = (TextView) view.findViewById(R.id.stfx);
			stdp = (TextView) view.findViewById(R.id.stdp);
			stjd = (TextView) view.findViewById(R.id.stjd);
			dpImageView = (ImageView) view.findViewById(R.id.dpimg);
			stdpimg = (ImageView) view.findViewById(R.id.stdpimg);
			dpzv = view.findViewById(R.id.dpzv);
			dfpimg = (ImageView) view.findViewById(R.id.dfpimg);
			question_analiys = (WebView) view.findViewById(R.id.question_analiys);
			zimg = (ImageView) view.findViewById(R.id.zimg);
			zimg1 = (ImageView) view.findViewById(R.id.zimg1);
			zv = view.findViewById(R.id.zv);
			stimg = (ImageView) view.findViewById(R.id.stimg);
			stimg1 = (ImageView) view.findViewById(R.id.stimg1);
			stzv = view.findViewById(R.id.stzv);
			wrongDesc = (TextView) view.findViewById(R.id.wrong_desc);
			rightDesc = (TextView) view.findViewById(R.id.right_desc);
			wrongItemTag = (ImageView) view.findViewById(R.id.wrong_itemtag);
			rightItemTag = (ImageView) view.findViewById(R.id.right_itemtag);
			// Attaches the inflated tree as the only child of this page.
			addView(view);
		}
	}

}
