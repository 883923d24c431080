/*
 * Lists the parent's bound children followed by two fixed rows, add binding and remove binding. A
 * delete flag set through SetDelete shows a remove icon on child rows. Tapping that icon opens a
 * confirmation dialog, and confirming posts an unbind request. On state 200 the child is dropped
 * from the list and the local database and the list refreshes. On state 100 the server's error
 * message is toasted.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.MyChildrenData;
import com.brirara.classcirle.ui.widget.CustomDialog;
import com.brirara.clrle.Config;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

public class EditChildAdapter extends BaseAdapter{
	Context mContext;
	List<MyChildrenData> mlist;
	boolean isDel;
	
	public EditChildAdapter(Context context){
		this.mContext=context;
	}
	
	public EditChildAdapter(Context context,List<MyChildrenData> list){
		this.mContext=context;
		this.mlist=list;
	}

	@Override
	public int getCount() {
		// Two extra rows follow the children: with 3 children the count is 5, positions 0 to 2 are
		// children, 3 is add and 4 is remove. mlist must be set, since size() is called on it.
		return mlist.size()+2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void SetDelete(boolean isdelete){
		this.isDel=isdelete;
	}
	
	public boolean GetDelete(){
		return this.isDel;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.mychildren_item,null);
			holder.userimg=(ImageView) convertView.findViewById(R.id.userimg);
			holder.editChildrenname=(TextView) convertView.findViewById(R.id.editchildrenname);
			holder.removeimg=(ImageView) convertView.findViewById(R.id.removeimg);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The fixed rows are matched first by comparing position with the list size, so the child
		// branch only sees positions inside the list.
		if(position==mlist.size())
		{
			holder.userimg.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_children));
			holder.editChildrenname.setText(mContext.getResources().getString(R.string.add_bind));
			holder.removeimg.setVisibility(View.GONE);
		}else if(position==mlist.size()+1){
			holder.userimg.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.remove_chidren));
			holder.editChildrenname.setText(mContext.getResources().getString(R.string.remove_bind));
			holder.removeimg.setVisibility(View.GONE);
		}else{
			
			// The remove icon appears on child rows only while delete mode is on.
			if(isDel){
				holder.removeimg.setVisibility(View.VISIBLE);
				
			}else{
				holder.removeimg.setVisibility(View.GONE);
			}
			// Loads the child's head image from its URL into the recycled ImageView.
			KJBitmap kjBitmap=new KJBitmap();
			kjBitmap.display(holder.userimg, mlist.get(position).getStudentHeadImageUrl());
			holder.editChildrenname.setText(mlist.get(position).getStudentName());
		}
		// The listener is attached on every row, but the fixed rows keep the icon hidden, so only
		// child rows can reach the dialog.
		holder.removeimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAlertDialog(v,position);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		ImageView userimg;
		ImageView removeimg;
		TextView  editChildrenname;
	}
	
	public void showAlertDialog(View view,final int position)
	{

		CustomDialog.Builder builder=new CustomDialog.Builder(mContext);
		builder.setTitle("确定要解除绑定吗?");
		builder.setPositiveButton("解除", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Uses the position captured when the row was bound to find the student id and the
				// list index to remove.
				unbindChildren(mlist.get(position).getStudentID(),position);
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dg=builder.create();
		dg.show();
	}

	private void unbindChildren(final int sid,final int position) {
		HttpConfig config=new HttpConfig();
		KJHttp kjh=new KJHttp(config);
		HttpParams params=new HttpParams();
		params.put("userinfoid", BaseActivity.user.UserInfoID);
		params.put("studentid",sid);
		// The ciphertext is computed from params as they stand at this point, after user id and
		// student id are added.
		params.put("ciphertext", CipherUtils.HttpParams2Md(params, "YOUR_API_SECRET"));
		kjh.post(Config.HttpUrl+"v1/parent/unbindstudent", params,new HttpCallBack(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info=HttpParserHelper.getParserInfo(t);
				// State is parsed as an int, so a non-numeric value throws NumberFormatException
				// inside the callback.
				switch (Integer.parseInt(info.State)) {
				case 200:
					// The entry is removed from the list by position, and the matching local row
					// is deleted by StudentID before the view refreshes.
					mlist.remove(position);
					BaseActivity.db.deleteByWhere(MyChildrenData.class,"StudentID="+sid);
					notifyDataSetChanged();
					break;
                case 100:
					
					ViewInject.toast(info.ErrorMessage);
					break;
				// Any other state is ignored and the list stays unchanged.
				default:
					break;
				}
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Failure only defers to the base callback, with no message shown and the list
				// unchanged.
				super.onFailure(errorNo, strMsg);
			}
		});
	}
}
