/*
 * Binds student evaluations to list rows. getView inflates item_evaluation only for a new row and
 * keeps its views in a ViewHolder stored in the tag. It then fills the avatar, name, content and a
 * rating label from mList. setmList adopts or appends data, and removeList clears it in place.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.CircleEvaluateEntity;
import com.brirara.classcirle.view.CircleImageView;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class ClassCircleEvaluationAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<CircleEvaluateEntity.EvaluationData> mList;
	KJBitmap kjb;
	boolean isScrolling;
	
	public void setScroll(boolean isScroll){
		this.isScrolling = isScroll;
	}
	public ClassCircleEvaluationAdapter(Context context,List<CircleEvaluateEntity.EvaluationData> list){
		
		this.mList = list;
		mContext = context;
		kjb = new KJBitmap();
		
	}
	/**
	 * A null list is replaced by nlist itself; otherwise nlist's items are appended to the current
	 * list.
	 */
	public void setmList(List<CircleEvaluateEntity.EvaluationData> nlist) {
		if(mList == null){
			mList = nlist;
		}else{
			mList.addAll(nlist);
		}
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_evaluation, null);
			viewHolder.civHeaderPortarit = (CircleImageView)convertView.findViewById(R.id.civ_header_portrait);
			viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tvContext = (TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.tvScore = (TextView)convertView.findViewById(R.id.tv_score);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The score is stored as text, so a non-numeric value throws NumberFormatException. A
		// score of 4 or more is good, 3 is medium, and below 3 is poor. For example, "5" shows
		// (好评-5分), "3" shows (中评-3分) and "2" shows (差评-2分).
		if(Integer.parseInt(mList.get(position).getScore())>=4){
			viewHolder.tvScore.setText("(好评-"+mList.get(position).getScore()+"分)");
		}else if(Integer.parseInt(mList.get(position).getScore())>=3){
			viewHolder.tvScore.setText("(中评-"+mList.get(position).getScore()+"分)");
		}else{
			if(Integer.parseInt(mList.get(position).getScore())<3){
				viewHolder.tvScore.setText("(差评-"+mList.get(position).getScore()+"分)");
			}
		}
		
		// The avatar goes through the adapter's single KJBitmap on every bind, recycled rows
		// included.
		kjb.display(viewHolder.civHeaderPortarit, mList.get(position).getStudentHeadImageUrl());
		viewHolder.tvName.setText(mList.get(position).getStudentName());
		viewHolder.tvContext.setText(mList.get(position).getContent());
		
		return convertView;
	}
	
	class ViewHolder{
		CircleImageView civHeaderPortarit;
		TextView tvName;
		TextView tvContext;
		TextView tvScore;
	}
	//清空数据
		public void removeList(){
			// Clears in place, which also empties the list object given to the constructor or to
			// the first setmList call. A null list is left alone.
			if(mList!=null){
				mList.clear();
			}
		}
}
