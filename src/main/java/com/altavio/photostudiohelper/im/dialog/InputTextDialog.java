/*
 * Dialog with a title, a text field and up to two buttons, configured through chained setters and
 * shown with AutoShow, which also raises the soft keyboard. Views are looked up in init, which
 * runs from onCreate, so every setter that touches a view needs the dialog to be created first by
 * show() or create(); until then those fields are null. The positive button hands the trimmed text
 * to the OnInputFinishListener. Both buttons call their DialogInterface listener and then dismiss.
 */
package com.altavio.photostudiohelper.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.utils.DisplayUtil;
import com.altavio.photostudiohelper.im.R;

public class InputTextDialog extends Dialog {

    private TextView title;

    private EditText msg;

    private Button positive;

    private Button negative;

    private OnInputFinishListener onInputFinishListener;

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    public InputTextDialog(Context context) {
        // A theme id of 0 makes Dialog use the default dialog theme of the context.
        this(context, 0);
    }

    protected InputTextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_input_text_dialog);
        title = (TextView) this.findViewById(R.id.text_title);
        msg = (EditText) this.findViewById(R.id.text_msg);
        positive = (Button) this.findViewById(R.id.positivebutton);
        negative = (Button) this.findViewById(R.id.negativebutton);
    }

    public InputTextDialog setAutoTitle(CharSequence charSequence) {
        title.setText(charSequence);
        return this;
    }

    public InputTextDialog setAutoMessage(CharSequence charSequence) {
        msg.setText(charSequence);
        // Moves the cursor to the end of the text; after "abc", for example, the selection is at
        // index 3.
        msg.setSelection(msg.getText().length());
        return this;
    }

    public InputTextDialog setMaxLength(int maxLength) {
        // Replaces any existing input filters with a single length cap, so text beyond maxLength
        // characters is cut off whether it is typed or set.
        msg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public InputTextDialog setMinHeight(int dp, int gravity) {
        // The cast assumes the text field sits in a LinearLayout. The height is fixed to dp
        // converted to pixels, and single-line mode is turned off so the taller field can hold
        // several lines.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) msg.getLayoutParams();
        layoutParams.height = DisplayUtil.dip2px(getContext(), dp);
        msg.setLayoutParams(layoutParams);
        msg.setGravity(gravity);
        msg.setSingleLine(false);
        return this;
    }

    public InputTextDialog setPositiveButton(CharSequence text, final OnClickListener listener) {
        positive.setVisibility(View.VISIBLE);
        positive.setText(text);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order on confirm: the caller's button listener, then the finish listener with
                // the trimmed text ("  hi " becomes "hi"), then dismiss.
                if (null != listener) {
                    listener.onClick(InputTextDialog.this, DialogInterface.BUTTON_POSITIVE);
                }

                if (onInputFinishListener != null) {
                    onInputFinishListener.onFinish(msg.getText().toString().trim());
                }
                InputTextDialog.this.dismiss();
            }
        });
        return this;
    }

    public InputTextDialog setNegativeButton(CharSequence text, final OnClickListener listener) {
        negative.setVisibility(View.VISIBLE);
        negative.setText(text);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(InputTextDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                InputTextDialog.this.dismiss();
            }
        });
        return this;
    }

    public InputTextDialog setAutoCancelable(boolean tag) {
        setCancelable(tag);
        return this;
    }

    public InputTextDialog AutoShow() {
        this.show();
        // The keyboard is requested 200 ms after show(), once the dialog has had time to take
        // focus, on the main thread that owns the views.
        msg.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
        return this;
    }

    public void showKeyboard() {
        // msg is null until onCreate has run, and in that case no keyboard is requested.
        if (msg != null) {
            msg.setFocusable(true);
            msg.setFocusableInTouchMode(true);
            msg.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) msg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(msg, 0);
        }
    }

    public interface OnInputFinishListener {
        void onFinish(String info);
    }
}
