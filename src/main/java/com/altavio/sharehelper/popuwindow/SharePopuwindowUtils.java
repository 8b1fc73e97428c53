/*
 * Full-screen share menu shown in a PopupWindow. The caller may turn off the SMS item, then calls
 * show with an anchor view and a listener. show inflates a fresh layout on each call. Every item
 * tap, including the SMS item built in code, goes through onClick, which forwards the tap to the
 * listener and dismisses the popup.
 */
package com.altavio.sharehelper.popuwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;

/**
 * 分享弹窗：微信好友、朋友圈，需要时再加一项"发送短信"
 */
public class SharePopuwindowUtils implements View.OnClickListener {

    private final Activity context;
    private PopupWindow popupWindow;
    private OnItemClickListener onItemClickListener;
    /**
     * Defaults to true, so the SMS item appears unless setNeedSendMsg(false) is called before
     * show.
     */
    private boolean needSendMsg = true;
    /**
     * Built in code with no view id, so onClick recognises it by reference instead of by id.
     */
    private TextView tvSendMsg;

    public SharePopuwindowUtils(Activity context) {
        this.context = context;
    }

    public void setNeedSendMsg(boolean needSendMsg) {
        this.needSendMsg = needSendMsg;
    }

    public void show(View view, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popuwindow_share_view_layout, null);
        // Focusable (last argument true), so the popup takes key events while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.share_popwindow_anim_style);
        // Taps on the "other" view close the popup without calling the listener.
        contentView.findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView friend = (TextView) contentView.findViewById(R.id.tv_popu_send_to_friend);
        friend.setOnClickListener(this);
        contentView.findViewById(R.id.tv_popu_send_to_friend_circle).setOnClickListener(this);
        if (needSendMsg) {
            tvSendMsg = new TextView(context);
            tvSendMsg.setText("发送短信");
            // Copies gravity, padding and layout params from the friend item so the added item
            // lines up with it, then appends it as the last child of that item's container.
            tvSendMsg.setGravity(friend.getGravity());
            tvSendMsg.setPadding(friend.getPaddingLeft(), friend.getPaddingTop(), friend.getPaddingRight(), friend.getPaddingBottom());
            tvSendMsg.setLayoutParams(friend.getLayoutParams());
            tvSendMsg.setOnClickListener(this);
            ((ViewGroup) friend.getParent()).addView(tvSendMsg);
        }
        // A transparent background drawable is set before showing so the popup handles outside
        // touches and Back on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap still dismisses the popup.
        if (onItemClickListener != null) {
            if (v.getId() == R.id.tv_popu_send_to_friend) {
                onItemClickListener.onWXToFriend();
            } else if (v.getId() == R.id.tv_popu_send_to_friend_circle) {
                onItemClickListener.onWXToFriendCircle();
            } else if (v == tvSendMsg) {
                onItemClickListener.sendMsg();
            }
        }
        popupWindow.dismiss();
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

        /**
         * 发送短信
         */
        void sendMsg();
    }
}
