/*
 * Full-screen popup for picking a region from two lists: provinces on the left and cities or
 * districts on the right. The constructor loads a flat district list from a downloaded JSON file
 * or a bundled asset, and each list is filled by filtering that one list on parent ID. A choice is
 * published through the static fields area_context and areaId, plus provinceID, provinceName and
 * tag. A message with what = 1 then goes to the handler given to setHandler, which must be set
 * before any click. The popup closes itself 200 ms later.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.bean.AreaEntity;
import com.brirara.classcirle.bean.DistrictsEntity;
import com.brirara.classcirle.bean.FileUitle;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AreaPopupWindow extends PopupWindow{

	private Context mContext;
	private ListView lvSelectProvince ;
	private ListView lvSelectCity ;
	private View mMenuView;//气泡视图
	/**
	 * Flat list of every district parsed from JSON; children are found by matching ParentID, so
	 * one list holds all levels.
	 */
	List<DistrictsEntity> sourcelist;
	 ChooseProvinceAdapter pAdapter;
	ChooseCityAdapter cAdapter;
	private Handler handler = null;
	/**
	 * Static, so the last selection outlives the popup and is shared by every instance; readers
	 * pick it up after the what = 1 message.
	 */
	public static String area_context = "";
	public static String areaId = "";
	/**
	 * 1 when the city list holds districts of one of the four named municipalities, 0 when it
	 * holds a province's direct children.
	 */
	public static int tag = 0;
	AreaEntity areaBean;
	List<DistrictsEntity> provinceList;
	/**
	 * Synthetic 全国 entry with only its name set; it is placed first in the province list.
	 */
	private DistrictsEntity wholeCountry;
	List<DistrictsEntity> cityList;
	public static String provinceName = "";
	public static int provinceID;
	/**
	 * Overwritten by the city adapter's getView with the ID of the row it rendered most recently.
	 */
	int cityID;
	List<DistrictsEntity> tempCityList;
	public AreaPopupWindow(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.area_list, null);
		lvSelectProvince = (ListView) mMenuView.findViewById(R.id.lv_select_province);
		lvSelectCity = (ListView) mMenuView.findViewById(R.id.lv_select_city);
		wholeCountry = new DistrictsEntity();
		provinceList = new ArrayList<DistrictsEntity>();
		// The adapter keeps a reference to provinceList itself, so getProvinceData can refill that
		// list in place and then just notify.
		pAdapter = new ChooseProvinceAdapter(context, provinceList);
		lvSelectProvince.setAdapter(pAdapter);
		tempCityList = new ArrayList<DistrictsEntity>();
		setListener();
		// 设置弹窗的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		// The literal is octal zero, a fully transparent color, so whatever lies behind the popup
		// shows through outside the content layout.
		ColorDrawable dw = new ColorDrawable(0000000000);
		this.setBackgroundDrawable(dw);
		final File file = new File(BaseActivity.destDir, "district.json");
		String ret = "";
		// Prefer district.json under BaseActivity.destDir when it exists as a regular file;
		// otherwise fall back to the bundled Districts.json asset.
		if (file.isFile()) {
			ret = FileUitle.getFile(file);
		} else {
			ret = FileUitle.getFromAssets(mContext,
					"Districts.json");
		}
		Gson gson = new Gson();
		// TypeToken keeps the generic element type, which List.class would lose, so Gson builds
		// DistrictsEntity objects. The result must not be null, because getNextObjlist iterates it
		// without a check.
		Type type =new TypeToken<List<DistrictsEntity>>(){}.getType();
		sourcelist=gson.fromJson(ret, type);
		getProvinceData();
	}
	
	/**
	 * Rebuilds the province list: 全国 first, then every district whose ParentID is 0.
	 */
	private void getProvinceData(){
		provinceList.clear();
		wholeCountry.setDistrictName("全国");
		provinceList.add(wholeCountry);
		provinceList.addAll(getNextObjlist(0,sourcelist));
        if (!provinceList.isEmpty()) {
			pAdapter.notifyDataSetChanged();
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
	 * Fills the right-hand list with the direct children of the province at position. cityList and
	 * cAdapter must already exist; the province click handler creates both before calling this.
	 */
	private void getCityData(int position){
		cityList.clear();
		cityList.addAll(getNextObjlist(provinceList.get(position).getDistrictID(),sourcelist));
		cAdapter.notifyDataSetChanged();
	}
	
	private void setListener() {
		/* 设置省 */
		lvSelectProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				HolderView holder = new HolderView();
				holder = (HolderView) view.getTag();
				pAdapter.setSelectedPosition(position);
				pAdapter.notifyDataSetInvalidated();
				String area_str = holder.tvSelectProvince.getText().toString();

				// cityList is null until the first province click, hence the guard.
				if (cityList != null) {
					cityList.clear();
				}
				
				/* 如果省为“全国” */
				if (area_str.equals("全国")) {
					// Choosing 全国 publishes its name with an empty areaId and closes without
					// opening the city list.
					Message msg = new Message();
					area_context = area_str;
					areaId = "";
					msg.what = 1;
					handler.sendMessage(msg);

					// The popup is dismissed 200 ms later on the handler's thread, after the
					// selection has been published.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dismiss();
						}
					}, 200);
				}
				/* 不为“全国” */
				else {
					provinceID = provinceList.get(position).getDistrictID();
					provinceName = provinceList.get(position).getDistrictName();
					lvSelectCity.setVisibility(View.VISIBLE);
					cityList = new ArrayList<DistrictsEntity>();

					/* “北京市”、“上海市”、“重庆市”、“天津市”时,直接查询出区域填充ListView */
					if (area_str.equals("北京市") || area_str.equals("上海市")
							|| area_str.equals("重庆市") || area_str.equals("天津市")) {
								// For these four names the city list shows grandchildren rather
								// than children. For example, a municipality with two child
								// entries of three districts each yields six rows.
								tempCityList.clear();
							tempCityList.addAll(getNextObjlist(provinceList.get(position).getDistrictID(), sourcelist));
								for (int i = 0; i <= tempCityList.size()-1; i++) {
									cityList.addAll(getNextObjlist(tempCityList.get(i).getDistrictID(), sourcelist));
								}
							cAdapter = new ChooseCityAdapter(mContext, cityList);
							lvSelectCity.setAdapter(cAdapter);
							cAdapter.notifyDataSetChanged();
							tag = 1;
						}else{
							// Other provinces show direct children: the adapter is bound to the
							// empty cityList first, then getCityData fills it and notifies.
							cAdapter = new ChooseCityAdapter(mContext, cityList);
							lvSelectCity.setAdapter(cAdapter);
							tag = 0;
							getCityData(position);
						}
					}
			}
			
		});
		/* 整个popupWindow的监听 */
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A touch released above the top of grade_rela closes the popup; every touch is
				// consumed by returning true.
				int height = mMenuView.findViewById(R.id.grade_rela).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		/* 选择市 */
		lvSelectCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				HolderView holder = new HolderView();
				holder = (HolderView) view.getTag();
				// area_context comes from the row's on-screen text while areaId comes from
				// cityList at the same position, so the list and the adapter's rows must stay in
				// the same order.
				cAdapter.setSelectedPosition(position);
				Message msg = new Message();
				area_context = holder.tvSelectCity.getText().toString();
				areaId = String.valueOf(cityList.get(position).getDistrictID());
				msg.what = 1;
				handler.sendMessage(msg);
				cAdapter.notifyDataSetChanged();
				mMenuView.postInvalidate();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dismiss();
					}
				}, 200);
			}
		});
	}
	
	/**
	 * 省
	 */
	class ChooseProvinceAdapter extends BaseAdapter {
		private Context mContext;
		private List<DistrictsEntity> mList;
		private int selectedPosition = -1;

		public ChooseProvinceAdapter(Context mContext, List<DistrictsEntity> mList) {
			super();
			this.mContext = mContext;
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
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.area_list_item, null);
				holder.tvSelectProvince = (TextView) convertView
						.findViewById(R.id.tv_select_area);
				holder.layoutItem = (LinearLayout) convertView
						.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.tvSelectProvince.setText(mList.get(position).getDistrictName());
			// Only unselected rows get a transparent background along with the default text color;
			// the selected row changes only its text color.
			if (selectedPosition == position) {
				holder.tvSelectProvince.setTextColor(mContext.getResources()
						.getColor(R.color.popu_select));
			} else {
				holder.layoutItem.setBackgroundColor(0000000000);
				holder.tvSelectProvince.setTextColor(mContext.getResources()
						.getColor(R.color.circle_details_content));
			}

			return convertView;
		}

		public void removeList() {
			if (mList != null) {
				mList.clear();
			}
		}
	}

	/**
	 * 市
	 */
	class ChooseCityAdapter extends BaseAdapter {
		private Context mContext;
		private List<DistrictsEntity> mList;
		private int selectedPosition = -1;

		public ChooseCityAdapter(Context mContext, List<DistrictsEntity> mList) {
			super();
			this.mContext = mContext;
			this.mList = mList;
		}

		public void setmList(List<DistrictsEntity> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.area_list_item, null);
				holder.tvSelectCity = (TextView) convertView
						.findViewById(R.id.tv_select_area);
				holder.city_item = (LinearLayout) convertView
						.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.tvSelectCity.setText(mList.get(position).getDistrictName());
			cityID =mList.get(position).getDistrictID();
			if (selectedPosition == position) {
				holder.tvSelectCity.setTextColor(mContext.getResources()
						.getColor(R.color.popu_select));
			} else {
				holder.city_item.setBackgroundColor(0000000000);
				holder.tvSelectCity.setTextColor(mContext.getResources()
						.getColor(R.color.circle_details_content));
			}

			return convertView;
		}

		public void removeList() {
			if (mList != null) {
				mList.clear();
			}
		}
	}

	class HolderView {
		TextView tvSelectProvince;
		LinearLayout layoutItem;
		LinearLayout province_item;
		TextView tvSelectCity;
		LinearLayout city_item;
	}

	/*
	 * 读取assets中的文件内容
	 */
	public String getFromAssets(String fileName) {
		// Reads an asset line by line and joins the lines with no separator. On any failure it
		// prints the error and returns whatever was read so far, possibly an empty string.
		String Result = "";
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(mContext
					.getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// bufReader is still null if opening the asset failed, so the reader is closed only
			// when it was created.
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return Result;
	}
	
	/**
	 * Linear filter that returns districts whose ParentID equals id, in source order; for example,
	 * id 0 returns the top-level entries. An id with no children gives an empty list, never null.
	 */
	List<DistrictsEntity> getNextObjlist(int id,List<DistrictsEntity> districts) {
		List<DistrictsEntity> list = new ArrayList<DistrictsEntity>();
		for(int i = 0; i < districts.size(); i++) {
			if (districts.get(i).getParentID()==id) {
				list.add(districts.get(i));
			}
		}
		return list;
	}

}
