/*
 * Shows one row of subject names. Filler beans with nameSqlId -2 keep their cell but are hidden,
 * so a short row still lays out as a full grid row.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.MoreSub_SubBean;

import java.util.List;

/**
 * 更多科目：一行中的科目网格。sqlId 为 -2 的空白项只用来把一行补齐到 4 个，显示为空。
 */
public class MoreSubGridAdapter extends BaseAdapter {
	private List<MoreSub_SubBean> list;
	private Context mContext;

	/**
	 * The list comes before the context, the reverse of the other adapters in this package.
	 */
	public MoreSubGridAdapter(List<MoreSub_SubBean> list, Context context) {
		super();
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.aty_moresub_sub_grid, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.moresub_sub_grid_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoreSub_SubBean bean = list.get(position);
		// The text is set even for filler items. Only visibility decides whether anything shows.
		holder.tvName.setText(bean.getName());
		// 补位的空白项不显示
		if (bean.getNameSqlId() == -2) {
			// INVISIBLE rather than GONE keeps the cell's space, so the remaining names stay in
			// their columns.
			holder.tvName.setVisibility(View.INVISIBLE);
		} else {
			// Needed because a recycled view may have been hidden by a filler item before.
			holder.tvName.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
	}
}
