/*
 * Hint dialog with no title and a single positive button. Clicks go to this dialog's onClick,
 * which passes them to an optional OnButtonClickListener as onAgree.
 */
package com.altavio.photostudiohelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.altavio.photostudiohelper.R;

public class ConvertDialog extends Dialog implements View.OnClickListener {

    private Button btn_positivebutton;

    OnButtonClickListener onButtonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * A theme id of 0 makes Dialog use the context's default dialog theme.
     */
    public ConvertDialog(@NonNull Context context) {
        this(context, 0);

    }

    public ConvertDialog(@NonNull Context context, int themeResId) {

        super(context, themeResId);
        init();
        initEvent();

    }

    /**
     * requestWindowFeature must come before setContentView, or the framework throws.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_convert_hint);

        btn_positivebutton = (Button) findViewById(R.id.positivebutton);


    }

    private void initEvent() {
        btn_positivebutton.setOnClickListener(this);
    }

    /**
     * The click does not dismiss the dialog. If no listener is set, the click is ignored.
     */
    @Override
    public void onClick(View v) {
        if (onButtonClickListener != null) {
            if (v.getId() == R.id.positivebutton) {
                    onButtonClickListener.onAgree();

            }
        }
    }

    public interface OnButtonClickListener {
        void onAgree();

    }
}
