/*
 * Backs a grid of one folder's images, each with a select toggle and a "chosen" badge button.
 * getView redraws toggle and badge from selectedDataList each time a cell is bound. A tap is only
 * passed on to the listener set through setOnItemClickListener. The adapter never changes dataList
 * or selectedDataList, so the listener must update the selection and the badge itself.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.brirara.classcirle.R;
import com.brirara.classcirle.utils.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 一个文件夹里的图片网格(ShowAllPhoto),每张图片上有一个选择开关
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImageItem> dataList;
	/**
	 * Held by reference and checked with contains, so the list's changes show on the next redraw
	 * and matching depends on ImageItem equality.
	 */
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList,
			ArrayList<ImageItem> selectedDataList) {
		mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The holder is built once per inflated cell and stored as the tag, so recycled cells
			// skip the findViewById lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.camera_select_imageview, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			viewHolder.choosetoggle = (Button) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), viewHolder.imageView);
		// The position goes on the toggle itself because cells are recycled, so the click handler
		// reads the row currently bound rather than the row the view was first made for.
		viewHolder.toggleButton.setTag(position);
		// A fresh listener is attached on each bind so it carries this cell's badge button along
		// with the click.
		viewHolder.toggleButton.setOnClickListener(new ToggleClickListener(viewHolder.choosetoggle));
		// 已选的图片显示选中标记
		if (selectedDataList.contains(item)) {
			viewHolder.toggleButton.setChecked(true);
			viewHolder.choosetoggle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.toggleButton.setChecked(false);
			viewHolder.choosetoggle.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView; // 图片
		ToggleButton toggleButton; // 选择开关
		Button choosetoggle; // 选中标记
	}

	private class ToggleClickListener implements View.OnClickListener {
		Button chooseBt;

		public ToggleClickListener(Button choosebt) {
			this.chooseBt = choosebt;
		}

		@Override
		public void onClick(View view) {
			ToggleButton toggleButton = (ToggleButton) view;
			int position = (Integer) toggleButton.getTag();
			// isChecked already gives the new state, since a ToggleButton flips itself before
			// onClick runs. setOnItemClickListener must have been called before any toggle is
			// tapped.
			mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
		}
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}
}
