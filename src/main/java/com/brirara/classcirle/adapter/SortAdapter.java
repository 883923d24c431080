/*
 * Lists friends under letter headers, expecting the list already sorted by sortLetters. A header
 * shows on a row exactly when it is the first row whose sortLetters starts with its own letter.
 * That row is found by a linear scan for every bound row.
 */
package com.brirara.classcirle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.Room;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 好友列表:按拼音首字母分组,每组第一行显示字母
 */
public class SortAdapter extends BaseAdapter {
	Context mContext;
	List<FriendInfo> list;

	public SortAdapter(Context mContext, List<FriendInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 数据变化时(搜索、刷新)更新列表
	 */
	public void updateListView(List<FriendInfo> list) {
		// Swaps in the caller's list by reference, with no copy, then redraws.
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(int position, View view, ViewGroup parent) {
		FriendInfo mContent = list.get(position);
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.friend_item, null);
			viewHolder.catalog_layout = (LinearLayout) view.findViewById(R.id.catalog_layout);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.headportrait = (ImageView) view.findViewById(R.id.class_cirle_headportrait);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 该分组首字母第一次出现的位置显示字母
		int section = getSectionForPosition(position);
		// With letters A, A, B: position 2 gives section 'B', whose first index is 2, so its
		// header shows. Position 1 gives 'A', whose first index is 0, so its header hides.
		if (position == getPositionForSection(section)) {
			viewHolder.catalog_layout.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.catalog_layout.setVisibility(View.GONE);
		}

		// An empty photo address falls back to the bundled default head instead of starting a
		// load.
		if (StringUtils.isEmpty(mContent.Photo)) {
			viewHolder.headportrait.setImageResource(R.drawable.normal_head);
		} else {
			ImageLoader.getInstance().displayImage(mContent.Photo, viewHolder.headportrait);
		}
		// The name and the role label from Room.getTypeName are joined with no separator.
		viewHolder.tvTitle.setText(mContent.RealName + Room.getTypeName(mContent.RoleType));
		return view;
	}

	class ViewHolder {
		LinearLayout catalog_layout;
		TextView tvLetter;
		ImageView headportrait;
		TextView tvTitle;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	private int getSectionForPosition(int position) {
		// sortLetters must be non-empty. Its first char is used as-is, while getPositionForSection
		// upper-cases before comparing, so headers only match when sortLetters starts in upper
		// case.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置,没有时返回-1
	 */
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// Each call scans from the top, so a header lookup costs up to one pass over the list.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
