/*
 * Shows a full-screen popup with a transparent background that lists study circles and lets the
 * user pick one. The constructor inflates the layout and seeds the public static selection fields
 * from the first entry. A tap on a row highlights it through the adapter's selected position,
 * copies that entry into the static fields and sends message 2 to the handler supplied through
 * setHandler. After 500 ms the popup resets temp and dismisses itself. The back button, the
 * right-hand text, the ll_children_task area and touches above sub_rela all just dismiss it.
 */
package com.brirara.classcirle.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.StudingCircleEntity;

import java.util.ArrayList;

/** 选择班圈弹出框 */
public class ClassCircleNamePopWindow extends PopupWindow{
	
	private View mMenuView;
	private Context mContext;
	private ListView lv;
	/**
	 * Shared with the adapter by reference, so both index the same entries.
	 */
	ArrayList<StudingCircleEntity.StudingCircle> data;
	/**
	 * The static fields hold the current circle choice and outlive any one popup; each new popup
	 * overwrites them from its first entry.
	 */
	public static int TeacherID;
	public static String teacherImg;
	/**
	 * Holds the tapped row index between a tap and the delayed reset, and -1 otherwise.
	 */
	public static int temp = -1;
	public static String ClassLeagueTitle = "";
	public static String ClassLeagueTeacher = "";
	public static String ClassLeagueSubject = "";
	private ChooseMyChildrenCircleAdapter mAdapter;
	TextView childrenCirclenName,titleName;
	/**
	 * Null until setHandler is called; an item tap sends through it, so a handler must be set
	 * before the list can be tapped.
	 */
	private Handler handler = null;
	
	@SuppressWarnings("deprecation")
	public ClassCircleNamePopWindow(Context context,String tag, ArrayList<StudingCircleEntity.StudingCircle> classcillesData) {
		super(context);
        mContext = context;
        this.data = classcillesData;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.childrencircle_list, null);
        LinearLayout mLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_children_task);
        TextView tv = (TextView) mMenuView.findViewById(R.id.childrencircle_visible);
        titleName = (TextView) mMenuView.findViewById(R.id.title_text);
        titleName.setText(R.string.study_info);
        ImageView back = (ImageView) mMenuView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        TextView right_text = (TextView) mMenuView.findViewById(R.id.right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(R.string.switch_circles);
        right_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
        // tag must be non-null; values other than "1" and "2" leave the view's visibility as
        // inflated.
        if (tag.equals("1")) {
			tv.setVisibility(View.GONE);
		} else if (tag.equals("2")) {
			tv.setVisibility(View.VISIBLE);
		}
	  	// data must hold at least one entry, otherwise get(0) throws; the first circle is the
	  	// default choice until a row is tapped.
	  	ClassLeagueTitle = data.get(0).getClassLeagueTitle();
        ClassLeagueTeacher = data.get(0).getTeacherName();
        ClassLeagueSubject = data.get(0).getTeacherGrade() + "-" + data.get(0).getTeacherSubject();
        // parseInt throws NumberFormatException if the teacher ID is not a decimal integer.
        TeacherID = Integer.parseInt(data.get(0).getTeacherID());
        teacherImg = data.get(0).getTeacherHeadImageUrl();
        lv = (ListView) mMenuView.findViewById(R.id.childrencircleListView);
        childrenCirclenName = (TextView) mMenuView.findViewById(R.id.chilrencircle_tv);
        mAdapter = new ChooseMyChildrenCircleAdapter(context, data);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				// 显示状态
				HolderView holder = new HolderView();
				// The tag is the HolderView stored by getView, so the tapped row's own text view
				// is updated directly.
				holder = (HolderView) arg1.getTag();
				mAdapter.setSelectedPosition(arg2);
				mAdapter.notifyDataSetInvalidated();
				temp = arg2;
				// 设置内容
				holder.chooseCircleName.setText(data.get(arg2).getClassLeagueTitle());
				Message msg = new Message();
				ClassLeagueTitle = holder.chooseCircleName.getText().toString();
				ClassLeagueTeacher = data.get(arg2).getTeacherName();
				teacherImg = data.get(arg2).getTeacherHeadImageUrl();
				// Joins grade and subject with a hyphen, e.g. grade "G3" and subject "Math" give
				// "G3-Math".
				ClassLeagueSubject = data.get(arg2).getTeacherGrade() + "-" + data.get(arg2).getTeacherSubject();
				TeacherID = Integer.parseInt(data.get(arg2).getTeacherID());
				msg.what = 2;
				// The message carries only what = 2; the chosen circle sits in the static fields
				// assigned just above, so they must be set before sending.
				handler.sendMessage(msg);
				mAdapter.notifyDataSetChanged();
				mMenuView.postInvalidate();
				// The 500 ms delay keeps the highlighted row visible before the popup closes; temp
				// goes back to -1, so it is non-negative only during that window.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						temp = -1;
						dismiss();
					}
				}, 500);
			}
		});
        
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Example: with sub_rela's top at 300 px, a release at y = 120 dismisses while one
				// at y = 450 does not; returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.sub_rela).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
        
	  	mLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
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
	
	/**
	 * Draws each circle's title and marks the row at selectedPosition with the selected background
	 * and white text; other rows get a transparent background and black_light text.
	 */
	class ChooseMyChildrenCircleAdapter extends BaseAdapter {
		/**
		 * 保存选中 的栏目 索引
		 * */
		private int selectedPosition = -1;
		ArrayList<StudingCircleEntity.StudingCircle> mList;
		private Context mContext;
		
		public ChooseMyChildrenCircleAdapter(Context context,
				ArrayList<StudingCircleEntity.StudingCircle> mStudingCircle) {
			mContext = context;
			mList = mStudingCircle;
		}

		/** 设置选中的栏目索引 */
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
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			HolderView holder;
			// Inflates a row only when no recycled view is offered; recycled rows reuse their
			// tagged holder, so both background and text color are reset on every call below.
			if(convertView == null){
				holder = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.choosechildrencircle_list_item, null);
				holder.chooseCircleName = (TextView) convertView.findViewById(R.id.select_circle_name);
				holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.item);
				convertView.setTag(holder);
			}else{
				holder = (HolderView) convertView.getTag();
			}
			// 设置内容
			holder.chooseCircleName.setText(mList.get(position).getClassLeagueTitle());
			// 显示状态
			if (selectedPosition == position) {
				holder.layoutItem
						.setBackgroundResource(R.drawable.select_lv_bg_item);
				holder.chooseCircleName.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				holder.layoutItem.setBackgroundColor(0x00000000);
				holder.chooseCircleName.setTextColor(mContext.getResources().getColor(R.color.black_light));
			}
			return convertView;
		}
	}
	/**
	 * Caches a row's views in the row's tag so getView and the click listener avoid repeated
	 * lookups.
	 */
	class HolderView {
		TextView chooseCircleName;
		LinearLayout layoutItem;
	}

}
