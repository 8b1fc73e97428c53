/*
 * A dialog with no title warns how many members will not receive a notification and offers two
 * actions through OnOptionClickListener. Back closes it, but outside touches do not. The
 * member-list button leaves the dialog open. The cancel button closes it and then calls
 * onNotifyMember.
 */
package com.altavio.sharehelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;

public class AlertHelpDialog extends Dialog {

    private TextView tv_alert_member_number;
    private Button btn_cancel;
    private Button tv_member_list;

    OnOptionClickListener onOptionClickListener;

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    public AlertHelpDialog(Context context) {
        this(context, 0);
    }

    public AlertHelpDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * Only delegates to Dialog.show.
     */
    @Override
    public void show() {
        super.show();
    }

    private void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_help);

        setCanceledOnTouchOutside(false);
        setCancelable(true);

        tv_alert_member_number = findViewById(R.id.tv_alert_member_number);
        tv_member_list = findViewById(R.id.tv_member_list);
        btn_cancel = findViewById(R.id.btn_cancel);

        initEvent();
    }

    private void initEvent(){
        // Does not dismiss, so the dialog is still showing when toLookNumber runs.
        tv_member_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onOptionClickListener != null){
                    onOptionClickListener.toLookNumber();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener is set.
                dismiss();
                if(onOptionClickListener != null){
                    onOptionClickListener.onNotifyMember();
                }
            }
        });
    }

    private int unAlertNumber;
    /**
     * Only a positive count rewrites the label, e.g. 3 gives "本次通知有3位成员无法收到"; zero or a negative
     * value leaves the label's current text.
     */
    public void setUnAlertNumber(int unAlertNumber) {
        this.unAlertNumber = unAlertNumber;
        if(unAlertNumber > 0){
            tv_alert_member_number.setText(String.format("本次通知有%d位成员无法收到", unAlertNumber));
        }
    }

    public interface OnOptionClickListener{
        void toLookNumber();
        void onNotifyMember();
    }
}
