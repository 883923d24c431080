/*
 * A two-step picker that first lists school stages and then the chosen stage's subjects. It stores
 * the picks in the area map and finishes with RESULT_OK and an empty intent, so callers read the
 * choice from area and not from the result. The stage data comes from student.json in destDir when
 * that file exists, and otherwise from the bundled asset of the same name. Type records which step
 * is showing, and both the item click handler and back() switch on it. studnet holds the chosen
 * stage so the subject step can look up the tapped subject by position.
 */
package com.brirara.classcirle.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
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
import com.brirara.classcirle.bean.FileUitle;
import com.brirara.classcirle.bean.Student;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class SelectSubjectActivity extends BaseActivity {
	public static final int Study = 0;
	public static final int Subject = 1;

	int Type;
	/** area as it was when this picker opened, put back when back leaves the picker */
	HashMap<String, Object> opened = new HashMap<String, Object>(area);
	/**
	 * Read from the launching intent, defaulting to Study (0). When it is 1, the picker ends after
	 * the stage is chosen and never shows subjects.
	 */
	int Authentication;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.subject_list)
	ListView subject_list;

	StudentAdapter sadapter;
	List<Student> StudentAllList;
	List<String> Studentlist;

	Student studnet;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_select_subject);
		Studentlist = new ArrayList<String>();
		Authentication=getIntent().getIntExtra("Authentication", Study);
	}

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

		
		File json = new File(destDir,"student.json");
		String ret = null;
		if (json.isFile()) {
			ret = FileUitle.getFile(json);
		}else {
			ret=FileUitle.getFromAssets(this,"student.json");
		}
		Gson gson = new Gson();
		Type type = new TypeToken<List<Student>>() {
		}.getType();
		// The parsed list's order sets the row order. getlist and getList build names in the same
		// order, so a row position is also an index into StudentAllList or studnet.Subject.
		StudentAllList=gson.fromJson(ret, type);
		Studentlist=getlist();
		super.initData();
	}

	@Override
	public void initWidget() {
	
		sadapter=new StudentAdapter(SelectSubjectActivity.this, Studentlist);
		subject_list.setAdapter(sadapter);
		Type=Study;
		
		title_text.setText("学段");
		subject_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (Type) {
				case Study:
					studnet=StudentAllList.get(position);
					// area holds the whole Student object, not just its name. Picking another
					// stage later overwrites this entry.
					area.put("Study", StudentAllList.get(position));
					if (Authentication==1) {
						Intent it=new Intent();
						SelectSubjectActivity.this.setResult(Activity.RESULT_OK,it);
						finish();
					}else {
					Studentlist=getList(position);
					title_text.setText("学科");
					Type=Subject;
					sadapter.upList(Studentlist, false);
					}
					break;
				case Subject:
					// Stored as the Student.Subject object at the tapped position. This matches
					// the row because getList built the names from the same list in order.
					area.put("Subject",studnet.Subject.get(position));
					Intent it=new Intent();
					SelectSubjectActivity.this.setResult(Activity.RESULT_OK,it);
					finish();
					break;

				default:
					break;
				}
			}
		});
		super.initWidget();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();;
				
			}
		});
	}

	/**
	 * Returns the subject names of the stage at pos, in the order of its Subject list.
	 */
	public List<String> getList(int pos) {
		List<String> list=new ArrayList<String>();
		for (Student.Subject str : StudentAllList.get(pos).Subject) {
			list.add(str.SubjectName);
		}
		
		
		return list ;
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}
	/**
	 * In the Subject step, back returns to the stage list without finishing. In the Study step it
	 * puts area back as it was when the picker opened, and closes.
	 */
	void back(){
		switch (Type) {
		case Study:
			area.clear();
			area.putAll(opened);
			finish();
			break;
		case Subject:
			title_text.setText("学段");
			Type=Study;
			sadapter.upList(getlist(), true);
			break;
			
		default:
			break;
		}
	}
	/**
	 * Returns every stage name in the order of StudentAllList.
	 */
	List<String> getlist(){
		  List<String> list= new ArrayList<String>();
		for (Student str : StudentAllList) {
			list.add(str.Name);
		}
		return list;
	}
}
