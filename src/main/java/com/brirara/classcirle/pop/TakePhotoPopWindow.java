/*
 * Builds a full-screen popup with take-photo, gallery and cancel buttons over a black backdrop
 * with alpha 0xb0, about 69 percent opaque. The take-photo and gallery buttons share the caller's
 * listener, which can tell them apart by the clicked view's id, while the cancel button and ll_top
 * only dismiss the popup.
 */
package com.brirara.classcirle.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brirara.classcirle.R;

public class TakePhotoPopWindow extends PopupWindow {
    /**
     * btn_ok holds the take_photo_btns view and btn_cancel holds take_photo_cancel_s.
     */
    private Button btn_ok, btn_cancel;
    private Button gallery;
    private LinearLayout llTop;
    /**
     * Root view inflated from take_select_photo_dialog and later set as the content view.
     */
    private View mMenuView;

    public TakePhotoPopWindow(Context context, View.OnClickListener itemsOnClick) {
        // Uses the PopupWindow constructor without a context; the context is needed here only to
        // obtain the LayoutInflater.
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.take_select_photo_dialog, null);
        btn_ok = (Button) mMenuView.findViewById(R.id.take_photo_btns);
        btn_cancel = (Button) mMenuView.findViewById(R.id.take_photo_cancel_s);
        gallery = (Button) mMenuView.findViewById(R.id.gallery_s);
        llTop = (LinearLayout) mMenuView.findViewById(R.id.ll_top);
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 顶布局点击销毁
        llTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 设置按钮监听
        btn_ok.setOnClickListener(itemsOnClick);
        // This class does not dismiss after a take-photo or gallery click; only cancel and ll_top
        // close the popup.
        gallery.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

}
