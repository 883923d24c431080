/*
 * Shows the current user's QR code together with their photo and name. setRootView reads the user
 * and encodes a string holding the user's role type and id into a 300-pixel bitmap stored in b.
 * initWidget then sets that bitmap as the image view's background and fills the photo and name.
 * The title menu icon opens a popup anchored on the title bar.
 */
package com.brirara.classcirle.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dtr.zxing.encode.EncodingHandler;
import com.google.zxing.WriterException;
import com.brirara.classcirle.R;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.BindView;

/**
 * 
* 类描述：我的二维码
 */
public class QcodeActivity extends BaseActivity {

    /**
     * QR bitmap built in setRootView and read once in initWidget; it stays null when encoding
     * throws.
     */
    Bitmap b = null;
    
    @BindView(id = R.id.back, click = true)
    ImageView back;
    
    @BindView(id = R.id.title_text)
    TextView title_text;

    @BindView(id = R.id.tit_menu, click = true)
    ImageView tit_menu;

    @BindView(id = R.id.qcode_img, click = true)
    ImageView qcode_img;

    @BindView(id = R.id.qhead_photo)
    ImageView qhead_photo;
    
    @BindView(id = R.id.qhead_name)
    TextView qhead_name;
    
    @BindView(id = R.id.title)
    RelativeLayout title;
    
    /**
     * KJBitmap loads the user's photo URL into the head image view in initWidget.
     */
    KJBitmap kjb = new KJBitmap();

    /**
     * String.format is called without an explicit Locale, hence the DefaultLocale lint
     * suppression.
     */
    @SuppressLint("DefaultLocale")
	@Override
    public void setRootView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aty_qcode_show);

        // Must run before the QR text is formatted, since the format reads user.RoleType and
        // user.UserInfoID.
        readUserInfo();

        try {
            // Both %d specifiers need integral fields. The second argument, 300, is the requested
            // bitmap size.
            b = EncodingHandler.createQRCode(String.format("http://qr.example?role=%d&uid=%d", user.RoleType, user.UserInfoID), 300);
        } catch (WriterException e) {
            // On WriterException the trace is printed and b keeps its null value.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again on each resume, but the name, photo and QR image are only set in
        // initWidget.
        readUserInfo();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initWidget() {
        // Wraps the QR bitmap so it can be used as the image view's background.
        Drawable bd = new BitmapDrawable(getResources(), b);

        qcode_img.setBackground(bd);
        title_text.setText(R.string.qr_code);
        tit_menu.setVisibility(View.VISIBLE);
        tit_menu.setImageResource(R.drawable.friend_menu);
        
        kjb.display(qhead_photo, user.Photo);
        qhead_name.setText(user.RealName);
        
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tit_menu:
                // The code popup is anchored on the title bar layout.
                showCodePopupWindow(title);
                break;
        }
    }

}
