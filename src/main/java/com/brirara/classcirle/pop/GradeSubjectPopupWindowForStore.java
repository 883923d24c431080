/*
 * Shows a full-screen popup with a single list whose rows are "全部", then the name of each
 * second-level classification passed to the constructor in order, then "更多". Tapping a row
 * highlights it and sends a Message to the Handler given through setHandler: what 2 for "全部", what
 * 5 for "更多", or what 3 after storing the tapped classification in the static mSecondClassifys.
 * The window then closes 200 ms later. A touch released above the grade_rela view also closes it.
 * setHandler must be called before the user taps a row, because the handler starts out null.
 */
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
import com.brirara.classcirle.bean.ClassificationsForFind;
import com.brirara.classcirle.bean.Student;

import java.util.ArrayList;
import java.util.List;

public class GradeSubjectPopupWindowForStore extends PopupWindow {
	List<String> studentlist;
	Student student;
	public static Student stu;
	List<Student> subjectList;
	List<Student> mStudentAllList;
	List<String> subject;
	String wholeGrad;
	String moreData;
	/**
	 * Written just before message 3 is sent, so the code handling that message reads the chosen
	 * classification from this static field.
	 */
	public static ClassificationsForFind.SecondClassifys mSecondClassifys;
	/** 左侧listview的Adapter */
	ChooseGradeAdapter gradAdpter;
	/** 上下文 */
	private Context mContext;
	/** 左侧滑动栏 */
	private ListView lvLeft;
	/** 右侧滑动栏 */
	private ListView lvRight;
	/** 当前选中的左侧item */
	int lvLeftSelect ;
	String gradId ;
	String subjectId;
	/***上个页面传递过来的不同的年级对象*/
	List<ClassificationsForFind.SecondClassifys> secondClassify;

	/** 视图 */
	private View mMenuView;

	/**
	 * Stays null until setHandler runs, and onItemClick calls both sendMessage and postDelayed on
	 * it.
	 */
	private Handler handler = null;

	@SuppressLint("InflateParams")
	public GradeSubjectPopupWindowForStore(Context context, String tag,List<ClassificationsForFind.SecondClassifys> studentAllList) {
		super(context);
		this.mContext = context;
		this.secondClassify = studentAllList;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.area_list, null);
		// 设置listview
		lvLeft = (ListView) mMenuView.findViewById(R.id.lv_select_province);
		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HolderView holder = new HolderView();
				// The holder is the one ChooseGradeAdapter.getView attached to the row, so its
				// tvGrad holds the row's text.
				holder = (HolderView) view.getTag();
				// Marks the tapped row and redraws the list so getView paints that row in the
				// selected colour.
				gradAdpter.setSelectedPosition(position);
				gradAdpter.notifyDataSetInvalidated();
				// The fixed rows are told apart by their text, not by their position.
				if (holder.tvGrad.getText().toString().equals("全部")) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else if (holder.tvGrad.getText().toString().equals("更多")) {
					Message msg = new Message();
					msg.what = 5;
					handler.sendMessage(msg);
				} else {
					// Shifts by one because row 0 is "全部". For example, tapping position 1 reads
					// secondClassify.get(0). The last row, "更多", is caught by the branch above, so
					// the index stays within the list.
					mSecondClassifys = secondClassify.get(position-1);
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}  

				// The dismiss runs on the same handler's thread 200 ms after the message is sent,
				// so the window stays open briefly with the new highlight drawn.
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
				// Both the listener and getY are relative to mMenuView, so comparing against
				// grade_rela's top catches touches in the area above it.
				int height = mMenuView.findViewById(R.id.grade_rela).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true, so every touch reaching mMenuView is consumed, not just those that
				// dismiss.
				return true;
			}
		});
			// Runs after the click listener is set. It needs secondClassify to be non-null because
			// getList iterates over it.
			getGradData();
	}

	private void getGradData() {
		studentlist = new ArrayList<String>();
		studentlist.clear();
			// The list is replaced by getList's result, and the adapter keeps a reference to that
			// same list.
			studentlist = getList();
			gradAdpter = new ChooseGradeAdapter(mContext, studentlist);
		 
		// 设置左侧ListView Adapter
		lvLeft.setAdapter(gradAdpter);

		if (!studentlist.isEmpty()) {

			gradAdpter.notifyDataSetChanged();
		}
	}

	public View getmMenuView() {
		return mMenuView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 左侧ListView数据
	 */
	@SuppressWarnings("static-access")
	List<String> getList() {
		// Builds "全部", the names in order, then "更多", giving n + 2 rows. For example, 3
		// classifications produce 5 rows. onItemClick's position - 1 mapping relies on this order.
		List<String> list = new ArrayList<String>();
		wholeGrad = "全部";
		moreData = "更多";

		list.add(wholeGrad);
		for(ClassificationsForFind.SecondClassifys classify:secondClassify){
			list.add(classify.getSecondClassifyName());
		}
		list.add(moreData);
		return list;

	}

	/**
	 * ChooseGradeAdapter fills only tvGrad and layoutItem.
	 */
	class HolderView {
		TextView tvGrad, tvSubject;
		LinearLayout layoutItem, item;
	}

	/**
	 * 左侧年级ListView的adapter
	 * 
	 */
	class ChooseGradeAdapter extends BaseAdapter {
		List<String> mList;
		private Context mContext;
		/**
		 * -1 means no row is highlighted until setSelectedPosition is called.
		 */
		private int selectedPosition = -1;// 选中的位置

		public ChooseGradeAdapter(Context context, List<String> list) {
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

			// Returns the position itself, not the row text.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// Recycled rows reuse the holder stored in their tag instead of inflating again.
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.select_grad_item, null);
				holder.tvGrad = (TextView) convertView.findViewById(R.id.tv_select_area);
				holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.tvGrad.setText(mList.get(position));

			// The selected row only changes its text colour. Other rows reset both the background
			// and the text colour, so a recycled view does not keep an earlier highlight.
			if (selectedPosition == position) {
				holder.tvGrad.setTextColor(mContext.getResources().getColor(R.color.popu_select));
			} else {
				holder.layoutItem.setBackgroundColor(Color.TRANSPARENT);
				holder.tvGrad.setTextColor(mContext.getResources().getColor(R.color.circle_details_content));
			}

			return convertView;
		}

	}

}
