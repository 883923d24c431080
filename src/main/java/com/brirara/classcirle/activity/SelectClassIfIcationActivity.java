/*
 * Lets the user pick a subject through three category levels, from subject.json in destDir or else
 * the bundled asset. The data is parsed into a Classifications tree: first level, then
 * SecondClassify, then SubjectClassify. The adapter only gets name strings, so FirstIndex and
 * SecondIndex record the path taken, letting later taps find the matching objects in list_tmp.
 * Each tap stores the chosen node in the inherited area map under "First", "Second" or "Subject".
 * The last tap returns RESULT_OK with an empty intent.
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
import com.brirara.classcirle.adapter.StudentAdapter;
import com.brirara.classcirle.bean.Classifications;
import com.brirara.classcirle.bean.FileUitle;
import com.brirara.classcirle.bean.Student;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class SelectClassIfIcationActivity extends BaseActivity {
	@BindView(id = R.id.subject_list)
	ListView subject_list;
	StudentAdapter sadapter;
	Student studnet;
	int Authentication;
	@BindView(id = R.id.title_text)
	TextView title_text;
	List<Classifications> list_tmp;
	List<String> Showlist;
	/**
	 * Current level, one of First, Second or Subject. The item clicks and back() both switch on
	 * it.
	 */
	int Type;
	/** area as it was when this picker opened, put back when back leaves the picker */
	HashMap<String, Object> opened = new HashMap<String, Object>(area);
	public static final int First = 0;
	public static final int Second = 1;
	public static final int Subject = 2;
	@BindView(id = R.id.back, click = true)
	ImageView back;
	/**
	 * Position of the chosen first-level entry. It is set as a side effect of getSecondClasslist
	 * and read by getSubjectClasslist and by the later taps.
	 */
	int FirstIndex = 0;
	int SecondIndex = 0;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_select_subject);
		Showlist = new ArrayList<>();
	}

	@Override
	public void initData() {
		File json = new File(destDir, "subject.json");
		String ret;
		if (json.isFile()) {
			ret = FileUitle.getFile(json);
		} else {
			ret = FileUitle.getFromAssets(this, "subject.json");
		}
		Gson gson = new Gson();
		Type type = new TypeToken<List<Classifications>>() {
		}.getType();
		list_tmp = gson.fromJson(ret, type);
		// The starting list holds the first-level names, in the order of the parsed tree.
		Showlist = getFirstClasslist();
	}

	@Override
	public void initWidget() {
		sadapter = new StudentAdapter(this, Showlist);
		subject_list.setAdapter(sadapter);
		Type = First;
		title_text.setText(R.string.select_subject_categories);
		subject_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				switch (Type) {
				case First:
					// getSecondClasslist sets FirstIndex, so no separate assignment is needed
					// here. Example: tapping item 2 sets FirstIndex to 2 and lists the names under
					// list_tmp.get(2).SecondClassify.
					Showlist = getSecondClasslist(pos);
					area.put("First", list_tmp.get(pos));
					title_text.setText(R.string.select_second_categories);
					Type = Second;
					sadapter.upList(Showlist, false);
					break;
				case Second:
					// This depends on FirstIndex from the previous tap. Continuing the example,
					// tapping 1 stores list_tmp.get(2).SecondClassify.get(1) and sets SecondIndex
					// to 1.
					area.put("Second", list_tmp.get(FirstIndex).SecondClassify
							.get(pos));
					SecondIndex = pos;
					Showlist = getSubjectClasslist(pos);
					title_text.setText(R.string.select_third_categories);
					Type = Subject;
					sadapter.upList(Showlist, false);
					break;
				case Subject:
					// The subject is found through both saved indexes plus the tapped position.
					area.put("Subject", list_tmp.get(FirstIndex).SecondClassify
							.get(SecondIndex).SubjectClassify.get(pos));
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

	void back() {
		switch (Type) {
		case First:
			area.clear();
			area.putAll(opened);
			finish();
			break;
		case Second:
			title_text.setText(R.string.select_subject_categories);
			Type = First;
			// FirstIndex is reset, and the next first-level tap sets it again through
			// getSecondClasslist.
			FirstIndex = 0;
			sadapter.upList(getFirstClasslist(), true);
			break;
		case Subject:
			title_text.setText(R.string.select_second_categories);
			Type = Second;
			SecondIndex = 0;
			// Rebuilding from FirstIndex shows the same second-level list the user came from.
			sadapter.upList(getSecondClasslist(FirstIndex), true);
			break;

		}
	}

	/**
	 * pos is the second-level position. The first level comes from FirstIndex, so
	 * getSecondClasslist must have run first.
	 */
	List<String> getSubjectClasslist(int pos) {
		List<String> list = new ArrayList<String>();
		for (Classifications classifications : list_tmp.get(FirstIndex).SecondClassify
				.get(pos).SubjectClassify) {
			list.add(classifications.SubjectName);
		}
		return list;
	}

	List<String> getSecondClasslist(int pos) {
		// Recording the index here keeps it consistent with the list that was just built,
		// whichever caller built it.
		FirstIndex = pos;
		List<String> list = new ArrayList<String>();
		for (Classifications classifications : list_tmp.get(pos).SecondClassify) {
			list.add(classifications.SecondClassifyName);
		}
		return list;
	}

	List<String> getFirstClasslist() {
		List<String> list = new ArrayList<String>();
		for (Classifications classifications : list_tmp) {
			list.add(classifications.FirstClassifyName);
		}
		return list;
	}
}
