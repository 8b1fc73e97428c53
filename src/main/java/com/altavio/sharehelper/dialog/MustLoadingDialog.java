/*
 * A loading dialog with an animated image and an optional message. Back presses and outside
 * touches cannot close it, so only code can dismiss it.
 */
package com.altavio.sharehelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;

/**
 * 不可取消的加载中 dialog
 */
public class MustLoadingDialog extends Dialog {

    TextView tv_msg;
    ImageView imageView;

    /**
     * Only this constructor builds the view; after the two-argument one alone, tv_msg stays null
     * and setMsg does nothing.
     */
    public MustLoadingDialog(Context context) {
        this(context, R.style.dialog_transparent_theme);
        initView();
    }

    public MustLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView(){
        setContentView(R.layout.dialog_must_loading);
        tv_msg = findViewById(R.id.tv_msg);
        imageView = findViewById(R.id.imageview);
        // The layout's image must hold an AnimationDrawable or this cast throws; the animation
        // starts at construction, before the dialog is shown.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private AnimationDrawable animationDrawable;

    public void setMsg(String msg){
        if(tv_msg != null){
            // Null or empty text hides the label instead of showing a blank line.
            if(!TextUtils.isEmpty(msg)){
                tv_msg.setText(msg);
                tv_msg.setVisibility(View.VISIBLE);
            }else {
                tv_msg.setVisibility(View.GONE);
            }
        }

    }
}
