/*
 * Builds a full-screen popup with a transparent background from item_select_classcircle, holding
 * one ListView. A touch released above grade_rela closes it. The Handler is only stored and
 * returned through its getter and setter. The inner ChooseProvinceAdapter turns a list of
 * DistrictsEntity into rows showing each district name. The selected row gets a highlight drawable
 * and white text.
 */
package com.brirara.classcirle.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.DistrictsEntity;

import java.util.List;

public class SelectClassCirclePop  extends PopupWindow {
	int provinceID,cityID;
	public static String area_context="";
	/** 上下文 */
	private Context mContext;
	/** 省*/
	private ListView lvSelectCircle;
	/** 视图 */
	private View selectCircleView;
	private Handler handler = null;
	@SuppressLint("InflateParams")
	public SelectClassCirclePop(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectCircleView = inflater.inflate(R.layout.item_select_classcircle, null);
		// 设置listview
		lvSelectCircle = (ListView) selectCircleView.findViewById(R.id.lv_select_province);
		// Attaches the outside-touch handler to the inflated view before it becomes the content
		// view.
		setListener();
		// 设置弹出窗体的View
		setContentView(selectCircleView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		getProvinceData();
	}

	private void getProvinceData() {
	}
	public View getmMenuView() {
		return selectCircleView;
	}

	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	// 触屏位置在选择框上方时销毁弹出框
	private void setListener() {
		selectCircleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Y is measured from selectCircleView's top, so any release point above
				// grade_rela's top counts as outside the selection area.
				int height = selectCircleView.findViewById(R.id.grade_rela).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch is consumed, whether or not it closes the window.
				return true;
			}
		});
	}
	class HolderView {
		TextView tvSelectProvince,tvSelectCity;
		LinearLayout layoutItem,province_item,city_item;
	}
	/**
	 * 城市列表展示适配器
	 *
	 */
	class ChooseProvinceAdapter extends BaseAdapter {
		private Context mContext;
		private List<DistrictsEntity> mList;
		private int selectedPosition = -1;// 选中的位置

		public ChooseProvinceAdapter(Context context, List<DistrictsEntity> mList) {
			this.mContext = context;
			this.mList = mList;
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		public void setmList(List<DistrictsEntity> mList) {
			this.mList = mList;
		}
		@Override
		public Object getItem(int position) {
			// Gives the position back instead of the DistrictsEntity.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.area_list_item, null);
				holder.tvSelectProvince = (TextView) convertView.findViewById(R.id.tv_select_area);
				holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.tvSelectProvince.setText(mList.get(position).getDistrictName());
			// Only selectedPosition gets select_lv_bg_item and white text. Every other row is
			// reset to a transparent background with black_light text, clearing state left on
			// recycled views.
			if (selectedPosition == position) {
				holder.layoutItem.setBackgroundResource(R.drawable.select_lv_bg_item);
				holder.tvSelectProvince.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				holder.layoutItem.setBackgroundColor(Color.TRANSPARENT);
				holder.tvSelectProvince.setTextColor(mContext.getResources().getColor(R.color.black_light));
			}
			return convertView;
		}
		/**
		 * Clears the list in place, so the list object the caller passed in is emptied too. A null
		 * list is skipped.
		 */
		public void removeList(){
			if(mList!=null){
				mList.clear();
			}
		}
	}
}
