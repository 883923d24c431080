/*
 * Shows the picked images from the static Bimp.tempSelectBitmap, followed by one "add" cell while
 * fewer than PublicWay.num are picked. It keeps no list of its own and reads the shared list on
 * every call, so update must follow each change to keep the cell count in step.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.utils.Bimp;
import com.brirara.classcirle.utils.PublicWay;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 提问/回复页面的已选图片网格(Bimp.tempSelectBitmap),不满 PublicWay.num 张时最后一格是"添加"
 */
public class EditGridAdapter extends BaseAdapter {
	private Context mContext;

	public EditGridAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 已选图片有变化(选图、拍照、删除后回到页面)时刷新
	 */
	public void update() {
		// Keeps Bimp.max equal to the current selection count before redrawing.
		Bimp.max = Bimp.tempSelectBitmap.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// At the limit the add cell is dropped. Below it there is one extra cell: with 3 picked,
		// getCount gives 4 and position 3 is the add tile.
		if (Bimp.tempSelectBitmap.size() == PublicWay.num) {
			return PublicWay.num;
		}
		return Bimp.tempSelectBitmap.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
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
		// The cell just past the last picked image is the add tile. This matches the extra count
		// from getCount.
		if (position == Bimp.tempSelectBitmap.size()) {
			// 添加图片
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.icon_addpic);
		} else {
			ImageLoader.getInstance().displayImage("file://" + Bimp.tempSelectBitmap.get(position).getImagePath(), holder.image);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}
}
