package com.brirara.classcirle.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirara.classcirle.R;

import java.util.Arrays;
import java.util.List;

/**
 * 教学中心作业筛选：全部作业、待批改作业、已批改作业；其它状态筛选窗口用同样的列表
 */
public class SelectTaskPopupWindow extends PopupWindow {
	/**
	 * 选中的类型文字，发送what=1之前写入
	 */
	public static String taskType = "";
	private View mMenuView;
	private ListView lv;
	private List<String> typeList;
	private SelectTypeAdapter mAdapter;
	private Context mContext;
	private Handler handler = null;// 接收返回事件的handler

	@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
	public SelectTaskPopupWindow(Context context) {
		this(context, R.layout.task_select_list, R.id.lv_select_task, R.id.task_rela, 1,
				"全部作业", "待批改作业", "已批改作业");
	}

	/**
	 * layout中listId是选项列表,panelId是其上方的面板;选中后发送what
	 */
	SelectTaskPopupWindow(Context context, int layout, int listId, final int panelId, final int what,
			String... types) {
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(layout, null);
		lv = (ListView) mMenuView.findViewById(listId);

		typeList = Arrays.asList(types);
		mAdapter = new SelectTypeAdapter(mContext, typeList);
		lv.setAdapter(mAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.setSelectedPosition(position);
				mAdapter.notifyDataSetChanged();
				// 先写入静态字段，handler收到消息时读取
				select(typeList.get(position));
				Message msg = new Message();
				msg.what = what;
				handler.sendMessage(msg);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dismiss();
					}
				}, 200);
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(panelId).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * 记下选中的类型
	 */
	void select(String type) {
		taskType = type;
	}

	/**
	 * 每次弹出前设置，选中后用它发送消息并延时关闭
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	class HolderView {
		TextView tvType;
		LinearLayout layoutItem;
	}

	class SelectTypeAdapter extends BaseAdapter {
		List<String> mList;
		private Context mContext;
		private int selectedPosition = -1;// 选中的位置

		public SelectTypeAdapter(Context context, List<String> list) {
			this.mContext = context;
			this.mList = list;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.area_list_item, null);
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_select_area);
				holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.tvType.setText(mList.get(position));
			if (selectedPosition == position) {
				holder.tvType.setTextColor(mContext.getResources().getColor(R.color.popu_select));
			} else {
				holder.layoutItem.setBackgroundColor(Color.TRANSPARENT);
				holder.tvType.setTextColor(mContext.getResources().getColor(R.color.circle_details_content));
			}
			return convertView;
		}
	}
}
