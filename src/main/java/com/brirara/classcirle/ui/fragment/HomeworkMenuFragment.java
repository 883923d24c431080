/*
 * Shows the student's answer for each homework question as a numbered list and sends the finished
 * homework to the server. The answer list is the static HomeWorkDetailActivity.homeWorkMenu,
 * shared by reference with the adapter. changeAdapter re-reads that list, turns null answers into
 * empty strings, counts the empty ones into count and updates the hint. The submit button refuses
 * while count is above zero. Otherwise it sends the activity's chronometer time with the student
 * and task ids, and a 200 reply closes the activity.
 */
package com.brirara.classcirle.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.HomeWorkDetailActivity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.clrle.Config;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class HomeworkMenuFragment extends Fragment {
	private View view;
	private Button btnSubmit;
	private MenuAdapter menuAdapter;
	private List<String> list;
	private TextView tvNoAnswer;
	private Bundle bundle;
	/**
	 * Both come from the fragment arguments and stay 0 and null when no arguments were passed.
	 */
	private int userInfoId;
	private String taskInfoId;
	/**
	 * Unanswered questions found by the last changeAdapter call. It is only set there, so it stays
	 * 0 and allows submitting until that method first runs.
	 */
	private int count;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_homework_menu, null);
		// initData must come first because it creates menuAdapter, which initWidget hands the list
		// to.
		initData();
		initWidget();
		return view;
	}

	private void initData() {
		menuAdapter = new MenuAdapter();
		bundle = getArguments();
		if (bundle != null) {
			userInfoId = bundle.getInt("userInfoId");
			taskInfoId = bundle.getString("taskInfoId");
		}
	}

	private void initWidget() {
		list = new ArrayList<String>();
		// The adapter holds this same list object rather than a copy.
		list = HomeWorkDetailActivity.homeWorkMenu;
		lvMenu = (ListView) view.findViewById(R.id.lv_menu);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		tvNoAnswer = (TextView) view.findViewById(R.id.tv_no_answer);
		menuAdapter.setmList(list);
		lvMenu.setAdapter(menuAdapter);
		setListener();
	}

	private void setListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 提交作业
				if (count > 0) {
					ViewInject.toast("您的作业未完成，不可以提交");
				} else {
					// The hosting activity must be a HomeWorkDetailActivity, otherwise this cast
					// throws ClassCastException.
					long time = ((HomeWorkDetailActivity) getActivity())
							.getChronometerTime();
					submitHomeWork(time);
				}
			}
		});
	}

	public void submitHomeWork(long time) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("studentid", userInfoId);
		params.put("taskinfoid", taskInfoId);
		params.put("usedseconds", String.valueOf(time));
		kjh.get(Config.HttpUrl + "v1/studenttask/studentsubmittask", params,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络不给力,请检查网络");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper
								.getParserInfo(t);
						// A non-numeric State throws NumberFormatException, and any state other
						// than 100 or 200 produces no feedback.
						switch (Integer.parseInt(info.State)) {
						case 100:// 温馨提示
							ViewInject.toast(info.ErrorMessage);
							break;
						case 200:// 成功
							ViewInject.toast("提交成功");
							// The reply can arrive after the fragment has left its activity, and
							// finishing is then skipped.
							if (getActivity() != null) {
								((HomeWorkDetailActivity) getActivity()).finish();
							}

							break;
						}
					}
				});
	}

	/**
	 * The adapter is notified before nulls are normalised, but getView treats null and "" alike.
	 * Example: ["A", null, ""] becomes ["A", "", ""], count is 2 and the hint reads "2题未作答".
	 */
	public void changeAdapter() {
		count = 0;
		list = HomeWorkDetailActivity.homeWorkMenu;
		menuAdapter.setmList(list);
		menuAdapter.notifyDataSetChanged();
		for (int i = 0; i < list.size(); i++) {
			System.out.println("list.size(" + i + ")+" + list.get(i));
			if (list.get(i) == null) {
				list.set(i, "");
			}
			if (list.get(i) != null) {
				if (list.get(i).equals("")) {
					count++;
				}
			}
		}
		if (list.size() > 0) {
			if (count == 0) {
				tvNoAnswer.setVisibility(View.GONE);
			} else {
				tvNoAnswer.setVisibility(View.VISIBLE);
				tvNoAnswer.setText(count + "题未作答");
			}
		} else {
			tvNoAnswer.setText(count + "题未作答");
		}
	}

	/**
	 * setmList must be called before the ListView asks for getCount, which dereferences mList.
	 */
	class MenuAdapter extends BaseAdapter {
		private List<String> mList;

		@Override
		public int getCount() {
			return mList.size();
		}

		public void setmList(List<String> list) {
			this.mList = list;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the answer text.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			ViewHolder viewHolder;
			// New rows are inflated once and their TextView cached in a ViewHolder tag; recycled
			// rows reuse it.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_answer_menu, null);
				viewHolder.tvSelect = (TextView) convertView
						.findViewById(R.id.tv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (mList != null) {
				if (mList.size() > 0) {
					// Numbering is 1-based. Example: an empty answer at position 0 shows
					// "1、本题还未作答".
					if (!TextUtils.isEmpty(mList.get(position))) {
						viewHolder.tvSelect.setText((position + 1) + "、"
								+ mList.get(position));
					} else {
						viewHolder.tvSelect.setText((position + 1) + "、"
								+ "本题还未作答");
					}
				}
			}

			return convertView;
		}
	}

	private ListView lvMenu;

	class ViewHolder {
		TextView tvSelect;
	}
}
