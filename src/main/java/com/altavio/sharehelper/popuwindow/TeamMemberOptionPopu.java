/*
 * Shows a two-item menu at the top-right of the screen, just under the toolbar, puts an
 * unread-count badge on the check-members entry and reports taps as 0 or 1 to an
 * OnItemClickListener. setUnreadNumber must be called before showOptionMenuPopu, because the badge
 * reads the count only while the popup is being built. The Activity window is dimmed while the
 * menu is open and restored on dismiss.
 */
package com.altavio.sharehelper.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;

import java.lang.reflect.Field;

import q.rorbin.badgeview.QBadgeView;

public class TeamMemberOptionPopu implements View.OnClickListener {

    private Activity context;
    PopupWindow popupWindow;
    OnItemClickListener onItemClickListener;
    /**
     * Count shown on the badge; it stays 0 unless set before the popup is shown.
     */
    private int unreadNumber = 0;

    public TeamMemberOptionPopu(Activity context) {
        this.context = context;
    }

    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }

    public void showOptionMenuPopu(View parent, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_team_member_option_popu, null);
        contentView.measure(0,0);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
        TextView tv_add_team_member = (TextView) contentView.findViewById(R.id.tv_add_team_member);
        TextView tv_check_team_member = (TextView) contentView.findViewById(R.id.tv_check_team_member);

        tv_add_team_member.setOnClickListener(this);
        tv_check_team_member.setOnClickListener(this);
        // Binds the badge to the check-members entry using unreadNumber as it is at this moment;
        // later calls to setUnreadNumber do not update a popup that is already open.
        showAlertNumberView(context,tv_check_team_member);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        //设置透明背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Adds the toolbar height to the status bar height so the menu starts just under the
        // toolbar. Example: a toolbar_size of 168 px and a status bar of 72 px give 240.
        int popupTop = context.getResources().getDimensionPixelSize(R.dimen.toolbar_size)+getStatusBarHeight(context);
        // With RIGHT|TOP gravity, x counts from the right edge, so 30 is a gap from the screen's
        // right side, not a left offset.
        popupWindow.showAtLocation(parent, Gravity.RIGHT|Gravity.TOP,30,popupTop);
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
     * Reports 0 for add member, 1 for check member and -1 for any other id; nothing happens
     * without a listener.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            int id = v.getId();
            int position = -1;
            if (id == R.id.tv_add_team_member) {
                position = 0;
            } else if (id == R.id.tv_check_team_member) {
                position = 1;
            }
            onItemClickListener.onItemClick(position);
            popupWindow.dismiss();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private void showAlertNumberView(Context context,View bindTargetView) {
        QBadgeView qBadgeView = new QBadgeView(context);
        qBadgeView.bindTarget(bindTargetView)
                .setGravityOffset(5f, 0, true)
                .setBadgeNumber(unreadNumber);
    }

    /**
     * Looks up the internal status_bar_height dimension resource by reflection and converts it to
     * pixels for the given context.
     */
    public int getStatusBarHeight(Context context) {
        Class<?> c = null;

        Object obj = null;

        Field field = null;

        int resId = 0, statusBarHeight = 0;

        try {

            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            // The field holds a resource id; it is read on an instance, turned into text and
            // parsed back into an int.
            resId = Integer.parseInt(field.get(obj).toString());

            statusBarHeight = context.getResources().getDimensionPixelSize(resId);

        } catch (Exception e1) {

            // Any failure in the reflection chain, such as a missing class or field, ends here,
            // and 75 is used as the height.
            e1.printStackTrace();

            // 反射失败时使用默认高度
            statusBarHeight = 75;

        }
        return statusBarHeight;
    }
}
