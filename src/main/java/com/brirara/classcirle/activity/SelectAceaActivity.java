/*
 * Lets the user pick a province, then a city, then an area, from a district tree. The tree is read
 * from district.json in destDir if that file exists, or else from the bundled Districts.json
 * asset. Each level is shown by filtering the flat list on ParentID, with 0 for the top level.
 * Each tap stores the chosen Districts in the inherited area map under "Province", "City" or
 * "Area" and moves one level down. The last tap returns RESULT_OK with an empty intent, so callers
 * read the choice from area.
 */
package com.brirara.classcirle.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.Aceadaper;
import com.brirara.classcirle.bean.Districts;
import com.brirara.classcirle.bean.FileUitle;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class SelectAceaActivity extends BaseActivity {
	@BindView(id = R.id.arce_list)
	ListView arce_list;
	Aceadaper data;
	@BindView(id = R.id.title_text)
	TextView title_text;
	/**
	 * Current level: 0 for province, 1 for city, 2 for area, matching the Province/City/Area
	 * constants. Both the item clicks and back() switch on it.
	 */
	int Type;
	/** area as it was when this picker opened, put back when back leaves the picker */
	HashMap<String, Object> opened = new HashMap<String, Object>(area);
	public static final int Province = 0;
	public static final int City = 1;
	public static final int Area = 2;
	List<Districts> Dislist;
	List<Districts> sourcelist;
	@BindView(id = R.id.back, click = true)
	ImageView back;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_acea);
	}

	// 这里添加友盟统计的代码以及界面的生命周期，做时长统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initData() {
		// The file in destDir takes precedence over the asset. Both must hold a JSON array of
		// Districts.
		File json = new File(destDir, "district.json");
		String ret;
		if (json.isFile()) {
			ret = FileUitle.getFile(json);
		} else {
			ret = FileUitle.getFromAssets(this, "Districts.json");
		}
		Gson gson = new Gson();
		Type type = new TypeToken<List<Districts>>() {
		}.getType();
		sourcelist = gson.fromJson(ret, type);
		// The starting list holds the entries whose ParentID is 0.
		Dislist = getNextObjlist(0, sourcelist);
		super.initData();
	}

	/**
	 * Linear scan that keeps the source order. An id with no children gives an empty list, and the
	 * picker then shows nothing at the next level.
	 */
	List<Districts> getNextObjlist(int id, List<Districts> districts) {
		List<Districts> list = new ArrayList<Districts>();
		for (int i = 0; i < districts.size(); i++) {
			if (districts.get(i).ParentID == id) {
				list.add(districts.get(i));
			}
		}
		return list;
	}

	@Override
	public void initWidget() {
		data = new Aceadaper(this, Dislist);
		arce_list.setAdapter(data);
		title_text.setText("省");
		Type = 0;
		arce_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				switch (Type) {
				case 0:
					// The province is stored before its children replace Dislist, because pos
					// indexes the list that is being shown.
					area.put("Province", Dislist.get(pos));
					int fid = Dislist.get(pos).DistrictID;
					Dislist = getNextObjlist(fid, sourcelist);
					title_text.setText("市");
					Type = 1;
					data.upList(Dislist, true);
					break;
				case 1:
					int ParentID = Dislist.get(pos).ParentID;
					// For these four parent IDs, the chosen city's name is blanked before storing.
					// Dislist shares its objects with sourcelist, so the name stays empty for the
					// rest of this activity.
					if (ParentID == 2 || ParentID == 24 || ParentID == 26
							|| ParentID == 31) {
						Dislist.get(pos).DistrictName = "";
						area.put("City", Dislist.get(pos));
					} else {
						area.put("City", Dislist.get(pos));
					}

					Dislist = getNextObjlist(Dislist.get(pos).DistrictID,
							sourcelist);
					title_text.setText("区");
					Type = 2;
					data.upList(Dislist, false);
					break;
				case 2:
					// Only the final pick finishes the activity. Province and City were already
					// placed in area by the earlier taps.
					area.put("Area", Dislist.get(pos));
					Intent it = new Intent();
					setResult(Activity.RESULT_OK, it);
					finish();
					break;

				}
			}
		});
		super.initWidget();
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

	/**
	 * Steps back one level. At the top level, it puts area back as it was when the picker opened,
	 * and closes. Going back from area rebuilds the city list from the stored province.
	 */
	void back() {
		switch (Type) {
		case 0:
			area.clear();
			area.putAll(opened);
			finish();
			break;
		case 2:
			title_text.setText("市");
			Type = 1;
			Districts dis = (Districts) area.get("Province");
			Dislist = getNextObjlist(dis.DistrictID, sourcelist);
			data.upList(Dislist, true);
			break;
		case 1:
			// Stepping back leaves the deeper keys in area. They are replaced when the next item
			// is chosen at that level.
			Dislist = getNextObjlist(0, sourcelist);
			title_text.setText("省");
			Type = 0;
			data.upList(Dislist, true);
			break;
		}
	}
}
