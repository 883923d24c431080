/*
 * Shows, in a grid, the tags from BaseActivity.db whose StyleName equals the teach_style string
 * resource, loaded once when the view is created. Tapping a tag sends a Config.EDITTAGLIST_CHANGE
 * broadcast with what 2, the tag's displayed name and its id as a string.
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

public class TeacheStyleFragment extends Fragment {
	
	private GridView mGridView;
	private TeacherQualicationsAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.teacher_qualifications, null);
		TextView textView = (TextView) view.findViewById(R.id.tag_index);
		textView.setText(getResources().getString(R.string.teach_style));
		mGridView = (GridView) view.findViewById(R.id.gridView);
		// The where clause is built by putting the resource string between quotes, so only rows
		// whose StyleName matches it exactly are returned.
		List<AllSuperiorityTagData> list = BaseActivity.db
				.findAllByWhere(AllSuperiorityTagData.class,
						"StyleName='"
								+ getActivity()
										.getResources()
										.getString(R.string.teach_style)
								+ "'");
		mAdapter = new TeacherQualicationsAdapter(list, getActivity());
		mGridView.setAdapter(mAdapter);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	/**
	 * Caches the row's tag_name TextView so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tagName;
	}

	class TeacherQualicationsAdapter extends BaseAdapter {

		/**
		 * Holds the query result as it is; getCount reads its size on each call.
		 */
		List<AllSuperiorityTagData> mAllTagInfo;
		Context mContext;

		public TeacherQualicationsAdapter(List<AllSuperiorityTagData> allTagInfo,
				Context context) {
			this.mAllTagInfo = allTagInfo;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mAllTagInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and tags a new row only when no recycled view is supplied.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.tag_item, null);
				viewHolder.tagName = (TextView) convertView
						.findViewById(R.id.tag_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final TextView tagName = viewHolder.tagName;
			tagName.setText(mAllTagInfo.get(position)
					.getTagName());
			// The id is converted to a String before capture, so the broadcast extra is a String
			// and not a number.
			final String tId = String.valueOf(mAllTagInfo.get(position)
					.getTagID());
			// The listener is reset on every bind, so a recycled view reports the tag of its
			// current row.
			tagName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity()
					.sendBroadcast(
							new Intent(Config.EDITTAGLIST_CHANGE)
									.putExtra("what", 2)
									.putExtra("tag_name",
											tagName
													.getText()
													.toString())
									.putExtra("tag_id", tId));
				}
			});

			return convertView;
		}

	}
}
