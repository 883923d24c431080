/*
 * Binds partner stores to item_select_recommend_store rows showing the name, a
 * province-city-district area, class circle and student counts, and a store picture. Data comes
 * through the constructor or setmList, which appends later pages to the first list, and removeList
 * clears it. setScroll chooses which KJBitmap call getView makes for the picture.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.StoreEntity.PartnerList;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class SelectRecomendStoreAdapter extends BaseAdapter {
	Context mContext;

	public SelectRecomendStoreAdapter(Context context) {
		super();
		this.mContext = context;
		kjb = new KJBitmap();
	}

	public SelectRecomendStoreAdapter(Context context, List<PartnerList> mList) {
		super();
		this.mContext = context;
		this.mList = mList;
		kjb = new KJBitmap();
	}

	public List<PartnerList> mList;

	/**
	 * The first call keeps the given list object. Later calls addAll into it, so two pages of 10
	 * give 20 rows.
	 */
	public void setmList(List<PartnerList> mList) {
		if (this.mList == null) {
			this.mList = mList;
		} else {
			this.mList.addAll(mList);
		}
	}

	private KJBitmap kjb;
	public boolean isScrolling = false;

	public void setScroll(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}

	@Override
	public int getCount() {
		// mList must be set first. The one-argument constructor leaves it null.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the PartnerList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only for a new row. A recycled row reuses the
		// ViewHolder kept in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_recommend_store, null);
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
		viewHolder.tvCompanyName.setText(mList.get(position)
				.getPartnerInfoName());
		// All three parts are always joined here. For example, province A, city B and district C
		// give "A-B-C".
		viewHolder.tvCompanyArea.setText(mList.get(position).getProvince()
				+ "-" + mList.get(position).getCity() + "-"
				+ mList.get(position).getDistrict());
		viewHolder.tvTeacherCircleNumber.setText("班级圈"
				+ mList.get(position).getClassLeagueCount() + "个");
		viewHolder.tvStudentNumber.setText("学生"
				+ mList.get(position).getStudentCount() + "名");
		// Resetting to the default picture first keeps a recycled row from showing the previous
		// store's image while the new one is resolved.
		viewHolder.ivStore
				.setImageResource(R.drawable.store_default1);
		// While isScrolling is true, displayCacheOrDefult is called, and otherwise
		// displayWithLoadBitmap. Both are given store_default1 as the default.
		if (!isScrolling) {
			kjb
					.displayWithLoadBitmap(
							viewHolder.ivStore,
							mList.get(position).getPartnerPic(),
							R.drawable.store_default1);
		} else {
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
	 * Empties the list in place, so the caller's list object is cleared too.
	 */
	public void removeList() {
		if (mList != null) {
			mList.clear();
		}
	}
}
