/*
 * Binds saved class circles to rows that have a left content part and a right action part. getView
 * inflates collection_item only for a new row and sizes the left part to fill the row and the
 * right part to the width given at construction. It then fills the texts and avatar, and shows a
 * label chosen by the entry's apply status. Tapping the left part opens CircleDetailsActivity only
 * for status "1". Tapping the right part passes the view and position to the listener set through
 * setOnRightItemClickListener, and does nothing when no listener is set.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.CircleDetailsActivity;
import com.brirara.classcirle.bean.CollectionData;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

public class CollectionAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<CollectionData> collectionData;
	/**
	 * Width applied to the right part's LayoutParams on every bind.
	 */
	private int mRightWidth = 0;
	/**
	 * Stays null until setOnRightItemClickListener is called; taps on the right part are dropped
	 * until then.
	 */
	private onRightItemClickListener mListener = null;
    public CollectionAdapter(Context context,ArrayList<CollectionData> mCollectionData, int rightWidth) {
        mContext = context;
        collectionData = mCollectionData;
        mRightWidth = rightWidth;
    }

    @Override
    public int getCount() {
        return collectionData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated. A recycled row reuses the HolderView in its tag, so all
        // fields below are set again on each bind.
        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.collection_item,null);
            holder.showNameCircle = (TextView)convertView.findViewById(R.id.collection_title);
            holder.collectionTeacherName=(TextView)convertView.findViewById(R.id.collection_teachername);
            holder.collectionOrgName=(TextView)convertView.findViewById(R.id.collection_orgname);
            holder.showImage=(ImageView)convertView.findViewById(R.id.collectImage);
            holder.item_left = (RelativeLayout)convertView.findViewById(R.id.item_left);
            holder.item_right = (RelativeLayout)convertView.findViewById(R.id.item_right);
            
            holder.collectionStatues=(TextView)convertView.findViewById(R.id.collection_statues);
            
            convertView.setTag(holder);
        }else{
            holder = (HolderView)convertView.getTag();
        }
        // A new KJBitmap is created on each bind to load the teacher avatar into showImage.
        KJBitmap kjBitmap=new KJBitmap();
        kjBitmap.display(holder.showImage,collectionData.get(position).getTeacherHeadImageUrl());
        // The params are rebuilt on each bind, so a recycled row gets a left part that fills the
        // row and a right part exactly mRightWidth wide. For example, 200 gives a 200-wide action
        // area.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);
        // Any exception while filling the texts is printed, and the rest of the setup still runs.
        // A null grade or subject is joined in as the text null, for example T(null-Math).
        try {
        	holder.showNameCircle.setText(collectionData.get(position).getClassLeagueTitle());
        	holder.collectionTeacherName.setText(collectionData.get(position).getTeacherName()+"("+collectionData.get(position).getTeacherGrade()+"-"+collectionData.get(position).getTeacherSubject()+")");
        	holder.collectionOrgName.setText(mContext.getResources().getString(R.string.org_name)+collectionData.get(position).getPartnerName());
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Both listeners are replaced on every bind and capture the final position, so a tap acts
        // on the index the row was last bound to.
        holder.item_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	switchCircleDetail(position);
            }
        });
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onRightItemClick(v, position);
                }
            }
        });
       
        
        // Status "0" shows 审核中, "1" hides the label, "2" shows 审核未通过 and "4" shows 审核还没有提交. Any
        // other value leaves the label as the row's previous binding set it, and a null status
        // throws from equals.
        if(collectionData.get(position).getApplyStatus().equals("0")){
        	holder.collectionStatues.setVisibility(View.VISIBLE);
        	holder.collectionStatues.setText("审核中");
        }else if(collectionData.get(position).getApplyStatus().equals("1")){
        	holder.collectionStatues.setVisibility(View.GONE);
        }else if(collectionData.get(position).getApplyStatus().equals("2")){
        	holder.collectionStatues.setVisibility(View.VISIBLE);
        	holder.collectionStatues.setText("审核未通过");
        }else if(collectionData.get(position).getApplyStatus().equals("4")){
        	holder.collectionStatues.setVisibility(View.VISIBLE);
        	holder.collectionStatues.setText("审核还没有提交");
        }

     
        return convertView;
    }

    /**
     * Callback for taps on the right part; it receives the tapped view and the row position.
     */
    public interface onRightItemClickListener {
        public void onRightItemClick(View v, int position);
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Only an entry with status "1" opens the details screen, passing its class league id, turned
     * into a string, under the key classleagueid. Other statuses ignore the tap.
     */
    private void switchCircleDetail( int position){
    	
    	if(collectionData.get(position).getApplyStatus().equals("1")){//审核通过
    		 Intent intent=new Intent(mContext,CircleDetailsActivity.class);
             Bundle bundle=new Bundle();
             bundle.putString("classleagueid", String.valueOf(collectionData.get(position).getClassLeagueID()));
             intent.putExtras(bundle);
             mContext.startActivity(intent);
    	}
    }
}
