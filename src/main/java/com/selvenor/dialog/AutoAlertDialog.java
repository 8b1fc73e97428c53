/*
 * Alert dialog with its own layout: a title, a message and positive and negative buttons. The
 * views are looked up in onCreate, and each setter returns this so calls can be chained.
 */
package com.selvenor.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvenor.R;

public class AutoAlertDialog extends AlertDialog {
    private TextView title, msg;
    private Button positive, negative;

    public AutoAlertDialog(Context context) {
        this(context, 0);
    }

    protected AutoAlertDialog(Context context,
                              @StyleRes int themeResId) {
        // With a theme id of 0, AlertDialog uses the theme's default alert dialog style.
        super(context, themeResId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show(), so the view fields are null until then. That is why
        // setters must come after AutoShow.
        init();

    }

    private void init() {
        setContentView(R.layout.dialog_autoalertdialog);
        title = (TextView) findViewById(R.id.text_title);
        msg = (TextView) findViewById(R.id.text_msg);
        positive = (Button) findViewById(R.id.positivebutton);
        negative = (Button) findViewById(R.id.negativebutton);
    }

    public AutoAlertDialog setAutoTitle(CharSequence charSequence) {
        title.setText(charSequence);
        return this;
    }

    public AutoAlertDialog setAutoMessage(CharSequence charSequence) {
        msg.setText(charSequence);
        return this;
    }

    /**
     * Makes the button visible. On click the listener runs if it is non-null, then the dialog is
     * dismissed either way.
     */
    public AutoAlertDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        positive.setVisibility(View.VISIBLE);
        positive.setText(text);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AutoAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
        return this;
    }

    public AutoAlertDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        negative.setVisibility(View.VISIBLE);
        negative.setText(text);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AutoAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        return this;
    }

    public AutoAlertDialog setAutoCancelable(boolean tag) {
        setCancelable(tag);
        return this;
    }

    /**
     * Returns this so setters can be chained after the views exist.
     */
    public AutoAlertDialog AutoShow() {
        show();
        return this;
    }
}
