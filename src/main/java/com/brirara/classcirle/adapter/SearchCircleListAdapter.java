/*
 * Feeds a list of circle search results, one row per CircleData, showing the circle title, the
 * teacher name with grade and subject, and the organisation. Rows are reused through a ViewHolder
 * kept as the view's tag. The keyword from setKeyWord is coloured where it first appears in the
 * title and in the teacher text. Tapping a row opens CircleDetailsActivity for that circle and
 * finishes the hosting SearchCircleActivity, while the data grows page by page through setmList
 * and is emptied with removeList.
 */
package com.brirara.classcirle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.CircleDetailsActivity;
import com.brirara.classcirle.activity.SearchCircleActivity;
import com.brirara.classcirle.bean.CircleEntity.CircleData;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class SearchCircleListAdapter extends BaseAdapter{

	Context mContext;
	public List<CircleData> mList;
	boolean isScrolling;
	KJBitmap kjb ;
	private int mTag;
	/**
	 * Leaves mList null, so setmList must run before getCount, which reads mList.size().
	 */
	public SearchCircleListAdapter(Context context){
			mContext = context;
	}
	
	/**
	 * Keeps the caller's list reference, so later setmList and removeList calls change that same
	 * list. A tag of 1 hides the organisation line on every row.
	 */
	public SearchCircleListAdapter(Context context, List<CircleData> list,int tag){
		mContext = context;
		mList =list;
		kjb=new KJBitmap();
		mTag=tag;
	}
	
	public void setScroll(boolean scroll){
		isScrolling = scroll;
	}

	/**
	 * The first call adopts the given list itself, and later calls append to it: a 10-item list
	 * followed by a 10-item page gives 20 rows. Nothing is notified here, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void setmList(List<CircleData> list) {
		if(this.mList==null){
			mList=list;
		}else{
			mList.addAll(list);
		}
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the CircleData at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	public class ViewHolder{
		TextView tvCircleName;//圈名
		TextView tvBelongLearn;//所属机构
		ImageView ivNext;//更多
		TextView tvTeacherGrad;//圈主
		LinearLayout main;
	}
	
	int classChanageColorIndex;
	int gradChanageColorIndex;
	/**
	 * Empty by default. indexOf with an empty keyword returns 0, so a zero-length span from 0 to 0
	 * is applied and no text is coloured.
	 */
	String mKeyWord="";//关键字
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_circle, null);
			viewHolder.tvCircleName=(TextView) convertView.findViewById(R.id.tv_circle_name);
			viewHolder.tvBelongLearn=(TextView) convertView.findViewById(R.id.tv_belong_learn);
			viewHolder.ivNext=(ImageView) convertView.findViewById(R.id.iv_next);
			viewHolder.main=(LinearLayout) convertView.findViewById(R.id.main);
			viewHolder.tvTeacherGrad=(TextView) convertView.findViewById(R.id.tv_teacher_grad);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		String teacherName = mList.get(position).getTeacherName();
		String grad = mList.get(position).getTeacherGrade();
		String subject = mList.get(position).getTeacherSubject();
		
		SpannableString titleSpann=new SpannableString(mList.get(position).getClassLeagueTitle());
		// Only the first match is coloured: title "abcab" with keyword "ab" gives index 0 and a
		// span over characters 0 to 2.
		classChanageColorIndex=mList.get(position).getClassLeagueTitle().indexOf(mKeyWord);
		if(classChanageColorIndex!=-1){
			titleSpann.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.popu_select)), classChanageColorIndex, classChanageColorIndex+mKeyWord.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tvCircleName.setText(titleSpann);
		}else{
			viewHolder.tvCircleName.setText(mList.get(position).getClassLeagueTitle());
		}
		// If grade or subject is null, the composed text contains "null", but that text is only
		// used for matching, because the row then shows the teacher name alone.
		String gradAndSubject =teacherName+"("+grad+"-"+subject+")";
		SpannableString gradSpann=new SpannableString(gradAndSubject);
		gradChanageColorIndex=gradAndSubject.indexOf(mKeyWord);
		if(gradChanageColorIndex!=-1){
			gradSpann.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.popu_select)), gradChanageColorIndex, gradChanageColorIndex+mKeyWord.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(grad!=null&&subject!=null){
				viewHolder.tvTeacherGrad.setText(gradSpann);
			}else{
				viewHolder.tvTeacherGrad.setText(teacherName);
			}
		}else{
			if(grad!=null&&subject!=null){
				viewHolder.tvTeacherGrad.setText(teacherName+"("+grad+"-"+subject+")");
			}else{
				viewHolder.tvTeacherGrad.setText(teacherName);
			}
		}
		viewHolder.tvBelongLearn.setText("机构："+mList.get(position).getPartnerName());
		// No branch makes the line visible again. This holds up because mTag is fixed for the
		// adapter's life, so either every row hides it or none does.
		if(mTag==1){
			viewHolder.tvBelongLearn.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a reused row opens the circle at the position it
		// currently shows.
		viewHolder.main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// mContext must be a SearchCircleActivity, because it is cast and finished right
				// after the detail screen is started. The circle and teacher ids travel as the
				// "classleagueid" and "teacherId" extras.
				Intent storeDetailIntent=new Intent();
				storeDetailIntent.setClass(mContext,CircleDetailsActivity.class);
				storeDetailIntent.putExtra("classleagueid", mList.get(position).getClassLeagueID());
				storeDetailIntent.putExtra("teacherId", mList.get(position).getTeacherID());
				mContext.startActivity(storeDetailIntent);
				((SearchCircleActivity)mContext).finish();
			}
		});
		
		return convertView;
	}

	/**
	 * Clears in place, so a list passed to the constructor is emptied for its owner too. The null
	 * check allows this call before any list is set.
	 */
	public void removeList() {
		if(mList!=null){
			mList.clear();
		}
	}

	public void setKeyWord(String keyword) {
			this.mKeyWord = keyword;
	}

}
