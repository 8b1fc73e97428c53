/*
 * Compound row that inflates layout_fin_hint_item_view into a vertical LinearLayout, then fills
 * the icon, the label and a value shown with a yuan sign in front.
 */
package com.altavio.photostudiohelper.erp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.R;

public class FinHintItemView extends LinearLayout {
    public FinHintItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflating with a null parent means the XML root's layout params are not applied; addView
        // then wraps it with this LinearLayout's defaults before the findViewById lookups below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_fin_hint_item_view, null);
        addView(view);
        image = (ImageView) findViewById(R.id.image);
        tv_name = (TextView) findViewById(R.id.textview);
        tv_value = (TextView) findViewById(R.id.value);
    }

    private ImageView image;
    private TextView tv_name;
    private TextView tv_value;

    public void setData(int resid, String name, String value) {
        // resid is set as the ImageView's background, not its image source.
        image.setBackgroundResource(resid);
        tv_name.setText(name);
        // The sign is added here, so callers pass just the number text.
        tv_value.setText("¥" + value);
    }
}
