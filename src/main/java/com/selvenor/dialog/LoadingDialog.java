/*
 * Non-cancellable loading dialog that plays a frame animation and shows an optional message. The
 * theme depends on the platform version, and the animation starts as soon as the view is built.
 */
package com.selvenor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenor.R;

public class LoadingDialog extends Dialog {
    ImageView imageView;
    TextView tv_msg;
    private AnimationDrawable animationDrawable;


    public LoadingDialog(Context context) {
        // On API 20 and below it uses dialog_style_v4. Otherwise it passes 0, which the
        // two-argument constructor turns into dialog_style_v40.
        this(context, Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH ? R.style.dialog_style_v4 : 0);
        initView();
    }


    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId != 0 ? themeResId : R.style.dialog_style_v40);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_autoprogress);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        imageView = (ImageView) findViewById(R.id.imageview);
        // The layout's image must be an animation-list drawable, or this cast throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        // Back presses and outside taps cannot close it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * A null or empty message hides the text view, and any other message shows it.
     */
    public void setMsg(String msg) {
        if (tv_msg != null) {
            if (!TextUtils.isEmpty(msg)) {
                tv_msg.setText(msg);
                tv_msg.setVisibility(View.VISIBLE);
            } else {
                tv_msg.setVisibility(View.GONE);
            }
        }
    }
}
