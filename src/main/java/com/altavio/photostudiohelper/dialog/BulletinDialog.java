/*
 * Dialog that shows one bulletin. The constructor inflates the layout, binds four text views and
 * wires a close button that dismisses the dialog; callers then fill the texts through
 * setBulletinInfo.
 */
package com.altavio.photostudiohelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;

public class BulletinDialog extends Dialog {
    private TextView title;
    private TextView content;
    private TextView time;
    private TextView option;
    private ImageButton close;

    /**
     * Uses the app's dialog_style theme by default.
     */
    public BulletinDialog(Context context) {
        this(context, R.style.dialog_style);
    }

    public BulletinDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * Runs after super, so the dialog window already exists for setContentView and the view
     * lookups.
     */
    private void init() {
        setContentView(R.layout.dialog_bulletin);
        title = (TextView) findViewById(R.id.tv_title_dialog_bulletin);
        content = (TextView) findViewById(R.id.tv_content_dialog_bulletin);
        time = (TextView) findViewById(R.id.tv_time_dialog_bulletin);
        option = (TextView) findViewById(R.id.tv_option_dialog_bulletin);
        close = (ImageButton) findViewById(R.id.ib_dialog_bulletin);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Overwrites all four texts on every call. The views exist from construction, so this can be
     * called before show().
     */
    public void setBulletinInfo(String title, String content, String time, String option) {
        this.title.setText(title);
        this.content.setText(content);
        this.time.setText(time);
        this.option.setText(option);
    }
}
