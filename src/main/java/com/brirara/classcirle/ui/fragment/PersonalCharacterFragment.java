/*
 * Lists the tags of the personal-character category in a grid and broadcasts the one a user picks.
 * onCreateView puts the personal_character string in the heading and uses the same string as the
 * StyleName filter when it reads AllSuperiorityTagData rows from BaseActivity.db. The inner
 * adapter makes one tag_item cell per row, reusing cell views through a holder stored in each
 * view's tag. Clicking a cell sends a Config.EDITTAGLIST_CHANGE broadcast with what=2, the shown
 * tag name and the tag id as a string. BaseActivity.db has to be ready before the view is built.
 */
package com.brirara.classcirle.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.bean.AllSuperiorityTagData;
import com.brirara.clrle.Config;

import java.util.List;

/**
 * @Description 个人品德模块
 */
public class PersonalCharacterFragment extends Fragment{
	private GridView mGridView;
	private TeacherQualicationsAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.teacher_qualifications, null);
		TextView  tag_index= (TextView) view.findViewById(R.id.tag_index);
		tag_index.setText(getResources().getString(R.string.personal_character));
		mGridView = (GridView) view.findViewById(R.id.gridView);
		
		// Rows match only when StyleName equals the localized resource text exactly, so stored
		// StyleName values must use the same text as the current locale's string.
		List<AllSuperiorityTagData> all =BaseActivity.db.findAllByWhere(
				AllSuperiorityTagData.class, "StyleName='"+getActivity().getResources().getString(R.string.personal_character)+"'");
		mAdapter=new TeacherQualicationsAdapter(all, getActivity());
		mGridView.setAdapter(mAdapter);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	class TeacherQualicationsAdapter extends BaseAdapter{
		List<AllSuperiorityTagData> mAllTagInfo;
		Context mContext; 
		
		public TeacherQualicationsAdapter(List<AllSuperiorityTagData> data,Context context){
			this.mAllTagInfo=data;
			this.mContext=context;
		}
		
		@Override
		public int getCount() {
			// getCount calls size() on the list straight away, so a null query result fails here.
			return mAllTagInfo.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// A cell's id is its index, not the tag's database id; the tag id travels only in the
			// broadcast.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Text and the click listener are bound on every call, for new and recycled row
			// views alike.
			final ViewHolder holder;
			// Without a reusable view a new cell is inflated and its holder attached; otherwise
			// the holder from the view's tag is used.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
				holder.tagName=(TextView) convertView.findViewById(R.id.tag_name);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tagName.setText(mAllTagInfo.get(position).getTagName());
			// Captured per bind so the listener always sends the id of the row it is showing.
			final String tId=String.valueOf(mAllTagInfo.get(position).getTagID());
			holder.tagName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getActivity() is called when the click happens, so the fragment has to be
					// attached at that moment.
					getActivity().sendBroadcast(new Intent(Config.EDITTAGLIST_CHANGE)
							.putExtra("what", 2)
							.putExtra("tag_name",holder.tagName.getText().toString())
							.putExtra("tag_id", tId));
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Holds the name TextView so each reused cell gets it without another lookup.
	 */
	class ViewHolder{
		TextView tagName;
	}
}
