/*
 * Lists phone contacts as PhoneInfo rows grouped under letter headers, each row with a button that
 * either invites the contact by SMS or sends a friend request. A contact with UserInfoID -1 has no
 * account: its button opens an SMS invite, and tapping its row does nothing. Other contacts open
 * PerfectInformationActivity when tapped and are added through FriendManage.applyFriend. A group's
 * header shows only on the first row whose sort letter matches, found through
 * getSectionForPosition and getPositionForSection, so the list must be sorted by sort letter.
 * Button actions change the item's type and redraw, and getView derives the button from type and
 * UserInfoID.
 */
package com.brirara.classcirle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.brirara.classcirle.bean.PhoneInfo;
import com.brirara.classcirle.bean.Room;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class AddPhoneFriendAdapter extends BaseAdapter {

    Context mContext;
    List<PhoneInfo> mlist;

    KJBitmap kjb = new KJBitmap();

    /**
     * The list is held by reference, and its rows must already be ordered by sort letter for the
     * headers to group correctly.
     */
    public AddPhoneFriendAdapter(Context mContext, List<PhoneInfo> list) {
        super();

        this.mContext = mContext;
        this.mlist = list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        // Final so the listeners can capture it; they change this object's type and then redraw.
        final PhoneInfo mContent = mlist.get(position);
        ViewHolder viewHolder;
        if (view == null) {

            viewHolder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(
                    R.layout.add_phone_friend_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.sendbut = (Button) view.findViewById(R.id.sendbut);
            viewHolder.line = (ImageView) view.findViewById(R.id.line);
            viewHolder.add_phone_friend_layout = (RelativeLayout) view
                    .findViewById(R.id.add_phone_friend_layout);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // With sort letters A, A, B, positions 0 and 2 show headers A and B and position 1
            // hides its header, because getPositionForSection('A') returns 0, not 1.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            // GONE rather than INVISIBLE, so a hidden header takes no space in a recycled row.
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // Clears any click listener on the header, so tapping it does nothing.
        viewHolder.tvLetter.setOnClickListener(null);

        viewHolder.add_phone_friend_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A contact without an account (UserInfoID -1) has no profile to open, so the tap
                // is ignored.
                if (mContent.UserInfoID != -1){

                Intent it = new Intent(mContext,
                        PerfectInformationActivity.class);
                it.putExtra("flags", true);
                it.putExtra("id", mContent.UserInfoID);
                mContext.startActivity(it);
            }
            }
        });

        viewHolder.tvTitle.setText(mContent.RealName);

        // Button state comes from type and UserInfoID. Type 0 shows an enabled "invite" button for
        // a contact without an account, or an enabled "add" button for one with an account. Type 1
        // shows a disabled "added" label and type 2 a disabled "awaiting verification" label. Any
        // other type, such as the 3 set after an SMS invite, shows a disabled "invited" label.
        if (mContent.type == 0 && mContent.UserInfoID == -1) {
            viewHolder.sendbut.setText("邀请");
            viewHolder.sendbut.setBackgroundResource(R.drawable.btn_mic);
            viewHolder.sendbut.setEnabled(true);
        } else if (mContent.type == 0 && mContent.UserInfoID != -1) {
            viewHolder.sendbut.setText("添加");
            viewHolder.sendbut.setBackgroundResource(R.drawable.btn_mic);
            viewHolder.sendbut.setEnabled(true);
        } else if (mContent.type == 1) {
            viewHolder.sendbut.setText("已添加");
            viewHolder.sendbut.setBackground(null);
            viewHolder.sendbut.setEnabled(false);
        } else if (mContent.type == 2) {
            viewHolder.sendbut.setText("等待验证");
            viewHolder.sendbut.setBackground(null);
            viewHolder.sendbut.setEnabled(false);
        } else {
            viewHolder.sendbut.setText("已邀请");
            viewHolder.sendbut.setBackground(null);
            viewHolder.sendbut.setEnabled(false);
        }

        viewHolder.sendbut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // With no account, this opens the SMS composer addressed to the contact's phone.
                // The invite text ends with the current user's RealName. type becomes 3, so after
                // the redraw the row shows the invited state.
                if (mContent.UserInfoID == -1) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("我装了一个叫'班级圈'的软件,可以和老师、学生、家长一起互动学习，你也下载来一起玩吧 http://app.download.example/ 记得加我好友哦,我的ID是:"
                            + BaseActivity.user.RealName);
                    // The smsto: URI with ACTION_SENDTO opens a composer the user still has to
                    // send from, so type 3 is set when the composer opens, not when a message goes
                    // out.
                    Uri uri = Uri.parse("smsto:" + mContent.Phone);
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    it.putExtra("sms_body", sb.toString());
                    mContext.startActivity(it);
                    ((Button) v).setText("已邀请");
                    mContent.type = 3;
                    notifyDataSetChanged();
                } else {

                    // With an account, this sends a friend request with an empty message. Status 3
                    // saves the contact as a friend, sets type 1 and broadcasts
                    // Room.getIntent(id, 1). Status 2 sets type 2.
                    FriendManage.applyFriend(BaseActivity.user.UserInfoID,
                            mContent.UserInfoID, "", new FriendManage.FriendStatusCallBack() {

                                @Override
                                public void getStatus(int status) {
                                    if (status == 3) {
                                        // FriendManage.save is given a new NewFriend holding only
                                        // the contact's id, name and phone.
                                        NewFriend friend = new NewFriend();
                                        friend.UserInfoID = mContent.UserInfoID;
                                        friend.RealName = mContent.RealName;
                                        friend.Phone = mContent.Phone;
                                        FriendManage.save(friend);
                                        ((Button) v).setText("已添加");

                                        Intent intent = Room.getIntent(
                                                mContent.UserInfoID, 1);
                                        // type is set before the broadcast, and the redraw below
                                        // sets the button text from it.
                                        mContent.type = 1;
                                        mContext.sendBroadcast(intent);

                                    } else if (status == 2) {
                                        ((Button) v).setText("等待验证");
                                        mContent.type = 2;
                                    }
                                    // Runs for every status, including ones that changed nothing.
                                    notifyDataSetChanged();

                                }
                            });

                }
            }
        });

        return view;
    }

    class ViewHolder {

        TextView tvTitle;
        TextView tvLetter;
        Button sendbut;
        ImageView line;
        RelativeLayout add_phone_friend_layout;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the first character of the row's sort letters as an int, e.g. "B" gives 66. A
        // null list gives 0, and an empty sort string throws.
        return mlist == null ? 0 : mlist.get(position).getSortLetters()
                .charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Scans linearly from the top and returns the first index whose upper-cased first sort
        // character equals section, or -1 if none does. It runs once per getView, so cost grows
        // with list size.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mlist.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);

            if (firstChar == section) {

                return i;
            }
        }

        return -1;
    }

    public Object[] getSections() {
        return null;
    }

}
