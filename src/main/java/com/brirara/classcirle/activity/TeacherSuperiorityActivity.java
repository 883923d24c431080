/*
 * Lets a teacher choose up to eight strength tags, shows them in a grid backed by the local
 * UserTagData table, and submits their IDs to the server. On creation it fetches the full tag
 * catalogue and caches new entries in AllSuperiorityTagData. It also registers a receiver that
 * adds tags sent from the four pager fragments. initWidget seeds the local table from the
 * "mysuperiority" and "mytag_id" extras, whose entries pair up by position. Tapping a grid tag
 * deletes it and rebuilds the adapter, while the save button posts the comma-joined IDs,
 * broadcasts a change and closes.
 */
package com.brirara.classcirle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.AllSuperiorityTagData;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.UserTagData;
import com.brirara.classcirle.ui.fragment.OtherSuperiorityFragment;
import com.brirara.classcirle.ui.fragment.PersonalCharacterFragment;
import com.brirara.classcirle.ui.fragment.TeacheStyleFragment;
import com.brirara.classcirle.ui.fragment.TeacherQualificationsFragment;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

/** 老师选择优势界面 */
public class TeacherSuperiorityActivity extends BaseActivity {

	@BindView(id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.right_text)
	TextView right_text;
	@BindView(id = R.id.viewGroup)
	LinearLayout viewGroup;
	@BindView(id = R.id.editSuperiorityGridView)
	GridView editSuperiorityGridView;
	private ListContentAdapter mAdapter;
	/**
	 * One shared instance is reused for every insert: setTagName and setTagID overwrite its fields
	 * just before each db.save.
	 */
	UserTagData userTagData;
	@BindView(id = R.id.perinfo_load)
	ProgressBar perinfo_load;
	ViewPager mViewPager;
	private TabFragmentPagerAdapter pageAdapter;
	/**
	 * Holds one indicator dot per pager page; the length 4 matches
	 * TabFragmentPagerAdapter.getCount.
	 */
	private ImageView[] imageViews = new ImageView[4];// 圆点
	@BindView(id = R.id.superiority_layout)
	LinearLayout superiority_layout;
	private ImageView imageView;// 圆点
	/**
	 * Tag names from the "mysuperiority" extra, split on "、"; index j pairs with tagId[j].
	 */
	String[] count;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingeditsuperiority);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// The request starts here and its callbacks later set pageAdapter on mViewPager, so
		// mViewPager is looked up just above.
		getTeacherTagList();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Config.EDITTAGLIST_CHANGE);
		// Paired with unregisterReceiver in onDestroy; the receiver feeds tags chosen in the pager
		// fragments into the grid.
		registerReceiver(editTagListReceiver, intentFilter);

	}

	/**
	 * 友盟统计
	 */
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

	/** 转义 SQL 条件中的单引号 */
	private static String escapeQuote(String value) {
		// Doubling each single quote keeps a name such as O'Neil inside the quoted literal of the
		// TagName='...' conditions; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	public void initWidget() {
		super.initWidget();
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(R.string.save_modify);
		back.setOnClickListener(this);
		right_text.setOnClickListener(this);
		title_text.setText(R.string.setting_mydata_superiority);

		pageAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		userTagData = new UserTagData();
		// An empty "mysuperiority" string means the teacher has no stored strengths yet, so no
		// adapter is built and the grid is only made visible.
		if (!getIntent().getExtras().getString("mysuperiority").equals("")) {
			count = getIntent().getExtras().getString("mysuperiority")
					.split("、");
			// IDs are read by the same index as names, so "mytag_id" must list them in the same
			// order and have at least as many entries, or parseInt or the array index fails.
			String[] tagId = getIntent().getExtras().getString("mytag_id")
					.split(",");
			// Both branches end with the table holding only tags from the extras: one inserts into
			// an empty table, the other clears the table first.
			if (db.findAll(UserTagData.class).size() == 0) {
				if (count.length > 1) {
					for (int j = 0; j < count.length; j++) {
						// A name is saved only while fewer than eight rows exist and no row has
						// that name. For example, ten distinct names store the first eight, and a
						// repeated name is skipped.
						if (db.findAll(UserTagData.class).size() < 8
								&& db.findAllByWhere(UserTagData.class,
										"TagName='" + escapeQuote(count[j]) + "'").size() == 0) {
							userTagData.setTagName(count[j]);
							userTagData.setTagID(Integer.parseInt(tagId[j]));
							db.save(userTagData);
						}
					}
				}
				// A single name skips the loop above, which needs two or more. The table is empty
				// at this point, so only the duplicate check applies.
				if (count.length == 1
						&& db.findAllByWhere(UserTagData.class,
								"TagName='" + escapeQuote(count[0]) + "'").size() == 0) {
					userTagData.setTagName(count[0]);
					userTagData.setTagID(Integer.parseInt(tagId[0]));
					db.save(userTagData);
				}

			} else {
				// With a null condition, this delete targets the stored tags before the extras are
				// loaded again.
				db.deleteByWhere(UserTagData.class, null);
				if (count.length > 1) {
					for (int i = 0; i < count.length; i++) {
						if (db.findAll(UserTagData.class).size() < 8
								&& db.findAllByWhere(UserTagData.class,
										"TagName='" + escapeQuote(count[i]) + "'").size() == 0) {
							userTagData.setTagName(count[i]);
							userTagData.setTagID(Integer.parseInt(tagId[i]));
							db.save(userTagData);
						}
					}
				}
				if (count.length == 1
						&& db.findAllByWhere(UserTagData.class,
								"TagName='" + escapeQuote(count[0]) + "'").size() == 0) {
					userTagData.setTagName(count[0]);
					userTagData.setTagID(Integer.parseInt(tagId[0]));
					db.save(userTagData);
				}

			}

			// The adapter keeps the list returned by this query. Later changes build a new adapter
			// instead of editing this list.
			mAdapter = new ListContentAdapter(
					db.findAll(UserTagData.class), this);

			editSuperiorityGridView.setSelector(new ColorDrawable(
					Color.TRANSPARENT));
			editSuperiorityGridView.setAdapter(mAdapter);

		} else {
			editSuperiorityGridView.setVisibility(View.VISIBLE);
		}
		// 添加底部的小点
		for (int i = 0; i < 4; i++) {
			imageView = new ImageView(this);
			LayoutParams params = new LayoutParams(26, 26);
			params.setMargins(30, 0, 0, 0);
			imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.teacher_pager_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.teacher_page_indicator);
			}
			viewGroup.addView(imageViews[i]);

		}
		// The same adapter and listener are set again in each response handler of
		// getTeacherTagList.
		mViewPager.setAdapter(pageAdapter);
		mViewPager.setOnPageChangeListener(new SwitchPageChangeListener());
	}

	public void initData() {
		readUserInfo();
		super.initData();

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_text:
			StringBuffer stringBuffer = new StringBuffer();
			// Builds the TagIDs in stored order with a comma after each except the last. For
			// example, IDs 3, 7 and 12 give "3,7,12". The table is re-queried on each step.
			for (int i = 0; i < db.findAll(UserTagData.class).size(); i++) {
				if (i == db.findAll(UserTagData.class).size() - 1) {
					stringBuffer
							.append(db.findAll(UserTagData.class).get(i)
									.getTagID());
				} else {
					List<UserTagData> tagList = db
							.findAll(UserTagData.class);
					System.out.println(tagList);
					stringBuffer.append(db.findAll(UserTagData.class)
							.get(i).getTagID() + ",");
				}

			}
			// An empty buffer means no tags are stored, so a prompt is shown instead of posting.
			if (!stringBuffer.toString().equals("")) {
				commitTeacherTag(stringBuffer.toString(), user.UserInfoID);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.select_tag),
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

	/** 滑动切换监听 */
	class SwitchPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Marks every dot focused, then resets all but the selected position, leaving exactly one
		 * focused dot.
		 */
		@Override
		public void onPageSelected(int position) {
			// 图片选中和没选中
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i]
						.setBackgroundResource(R.drawable.teacher_pager_focused);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.teacher_page_indicator);
				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in setRootView.
		unregisterReceiver(editTagListReceiver);
		super.onDestroy();

	}

	/**
	 * Grid adapter over a snapshot of the stored tags; each cell's text deletes its own tag when
	 * tapped.
	 */
	class ListContentAdapter extends BaseAdapter {
		List<UserTagData> userTag;
		Context mContext;
		String mSuperiority;

		ListContentAdapter(List<UserTagData> usertag, Context context) {
			userTag = usertag;
			mContext = context;
		}

		@Override
		public int getCount() {
			return userTag.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tagName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled cell reuses its ViewHolder, so the layout is inflated only when
			// convertView is null.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.edit_superiority, null);
				viewHolder.tagName = (TextView) convertView
						.findViewById(R.id.edit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tagName
					.setText(userTag.get(position).getTagName());

			// The ID is captured per bind, and each bind sets a new listener, so a recycled cell
			// deletes the tag it currently shows.
			final int usertagId = userTag.get(position).getTagID();
			viewHolder.tagName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes by TagID, then swaps in a fresh adapter over a new query, because
					// the current adapter's list is not updated in place.
					db.deleteByWhere(UserTagData.class, "TagID="
							+ usertagId);
					mAdapter = new ListContentAdapter(
							db.findAll(UserTagData.class), mContext);
					editSuperiorityGridView.setAdapter(mAdapter);
				}
			});
			return convertView;
		}

	}

	/**
	 * Four fixed pages. FragmentPagerAdapter calls getItem only when its manager has no fragment
	 * yet for a position, and each call builds a new one.
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		FragmentManager fragmentManager;

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			switch (position) {
			case 0:
				ft = new TeacherQualificationsFragment();
				break;
			case 1:
				ft = new TeacheStyleFragment();
				break;
			case 2:
				ft = new PersonalCharacterFragment();
				break;
			case 3:
				ft = new OtherSuperiorityFragment();
				break;
			}

			return ft;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);

			return obj;
		}

		@Override
		public int getCount() {
			return 4;
		}

	}

	/**
	 * 从网络获取老师标签列表
	 */

	private void getTeacherTagList() {
		HttpConfig httpConfig = new HttpConfig();
		HttpConfig cof = new HttpConfig();
		KJHttp kjh = new KJHttp(cof);
		final HttpParams params = new HttpParams();
		// Fetches the tag catalogue with no parameters.
		kjh.get(Config.HttpUrl + "v1/commons/gettags", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String str) {
						HttpParserInfo parserInfo = HttpParserHelper
								.getParserInfo(str);
						// State must be numeric text or parseInt throws. Code 100 shows the server
						// message but still reveals the pager so tags can be picked. Any other
						// code besides 200 leaves the progress bar showing.
						switch (Integer.parseInt(parserInfo.State)) {
						case 100:
							ViewInject.toast(parserInfo.ErrorMessage);
							perinfo_load.setVisibility(View.GONE);
							mViewPager.setVisibility(View.VISIBLE);
							viewGroup.setVisibility(View.VISIBLE);
							superiority_layout.setVisibility(View.VISIBLE);
							mViewPager.setAdapter(pageAdapter);
							mViewPager
									.setOnPageChangeListener(new SwitchPageChangeListener());
							break;
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<AllSuperiorityTagData>>() {
							}.getType();

							ArrayList<AllSuperiorityTagData> allTeacherTagData = gson
									.fromJson(parserInfo.body, type);

							// Both branches reveal the same views; only a non-empty list is first
							// cached through insertTeacherTags.
							if (allTeacherTagData.size() == 0) {
								perinfo_load.setVisibility(View.GONE);
								mViewPager.setVisibility(View.VISIBLE);
								viewGroup.setVisibility(View.VISIBLE);
								superiority_layout.setVisibility(View.VISIBLE);
								mViewPager.setAdapter(pageAdapter);
								mViewPager
										.setOnPageChangeListener(new SwitchPageChangeListener());
							} else {
								insertTeacherTags(allTeacherTagData);
								perinfo_load.setVisibility(View.GONE);
								mViewPager.setVisibility(View.VISIBLE);
								viewGroup.setVisibility(View.VISIBLE);
								superiority_layout.setVisibility(View.VISIBLE);
								mViewPager.setAdapter(pageAdapter);
								mViewPager
										.setOnPageChangeListener(new SwitchPageChangeListener());
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// Hides the progress bar and shows the pager even when the catalogue
						// request fails.
						perinfo_load.setVisibility(View.GONE);
						mViewPager.setVisibility(View.VISIBLE);
						superiority_layout.setVisibility(View.VISIBLE);
						mViewPager.setAdapter(pageAdapter);
						mViewPager
								.setOnPageChangeListener(new SwitchPageChangeListener());
					}
				});
	}

	/**
	 * 提交老师选择的标签
	 */

	private void commitTeacherTag(String tagIds, int uid) {
		HttpConfig cof = new HttpConfig();
		KJHttp kjh = new KJHttp(cof);
		// Clears the KJHttp cache before posting the update.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userinfoid", uid);
		params.put("tags", tagIds);
		// The digest is computed from the two parameters already put. It must follow them, and it
		// is added afterwards under "ciphertext".
		String ciphertext = CipherUtils.HttpParams2Md(params, "SIGN_KEY_PLACEHOLDER");
		params.put("ciphertext", ciphertext);
		kjh.post(Config.HttpUrl + "v1/teacher/teacherupdatetags", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						HttpParserInfo parserInfo = HttpParserHelper
								.getParserInfo(str);
						switch (Integer.parseInt(parserInfo.State)) {
						case 100:
							ViewInject.toast(parserInfo.ErrorMessage);
							break;
						case 200:
							ViewInject.toast(getResources().getString(
									R.string.save_tag_success));
							// Broadcasts what=4 on TEACHERINTRODUCE_CHANGE before finishing, so
							// other screens can refresh.
							sendBroadcast(new Intent(
									Config.TEACHERINTRODUCE_CHANGE).putExtra(
									"what", 4));
							finish();
							break;
						default:
							break;
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络不给力,请检查网络");
					}
				});
	}

	/**
	 * Saves each catalogue tag whose TagID is not yet stored. Repeat fetches add only new IDs and
	 * leave existing rows unchanged.
	 */
	void insertTeacherTags(List<AllSuperiorityTagData> list) {
		for (AllSuperiorityTagData teacherTagData : list) {
			List<AllSuperiorityTagData> dblist = db.findAllByWhere(
					AllSuperiorityTagData.class,
					"TagID=" + teacherTagData.getTagID());
			if (dblist.size() == 0) {
				db.save(teacherTagData);
			}
		}

	}

	/**
	 * Handles EDITTAGLIST_CHANGE broadcasts; only what == 2 is acted on, and other values do
	 * nothing.
	 */
	private BroadcastReceiver editTagListReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle;
			bundle = intent.getExtras();
			int what = bundle.getInt("what");
			switch (what) {
			case 2:
				editSuperiorityGridView.setVisibility(View.VISIBLE);
				// Adds only while fewer than eight rows exist, and only when neither the tag_name
				// text nor the tag_id text matches a stored TagName.
				if (db.findAll(UserTagData.class).size() < 8
						&& db.findAllByWhere(
								UserTagData.class,
								"TagName='"
										+ escapeQuote(intent.getExtras().getString(
												"tag_name")) + "'").size() == 0
						&& db.findAllByWhere(
								UserTagData.class,
								"TagName='"
										+ escapeQuote(intent.getExtras().getString("tag_id"))
										+ "'").size() == 0) {
					userTagData.setTagName(intent.getExtras().getString(
							"tag_name"));
					// tag_id arrives as a String extra and is parsed; non-numeric text throws
					// NumberFormatException.
					userTagData.setTagID(Integer.parseInt(intent.getExtras()
							.getString("tag_id")));
					db.save(userTagData);
					mAdapter = new ListContentAdapter(
							db.findAll(UserTagData.class), TeacherSuperiorityActivity.this);

					editSuperiorityGridView.setAdapter(mAdapter);
				}

				break;
			}
		}

	};

}
