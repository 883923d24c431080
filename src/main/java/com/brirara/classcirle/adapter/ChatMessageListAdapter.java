/*
 * Binds a list of ChatMessage objects to rows of one shared item layout, rendering each row as
 * either the signed-in user's message or the friend's message by comparing the sender id with
 * BaseActivity.user. getView reuses or inflates a row through ViewHolder and attaches click
 * handlers. These handlers open the image viewer, profile, homework or question screens, or
 * forward the event to the OnItemListener set by setOnItemListener. It then switches on the
 * message type and send state to show one content view and hide the others. Text passes through
 * msgConvert, which swaps bracketed codes from the expression list for scaled ImageSpans. Card
 * messages are JSON that parse turns into a map, and timestamps are formatted by getChatTime.
 */
package com.brirara.classcirle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.AnswerQuestionDetailActivity;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.CorrectedHomeworkListActivity;
import com.brirara.classcirle.activity.PersonalInfoActivity;
import com.brirara.classcirle.activity.QuestionListActivity;
import com.brirara.classcirle.activity.ShowOrDeleteImageActivity;
import com.brirara.classcirle.bean.ChatMessage;
import com.brirara.classcirle.bean.Expression;
import com.brirara.classcirle.bean.FriendInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Chat消息列表
 */
@SuppressLint("SimpleDateFormat")
public class ChatMessageListAdapter extends BaseAdapter {

    /**
     * Backing list read directly by getCount, getItem and getView. Replacing it through setL does
     * not redraw anything, so the owner still has to call notifyDataSetChanged.
     */
    List<ChatMessage> l;
    Context context;
    /**
     * Supplies avatar, name, UserInfoID and RoleType for every row whose sender is not the
     * signed-in user. It is dereferenced without a null check, so it must be set whenever such a
     * row exists.
     */
    FriendInfo friendinfo;
    LayoutInflater lfInflater;
    /**
     * Searched linearly by GetdrableId to turn a bracketed code into a drawable resource id.
     */
    List<Expression> expressionList;
    /**
     * getDimension returns a pixel value already scaled for screen density.
     */
    int expression_wh = -1;

    /**
     * Keeps references to the caller's list objects, so later changes the caller makes to those
     * lists are seen by this adapter.
     */
    public ChatMessageListAdapter(List<ChatMessage> l, Context context,
                                  List<Expression> _expressionList, FriendInfo friend) {

        this.l = l;
        this.context = context;
        this.expressionList = _expressionList;
        this.friendinfo = friend;
        lfInflater = LayoutInflater.from(this.context);

        // Resolved once here because the dimension does not change for the adapter's lifetime.
        expression_wh = (int) this.context.getResources().getDimension(R.dimen.chat_expression_wh);
    }

    /**
     * Swaps only the reference; no change notification is sent from here.
     */
    public void setL(List<ChatMessage> l) {
        this.l = l;
    }

    @Override
    public int getCount() {
        return l.size();
    }

    @Override
    public Object getItem(int position) {
        return l.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids. Ids therefore shift when rows are inserted or removed, which is
        // consistent with BaseAdapter's default of no stable ids.
        return position;
    }

    /**
     * Turns HTML entities back into plain text. For example, "a&nbsp;b<br/>c" becomes "a b\nc".
     * Only the exact lowercase "<br/>" form is replaced.
     */
    public static String replaceSpaceToCode(String str) {
        // A null str throws NullPointerException, so every caller must pass non-null message text.
        return str.replace("&nbsp;", " ").replace("<br/>", "\n");
    }

    /**
     * Recycled rows keep the visibility, text and listeners of whatever message they showed last.
     * For that reason this method re-attaches every listener and sets the visibility of each
     * content view for the current type on every call. The listeners capture this call's
     * chatMessage and position through the final variables.
     */
    @Override
    @SuppressLint({ "SimpleDateFormat", "InflateParams" })
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatMessage chatMessage = l.get(position);

        ViewHolder holder = null;
        // Inflating with a null parent skips applying the parent's layout params to the row root.
        // The ViewHolder built here is stored as the view's tag, so later binds avoid repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = lfInflater.inflate(R.layout.chat_msg_listview_item, null);
            holder = new ViewHolder();
            holder.message_system_friend_title = (TextView) convertView
                    .findViewById(R.id.message_system_friend_title);
            holder.message_system_friend_context = (TextView) convertView
                    .findViewById(R.id.message_system_friend_context);
            holder.rl_msg_friend = (RelativeLayout) convertView.findViewById(R.id.rl_msg_friend);
            holder.tv_msg_content_mine_music = (ImageView) convertView.findViewById(R.id.tv_msg_content_mine_music);

            holder.rl_msg_mine = (RelativeLayout) convertView.findViewById(R.id.rl_msg_mine);
            holder.raiv_faceico_friend = (ImageView) convertView.findViewById(R.id.raiv_faceico_friend);
            holder.raiv_faceico_mine = (ImageView) convertView.findViewById(R.id.raiv_faceico_mine);
            holder.tv_msg_content_friend = (TextView) convertView.findViewById(R.id.tv_msg_content_friend);
            holder.tv_msg_content_mine = (TextView) convertView.findViewById(R.id.tv_msg_content_mine);
            holder.tv_mine_nickname = (TextView) convertView.findViewById(R.id.tv_mine_nickname);
            holder.tv_friend_nickname = (TextView) convertView.findViewById(R.id.tv_friend_nickname);
            holder.tv_msg_content_friend_image = (ImageView) convertView
                    .findViewById(R.id.tv_msg_content_friend_image);
            holder.tv_msg_content_mine_image = (ImageView) convertView
                    .findViewById(R.id.tv_msg_content_msg_mine_image);
            holder.tv_msg_content_msg_progress_mine = (ImageView) convertView
                    .findViewById(R.id.tv_msg_content_msg_progress_mine);
            holder.tv_msg_content_msg_progress_friend = (ImageView) convertView
                    .findViewById(R.id.tv_msg_content_msg_progress_friend);
            holder.tv_msg_content_error_mine = (ImageView) convertView
                    .findViewById(R.id.tv_msg_content_error_mine);
            holder.tv_msg_content_error_friend = (ImageView) convertView
                    .findViewById(R.id.tv_msg_content_error_friend);
            holder.tv_msg_mine_layout = (RelativeLayout) convertView.findViewById(R.id.tv_msg_mine_layout);
            holder.tv_msg_friend_layout = (RelativeLayout) convertView.findViewById(R.id.tv_msg_friend_layout);
            holder.message_system_mine = (RelativeLayout) convertView.findViewById(R.id.message_system_mine);
            holder.message_system_friend = (RelativeLayout) convertView.findViewById(R.id.message_system_friend);
            holder.tv_msg_content_friend_music = (ImageView) convertView
                    .findViewById(R.id.tv_msg_content_friend_music);

            holder.tv_msg_content_friend_music_layout = (RelativeLayout) convertView
                    .findViewById(R.id.tv_msg_content_friend_music_layout);
            holder.tv_msg_content_mine_music_layout = (RelativeLayout) convertView
                    .findViewById(R.id.tv_msg_content_mine_music_layout);
            holder.tv_msg_content_friend_music_unmessage = (ImageView) convertView
                    .findViewById(R.id.tv_msg_content_friend_music_unmessage);

            holder.tv_msg_content_friend_music_l = (RelativeLayout) convertView
                    .findViewById(R.id.tv_msg_content_friend_music_l);

            holder.tv_msg_content_friend_music_duration = (TextView) convertView
                    .findViewById(R.id.tv_msg_content_friend_music_duration);
            holder.tv_msg_content_mine_duration = (TextView) convertView
                    .findViewById(R.id.tv_msg_content_mine_duration);
            holder.tv_mine_time = (TextView) convertView.findViewById(R.id.tv_mine_time);
            holder.tv_friend_time = (TextView) convertView.findViewById(R.id.tv_friend_time);

            holder.message_system_friend_title_n = (TextView) convertView
                    .findViewById(R.id.message_system_friend_title_n);
            holder.message_system_friend_title_text = (TextView) convertView
                    .findViewById(R.id.message_system_friend_title_text);

            holder.message_system_friend_img = (ImageView) convertView
                    .findViewById(R.id.message_system_friend_img);

            // Recycled rows recover their cached views through this tag in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //点击好友发来的图片
        holder.tv_msg_content_friend_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // chatPic is a single list shared by all rows. It is reduced to this message's msg
                // value on each click, then sent as origin_imgpath together with the row position
                // as img_position.
                Intent intent = new Intent(context, ShowOrDeleteImageActivity.class);
                Bundle bundle = new Bundle();

                if (chatPic.size() > 0) {
                    chatPic.clear();
                    chatPic.add(chatMessage.getMsg());
                } else {
                    chatPic.add(chatMessage.getMsg());
                }
                bundle.putStringArrayList("origin_imgpath", chatPic);
                bundle.putInt("img_position", position);

                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //点击自己发的图片
        holder.tv_msg_content_mine_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Own images are opened from the message's local image path rather than from msg,
                // so the viewer shows the file on the device.
                chatPic.clear();
                Intent intent = new Intent(context, ShowOrDeleteImageActivity.class);
                Bundle bundle = new Bundle();
                if (chatPic.size() > 0) {
                    chatPic.clear();
                    chatPic.add(chatMessage.getLoc_imgpath());
                } else {
                    chatPic.add(chatMessage.getLoc_imgpath());
                }
                bundle.putStringArrayList("origin_imgpath", chatPic);
                bundle.putInt("img_position", position);

                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        
        // Cleared on every bind; clicks on the friend's voice message are taken by
        // tv_msg_content_friend_music_l instead.
        holder.tv_msg_content_friend_music_layout.setOnClickListener(null);

        // Tapping either bubble area only asks the listener to hide the soft keyboard; nothing
        // else happens.
        holder.tv_msg_mine_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.HideSoftInput();
                }
            }
        });
        holder.tv_msg_friend_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.HideSoftInput();
                }
            }
        });
        // The music icon is stored as the layout's tag. The listener receives the clicked layout
        // as v and can reach the icon through v.getTag() without knowing the row structure.
        holder.tv_msg_content_mine_music_layout.setTag(holder.tv_msg_content_mine_music);
        holder.tv_msg_content_mine_music_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnTouchItemEvent(v, chatMessage, position);
                }
            }
        });
        
        // Same tag arrangement for the friend's voice icon, so both voice rows expose their icon
        // the same way.
        holder.tv_msg_content_friend_music_l.setTag(holder.tv_msg_content_friend_music);
        holder.tv_msg_content_friend_music_l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnTouchItemEvent(v, chatMessage, position);
                    }
                }
            });
        // Text bubble, error mark and friend avatar clicks all go to the same callback. The
        // listener tells them apart by the view passed in.
        holder.tv_msg_content_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnTouchItemEvent(v, chatMessage, position);
                }
            }
        });
        holder.tv_msg_content_error_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnTouchItemEvent(v, chatMessage, position);
                }
            }
        });
        holder.raiv_faceico_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnTouchItemEvent(v, chatMessage, position);
                }
            }
        });
        // The time header shows on the first row, or when this message's loctiontime is at least
        // 300000 ms (five minutes) after the previous row's. For example, a previous value of
        // 1000000 and a current value of 1299999 hide the header, while 1300000 shows it.
        // Long.valueOf parses both strings, so each must be a decimal number.
        boolean isshow = false;
        if (position == 0) {
            isshow = true;
        } else if ((Long.valueOf(chatMessage.loctiontime) - Long.valueOf(l.get(position - 1).loctiontime)) >= 300000) {
            isshow = true;
        } else {
            isshow = false;
        }

        // Messages whose sender id equals the signed-in user's id take the mine branch; all others
        // are drawn with friendinfo.
        if (chatMessage.getUserid() == BaseActivity.user.UserInfoID) {
            holder.rl_msg_friend.setVisibility(View.GONE);
            holder.rl_msg_mine.setVisibility(View.VISIBLE);
            // The outer mine container gets no click handler, unlike the friend container, which
            // hides the keyboard.
            holder.rl_msg_mine.setOnClickListener(null);
            //设置头像
            if (StringUtils.isEmpty(BaseActivity.user.Photo)) {
                // With no photo URL, the bundled default head is shown; otherwise ImageLoader
                // fetches the URL into the avatar view.
                holder.raiv_faceico_mine.setImageResource(R.drawable.normal_head);
            } else {
                ImageLoader.getInstance().displayImage(BaseActivity.user.Photo, holder.raiv_faceico_mine);
            }
            //设置时间
            if (isshow) {
                // The header reuses getChatTime, so it reads as today, yesterday or the day before
                // plus the hour, or as month-day for older messages.
                holder.tv_mine_time.setVisibility(View.VISIBLE);
                if (chatMessage.loctiontime != null) {
                    holder.tv_mine_time.setText(getChatTime(Long.parseLong(chatMessage.loctiontime)));
                }
            } else {
                holder.tv_mine_time.setVisibility(View.GONE);
            }
            // Forced visible because a type-700 row recycled into this view would have hidden the
            // avatar.
            holder.raiv_faceico_mine.setVisibility(View.VISIBLE);
            //点击头像进入个人中心页面
            holder.raiv_faceico_mine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile screen with no extras.
                    Intent it = new Intent(context, PersonalInfoActivity.class);
                    context.startActivity(it);
                }
            });
            // Each type case re-anchors the sending spinner and the error mark to the left of
            // whichever content view will be visible. RelativeLayout keeps one anchor per rule
            // verb, so addRule replaces the LEFT_OF target left behind by the previous type.
            switch (chatMessage.getType()) {
                case 0:
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tv_msg_content_msg_progress_mine
                            .getLayoutParams();
                    lp.addRule(RelativeLayout.LEFT_OF, R.id.tv_msg_content_mine);
                    holder.tv_msg_content_msg_progress_mine.setLayoutParams(lp);
                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.tv_msg_content_error_mine
                            .getLayoutParams();
                    lp1.addRule(RelativeLayout.LEFT_OF, R.id.tv_msg_content_mine);
                    holder.tv_msg_content_error_mine.setLayoutParams(lp1);

                    holder.tv_msg_content_mine_music_layout.setVisibility(View.GONE);
                    holder.tv_msg_content_mine.setVisibility(View.VISIBLE);
                    holder.tv_msg_content_mine_image.setVisibility(View.GONE);
                    holder.message_system_mine.setVisibility(View.GONE);
                    // Entities are converted first so that msgConvert sees the final text,
                    // including real line breaks, before it places emoticons.
                    msgConvert(holder.tv_msg_content_mine, replaceSpaceToCode(chatMessage.getMsg()));

                    break;
                case 1:
                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.tv_msg_content_msg_progress_mine
                            .getLayoutParams();
                    lp2.addRule(RelativeLayout.LEFT_OF, R.id.tv_msg_content_msg_mine_image);
                    holder.tv_msg_content_msg_progress_mine.setLayoutParams(lp2);
                    RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) holder.tv_msg_content_error_mine
                            .getLayoutParams();
                    lp3.addRule(RelativeLayout.LEFT_OF, R.id.tv_msg_content_msg_mine_image);
                    holder.tv_msg_content_error_mine.setLayoutParams(lp3);

                    holder.tv_msg_content_mine_music_layout.setVisibility(View.GONE);
                    holder.tv_msg_content_mine.setVisibility(View.GONE);
                    holder.tv_msg_content_mine_image.setVisibility(View.VISIBLE);
                    holder.message_system_mine.setVisibility(View.GONE);
                    String filepath = "";
                    if (chatMessage.getMsg().contains("http:")) {
                        filepath = chatMessage.getMsg() + "?w=240&h=180";
                    } else {
                        File f = new File(chatMessage.getMsg());

                        filepath="File://" + chatMessage.getMsg();
                    }
                    ImageLoader.getInstance().displayImage(filepath, holder.tv_msg_content_mine_image);
                    break;
                case 2:
                    RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) holder.tv_msg_content_msg_progress_mine
                            .getLayoutParams();
                    lp4.addRule(RelativeLayout.LEFT_OF, R.id.tv_msg_content_mine_music_layout);
                    holder.tv_msg_content_msg_progress_mine.setLayoutParams(lp4);
                    RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) holder.tv_msg_content_error_mine
                            .getLayoutParams();
                    lp5.addRule(RelativeLayout.LEFT_OF, R.id.tv_msg_content_mine_music_layout);
                    holder.tv_msg_content_error_mine.setLayoutParams(lp5);

                    holder.tv_msg_content_mine.setVisibility(View.GONE);
                    holder.tv_msg_content_mine_music_layout.setVisibility(View.VISIBLE);
                    // The duration is followed by two single quotes, so a musictime of 5 displays
                    // as 5''.
                    holder.tv_msg_content_mine_duration.setText(chatMessage.musictime + "''");
                    holder.tv_msg_content_mine_image.setVisibility(View.GONE);
                    holder.message_system_mine.setVisibility(View.GONE);
                    // One ImageSpan covers all four characters of "icon", so the text view draws
                    // the bitmap in place of the word.
                    Bitmap b = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.luyin_right3);
                    ImageSpan imgSpan = new ImageSpan(b);
                    SpannableString spanString = new SpannableString("icon");
                    spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_msg_content_mine.setText(spanString);
                    break;
                // Type 700 turns the time header into the whole row. loctiontime is formatted as
                // yyyy-MM-dd HH:mm:ss and passed to StringUtils.friendlyTime. Then a CRLF and msg
                // are appended, and the avatar and every content view are hidden. The friend
                // branch builds the same row from getChatTime instead.
                case 700:
                    String prettyTime ="";
                    if (chatMessage.loctiontime != null) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(Long.parseLong(chatMessage.loctiontime));
                        String   simpleTime   =   formatter.format(curDate);
                        prettyTime = StringUtils.friendlyTime(simpleTime);
                        holder.tv_mine_time.setText(prettyTime);
                    }
                    String str = holder.tv_mine_time.getText().toString() + "\r\n" +chatMessage.msg;
                    holder.tv_mine_time.setText(str);
                    holder.tv_mine_time.setVisibility(View.VISIBLE);
                    holder.message_system_mine.setVisibility(View.GONE);
                    holder.tv_msg_content_mine.setVisibility(View.GONE);
                    holder.tv_msg_content_mine_image.setVisibility(View.GONE);
                    holder.tv_msg_content_mine_music_layout.setVisibility(View.GONE);
                    holder.raiv_faceico_mine.setVisibility(View.GONE);

                    break;
                // Type 3 only reveals the system card container on this side; no card content is
                // filled in here.
                case 3:
                    RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) holder.tv_msg_content_msg_progress_mine
                            .getLayoutParams();
                    lp6.addRule(RelativeLayout.LEFT_OF, R.id.message_system_mine);
                    holder.tv_msg_content_msg_progress_mine.setLayoutParams(lp6);
                    RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams) holder.tv_msg_content_error_mine
                            .getLayoutParams();
                    lp7.addRule(RelativeLayout.LEFT_OF, R.id.message_system_mine);
                    holder.tv_msg_content_error_mine.setLayoutParams(lp7);

                    holder.message_system_mine.setVisibility(View.VISIBLE);
                    holder.tv_msg_content_mine.setVisibility(View.GONE);
                    holder.tv_msg_content_mine_image.setVisibility(View.GONE);
                    holder.tv_msg_content_mine_music_layout.setVisibility(View.GONE);
                    break;
            }
            // isload controls the send indicator. A value of 1 hides the spinner and error mark, 2
            // shows the spinner and starts its frame animation, and 3 hides the spinner and shows
            // the error mark.
            switch (chatMessage.isload) {
                case 1:
                    holder.tv_msg_content_msg_progress_mine.setVisibility(View.GONE);
                    AnimationDrawable aDrawable_ok = (AnimationDrawable) holder.tv_msg_content_msg_progress_mine
                            .getBackground();
                    if(null!=aDrawable_ok){
                        // Stopping the animation stops its frame callbacks while the spinner is
                        // hidden, including when the row is recycled from a row that was still
                        // sending.
                        aDrawable_ok.stop();
                    }
                    holder.tv_msg_content_error_mine.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tv_msg_content_msg_progress_mine.setVisibility(View.VISIBLE);
                    AnimationDrawable aDrawable_ing = (AnimationDrawable) holder.tv_msg_content_msg_progress_mine
                            .getBackground();
                    aDrawable_ing.start();
                    holder.tv_msg_content_error_mine.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.tv_msg_content_msg_progress_mine.setVisibility(View.GONE);
                    AnimationDrawable aDrawable_error = (AnimationDrawable) holder.tv_msg_content_msg_progress_mine
                            .getBackground();
                    if(null!=aDrawable_error){
                        aDrawable_error.stop();
                    }
                    holder.tv_msg_content_error_mine.setVisibility(View.VISIBLE);
                    break;
            }
            // Set last, from the signed-in user's name, regardless of message type.
            holder.tv_mine_nickname.setText(BaseActivity.user.UserName);

        } else {
            // A friend whose UserInfoID is 9 always gets the tuandui drawable instead of a photo,
            // even when Photo is set.
            if(friendinfo.UserInfoID == 9){
                holder.raiv_faceico_friend.setImageResource(R.drawable.tuandui);
            }
            else {
                // Same fallback as the mine branch: an empty photo URL uses the default head.
                if (StringUtils.isEmpty(friendinfo.Photo)) {
                    holder.raiv_faceico_friend.setImageResource(R.drawable.normal_head);
                } else {
                    ImageLoader.getInstance().displayImage(friendinfo.Photo, holder.raiv_faceico_friend);
                }
            }
            holder.tv_friend_nickname.setText(friendinfo.UserName);

            // Re-attached on every bind so a recycled row always has the keyboard-hiding
            // behaviour.
            holder.rl_msg_friend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.HideSoftInput();
                    }
                }
            });
            holder.rl_msg_friend.setVisibility(View.VISIBLE);
            holder.rl_msg_mine.setVisibility(View.GONE);
            // Keeps the image from taking focus inside the list row.
            holder.tv_msg_content_friend_image.setFocusable(false);
            // Unlike the mine branch, a null loctiontime here hides the header instead of leaving
            // it visible.
            if (isshow) {
                holder.tv_friend_time.setVisibility(View.VISIBLE);
                if (chatMessage.loctiontime != null) {
                    holder.tv_friend_time.setText(getChatTime(Long.parseLong(chatMessage.loctiontime)));
                } else {
                    holder.tv_friend_time.setVisibility(View.GONE);
                }
            } else {
                holder.tv_friend_time.setVisibility(View.GONE);
            }
            holder.raiv_faceico_friend.setVisibility(View.VISIBLE);

            // Friend-side types also cover 210 and 220 cards, which are parsed from JSON in msg
            // and open other screens when tapped.
            switch (chatMessage.getType()) {
                case 0:

                    holder.message_system_friend.setVisibility(View.GONE);
                    holder.tv_msg_content_friend_music_layout.setVisibility(View.GONE);
                    holder.tv_msg_content_friend.setVisibility(View.VISIBLE);
                    holder.tv_msg_content_friend_image.setVisibility(View.GONE);
                    msgConvert(holder.tv_msg_content_friend, replaceSpaceToCode(chatMessage.getMsg()));
                    break;
                case 1:

                    holder.message_system_friend.setVisibility(View.GONE);
                    holder.tv_msg_content_friend.setVisibility(View.GONE);
                    holder.tv_msg_content_friend_image.setVisibility(View.VISIBLE);
                    holder.tv_msg_content_friend_music_layout.setVisibility(View.GONE);

                    // Friend images are always treated as remote, so the size query is appended
                    // without checking for a scheme.
                    String image = chatMessage.getMsg() + "?w=240&h=180";
                    ImageLoader.getInstance().displayImage(image, holder.tv_msg_content_friend_image);
                    break;
                case 2:

                    holder.message_system_friend.setVisibility(View.GONE);
                    holder.tv_msg_content_friend.setVisibility(View.GONE);
                    holder.tv_msg_content_friend_music_layout.setVisibility(View.VISIBLE);
                    holder.tv_msg_content_friend_image.setVisibility(View.GONE);
                    // unmessage switches on a marker next to the voice bubble.
                    if (chatMessage.unmessage) {
                        holder.tv_msg_content_friend_music_unmessage.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_msg_content_friend_music_unmessage.setVisibility(View.GONE);
                    }
                    // Shown as stored, without the '' suffix used for the user's own voice
                    // messages.
                    holder.tv_msg_content_friend_music_duration.setText(chatMessage.musictime);
                    break;
                // Same single-row time layout as the mine branch's 700 case, but formatted by
                // getChatTime.
                case 700:
                    if (chatMessage.loctiontime != null) {
                        holder.tv_friend_time.setText(getChatTime(Long.parseLong(chatMessage.loctiontime)));
                    }
                    String str = holder.tv_friend_time.getText().toString() + "\r\n" +chatMessage.msg;
                    holder.tv_friend_time.setText(str);
                    holder.tv_friend_time.setVisibility(View.VISIBLE);
                    holder.message_system_friend.setVisibility(View.GONE);
                    holder.tv_msg_content_friend.setVisibility(View.GONE);
                    holder.tv_msg_content_friend_image.setVisibility(View.GONE);
                    holder.tv_msg_content_friend_music_layout.setVisibility(View.GONE);
                    holder.raiv_faceico_friend.setVisibility(View.GONE);
                    break;
                case 3:

                    holder.message_system_friend.setVisibility(View.VISIBLE);
                    // The listener is cleared so a row recycled from a 210 or 220 card no longer
                    // opens another screen.
                    holder.message_system_friend.setOnClickListener(null);
                    holder.tv_msg_content_friend.setVisibility(View.GONE);
                    holder.tv_msg_content_friend_music_layout.setVisibility(View.GONE);
                    holder.tv_msg_content_friend_image.setVisibility(View.GONE);
                    break;
                case 210:

                    // msg must be a JSON object with id, desc and title, because get returning
                    // null makes toString throw. Gson stores JSON numbers in an Object map as
                    // Double, so a numeric id of 12 becomes "12.0"; a JSON string passes through
                    // unchanged.
                    final HashMap<String, Object> itemhomework = parse(chatMessage.msg);
                    holder.message_system_friend.setVisibility(View.VISIBLE);
                    holder.tv_msg_content_friend.setVisibility(View.GONE);
                    holder.tv_msg_content_friend_music_layout.setVisibility(View.GONE);
                    holder.tv_msg_content_friend_image.setVisibility(View.GONE);
                    holder.message_system_friend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent();
                            // A RoleType of 2 opens CorrectedHomeworkListActivity with the task id
                            // and the signed-in user's id. Any other value opens
                            // QuestionListActivity with the task id and the friend's id. The extra
                            // key casing differs between the two targets (taskInfoId versus
                            // taskinfoid), so each key must match what its activity reads.
                            if (friendinfo.RoleType == 2) {
                                it.putExtra("taskInfoId", itemhomework.get("id").toString());
                                it.putExtra("CorrectedStatus", "1");
                                it.putExtra("userInfoId", BaseActivity.user.UserInfoID);
                                it.setClass(context, CorrectedHomeworkListActivity.class);
                            } else {
                                it.putExtra("taskinfoid", itemhomework.get("id").toString());
                                it.putExtra("studentid", friendinfo.UserInfoID);
                                it.setClass(context, QuestionListActivity.class);
                            }
                            context.startActivity(it);
                        }
                    });
                    // Homework cards carry no image, so the view is hidden in case a recycled 220
                    // card had shown one.
                    holder.message_system_friend_img.setVisibility(View.GONE);
                    holder.message_system_friend_title_text.setText(itemhomework.get("desc").toString());
                    // This test is on 1 while the click handler tests 2. A RoleType other than 1
                    // or 2 therefore shows the second message text and still opens
                    // QuestionListActivity.
                    if (friendinfo.RoleType == 1) {
                        holder.message_system_friend_context.setText("我提交了一份作业");
                    } else {
                        holder.message_system_friend_context.setText("我批改了你的作业");
                    }
                    holder.message_system_friend_title.setText("作业");
                    holder.message_system_friend_title_n.setText(itemhomework.get("title").toString());

                    break;
                case 220:

                    // The question card needs id, title, desc and img in msg. A missing key throws
                    // when toString is called on null.
                    final HashMap<String, Object> item = parse(chatMessage.msg);
                    holder.message_system_friend.setVisibility(View.VISIBLE);
                    holder.tv_msg_content_friend.setVisibility(View.GONE);
                    holder.tv_msg_content_friend_music_layout.setVisibility(View.GONE);
                    holder.tv_msg_content_friend_image.setVisibility(View.GONE);
                    if (friendinfo.RoleType == 1) {
                        holder.message_system_friend_context.setText("我提交了一个问题");
                    } else {
                        holder.message_system_friend_context.setText("我回复了你的答疑");
                    }
                    holder.message_system_friend_title.setText("答疑");
                    holder.message_system_friend_title_n.setText(item.get("title").toString());
                    // 点击进入答疑问题详情
                    holder.message_system_friend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // time is passed as an empty string, and imgPathList and faqstatues as
                            // null and 0, so the detail screen gets only the ids it needs.
                            Intent it = new Intent(context, AnswerQuestionDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("time", "");
                            // sid names the friend when the friend's RoleType is 1 and the
                            // signed-in user otherwise.
                            if(friendinfo.RoleType == 1 ){
                                bundle.putInt("sid", friendinfo.UserInfoID);
                            }else{
                                bundle.putInt("sid", BaseActivity.user.UserInfoID);
                            }
                            bundle.putString("faqid", item.get("id").toString());
                            bundle.putStringArrayList("imgPathList", null);
                            bundle.putInt("faqstatues", 0);
                            it.putExtras(bundle);
                            context.startActivity(it);
                        }
                    });
                    holder.message_system_friend_title_text.setText(item.get("desc").toString());
                    holder.message_system_friend_img.setVisibility(View.VISIBLE);
                    // An empty img string falls back to the default head; any other value is
                    // loaded as a URL.
                    if (StringUtils.isEmpty(item.get("img").toString())) {
                        holder.message_system_friend_img.setImageResource(R.drawable.normal_head);
                    } else {
                        ImageLoader.getInstance().displayImage(item.get("img").toString(),holder.message_system_friend_img);
                    }
                    break;
            }
            // Same send-indicator handling as the mine branch. While a message is still sending,
            // tapping the spinner also hides the keyboard.
            switch (chatMessage.isload) {
                case 1:
                    holder.tv_msg_content_msg_progress_friend.setVisibility(View.GONE);
                    AnimationDrawable aDrawable_ok = (AnimationDrawable) holder.tv_msg_content_msg_progress_friend
                            .getBackground();
                    if(null!=aDrawable_ok){
                        aDrawable_ok.stop();
                    }
                    holder.tv_msg_content_error_friend.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tv_msg_content_msg_progress_friend.setVisibility(View.VISIBLE);
                    holder.tv_msg_content_msg_progress_friend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.HideSoftInput();
                            }
                        }
                    });
                    AnimationDrawable aDrawable_ing = (AnimationDrawable) holder.tv_msg_content_msg_progress_friend
                            .getBackground();
                    aDrawable_ing.start();
                    holder.tv_msg_content_error_friend.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.tv_msg_content_msg_progress_friend.setVisibility(View.GONE);
                    AnimationDrawable aDrawable_error = (AnimationDrawable) holder.tv_msg_content_msg_progress_friend
                            .getBackground();
                    if (null != aDrawable_error) {
                        aDrawable_error.stop();
                    }
                    holder.tv_msg_content_error_friend.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Rebuilds the text view from str, turning each "[code]" known to the expression list into an
     * image. For "hi[smile]!" with "[smile]" in the list, it appends "hi", then leaves "[smile]!"
     * with start 0 and end 6. It spans "[smile]" as an image, appends a space, leaves "!" and
     * appends that. A "]" found before the first "[" does no harm: the start-not-zero branch
     * copies up to "[" and searches again.
     */
    private void msgConvert(TextView v, String str) {
        v.setText("");
        while (true) {
            int startposition = str.indexOf("[");
            // If there is no opening bracket or no closing bracket left, the rest is plain text
            // and is appended after the loop.
            if (startposition == -1) {
                break;
            }
            int endposition = str.indexOf("]");
            if (endposition == -1) {
                break;
            }
            if (startposition != 0) {
                v.append(str, 0, startposition);
                str = str.substring(startposition);
            } else {
                // start is 0 here, so tmpCode runs from the bracket through the first "]". The
                // span range below, 0 to endposition+1, is exactly tmpCode's length.
                String tmpCode = str.substring(startposition, endposition + 1);

                // An unknown code yields 0, which is not a valid resource id, so the opening
                // bracket is kept as plain text and scanning continues after it.
                int drableId = GetdrableId(tmpCode);
                if (drableId == 0) {
                    v.append("[");
                    str = str.substring(1);
                    continue;
                }

                SpannableString spanText = new SpannableString(tmpCode);
                Drawable d = context.getResources().getDrawable(drableId);
                // Drawn at half its intrinsic size, so the scale comes from the drawable rather
                // than from expression_wh.
                d.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
                // 获得待显示的小图片对象
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                // 设置图片显示
                spanText.setSpan(span, startposition, endposition + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                v.append(spanText);
                // A space follows every emoticon so that adjacent images and text stay visually
                // separated.
                v.append(" ");
                str = str.substring(endposition + 1);
            }
        }
        v.append(str);
    }

    /**
     * Returns the drawable id of the first entry whose code equals src. It returns 0, which
     * msgConvert treats as no match, when nothing matches or the list is empty.
     */
    int GetdrableId(String src) {
        int drableId = 0;
        for (int i = 0; i < expressionList.size(); i++) {
            if (src.equals(expressionList.get(i).code)) {
                drableId = expressionList.get(i).drableId;
                break;
            }
        }
        return drableId;
    }

    /**
     * Null until setOnItemListener is called; every forwarding handler checks it, so clicks before
     * then are ignored.
     */
    OnItemListener listener;
    /**
     * One list shared by every row and reused by each image click to carry a single path.
     */
    ArrayList<String> chatPic = new ArrayList<String>();

    /**
     * OnTouchItemEvent receives the clicked view, its message and the row position. HideSoftInput
     * is requested for taps that only need the keyboard dismissed.
     */
    public interface OnItemListener {
        void OnTouchItemEvent(View v, ChatMessage chatMsg, int position);

        void HideSoftInput();
    }

    /**
     * Holds the views looked up once per inflated row; the fields mirror the ids found in the item
     * layout.
     */
    class ViewHolder {
        RelativeLayout message_system_friend;
        TextView message_system_friend_title;
        TextView message_system_friend_context;
        ImageView raiv_faceico_friend;
        ImageView raiv_faceico_mine;

        ImageView tv_msg_content_friend_music;
        ImageView tv_msg_content_mine_music;

        RelativeLayout rl_msg_friend;
        RelativeLayout rl_msg_mine;

        TextView tv_msg_content_friend;
        TextView tv_msg_content_mine;
        TextView tv_friend_nickname;
        TextView tv_mine_nickname;
        ImageView tv_msg_content_friend_image;
        ImageView tv_msg_content_mine_image;
        ImageView tv_msg_content_msg_progress_friend;
        ImageView tv_msg_content_msg_progress_mine;
        ImageView tv_msg_content_error_friend;
        ImageView tv_msg_content_error_mine;
        RelativeLayout tv_msg_mine_layout;
        RelativeLayout tv_msg_friend_layout;
        RelativeLayout message_system_mine;

        RelativeLayout tv_msg_content_friend_music_layout;
        RelativeLayout tv_msg_content_mine_music_layout;
        RelativeLayout tv_msg_content_friend_music_l;

        ImageView tv_msg_content_friend_music_unmessage;
        TextView tv_msg_content_friend_music_duration;
        TextView tv_msg_content_mine_duration;

        TextView tv_friend_time;
        TextView tv_mine_time;

        TextView message_system_friend_title_n;
        TextView message_system_friend_title_text;
        ImageView message_system_friend_img;
    }

    public void setOnItemListener(OnItemListener _listener) {
        this.listener = _listener;
    }
    
    /**
     * Html.ImageGetter that reads source as a decimal resource id, so a non-numeric source throws
     * NumberFormatException. It sizes the drawable at half its intrinsic size, like the emoticons
     * in msgConvert.
     */
    final Html.ImageGetter imageGetter_resource = new Html.ImageGetter() {
    	@Override
    	public Drawable getDrawable(String source) {
    		int rId = Integer.parseInt(source);
		    Drawable drawable = context.getResources().getDrawable(rId);
		    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() /2
		            , drawable.getIntrinsicHeight() / 2);

		    return drawable ;
    	}	
    };
    
    /**
     * The anonymous TypeToken subclass preserves the generic map type for Gson. Gson returns null
     * for null or empty input, and the callers then fail on get.
     */
    @SuppressWarnings("unchecked")
    HashMap<String, Object> parse(String res) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();

        HashMap<String, Object> map = gson.fromJson(res, type);

        return map;
    }

    /**
     *  获取聊天消息的显示时间
     */
    public static String getChatTime(long timesamp) {
        // Both instants are shifted by the default zone's offset and divided by 86400000, the
        // milliseconds in a day, to get local day numbers. A difference of 0, 1 or 2 selects
        // today, yesterday or the day before plus HH:mm; anything else uses month-day form. A
        // message at 23:50 on the previous local day, viewed at 00:10, yields yesterday 23:50.
        // Future timestamps give a negative difference and fall to the default.
        String result = "";
        Date today = new Date(System
                .currentTimeMillis());
        Date otherDay = new Date(timesamp);
        TimeZone tz = TimeZone.getDefault();
        long todayNum = (today.getTime() + tz.getOffset(today.getTime())) / 86400000L;
        long otherNum = (otherDay.getTime() + tz.getOffset(otherDay.getTime())) / 86400000L;
        int temp = (int) (todayNum - otherNum);

        switch (temp) {
            case 0:

                result = "今天 " + getHourAndMin(timesamp);
                break;
            case 1:

                result = "昨天 " + getHourAndMin(timesamp);
                break;
            case 2:

                result = "前天 " + getHourAndMin(timesamp);
                break;

            default:
                result = getTime(timesamp);
                break;
        }

        return result;
    }

    /**
     * 得到小时:分钟
     */
    public static String getHourAndMin(long time) {

        // A new formatter per call, since SimpleDateFormat is not thread-safe; it formats in the
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));

    }

    /**
     * 得到 月-日 小时:分钟
     */
    public static String getTime(long time) {

        // Shows the month and day with 24-hour time and no year.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(new Date(time));

    }

}
