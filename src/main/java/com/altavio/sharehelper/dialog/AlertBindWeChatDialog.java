/*
 * A modal dialog with no title asks the user to bind WeChat and offers bind and cancel buttons.
 * Back presses and outside touches cannot close it, so only the two buttons close it. The bind
 * button then reports to an optional listener.
 */
package com.altavio.sharehelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;

public class AlertBindWeChatDialog extends Dialog {

    private TextView tv_to_bind;
    private TextView tv_cancel;

    OnToBindWeChatClickListener onToBindWeChatClickListener;

    public void setOnToBindWeChatClickListener(OnToBindWeChatClickListener onToBindWeChatClickListener) {
        this.onToBindWeChatClickListener = onToBindWeChatClickListener;
    }

    public AlertBindWeChatDialog(Context context) {
        // With theme 0, Dialog falls back to the context's default dialog theme.
        this(context, 0);
    }

    public AlertBindWeChatDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init(){
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_bind_wechat);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        tv_to_bind = findViewById(R.id.tv_to_bind);
        tv_cancel = findViewById(R.id.tv_cancel);

        initEvent();

    }

    private void initEvent(){
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_to_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog is already closed when the listener runs; with no
                // listener the tap only closes it.
                dismiss();
                if(onToBindWeChatClickListener != null){
                    onToBindWeChatClickListener.toBindClick();
                }
            }
        });
    }

    public interface OnToBindWeChatClickListener{
        void toBindClick();
    }
}
