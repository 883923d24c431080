/*
 * Binds class-circle entries to rows of an Android list. getView inflates item_circle only for a
 * new row and keeps its child views in a ViewHolder stored in the row's tag. It then fills the
 * circle name, teacher line, partner label and avatar from mList at the given position. setmList
 * and removeList change the backing list, and setScroll changes how the avatar is requested, so
 * callers set these before the list redraws. Tapping a row starts CircleDetailsActivity with that
 * entry's circle and teacher ids.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.CircleDetailsActivity;
import com.brirara.classcirle.bean.CircleEntity;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class CircleListAdapter extends BaseAdapter{
		
	/**
	 * The first constructor sets this to its list argument; the second leaves it null until
	 * setmList runs, so getCount needs it set first.
	 */
	public List<CircleEntity.CircleData> mList;
	Context mContext;	
	KJBitmap kjb;		
	/**
	 * Set by setScroll and read on each bind to choose how the avatar is requested.
	 */
	boolean isScrolling;	
	/**
	 * Comes from the constructor; a value of 1 hides the partner label on every row.
	 */
	private int mTag;
		
	public void setScroll(boolean isScroll){	
		this.isScrolling = isScroll;
	}		

	/**
	 * The first call adopts the given list object itself; later calls append into it, so entries
	 * pile up in the order given.
	 */
	public void setmList(List<CircleEntity.CircleData> mList) {	
		if(this.mList == null){
			this.mList = mList;	
		}else{	
			this.mList.addAll(mList);	
		}	
	}		

	public CircleListAdapter(Context mContext,List<CircleEntity.CircleData> list,int tag) {	
		super();
		this.mContext = mContext;	
		this.mList = list;	
		kjb = new KJBitmap();	
		mTag=tag;
	}		

	public CircleListAdapter(Context context) {		
		super();		
		this.mContext=context;	
		kjb = new KJBitmap();
	}		

	@Override
	public int getCount() {	
		return mList.size();	
	}		

	@Override
	public Object getItem(int position) {	
		// Returns the position, not the entry; getView reads row data straight from mList.
		return position;	
	}

	@Override
	public long getItemId(int position) {	
		return position;	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewholder;
		// Only a new row is inflated and looked up. A recycled row reuses the holder in its tag,
		// so every field below must be reset on each bind.
		if(convertView == null){
			
			viewholder = new ViewHolder();	
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle, null);	
			viewholder.tvCircleName = (TextView)convertView.findViewById(R.id.tv_circle_name);	
			viewholder.tvBelongLearn = (TextView)convertView.findViewById(R.id.tv_belong_learn);	
			viewholder.ivCircle = (ImageView)convertView.findViewById(R.id.iv_circle);	
			viewholder.ivNext = (ImageView)convertView.findViewById(R.id.iv_next);
			viewholder.rlCirleItem = (RelativeLayout)convertView.findViewById(R.id.rl_cirle_item);
			viewholder.tvTeacherGrad =  (TextView)convertView.findViewById(R.id.tv_teacher_grad);
			convertView.setTag(viewholder);
			
		}else{	
			viewholder = (ViewHolder)convertView.getTag();	
		}		
		
		String teacherName = mList.get(position).getTeacherName();		
		String grad = mList.get(position).getTeacherGrade();		
		String subject = mList.get(position).getTeacherSubject();		
		
		viewholder.tvCircleName.setText(mList.get(position).getClassLeagueTitle());		
		// Clears any avatar left by the row's previous entry before the new one is requested.
		viewholder.ivCircle.setImageResource(R.drawable.circle_default1);	
		// The long form needs both grade and subject. For example, name T, grade 3 and subject
		// Math give "T(3-Math)"; if either is null, only the name is shown.
		if(grad!=null&&subject!=null){	
			viewholder.tvTeacherGrad.setText(
					teacherName + "(" + grad + "-" + subject + ")");	
		}else{	
			viewholder.tvTeacherGrad.setText(teacherName);	
		}		
		
		viewholder.tvBelongLearn.setText("机构："+mList.get(position).getPartnerName());		
		// While scrolling, displayCacheOrDefult is called instead of displayWithLoadBitmap; both
		// get circle_default1 as the default drawable.
		if(!isScrolling){	
			kjb.displayWithLoadBitmap(viewholder.ivCircle, 
					mList.get(position).getTeacherHeadImageUrl(),
					R.drawable.circle_default1);	
		}else{	
			kjb.displayCacheOrDefult(viewholder.ivCircle, 
					mList.get(position).getTeacherHeadImageUrl(),
					R.drawable.circle_default1);	
		}		
		
		if(mTag == 1){
			viewholder.tvBelongLearn.setVisibility(View.GONE);
		}

		/**		
		 * 班群页面item点击进班群详情		
		 */		
		viewholder.rlCirleItem.setOnClickListener(new View.OnClickListener() {		
			
			@Override		
			public void onClick(View view) {	
				
				// position is final and captured, so a tap reads whichever entry sits at that
				// index when clicked; the listener is replaced on every bind.
				Intent storeDetailIntent = new Intent();	
				storeDetailIntent.setClass(mContext, CircleDetailsActivity.class);	
				/*		
				 * 班群id teacherid		
				 * */		
				storeDetailIntent.putExtra("classleagueid", mList.get(position).getClassLeagueID());	
				
				storeDetailIntent.putExtra("teacherId", mList.get(position).getTeacherID());	
				mContext.startActivity(storeDetailIntent);		
			}		
		});		
		return convertView;	
	}		

	public class ViewHolder{	
		TextView tvCircleName;     //班群名称		
		TextView tvBelongLearn;    //所属机构		
		ImageView ivCircle;        //头像		
		ImageView ivNext;          //下一级箭头		
		RelativeLayout rlCirleItem;  //item		
		TextView tvTeacherGrad;		
	}		

	/**
	 * Empties the list in place. Because the adapter may hold the caller's own list object, that
	 * object is emptied too. A null list is left alone.
	 */
	public void removeList() {		
		if (mList!=null) {	
			mList.clear();	
		}		
	}		
}
