/*
 * Shows a full-screen QR-code choice popup below an anchor view, dims the host Activity's window
 * while it is open and reports the choice to an OnItemClickListener. Tapping the image option
 * reports 0, the text option 1 and cancel -1, each followed by dismiss; tapping the other view
 * dismisses without any callback. The dismiss listener restores full window opacity however the
 * popup closes.
 */
package com.altavio.sharehelper.popuwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.altavio.photostudiohelper.sharehelper.R;

public class ChooseQrCodePopupWindow implements View.OnClickListener {

    private Activity context;

    PopupWindow popupWindow;

    OnItemClickListener onItemClickListener;

    public ChooseQrCodePopupWindow(Activity context) {
        this.context = context;
    }

    public void show(View view, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popuwindow_choose_qrcode_layout, null);
        // MATCH_PARENT on both sides with focusable true makes the popup cover the window and take
        // focus, so key events such as back go to it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);

        popupWindow.setAnimationStyle(R.style.share_popwindow_anim_style);

        LinearLayout other = (LinearLayout) contentView.findViewById(R.id.other);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        LinearLayout lin_image_qrcode = (LinearLayout) contentView.findViewById(R.id.lin_image_qrcode);
        LinearLayout lin_text_qrcode = (LinearLayout) contentView.findViewById(R.id.lin_text_qrcode);
        LinearLayout lin_cancel = (LinearLayout) contentView.findViewById(R.id.lin_cancel);

        lin_image_qrcode.setOnClickListener(this);
        lin_text_qrcode.setOnClickListener(this);
        lin_cancel.setOnClickListener(this);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //设置透明背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // showAsDropDown anchors the popup below view; the dimming that follows is applied only
        // once the popup is up and is undone by the dismiss listener.
        popupWindow.showAsDropDown(view);
        setBackgroundAlpha(0.5f);
    }

    private void setBackgroundAlpha(float alpha){
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //everything behind this window will be dimmed.
        context.getWindow().setAttributes(layoutParams);
    }

    /**
     * position starts at -1, so lin_cancel and any unmatched id both report -1; without a
     * listener, taps do nothing and the popup stays open.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            int id = v.getId();
            int position = -1;
            if (id == R.id.lin_image_qrcode) {
                position = 0;
            } else if (id == R.id.lin_text_qrcode) {
                position = 1;
            } else if (id == R.id.lin_cancel) {
                position = -1;
            }
            // The callback runs before dismiss, so the dim is still in place while it executes.
            onItemClickListener.onItemClick(position);
            popupWindow.dismiss();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
