/*
 * Builds the rows of a two-level subject picker. Each row can show a category header (image and
 * name), an optional second-level heading, and a grid of sub-items fed by MoreSubGridAdapter. The
 * header block appears only when the bean has a big type. Tapping a grid item with a usable id and
 * name hands the chosen names and ids back to the hosting activity with result code 202 and
 * finishes that activity. Which heading is returned depends on which of the two subject activities
 * hosts the adapter.
 */
package com.brirara.classcirle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.MoreSubjectsActivity;
import com.brirara.classcirle.activity.MoreSubjectsTwoActivity;
import com.brirara.classcirle.bean.MoreSubBean;
import com.brirara.classcirle.bean.MoreSub_SubBean;

import java.util.List;

public class MoreSubAdapter extends BaseAdapter {

    private List<MoreSubBean> list;
    private Context mycontext;
    /**
     * getView replaces this for every row that has sub-items, so it only ever refers to the grid
     * adapter bound most recently.
     */
    private MoreSubGridAdapter gridAdapter = new MoreSubGridAdapter(null, mycontext);

    public MoreSubAdapter(List<MoreSubBean> list, Context context) {
        super();
        this.list = list;
        mycontext = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            // A fresh row is inflated only when no recycled view is offered. The holder is stored
            // in the tag so recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.aty_moresub_list_sub, null);
            holder.sub_ll = (LinearLayout) convertView.findViewById(R.id.moresub_sub_ll);
            holder.imgId = (ImageView) convertView.findViewById(R.id.moresub_sub_img);
            holder.bigType = (TextView) convertView.findViewById(R.id.moresub_sub_bigtype_txt);
            holder.betweenType = (TextView) convertView.findViewById(R.id.moresub_sub_between_txt);
            holder.moreSub_sub_gv = (GridView) convertView.findViewById(R.id.moresub_sub_gv);
            holder.moresub_sub_visibility = (TextView) convertView.findViewById(R.id.moresub_sub_visibility);
            convertView.setTag(holder);// 绑定ViewHolder对象
        } else {
            holder = (HolderView) convertView.getTag();
        }
        final MoreSubBean moreSubBean = list.get(position); // 获取单个对象
        final String fristName = moreSubBean.getBigType();
        final int fristNameSqlId = moreSubBean.getBigTypeSqlId();
        // A null big type hides the whole header block, leaving only the second-level heading and
        // the grid for this row.
        if (fristName != null) {
            // When a row has no image URL, the pending load is cancelled and the drawable cleared.
            // Otherwise a recycled ImageView could still receive the picture requested for an
            // earlier row.
            if (moreSubBean.getImageUrl() != null) {
                ImageLoader.getInstance().displayImage(moreSubBean.getImageUrl(), holder.imgId);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.imgId);
                holder.imgId.setImageDrawable(null);
            }
            holder.bigType.setText(fristName);
            holder.sub_ll.setVisibility(View.VISIBLE);
        } else {
            holder.sub_ll.setVisibility(View.GONE);
        }
        final String BetName = moreSubBean.getBetweenType();
        // Visibility is set on both branches because a recycled row may carry the state of a
        // different bean.
        if (BetName == null) {
            holder.betweenType.setVisibility(View.GONE);
        } else {
            holder.betweenType.setText(moreSubBean.getBetweenType());
            holder.betweenType.setVisibility(View.VISIBLE);
        }
        List<MoreSub_SubBean> moreSub_SubBean = moreSubBean.getItemType();
        // When the bean has no item list, the grid keeps whatever adapter it already had.
        if (moreSub_SubBean != null) {
            gridAdapter = new MoreSubGridAdapter(moreSub_SubBean, mycontext);
            holder.moreSub_sub_gv.setAdapter(gridAdapter);
        }
        final int BetNameSqlId = moreSubBean.getBetweenTypeSqlId();
        // The listener is set again on every bind so it captures this row's bean and names. The
        // index arg2 looks up the same getItemType() list that backs the grid adapter.
        holder.moreSub_sub_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String itemname = moreSubBean.getItemType().get(arg2).getName();
                int itemnameSqlId = moreSubBean.getItemType().get(arg2).getNameSqlId();

                // Taps on an item whose id is -2 or whose name equals "" do nothing.
                if (itemnameSqlId != -2 && !itemname.equals("")) {
                    Intent intent = new Intent();
                    Activity myActiviay = null;
                    // The check depends on the context's toString containing the activity class
                    // name. "MoreSubjectsTwoActivity" does not contain "MoreSubjectsActivity", so
                    // the two hosts are told apart. The first host gets the second-level heading
                    // and its id; any other host gets the top-level category and must be a
                    // MoreSubjectsTwoActivity for the cast to succeed.
                    if (mycontext.toString().contains("MoreSubjectsActivity")) {
                        intent.putExtra("fristName", BetName);
                        intent.putExtra("secondName", itemname);
                        intent.putExtra("fristNameId", BetNameSqlId);
                        intent.putExtra("secondNameId", itemnameSqlId);
                        myActiviay = (MoreSubjectsActivity) mycontext;
                    } else {
                        intent.putExtra("fristName", fristName);
                        intent.putExtra("secondName", itemname);
                        intent.putExtra("fristNameId", fristNameSqlId);
                        intent.putExtra("secondNameId", itemnameSqlId);
                        myActiviay = (MoreSubjectsTwoActivity) mycontext;
                    }
                    // Setting the result before finish() is what delivers these extras to the
                    // caller's onActivityResult with request result 202.
                    myActiviay.setResult(202, intent);
                    myActiviay.finish();
                }
            }

        });
        // Only the final row shows the moresub_sub_visibility view. The else branch resets
        // recycled rows.
        if (position == list.size() - 1) {
            holder.moresub_sub_visibility.setVisibility(View.VISIBLE);
        } else {
            holder.moresub_sub_visibility.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row, reached through the row's tag.
     */
    class HolderView {
        TextView bigType;
        TextView betweenType;
        ImageView imgId;
        GridView moreSub_sub_gv;
        LinearLayout sub_ll;
        TextView moresub_sub_visibility;
    }
}
