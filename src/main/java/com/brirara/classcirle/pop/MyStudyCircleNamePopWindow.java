/*
 * Shows a full-screen popup listing the title of each circle in the given list. The constructor
 * seeds the public static fields from the first entry, setting ClassLeagueId when tag is 1 and
 * TeacherID otherwise. If the list is empty, it shows tv_no_data instead. Tapping a row highlights
 * it and rewrites the static fields from that entry. It then sends what 3 (tag 1) or what 4 to the
 * Handler from setHandler. After 500 ms it resets temp and closes. The static fields are shared by
 * all instances, and code handling the message reads the selection from them.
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
import com.brirara.classcirle.bean.StudingCircleEntity;

import java.util.ArrayList;

public class MyStudyCircleNamePopWindow extends PopupWindow {
	/** 上下文*/
	private Context mContext;
	/***班圈名称列表*/
	ArrayList<StudingCircleEntity.StudingCircle> data;
	/** 班圈名称显示列表 */
	private ListView lv;
	/** 孩子的新闻班圈名字 */
	TextView childrenCirclenName,titleName,tvNoData;
	private ChooseMyChildrenCircleAdapter mAdapter;
	private Handler handler = null;
	int mTag;
	/**
	 * Static and shared. They start as "" and are overwritten both by the constructor and by each
	 * tap.
	 */
	public static String ClassLeagueTitle="",ClassLeagueTeacher="",ClassLeagueSubject="";
	/**
	 * Only one of these is updated per instance, chosen by mTag, so the other keeps whatever value
	 * it held before.
	 */
	public static String ClassLeagueId,TeacherID;
	/** 选中的位置  -1:表示没有选取,其它值表示选中项的位置*/
	public static int temp =-1;
	/** 视图 */
	private View mMenuView;
	@SuppressLint("InflateParams")
	public MyStudyCircleNamePopWindow(Context context,ArrayList<StudingCircleEntity.StudingCircle> classcillesData,int tag) {
		super(context);
		this.mTag = tag;
		this.mContext = context;
		this.data=classcillesData;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.studing_circle, null);
		tvNoData=(TextView) mMenuView.findViewById(R.id.tv_no_data);
		lv = (ListView) mMenuView.findViewById(R.id.childrencircleListView);
		childrenCirclenName = (TextView) mMenuView.findViewById(R.id.chilrencircle_tv);
		// With an empty list, no adapter is created and mAdapter stays null. Since there are no
		// rows to tap, onItemClick never reaches it.
		if(data.size()>0){
			if (mTag==1) {
				ClassLeagueTitle = data.get(0).getClassLeagueTitle() ;
				ClassLeagueTeacher = data.get(0).getTeacherName();
				// Joins grade and subject with a hyphen, so grade G and subject S give "G-S".
				ClassLeagueSubject = data.get(0).getTeacherGrade()+"-"+data.get(0).getTeacherSubject();
				ClassLeagueId = String.valueOf(data.get(0).getClassLeagueID());
			}else {
				ClassLeagueTitle = data.get(0).getClassLeagueTitle() ;
				ClassLeagueTeacher = data.get(0).getTeacherName();
				ClassLeagueSubject = data.get(0).getTeacherGrade()+"-"+data.get(0).getTeacherSubject();
				TeacherID = String.valueOf(data.get(0).getTeacherID());
			}
			mAdapter=new ChooseMyChildrenCircleAdapter(context,data); 
			lv.setAdapter(mAdapter);
		}else{

			// The ListView shows tvNoData in place of rows because it has no adapter.
			lv.setEmptyView(tvNoData);
			lv.setAdapter(null);
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		
		

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				            HolderView holder = new HolderView();
				            holder = (HolderView) view.getTag();
				                // Highlights the tapped row. getView paints selectedPosition in
				                // popu_select.
				                mAdapter.setSelectedPosition(position);
				                mAdapter.notifyDataSetInvalidated();
					temp = position;
					// Writes the entry's title into the tapped row, then reads it back into
					// ClassLeagueTitle, so the title comes from data.get(position).
					holder.chooseCircleName.setText(data.get(position).getClassLeagueTitle());
					Message msg = new Message();
					ClassLeagueTitle=holder.chooseCircleName.getText().toString();
					ClassLeagueTeacher = data.get(position).getTeacherName();
					ClassLeagueSubject = data.get(position).getTeacherGrade()+"-"+data.get(position).getTeacherSubject();
					// mTag decides both which id is stored and which message code the receiver
					// gets.
					if (mTag==1) {
						ClassLeagueId = String.valueOf(data.get(position).getClassLeagueID());
						msg.what = 3;
					}else {
						TeacherID = String.valueOf(data.get(position).getTeacherID());
						msg.what = 4;
					}
					// Requires setHandler to have been called first, since handler is null until
					// then.
					handler.sendMessage(msg);
					mAdapter.notifyDataSetChanged();  
					mMenuView.postInvalidate();  
					// After 500 ms, temp goes back to -1, marking no selection, and the window
					// closes.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							temp = -1;
							dismiss();
							
						}
					}, 500);
			}});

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
				// Touches released above sub_rela's top close the window. Returning true consumes
				// every touch mMenuView receives.
				int height = mMenuView.findViewById(R.id.sub_rela).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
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

	class HolderView {
		TextView chooseCircleName;
		LinearLayout layoutItem;
	}

	/**
	 * 班圈名称adapter
	 * 
	 */
	class ChooseMyChildrenCircleAdapter extends BaseAdapter {
		/** 上下文*/
		private Context mContext;
		/** 数据源*/
		ArrayList<StudingCircleEntity.StudingCircle> mList;
		/**
		 * -1 leaves every row in the normal black_light colour.
		 */
		private int selectedPosition= -1;// 选中的位置
		public ChooseMyChildrenCircleAdapter(Context context,ArrayList<StudingCircleEntity.StudingCircle> list) {
			this.mContext=context;
			this.mList=list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the StudingCircle entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_circle, null);
				holder.chooseCircleName = (TextView) convertView.findViewById(R.id.select_circle_name);
				holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.item);
				convertView.setTag(holder);
			} else { 		
				holder = (HolderView) convertView.getTag();
			}
			holder.chooseCircleName.setText(mList.get(position).getClassLeagueTitle());
			// Unselected rows reset both background and colour, so recycled views drop an old
			// highlight.
			if (selectedPosition == position) {
				holder.chooseCircleName.setTextColor(mContext.getResources().getColor(R.color.popu_select));
			} else {
				holder.layoutItem.setBackgroundColor(Color.TRANSPARENT);
				holder.chooseCircleName.setTextColor(mContext.getResources().getColor(R.color.black_light));
			}
			return convertView;
		}
	}
}
