/*
 * Binds partner stores to item_store rows with the name, area, class circle and student counts,
 * and a picture. Tapping a row opens StoreDetailsActivity with the store's name, id and picture.
 * Pages are accumulated through setmList and dropped with removeList. setScroll switches which
 * KJBitmap call getView makes for each picture.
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
import com.brirara.classcirle.activity.StoreDetailsActivity;
import com.brirara.classcirle.bean.StoreEntity.PartnerList;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class StoreListAdapter extends BaseAdapter {
	Context mContext;

	/**
	 * This constructor leaves mList null, so setmList has to run before the list calls getCount.
	 */
	public StoreListAdapter(Context context) {
		super();
		this.mContext = context;
		kjb = new KJBitmap();
	}

	public StoreListAdapter(Context context, List<PartnerList> mList) {
		super();
		this.mContext = context;
		this.mList = mList;
		kjb = new KJBitmap();
	}

	public List<PartnerList> mList;

	/**
	 * Adopts the first list object, then appends later pages into it. For example, 10 rows then 10
	 * more gives 20.
	 */
	public void setmList(List<PartnerList> mList) {
		if (this.mList == null) {
			this.mList = mList;
		} else {
			this.mList.addAll(mList);
		}
	}

	private KJBitmap kjb;
	public boolean isScrolling;

	public void setScroll(boolean isScrolling) {
		this.isScrolling = isScrolling;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up once for each new row. Recycled rows reuse the
		// ViewHolder kept in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_store, null);
			viewHolder.tvCompanyName = (TextView) convertView
					.findViewById(R.id.tv_company_name);
			viewHolder.tvCompanyArea = (TextView) convertView
					.findViewById(R.id.tv_company_area);
			viewHolder.tvTeacherCircleNumber = (TextView) convertView
					.findViewById(R.id.tv_teacher_circle_number);
			viewHolder.tvStudentNumber = (TextView) convertView
					.findViewById(R.id.tv_student_number);
			viewHolder.rlStoresItem = (RelativeLayout) convertView
					.findViewById(R.id.rl_stores_item);
			viewHolder.ivStore = (ImageView) convertView
					.findViewById(R.id.iv_store);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so the captured position follows the recycled row's current data.
		viewHolder.rlStoresItem.setOnClickListener(new View.OnClickListener() {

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
				mContext.startActivity(storeDetailIntent);
			}
		});
		viewHolder.tvCompanyName.setText(mList.get(position)
				.getPartnerInfoName());
		
		// getProvince must not be null here, since equals is called on it.
		String str=mList.get(position).getProvince();
		
		// For these four province values the district stands in for the city. A store in one of
		// them shows province-district, and any other store shows province-city.
		if(str.equals("北京市")||str.equals("上海市")||str.equals("重庆市")||str.equals("天津市")){
			viewHolder.tvCompanyArea.setText(mList.get(position).getProvince()
					+ "-" + mList.get(position).getDistrict());
		}else{
			viewHolder.tvCompanyArea.setText(mList.get(position).getProvince()
					+ "-" + mList.get(position).getCity());
		}
		viewHolder.tvTeacherCircleNumber.setText("班级圈"
				+ mList.get(position).getClassLeagueCount() + "个");
		viewHolder.tvStudentNumber.setText("学生"
				+ mList.get(position).getStudentCount() + "名");
		// While isScrolling is true, the cache-or-default call is used. Otherwise the loading call
		// is used. Each is given store_default1 as the default image.
		if(!isScrolling){
			
			kjb
			.displayWithLoadBitmap(
					viewHolder.ivStore,
					mList.get(position).getPartnerPic(),
					R.drawable.store_default1);
			
		}else{
			
			kjb
			.displayCacheOrDefult(
					viewHolder.ivStore,
					mList.get(position).getPartnerPic(),
					R.drawable.store_default1);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tvCompanyName;

		TextView tvCompanyArea;

		TextView tvTeacherCircleNumber;

		TextView tvStudentNumber;

		RelativeLayout rlStoresItem;

		ImageView ivStore;
	}

	/**
	 * Empties the list in place, which clears the caller's list object as well.
	 */
	public void removeList() {
		if (mList != null) {
			mList.clear();
		}
	}
}
