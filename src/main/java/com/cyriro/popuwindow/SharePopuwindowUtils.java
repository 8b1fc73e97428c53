/*
 * Shows a full-screen share popup anchored below a given view, dims the host activity's window
 * while it is open, and passes taps on the two share entries to a caller-supplied listener. show
 * inflates the layout, wires the click and dismiss handlers, then displays the popup and dims the
 * window. Every way the popup closes goes through the dismiss listener, which restores full
 * opacity.
 */
package com.cyriro.popuwindow;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyriro.R;

public class SharePopuwindowUtils implements View.OnClickListener {

    /**
     * Replaced on each show call; onClick and the outside-area handler dismiss whichever popup
     * show created last.
     */
    PopupWindow popupWindow;
    OnItemClickListener onItemClickListener;

    private Activity context;

    public SharePopuwindowUtils(Activity context) {
        this.context = context;
    }

    /**
     * 另一个视图的下方显示自身
     * 类似于Menu
     */
    public void show(View view, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popuwindow_share_view_layout, null);
        // MATCH_PARENT in both directions covers the screen, and focusable true lets the popup
        // receive key events such as Back.
        popupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.share_popwindow_anim_style);

        // The area outside the share panel closes the popup on tap.
        LinearLayout other = (LinearLayout) contentView.findViewById(R.id.other);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Restoring alpha here, not at each dismiss call, covers outside taps, Back and item
        // clicks alike.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1);
            }
        });

        TextView tv_send_to_webchat_friend = (TextView) contentView.findViewById(R.id.tv_popu_send_to_friend);
        TextView tv_send_to_webchat_friend_circle = (TextView) contentView.findViewById(R.id.tv_popu_send_to_friend_circle);
        tv_send_to_webchat_friend.setOnClickListener(this);
        tv_send_to_webchat_friend_circle.setOnClickListener(this);

        // 设置弹出窗体可点击
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        // The popup is shown first and the host window is then dimmed to half opacity.
        popupWindow.showAsDropDown(view);
        setBackgroundAlpha(0.5f);
    }


    /**
     * 设置窗口透明度
     *
     * @param f 透明度，0->1， 黑->透
     */
    private void setBackgroundAlpha(float f) {
        // Changing alpha in the activity window's attributes fades the whole window behind the
        // popup; the added FLAG_DIM_BEHIND is left set and only alpha goes back to 1 on dismiss.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        // With no listener, taps on the share entries do nothing and the popup stays open.
        if (onItemClickListener != null) {
            int id = v.getId();
            if (id == R.id.tv_popu_send_to_friend) {
                onItemClickListener.onWXToFriend();
            } else if (id == R.id.tv_popu_send_to_friend_circle) {
                onItemClickListener.onWXToFriendCircle();
            }
            // Closes after any tap that reaches here, including ids that match neither entry.
            popupWindow.dismiss();
        }
    }

    public interface OnItemClickListener {
        /**
         * 微信好友
         */
        void onWXToFriend();

        /**
         * 微信朋友圈
         */
        void onWXToFriendCircle();

    }

}
