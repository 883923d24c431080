/*
 * Fills one page of the expression grid from a list of Expression items. Each cell shows the
 * item's drawable, or the shared delete icon for the delete key.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.Expression;

import java.util.List;

/**
 * 一页表情的格子,删除键(图片id小于0)显示删除图标
 */
public class ExpressionImageAdapter extends BaseAdapter {
	Context context;
	List<Expression> list;

	public ExpressionImageAdapter(Context context, List<Expression> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.expression_list_item, null);
			holder.iv_id = (ImageView) convertView.findViewById(R.id.iv_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Expression e = list.get(position);
		// Any negative id marks the delete key, so that entry needs no real drawable. Every other
		// id is used directly as a drawable resource, so it must be a valid one.
		if (e.drableId < 0) {
			holder.iv_id.setImageResource(R.drawable.chat_del);
		} else {
			holder.iv_id.setImageResource(e.drableId);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_id;
	}
}
