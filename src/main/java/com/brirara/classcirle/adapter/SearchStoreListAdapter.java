/*
 * Binds partner stores from a search to item_search_store rows, colouring the first match of the
 * search keyword in both the store name and the area line. Pages of results arrive through
 * setmList, which appends to the list held so far, and removeList empties that list. setKeyWord
 * has to be called before the rows are redrawn for the colouring to follow the current term.
 * Tapping a row opens StoreDetailsActivity with the store's name, id and picture, then finishes
 * the hosting search activity.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.SearchStoreActivity;
import com.brirara.classcirle.activity.StoreDetailsActivity;
import com.brirara.classcirle.bean.StoreEntity.PartnerList;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class SearchStoreListAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * This constructor leaves mList null, so setmList has to run before the list asks getCount for
	 * rows.
	 */
	public SearchStoreListAdapter(Context context) {
		super();
		this.mContext = context;
	}

	public SearchStoreListAdapter(Context context, List<PartnerList> mList) {
		super();
		this.mContext = context;
		this.mList = mList;
		kjb = new KJBitmap();
	}
	public List<PartnerList> mList;

	/**
	 * The first call keeps the caller's list object. Later calls append into that same list, so a
	 * page of 10 followed by a page of 10 gives 20 rows and also grows the caller's original list.
	 */
	public void setmList(List<PartnerList> mList) {
		if (this.mList == null) {
			this.mList = mList;
		} else {
			this.mList.addAll(mList);
		}
	}
	public boolean isScrolling;
	private KJBitmap kjb;
	String mKeyWord = "";

	public void setScroll(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the PartnerList, so row data has to be read from mList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up once for each new row and kept in a ViewHolder stored as the
		// tag. A recycled convertView reuses that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_store, null);
			viewHolder.tvCompanyName = (TextView) convertView
					.findViewById(R.id.tv_company_name);
			viewHolder.tvCompanyArea = (TextView) convertView
					.findViewById(R.id.tv_company_area);
			viewHolder.tvTeacherCircleNumber = (TextView) convertView
					.findViewById(R.id.tv_teacher_circle_number);
			viewHolder.tvStudentNumber = (TextView) convertView
					.findViewById(R.id.tv_student_number);
			viewHolder.main = (LinearLayout) convertView
					.findViewById(R.id.main);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind, so a recycled row opens the store now at
		// position and not the one it first showed.
		viewHolder.main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent storeDetailIntent = new Intent();
				storeDetailIntent.setClass(mContext,
						StoreDetailsActivity.class);
				storeDetailIntent.putExtra("storeName", mList.get(position)
						.getPartnerInfoName());
				storeDetailIntent.putExtra("partnerinfoid", mList.get(position)
						.getPartnerInfoID());
				storeDetailIntent.putExtra("partnerpic", mList.get(position)
						.getPartnerPic());
				// The cast after startActivity requires mContext to be a SearchStoreActivity. Any
				// other Context throws ClassCastException after the detail screen has already been
				// started.
				mContext.startActivity(storeDetailIntent);
				((SearchStoreActivity)mContext).finish();
			}
		});
		SpannableString titleSpann=new SpannableString(mList.get(position).getPartnerInfoName());
		// indexOf finds only the first, case-sensitive match. For the name "Sunny Store" and the
		// keyword "Store" it returns 6, and the span covers [6, 11).
		storeChanageColorIndex = mList.get(position).getPartnerInfoName().indexOf(mKeyWord);
		if(storeChanageColorIndex !=-1){ 
			titleSpann.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.popu_select)),storeChanageColorIndex , storeChanageColorIndex + mKeyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			viewHolder.tvCompanyName.setText(titleSpann);
		}else {
			viewHolder.tvCompanyName.setText(mList.get(position)
					.getPartnerInfoName());
		}
		// The area is province-city, except for the four province values tested below, which show
		// province-district. The keyword is matched in this composed text, so a match can span the
		// dash.
		String area=mList.get(position).getProvince()+"-"+ mList.get(position).getCity();
		if(mList.get(position).getProvince().equals("北京市")||mList.get(position).getProvince().equals("上海市")||mList.get(position).getProvince().equals("重庆市")||mList.get(position).getProvince().equals("天津市")){
			area=mList.get(position).getProvince()+ "-"+mList.get(position).getDistrict();
		}
		SpannableString areaSpann=new SpannableString(area);
		areaChanageColorIndex = area.indexOf(mKeyWord);
		if(areaChanageColorIndex !=-1){ 
			areaSpann.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.popu_select)),areaChanageColorIndex , areaChanageColorIndex + mKeyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			viewHolder.tvCompanyArea.setText(areaSpann);
		}else {
			viewHolder.tvCompanyArea.setText(area);
		}
		viewHolder.tvTeacherCircleNumber.setText("班级圈"
				+ mList.get(position).getClassLeagueCount() + "个");
		viewHolder.tvStudentNumber.setText("学生"
				+ mList.get(position).getStudentCount() + "名");

		return convertView;
	}
	
	public class ViewHolder {
		TextView tvCompanyName;
		
		TextView tvCompanyArea;
		
		TextView tvTeacherCircleNumber;
		
		TextView tvStudentNumber;
		
		LinearLayout main;
	}
int areaChanageColorIndex;
int storeChanageColorIndex;
	/**
	 * Clears the shared list in place, which also empties the list object that was passed in.
	 */
	public void removeList() {
		if (mList != null) {
			mList.clear();
		}
	}
	
	public void setKeyWord(String keyWord){
		this.mKeyWord=keyWord;
	}
}
