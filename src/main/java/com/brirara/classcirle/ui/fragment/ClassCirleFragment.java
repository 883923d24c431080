package com.brirara.classcirle.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.BindChildMainActivity;
import com.brirara.classcirle.activity.ChatMessageActivity;
import com.brirara.classcirle.activity.MyStudyCenterActivity;
import com.brirara.classcirle.activity.MyTeacheCenter;
import com.brirara.classcirle.adapter.ClassCirleAdapter;
import com.brirara.classcirle.bean.ChatRoom;

/**
 * Shows the rooms in the shared BaseActivity.chatlist. Clicks, long clicks and the adapter all
 * index that list by position, so it must match what the adapter shows.
 */
public class ClassCirleFragment extends Fragment {
	ListView classcirle_list;
	ClassCirleAdapter classcirleadapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.classcirle_fragment, container, false);
		classcirle_list = (ListView) v.findViewById(R.id.classcirle_list);
		classcirleadapter = new ClassCirleAdapter(getActivity(),BaseActivity.chatlist);
		classcirle_list.setAdapter(classcirleadapter);
		classcirle_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() { 
            @Override 
            public boolean onItemLongClick(AdapterView<?> parent, View view, 
                    int position, long id) { 
            	// Rooms with isSystemRoom set cannot be deleted. Returning true consumes the press
            	// either way.
            	if(BaseActivity.chatlist.get(position).isSystemRoom==false)
            		dialog(BaseActivity.chatlist.get(position).roomId);
                return true; 
                } 
            });
		classcirle_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Room ids -1, -4 and -2 open their own screens. Any other id opens
				// ChatMessageActivity with the room id and name.
				switch (BaseActivity.chatlist.get(position).roomId) {
				case -1:
					intent.setClass(getActivity(), MyStudyCenterActivity.class);
					startActivity(intent);
					break;
				case -4:
					intent.setClass(getActivity(), BindChildMainActivity.class);
					startActivity(intent);
					break;
				case -2:
					intent.setClass(getActivity(), MyTeacheCenter.class);
					startActivity(intent);
					break;
				default:
					intent.putExtra("roomId",
							BaseActivity.chatlist.get(position).roomId);
					intent.putExtra("title_name",
							BaseActivity.chatlist.get(position).nikename);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(getActivity(), ChatMessageActivity.class);
					// Request code 200 returns to onActivityResult, which reloads the list.
					startActivityForResult(intent, 200);
					break;
				}
				// Runs after any branch: the unread count is zeroed in memory, redrawn, and
				// written back to the row with this roomId.
				BaseActivity.chatlist.get(position).unmessage = 0;
				classcirleadapter.notifyDataSetChanged();
				BaseActivity.db.update(BaseActivity.chatlist.get(position),"roomId="+BaseActivity.chatlist.get(position).roomId);
			}
		});
		
		return v;
	}

	public void notifyData()
	{
		// Replaces the shared list with a fresh query, ordered by Weight descending, then date
		// descending.
		BaseActivity.chatlist = BaseActivity.db.findAll(ChatRoom.class, "Weight desc , date desc");
		classcirleadapter.pushData(BaseActivity.chatlist);	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		notifyData();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		// Reloading on every resume picks up rows changed by other screens.
		notifyData();
		super.onResume();
	}
	
	/**
	 * 长按删除
	 */
	protected void dialog(final int Roomid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("你确定删除聊天对话?");
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Deletes every row with this roomId, then reloads so list positions match the
				// adapter again.
				BaseActivity.db.deleteByWhere(ChatRoom.class, "roomId="+Roomid);
				notifyData();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
