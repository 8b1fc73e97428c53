/*
 * Hint dialog that the back key and outside taps cannot close; its close button dismisses it. If
 * the checkbox is ticked at that moment, the close button first stores a boolean flag in
 * preferences.
 */
package com.altavio.photostudiohelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyriro.utils.Preference;
import com.altavio.photostudiohelper.R;

public class SystemHintDialog extends Dialog {
    private ImageButton ib_close;
    private CheckBox cb_not_show;
    private TextView tv_content;

    /**
     * Uses the app's dialog_style theme by default.
     */
    public SystemHintDialog(Context context) {
        this(context, R.style.dialog_style);
    }

    public SystemHintDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_system_hint_layout);

        ib_close = (ImageButton) findViewById(R.id.ib_close);
        cb_not_show = (CheckBox) findViewById(R.id.cb_not_show);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // Listeners are attached only after the views are looked up, because initEvent uses
        // ib_close and cb_not_show.
        initEvent();
    }

    private void initEvent() {
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An unticked box writes nothing, so any value stored earlier stays unchanged;
                // this code only ever writes true under the key.
                if (cb_not_show.isChecked()) {
                    Preference.create(getContext()).setPrefBoolean("is_need_show_system_dialg", true);
                }
                dismiss();

            }

        });
    }
}
