/*
 * Lists friend-search results, one row per NewFriend, with an avatar, the name plus a role label,
 * and an add button whose state comes from the item's type field. The caller's list is shared by
 * reference, and pushData replaces it and triggers a redraw. Tapping the row's info area opens
 * PerfectInformationActivity for that user. Tapping the button calls FriendManage.applyFriend, and
 * the callback updates the item's type from the returned status and redraws, so getView works out
 * the button state again. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.PerfectInformationActivity;
import com.brirara.classcirle.bean.FriendManage;
import com.brirara.classcirle.bean.NewFriend;
import com.brirara.classcirle.bean.Room;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.StringUtils;

public class AddNewFriendSearchAdapter extends BaseAdapter {

    Context mContext;
    List<NewFriend> mlist;

    /**
     * A single KJBitmap instance is shared by all rows and loads each avatar from the item's Photo
     * string into its ImageView.
     */
    KJBitmap kjb = new KJBitmap();

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up on the
     * next redraw; it must be non-null because getCount and getView index it directly.
     */
    public AddNewFriendSearchAdapter(Context mContext, List<NewFriend> list) {
        super();
        this.mContext = mContext;
        this.mlist = list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    /**
     * Swaps in a new list and makes the ListView query getCount and getView again; the old list is
     * no longer read.
     */
    public void pushData(List<NewFriend> list) {
        this.mlist = list;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The item is final so the click listeners below can capture it; they read and change this
        // object, not the position.
        final NewFriend item = mlist.get(position);
        ViewHolder viewHolder;

        // A row is inflated only when no recycled view is passed. Otherwise the cached holder
        // comes from the tag, so every view property set below must be set on every call, or the
        // row would keep state from its previous item.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.newfriendsearch_item, null);

            viewHolder.search_headportrait = (ImageView) convertView
                    .findViewById(R.id.search_headportrait);
            viewHolder.search_name = (TextView) convertView
                    .findViewById(R.id.search_name);
            viewHolder.search_sendbut = (Button) convertView
                    .findViewById(R.id.search_sendbut);
            viewHolder.search_userinfo = (RelativeLayout) convertView
                    .findViewById(R.id.search_userinfo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Listeners are attached again on each call because a recycled row still holds the
        // listener bound to its earlier item.
        viewHolder.search_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext,
                        PerfectInformationActivity.class);
                // The profile screen receives flags=true and the user's UserInfoID under the key
                // id.
                it.putExtra("flags", true);
                it.putExtra("id", item.UserInfoID);
                mContext.startActivity(it);
            }
        });

        // An empty Photo falls back to the bundled head_max drawable instead of calling KJBitmap.
        if (StringUtils.isEmpty(item.Photo)) {
            viewHolder.search_headportrait.setImageResource(R.drawable.head_max);
        } else {
            kjb.display(viewHolder.search_headportrait, item.Photo);
        }

        // The role label from Room.getTypeName is appended directly after RealName with no
        // separator.
        String type = com.brirara.classcirle.bean.Room
                .getTypeName(item.RoleType);

        viewHolder.search_name.setText(item.RealName + type);

        // type picks the button state. 1 shows a disabled "added" label with no background, 0
        // shows an enabled "add" button, and any other value shows a disabled "awaiting
        // verification" label. Each branch sets background, text and enabled state, so a recycled
        // button never keeps an old state.
        if (item.type == 1) {
            viewHolder.search_sendbut.setBackground(null);
            viewHolder.search_sendbut.setText("已添加");
            viewHolder.search_sendbut.setEnabled(false);
        } else {

            if (item.type == 0) {
                viewHolder.search_sendbut
                        .setBackgroundResource(R.drawable.btn_mic);
                viewHolder.search_sendbut.setText("添加");
                viewHolder.search_sendbut.setEnabled(true);
            } else {
                viewHolder.search_sendbut.setBackground(null);
                viewHolder.search_sendbut.setText("等待验证");
                viewHolder.search_sendbut.setEnabled(false);
            }
        }

        viewHolder.search_sendbut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Sends a request from the logged-in user in BaseActivity.user to this item's user
                // with an empty message; the outcome arrives through the callback.
                FriendManage.applyFriend(BaseActivity.user.UserInfoID, item.UserInfoID, "",
                        new FriendManage.FriendStatusCallBack() {

                            @Override
                            public void getStatus(int status) {
                                // Status 3 saves the item, broadcasts Room.getIntent(id, 1) and
                                // sets type 1. Status 2 sets type 2, and any other status leaves
                                // type as it was. The redraw that follows sets the button text
                                // again from type.
                                if (status == 3) {
                                    FriendManage.save(item);
                                    ((Button) v).setText("以添加");

                                    Intent intent = Room.getIntent(
                                            item.UserInfoID, 1);
                                    mContext.sendBroadcast(intent);
                                    item.type = 1;

                                } else if (status == 2) {
                                    ((Button) v).setText("等待验证");
                                    item.type = 2;
                                }
                                // Runs for every status, so the list is redrawn even when type did
                                // not change.
                                notifyDataSetChanged();

                            }
                        });
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views after the first findViewById lookups, so recycled rows skip the
     * search.
     */
    class ViewHolder {

        ImageView search_headportrait;
        TextView search_name;
        Button search_sendbut;
        RelativeLayout search_userinfo;
    }

}
