/*
 * Shows a list of remote image addresses in a grid. A KJBitmap loader fetches each address into
 * the recycled cell's ImageView.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirara.classcirle.R;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

/**
 * 答疑(提问或跟帖)图片网格:显示网络图片地址列表
 */
public class GridPictureAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mImgPathList;
	/**
	 * One loader per adapter instance, shared by all its cells.
	 */
	private KJBitmap kjb = new KJBitmap();

	public GridPictureAdapter(Context context, ArrayList<String> imgPathList) {
		mContext = context;
		// Kept by reference, so changes to the caller's list take effect after
		// notifyDataSetChanged.
		mImgPathList = imgPathList;
	}

	@Override
	public int getCount() {
		return mImgPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImgPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_published_grida, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// R.drawable.lessonss is passed as the placeholder while the address is loaded.
		kjb.displayWithLoadBitmap(holder.image, mImgPathList.get(position), R.drawable.lessonss);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}
}
