/*
 * Shows a list of graded questions, one row each. Each row has the numbered question stem rendered
 * as HTML in a MyWebView with a remote stylesheet appended, plus the correct answer and the
 * student's answer. The correction state picks a right or wrong marker and the student-answer
 * colour. A remark icon and text appear only when the teacher remark is non-empty. Tapping a row
 * sends message what=1 with the row position to the supplied Handler, which decides what to do.
 */
package com.brirara.classcirle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.QuestionListInfo;
import com.brirara.classcirle.view.MyWebView;

import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class QuestionListAdapter extends BaseAdapter {

	Context mContext;
	List<QuestionListInfo> questionListData;
	private Handler handler;	
    private String html;
	
	public QuestionListAdapter(Context context,List<QuestionListInfo> data, Handler mHandler) {
		mContext = context;
		questionListData = data;
		handler=mHandler;
		
	}

	@Override
	public int getCount() {
		return questionListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself; the record is reached through questionListData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		if(convertView==null)
		{
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.question_list_item, null);
			holder.rl=(RelativeLayout) convertView.findViewById(R.id.rl);
			holder.content=(MyWebView) convertView.findViewById(R.id.content_textview);
			holder.rightanswer=(TextView) convertView.findViewById(R.id.rightanswer_textview);
			holder.studentanswer=(TextView) convertView.findViewById(R.id.answer_textview);
			// Captured only on inflation, before any setTextColor, so it holds the layout's
			// default colours for ungraded rows to restore.
			holder.studentAnswerColors=holder.studentanswer.getTextColors();
			holder.isremark=(TextView) convertView.findViewById(R.id.isremark_textview);
			holder.iscorrect=(ImageView) convertView.findViewById(R.id.iscorrect_imageview);
			holder.rightDesc=(TextView) convertView.findViewById(R.id.right_desc);
			holder.wrongDesc=(TextView) convertView.findViewById(R.id.wrong_desc);
			holder.rightTag=(ImageView) convertView.findViewById(R.id.right_tag);
			holder.wrongTag=(ImageView) convertView.findViewById(R.id.wrong_tag);
			holder.dp_img=(ImageView) convertView.findViewById(R.id.dp_img);
			holder.dp_desc=(TextView) convertView.findViewById(R.id.dp_desc);
			convertView.setTag(holder);
		}else{
			holder=(HolderView)convertView.getTag();
		}		
		
		// Numbering starts at 1: position 0 gives "1、" followed by the content. The html field is
		// overwritten on every bind.
		html=(position+1)+"、"+questionListData.get(position).getContent();
		//显示题干
		StringBuffer b = new StringBuffer();
		b.append(html.toString());		
		// A null base URL is passed, and the stylesheet link is appended after the stem markup.
		holder.content.loadDataWithBaseURL(null, b.toString()+"<link rel='stylesheet' href='http://static.example/html(newNoSea)/css/modules/teachCenter/course/questionstyle.css' />", "text/html", "utf-8", null);		
		
		//显示正确答案      
		    holder.rightanswer.setText(mContext.getResources().getString(R.string.right_answer)+" "+questionListData.get(position).getObjectiveAnswer());
		//显示学生答案
		    holder.studentanswer.setText(mContext.getResources().getString(R.string.student_answer)+" "+questionListData.get(position).getStudentAnswer());

		
		//显示是否批改
		if(questionListData.get(position).getIsCorrected()==1){//1正确 2错误
			// Each state branch sets all four markers and the colour, so a recycled row never
			// shows another question's grading.
			holder.rightDesc.setVisibility(View.VISIBLE);
			holder.wrongDesc.setVisibility(View.GONE);
			holder.rightTag.setVisibility(View.VISIBLE);
			holder.wrongTag.setVisibility(View.GONE);
			holder.studentanswer.setTextColor(mContext.getResources().getColor(R.color.green));
		}else if(questionListData.get(position).getIsCorrected()==2){
			holder.wrongDesc.setVisibility(View.VISIBLE);
			holder.rightDesc.setVisibility(View.GONE);
			holder.wrongTag.setVisibility(View.VISIBLE);
			holder.rightTag.setVisibility(View.GONE);
			holder.studentanswer.setTextColor(mContext.getResources().getColor(R.color.red));
		}else{
			// Any value other than 1 or 2 hides every marker and restores the saved default
			// colours.
			holder.rightDesc.setVisibility(View.GONE);
			holder.wrongDesc.setVisibility(View.GONE);
			holder.rightTag.setVisibility(View.GONE);
			holder.wrongTag.setVisibility(View.GONE);
			holder.studentanswer.setTextColor(holder.studentAnswerColors);
		}
		
		//显示点评
		if(!questionListData.get(position).getTeacherRemark().equals(""))
		{
			// getTeacherRemark is compared with equals, so it must not return null; an empty
			// remark hides both views.
			holder.dp_img.setVisibility(View.VISIBLE);
			holder.dp_desc.setVisibility(View.VISIBLE);
		}else{
			holder.dp_img.setVisibility(View.GONE);
			holder.dp_desc.setVisibility(View.GONE);
		}
		holder.rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// msg.obj carries the boxed Integer position, which the receiver must cast back.
				Message msg=handler.obtainMessage();
				msg.obj = position;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		
		return convertView;
	}
	public class HolderView{
		public MyWebView content;//题干
		public TextView rightanswer;//正确答案
		public TextView isremark;//是否评论
		public ImageView iscorrect;//是否正确
		public RelativeLayout rl;
		public ImageView rightTag;
		public ImageView wrongTag;
		public TextView rightDesc;
		public TextView wrongDesc;
		public ImageView dp_img;
		public TextView dp_desc;
		public TextView studentanswer;//学生答案
		/**
		 * Kept per holder because each inflated TextView carries its own default colour state
		 * list.
		 */
		public ColorStateList studentAnswerColors;
	}
}
