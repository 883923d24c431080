/*
 * Shows the teacher's superiority tags from the local database in a grid and broadcasts a change
 * when one is tapped. onCreateView sets the header to the teacher_superiority string. It then
 * loads the stored AllSuperiorityTagData rows whose StyleName equals that same string and hands
 * them to the inner adapter. The adapter binds each tag name into a recycled tag_item view.
 * Tapping a tag sends a Config.EDITTAGLIST_CHANGE broadcast so that receivers can refresh their
 * lists.
 */
package com.brirara.classcirle.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
 * 讲师资质
 */
public class TeacherQualificationsFragment extends Fragment
{
	private GridView mGridView;// 标签列表
	TeacherQualicationsAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.teacher_qualifications, null);
		
		TextView textView = (TextView) view.findViewById(R.id.tag_index);
		textView.setText(getResources().getString(R.string.teacher_superiority));
		mGridView = (GridView) view.findViewById(R.id.gridView);
		// A transparent selector hides the grid's default pressed highlight.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The filter value is the same resource string used for the header, so the grid shows only
		// tags stored under that style name.
		List<AllSuperiorityTagData> AllTagInfo = BaseActivity.db.findAllByWhere(AllSuperiorityTagData.class, "StyleName=" + "'" + getActivity().getResources().getString(R.string.teacher_superiority) + "'");
		mAdapter = new TeacherQualicationsAdapter(AllTagInfo, getActivity());
		mGridView.setAdapter(mAdapter);
		
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	/**
	 * 优势（资质）adapter
	 */
	class TeacherQualicationsAdapter extends BaseAdapter
	{
		Context mContext;
		List<AllSuperiorityTagData> mAllTagInfo;

		public TeacherQualicationsAdapter(List<AllSuperiorityTagData> AllTagInfo,Context context)
		{
			mAllTagInfo = AllTagInfo;
			mContext = context;
		}

		public int getCount()
		{
			// The count is the size of the list given at construction; nothing reloads it
			// afterwards.
			return mAllTagInfo.size();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			// Row IDs are simply the positions.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder ;
			// A view is inflated, and its TextView cached in a ViewHolder, only when no recycled
			// view is offered. Otherwise the holder stored in the view's tag is reused.
			if(convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
				viewHolder.tagName = (TextView) convertView.findViewById(R.id.tag_name);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// 复用的view也要重新绑定当前位置的标签
			final TextView tagName = viewHolder.tagName;
			tagName.setText(mAllTagInfo.get(position).getTagName());
			// The ID is converted to a string and captured on each bind, so the listener set below
			// always reports the row this view currently shows.
			final String tId = String.valueOf(mAllTagInfo.get(position).getTagID());
			tagName.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {					
					// The broadcast carries what=2, tag_name read from the TextView's current
					// text, and tag_id as a string.
					getActivity().sendBroadcast(new Intent(Config.EDITTAGLIST_CHANGE).putExtra("what", 2)
							.putExtra("tag_name",tagName.getText().toString()).putExtra("tag_id", tId));// 发送广播重新刷新列表
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Keeps the tag-name view of one recycled grid cell, so getView avoids calling findViewById on
	 * every bind.
	 */
	class ViewHolder
	{
		TextView tagName;
	}
}
