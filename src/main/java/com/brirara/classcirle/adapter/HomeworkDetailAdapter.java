/*
 * Supplies one ViewPager page per homework question: each instantiateItem call builds a fresh
 * ViewPagerItem, which inflates its layout, sets up four WebViews, then fills them from the list
 * entry at that position. The question, answer, analysis and appraisement are rendered as HTML
 * with a shared stylesheet link prepended, and a section whose string is empty is hidden. The
 * corrected status given to the constructor is shared by every page and decides whether the
 * teacher remark and the corrected-homework area appear, while each entry's own isCorrected flag
 * picks the right or wrong styling. Because getItemPosition returns POSITION_NONE, a
 * notifyDataSetChanged call makes the pager rebuild every page from the current list.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.HomeWorkDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeworkDetailAdapter extends PagerAdapter {
	List<HomeWorkDetailEntity.WorkDetailBeanList> mHomeworkList;
	List<ViewPagerItem> mList;
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Settings of the WebViews in the page built most recently; each initView call overwrites all
	 * four.
	 */
	WebSettings webSetting, analysisWebSetting, questionReviewContentWebSetting,
			questionAnswerContentWebSetting;
	
	//获取检查状态，若检查状态为1则显示老师评语，为0或-1则隐藏批改作业信息
	String mCorrectedStatus;
	//批改作业信息区域，检查状态为0或-1时隐藏
	LinearLayout llCorrectedHomework;
	/**
	 * homeWorkList must be non-null before the pager calls getCount, and correctedStatus must be
	 * non-null because setData calls equals on it for every page.
	 */
	public HomeworkDetailAdapter(Context context,
			List<HomeWorkDetailEntity.WorkDetailBeanList> homeWorkList,String correctedStatus) {
		mContext = context;
		mHomeworkList = homeWorkList;
		mCorrectedStatus = correctedStatus;
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<ViewPagerItem>();
	}
	/**
	 * Swaps only the list reference; pages already on screen keep their content until
	 * notifyDataSetChanged is called, which then rebuilds them all because of POSITION_NONE.
	 */
	public void setList(
			List<HomeWorkDetailEntity.WorkDetailBeanList> homeWorkList) {
		mHomeworkList = homeWorkList;
	}

	@Override
	public int getCount() {
		return mHomeworkList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	/**
	 * A new page is built on every call rather than reused, so the views hidden in setData always
	 * start from the freshly inflated layout. The page itself is the key object, which is why
	 * isViewFromObject compares by identity and destroyItem casts it back to View.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPagerItem item = new ViewPagerItem(mContext);
		item.setData(position);
		container.addView(item);
		return item;
	}

	/**
	 * POSITION_NONE tells the pager that no existing page keeps its place, so after a data change
	 * every page is destroyed and instantiated again instead of showing stale content.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Page for a single question; all three constructors run initView, so the child views exist
	 * before setData is called.
	 */
	class ViewPagerItem extends RelativeLayout {
		//wv_homework
		WebView wvHomework;
		//tv_student_answer
		TextView tvStudentAnswer;
		//tv_answer_status
		TextView tvAnswerStatus;
		//tv_correct_answer
		TextView tvCorrectAnswer;
		//iv_answer_tag
		ImageView ivAnswerTag;
		//tv_analysis
		TextView tvAnalysis;
		//wv_analysis_content
		WebView wvAnalysisContent;
		//tv_point_name_content
		TextView tvPointNameContent;
		//tv_teacher_comment
		TextView tvTeacherComment;
		// wv_question_review_content
		WebView wvQuestionReviewContent;
		// wv_question_answer_content
		WebView wvQuestionAnswerContent;
		// tv_teacher_commentcontent
		TextView tvTeacherCommentcontent;
		//ll_bg
		LinearLayout llBg;
		//ll_bg1
		LinearLayout llBg1;
		//rl_point_name
		RelativeLayout rlPointName;
		//ll_bg3
		LinearLayout llBg3;
		// ll_question_review1
		LinearLayout llQuestionReview1;

		// ll_bg4
		LinearLayout llBg4;
		// ll_analysis
		LinearLayout llAnalysis;
		// ll_question_answer1
		LinearLayout llQuestionAnswer;

		public ViewPagerItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initView();
		}

		public ViewPagerItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView();
		}

		public ViewPagerItem(Context context) {
			super(context);
			initView();
		}

		/**
		 * Numbers questions from one: position 0 gets the prefix "1、", position 4 gets "5、".
		 * position must be inside the list, and the getters compared with equals below must return
		 * non-null strings.
		 */
		public void setData(int position) {
			String html = (position + 1) + "、"
					+ mHomeworkList.get(position).getContent();
			String analysisContent = mHomeworkList.get(position).getAnswer();
			String reviewContent = mHomeworkList.get(position).getAnalys();
			String questionAnswerContent = mHomeworkList.get(position)
			.getAppraisement();
			// Prepended to each HTML body loaded below, so the question and every section use the
			// same stylesheet.
			String link = "<link rel='stylesheet' href='http://betastatic.example/html(newNoSea)/css/modules/teachCenter/course/questionstyle.css' />";
			html = link + html;
			wvHomework.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
					null);
			
			// The remark is considered only when the status is "1": a non-empty remark is shown,
			// an empty one hides its title, text and background. For any other status these views
			// keep their inflated state.
			if(mCorrectedStatus.equals("1")){
				if(!mHomeworkList.get(position).getTeacherRemark().equals("")){
					tvTeacherCommentcontent.setText(mHomeworkList.get(position)
							.getTeacherRemark());
				}else{
					tvTeacherCommentcontent.setVisibility(View.GONE);
					tvTeacherComment.setVisibility(View.GONE);
					llBg.setVisibility(View.GONE);
				}
			}

			// The three sections follow one rule: non-empty HTML is loaded with the stylesheet
			// prefix, while an empty string hides that section's background, title and container
			// so no blank block is left.
			if (!"".equals(analysisContent)) {
				analysisContent = link + analysisContent;
				wvAnalysisContent.loadDataWithBaseURL(null, analysisContent,
						"text/html", "UTF-8", null);
			} else {
				llBg1.setVisibility(View.GONE);
				tvAnalysis.setVisibility(View.GONE);
				llAnalysis.setVisibility(View.GONE);
			}

			if (!"".equals(reviewContent)) {
				reviewContent = link + reviewContent;
				wvQuestionReviewContent.loadDataWithBaseURL(null,
						reviewContent, "text/html", "UTF-8", null);
			} else {
				llBg3.setVisibility(View.GONE);
				llQuestionReview1.setVisibility(View.GONE);
			}

			if (!"".equals(questionAnswerContent)) {
				questionAnswerContent = link + questionAnswerContent;
				wvQuestionAnswerContent.loadDataWithBaseURL(null,
						questionAnswerContent, "text/html", "UTF-8", null);
			} else {
				llBg4.setVisibility(View.GONE);
				llQuestionAnswer.setVisibility(View.GONE);
			}
			// Statuses "0" and "-1" hide the whole corrected-homework area; any other value, "1"
			// included, leaves it as inflated.
			if(mCorrectedStatus.equals("0")||mCorrectedStatus.equals("-1")){
				llCorrectedHomework.setVisibility(View.GONE);
			}
			// Only an isCorrected value of "1" counts as right; any other string, such as "0" or
			// "", gets the red colour and the wrong tag.
			if(mHomeworkList.get(position).getIsCorrected().equals("1")){
				tvAnswerStatus.setText("答案正确");
				tvAnswerStatus.setTextColor(mContext.getResources().getColor(R.color.right_answer));
				ivAnswerTag.setImageResource(R.drawable.right_tag);
				tvStudentAnswer.setTextColor(mContext.getResources().getColor(R.color.right_answer));
			}else{
				tvAnswerStatus.setText("答案错误");
				tvAnswerStatus.setTextColor(mContext.getResources().getColor(R.color.red));
				tvStudentAnswer.setTextColor(mContext.getResources().getColor(R.color.red));
				ivAnswerTag.setImageResource(R.drawable.wrong_tag);

			}
			// The labels are joined directly to the values with no separator, e.g. a student
			// answer "B" shows as "学生答案B".
			tvStudentAnswer.setText("学生答案"+mHomeworkList.get(position).getStudentAnswer());
			tvCorrectAnswer.setText("正确答案"+mHomeworkList.get(position).getObjectiveAnswer());
			// An empty point name hides its whole row instead of showing a blank label.
			if(!mHomeworkList.get(position).getPointName().equals("")){
				tvPointNameContent.setText(mHomeworkList.get(position).getPointName());
			}else{
				rlPointName.setVisibility(View.GONE);
			}
		}

		/**
		 * With a null parent the inflated root's own layout parameters are dropped; the addView
		 * call at the end attaches it with this RelativeLayout's default parameters.
		 */
		public void initView() {
			View view = mInflater.inflate(R.layout.item_homework_pager, null);
			wvHomework = (WebView) view.findViewById(R.id.wv_homework);
			tvTeacherCommentcontent = (TextView) view
					.findViewById(R.id.tv_teacher_commentcontent);
			tvTeacherComment = (TextView) view
					.findViewById(R.id.tv_teacher_comment);
			wvAnalysisContent = (WebView) view
					.findViewById(R.id.wv_analysis_content);
			// Kept in an adapter field rather than in this page, so it refers to the area inside
			// the page built most recently.
			llCorrectedHomework = (LinearLayout) view.findViewById(R.id.ll_corrected_homework);
			tvAnswerStatus = (TextView) view.findViewById(R.id.tv_answer_status);
			tvStudentAnswer = (TextView) view.findViewById(R.id.tv_student_answer);
			tvCorrectAnswer = (TextView) view.findViewById(R.id.tv_correct_answer);
			ivAnswerTag = (ImageView) view.findViewById(R.id.iv_answer_tag);
			
			tvPointNameContent = (TextView) view.findViewById(R.id.tv_point_name_content);
			wvQuestionReviewContent = (WebView) view
					.findViewById(R.id.wv_question_review_content);
			wvQuestionAnswerContent = (WebView) view
					.findViewById(R.id.wv_question_answer_content);

			llBg = (LinearLayout) view.findViewById(R.id.ll_bg);
			rlPointName = (RelativeLayout) view.findViewById(R.id.rl_point_name);
			llBg4 = (LinearLayout) view.findViewById(R.id.ll_bg4);
			llQuestionAnswer = (LinearLayout) view
					.findViewById(R.id.ll_question_answer1);

			llBg1 = (LinearLayout) view.findViewById(R.id.ll_bg1);
			tvAnalysis = (TextView) view.findViewById(R.id.tv_analysis);
			llAnalysis = (LinearLayout) view.findViewById(R.id.ll_analysis);

			llBg3 = (LinearLayout) view.findViewById(R.id.ll_bg3);
			llQuestionReview1 = (LinearLayout) view
					.findViewById(R.id.ll_question_review1);

			webSetting = wvHomework.getSettings();
			analysisWebSetting = wvAnalysisContent.getSettings();
			// SINGLE_COLUMN is set on every WebView so content is laid out to fit the view's
			// width.
			analysisWebSetting
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// Setting a WebViewClient, even one that only calls super, keeps link loads inside
			// this WebView instead of handing them to another app.
			wvAnalysisContent.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

				}
			});

			questionReviewContentWebSetting = wvQuestionReviewContent
					.getSettings();
			questionReviewContentWebSetting
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wvQuestionReviewContent.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

				}
			});

			questionAnswerContentWebSetting = wvQuestionAnswerContent
					.getSettings();
			questionAnswerContentWebSetting
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wvQuestionAnswerContent.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

				}
			});
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wvHomework.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

				}
			});
			addView(view);
		}
	}

}
