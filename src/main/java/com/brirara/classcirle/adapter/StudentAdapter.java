/*
 * Shows a list of names with an optional next-level arrow. upList swaps in another level's list
 * and says whether that level can go deeper. Rows are turned into text by name, which by default
 * casts each item to String.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;

import java.util.List;

/**
 * 学段/学科、分类选择的名称列表（地区列表见Aceadaper）。hasNext 为 true 时每行显示进入下一级的箭头，最后一级不显示。
 */
public class StudentAdapter extends BaseAdapter {
	private Context mContext;
	private List<?> mList;
	/**
	 * Starts true, so the first list shows arrows until upList says otherwise.
	 */
	private boolean hasNext = true;

	public StudentAdapter(Context context, List<?> list) {
		super();
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * 换成下一级（或上一级）的列表
	 */
	public void upList(List<?> list, boolean hasNext) {
		// Replaces the list by reference and redraws. hasNext applies to every row of the new
		// list.
		this.mList = list;
		this.hasNext = hasNext;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_area, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_select_area);
			holder.ivNext = (ImageView) convertView.findViewById(R.id.icon_next);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(name(mList.get(position)));
		// GONE rather than INVISIBLE, so rows without an arrow give the name the full width.
		holder.ivNext.setVisibility(hasNext ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 一行显示的名称
	 */
	String name(Object item) {
		// The default cast throws for non-String items. Lists of other types need a subclass in
		// this package that overrides name.
		return (String) item;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivNext;
	}
}
