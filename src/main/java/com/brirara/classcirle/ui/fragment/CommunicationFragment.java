package com.brirara.classcirle.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.NewFriendActivity;
import com.brirara.classcirle.activity.PerfectInformationActivity;
import com.brirara.classcirle.adapter.SortAdapter;
import com.brirara.classcirle.bean.CharacterParser;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.NewFriend;
import com.brirara.classcirle.bean.PinyinComparator;
import com.brirara.classcirle.ui.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Lists friends sorted by pinyin initial, with a side-bar jump by letter, a name search, and a
 * badge counting unread new-friend requests.
 */
public class CommunicationFragment extends Fragment {
	RelativeLayout class_cirle_message_icon;
	RelativeLayout new_friend_layout;
	LinearLayout Communication_main;
	TextView class_cirle_message_icon_num;
	
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * SourceDateList holds every friend. ChoiceDateList is reused for search results and cleared
	 * at the start of each search.
	 */
	private List<FriendInfo> SourceDateList;
	private List<FriendInfo> ChoiceDateList = new ArrayList<FriendInfo>();

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ListView sortListView;
	EditText eSearch;
	ImageButton search_del_button;
	ImageView search_img;
	List<NewFriend> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.communication_fragment, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) v.findViewById(R.id.sidrbar);
		dialog = (TextView) v.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		class_cirle_message_icon = (RelativeLayout) v.findViewById(R.id.class_cirle_message_icon);
		class_cirle_message_icon_num = (TextView) v.findViewById(R.id.class_cirle_message_icon_num);
		new_friend_layout = (RelativeLayout) v.findViewById(R.id.new_friend_layout);
		search_img = (ImageView) v.findViewById(R.id.search_img);
		Communication_main = (LinearLayout) v.findViewById(R.id.Communication_main);
		Communication_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(eSearch.getWindowToken(), 0);
				eSearch.clearFocus();
			}
		});
		
		new_friend_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Marks every pending request read in the database before opening the screen. The
				// list comes from the last InitNewList call.
				for(NewFriend item:list)
				{
					item.unmessage = false;
					BaseActivity.db.update(item, "UserInfoID="+item.UserInfoID);
				}
				Intent it=new Intent();
				it.setClass(getActivity(), NewFriendActivity.class);
				startActivityForResult(it, 200);
				
				eSearch.clearFocus();
			}
		});

		eSearch = (EditText) v.findViewById(R.id.search_edit);
		eSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				if (hasFocus) {
					// Focus moves the hint into the view tag and clears it, and losing focus puts
					// it back from the tag, so the tag is only read after focus was gained.
					String hint = textView.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
					search_img.setVisibility(View.GONE);
				} else {
					String hint = textView.getTag().toString();
					textView.setHint(hint);
					if (StringUtils.isEmpty(textView.getText().toString())) {
						search_img.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		search_del_button = (ImageButton) v.findViewById(R.id.search_del_button);
		set_eSearch_TextChanged();
		
		search_del_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eSearch.setText("");
				adapter.updateListView(SourceDateList);
			}
		});

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) v.findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it=new Intent(getActivity(), PerfectInformationActivity.class);
				it.putExtra("flags", true);
				it.putExtra("id", ((FriendInfo) adapter.getItem(position)).UserInfoID);
				startActivity(it);
			}
		});

		// The listeners above read adapter and SourceDateList only when fired, which is after they
		// are set here.
		SourceDateList = filledData();
		adapter = new SortAdapter(getActivity(), SourceDateList);
		sortListView.setAdapter(adapter);
		// Runs after the badge views are found so the count can be shown.
		list = InitNewList();
	}

	/**
	 * 为ListView填充数据
	 */
	@SuppressLint("DefaultLocale") @SuppressWarnings("null")
	private List<FriendInfo> filledData() {
		// Only rows with isFriend=1 are listed. An empty pinyin becomes "#". The first letter is
		// uppercased, and anything outside A–Z is filed under "#". For example, "zhang" gives "Z"
		// and "3d" gives "#".
		List<FriendInfo> mSortList;
		mSortList=BaseActivity.db.findAllByWhere(FriendInfo.class, "isFriend=1");
		for (int i = 0; i < mSortList.size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(mSortList.get(i).RealName);
			if(StringUtils.isEmpty(pinyin))
			{
				pinyin = "#";
			}
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				mSortList.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				mSortList.get(i).setSortLetters("#");
			}
		}
		// 根据a-z进行排序源数据
		if (mSortList != null)
			Collections.sort(mSortList, pinyinComparator);
		return mSortList;
	}

	private void set_eSearch_TextChanged() {
		// 根据输入框输入值的改变来过滤搜索
		eSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					search_del_button.setVisibility(View.GONE);
				} else {
					search_del_button.setVisibility(View.VISIBLE);
				}
				search_ret(s.toString());
			}
		});
	}

	@SuppressLint("DefaultLocale")
	void search_ret(String src) {
		// Empty text restores the full list. Otherwise a friend matches when RealName contains the
		// text as a case-sensitive substring, so "明" matches "小明".
		if (!src.equals("")) {
			ChoiceDateList.clear();
			for (FriendInfo item : SourceDateList) {
				if (item.RealName.contains(src))
					ChoiceDateList.add(item);
			}
			if (ChoiceDateList != null) {
				for (int i = 0; i < ChoiceDateList.size(); i++) {
					// Search results get the same sort letters and order as filledData.
					String sortString = characterParser.getSelling(ChoiceDateList.get(i).RealName).substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						ChoiceDateList.get(i).setSortLetters(sortString.toUpperCase());
					} else {
						ChoiceDateList.get(i).setSortLetters("#");
					}
				}
				Collections.sort(ChoiceDateList, pinyinComparator);
			}
			adapter.updateListView(ChoiceDateList);
		} else {
			adapter.updateListView(SourceDateList);
		}
	}

	List<NewFriend> InitNewList()
	{
		// Unread requests are rows with unmessage=1. Their count becomes the badge text, and the
		// badge is hidden when there are none.
		list=BaseActivity.db.findAllByWhere(NewFriend.class, "unmessage=1");
		if(list.size()>0)
		{
			if(class_cirle_message_icon!=null&&class_cirle_message_icon_num!=null)
			{
				class_cirle_message_icon.setVisibility(View.VISIBLE);
				class_cirle_message_icon_num.setText(list.size()+"");
			}
		}
		else
		{	
			if(class_cirle_message_icon!=null)
				class_cirle_message_icon.setVisibility(View.GONE);
		}
		return list;
	}
	
	public void notifyData()
	{
		list=InitNewList();
		BaseActivity.db.findAllByWhere(NewFriend.class, "unmessage=1");
		if(list.size()>0)
		{
			class_cirle_message_icon.setVisibility(View.VISIBLE);
			class_cirle_message_icon_num.setText(list.size()+"");
		}
		else
		{	
			class_cirle_message_icon.setVisibility(View.GONE);
		}
	}
	
	public void notifyDataFriend(){
		SourceDateList = filledData();
		adapter.updateListView(SourceDateList);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 200 refreshes. The badge is hidden, the count is read again, and
		// friends are reloaded from the database.
		if(requestCode==200)
		{	
			class_cirle_message_icon.setVisibility(View.GONE);
			notifyData();
			SourceDateList = filledData();
			adapter.updateListView(SourceDateList);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
