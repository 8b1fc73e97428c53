/*
 * Full-screen guide dialog for the scheduling screen that lays out ci_dialog_arrangeguide and
 * closes when its iknow image is tapped. On that tap it first stores true under
 * KEYS.ArrangeGuideNeedShow in Preference, then dismisses.
 */
package com.altavio.photostudiohelper.work.checkingin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyriro.utils.Preference;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;

/**
 * 进入排班界面添加用于引导的dialog
 */
public class ArrangeGuideDialog extends Dialog {

    private ImageView iknow;

    public ArrangeGuideDialog(Context context) {
        this(context, 0);
    }

    public ArrangeGuideDialog(Context context, int theme) {
        // Both constructors end here, and the dialog uses the windowFullscreenDialog style
        // whatever theme is passed.
        super(context, R.style.windowFullscreenDialog);
        init();
    }

    void init() {
        setContentView(R.layout.ci_dialog_arrangeguide);

        iknow = (ImageView) findViewById(R.id.iknow);

        iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preference.create(getContext()).setPrefBoolean(KEYS.ArrangeGuideNeedShow, true);
                dismiss();
            }
        });
    }
}
