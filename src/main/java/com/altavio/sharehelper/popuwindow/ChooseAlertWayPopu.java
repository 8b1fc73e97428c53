/*
 * Builds and shows one of two popups over an Activity and reports the chosen option to an
 * OnItemClickListener as 0, 1 or -1. showStyle1 places a small wrap-content bubble above or below
 * an anchor view. showStyle2 shows a full-screen QR-code chooser, dims the activity window while
 * it is open and restores full opacity on dismiss. Each show call replaces the stored popup and
 * listener, and onClick dismisses whichever popup was shown last.
 */
package com.altavio.sharehelper.popuwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.cyriro.utils.DisplayUtil;

public class ChooseAlertWayPopu implements View.OnClickListener {

    private Activity context;
    PopupWindow popupWindow;
    OnItemClickListener onItemClickListener;

    public ChooseAlertWayPopu(Activity context) {
        this.context = context;
    }

    public void showStyle1(View parent, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_alert_option_popu, null);
        // Measuring with 0 specs (UNSPECIFIED) gives the content its natural size, which the
        // position math below reads through getMeasuredHeight before the popup has ever been laid
        // out.
        contentView.measure(0,0);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
        TextView tv_alert_app = (TextView) contentView.findViewById(R.id.tv_alert_app);
        TextView tv_alert_wechat = (TextView) contentView.findViewById(R.id.tv_alert_wechat);

        tv_alert_app.setOnClickListener(this);
        tv_alert_wechat.setOnClickListener(this);

        popupWindow.setTouchable(true);
        // Returning false lets every touch pass on to the popup's normal handling instead of
        // consuming it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //设置透明背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        // Screen coordinates of the anchor's top-left corner in pixels: location[0] is x and
        // location[1] is y.
        parent.getLocationOnScreen(location);
        // 获取自身的长宽高
        int popupContentViewW = popupWindow.getContentView().getMeasuredWidth();
        int popupContentViewH = popupWindow.getContentView().getMeasuredHeight();
        // 在控件上方显示，上方空间不足时显示在下方
        int xPos = location[0]+parent.getWidth()/2 - DisplayUtil.dip2px(context,10)-30;
        // x starts at the anchor's horizontal centre and moves left by dip2px(10) plus 30. y puts
        // the popup's bottom edge at the anchor's top when there is room above, otherwise at the
        // anchor's bottom edge. Example: anchor at (100, 500), 200 wide and 60 tall, popup 150
        // tall, dip2px(10) returning 30, giving x = 100 + 100 - 30 - 30 = 140 and y = 500 - 150 =
        // 350. With the anchor at y = 120 instead, 120 <= 150, so y = 120 + 60 = 180.
        int yPos = location[1]>popupContentViewH?location[1]-popupContentViewH:location[1]+parent.getHeight();
        // Same test as in yPos: in the below-anchor case, the alert_bac2 background replaces the
        // layout's own.
        if(location[1]<=popupContentViewH) {
            contentView.setBackgroundResource(R.drawable.alert_bac2);
        }
        // NO_GRAVITY makes xPos and yPos offsets from the top-left corner, matching the screen
        // coordinates they were built from.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xPos,yPos);
    }

    public void showStyle2(View parent, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popuwindow_choose_qrcode_layout, null);
        // Full-window size with focusable true, so the content covers the screen and the popup
        // takes focus; the other view serves as a tap area that closes it without a callback.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);

        popupWindow.setAnimationStyle(R.style.share_popwindow_anim_style);

        LinearLayout other = (LinearLayout) contentView.findViewById(R.id.other);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Restores the window to full opacity however the popup closes, pairing with the 0.5 set
        // after showing.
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
        popupWindow.showAsDropDown(parent);
        // Dimming is applied only after the popup is shown; the dismiss listener above returns it
        // to 1f on every close.
        setBackgroundAlpha(0.5f);
    }

    /**
     * Changes the Activity window's attributes, not the popup's: it writes the given alpha, adds
     * FLAG_DIM_BEHIND and applies both, so 0.5 dims the screen and 1 restores it.
     */
    private void setBackgroundAlpha(float alpha){
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //everything behind this window will be dimmed.
        context.getWindow().setAttributes(layoutParams);
    }

    /**
     * Maps the tapped view to a position: 0 for tv_alert_app or lin_image_qrcode, 1 for
     * tv_alert_wechat or lin_text_qrcode, and -1 for anything else, such as lin_cancel. Both
     * styles share this handler because their views have distinct ids. With no listener set, a tap
     * does nothing and the popup stays open.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            int id = v.getId();
            int position = -1;
            if (id == R.id.tv_alert_app || id == R.id.lin_image_qrcode) {
                position = 0;
            } else if (id == R.id.tv_alert_wechat || id == R.id.lin_text_qrcode) {
                position = 1;
            }
            // The listener runs before dismiss, so in showStyle2 the window is still dimmed while
            // the callback executes.
            onItemClickListener.onItemClick(position);
            popupWindow.dismiss();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
