/*
 * Shows a dialog with one text field for a customer classification name and passes the trimmed
 * name to a registered listener. The constructor inflates the layout, binds the views and wires
 * both buttons, so the listener can be set at any time before the user taps submit. Cancel only
 * closes the dialog.
 */
package com.altavio.photostudiohelper.erp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altavio.photostudiohelper.erp.R;

public class AddCustomerClassifyDialog extends Dialog {

    EditText et_classify_name;
    Button btn_cancel;
    Button btn_submit;

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    OnSubmitListener onSubmitListener;

    /**
     * Passes theme 0, which lets the platform Dialog fall back to the default dialog theme of the
     * context.
     */
    public AddCustomerClassifyDialog(@NonNull Context context) {
        this(context,0);
    }

    public AddCustomerClassifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
        initEvent();
    }

    private void init(){

        setContentView(R.layout.dialog_add_customer_classify);
        et_classify_name = (EditText) findViewById(R.id.et_classify_name);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    private void initEvent(){

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Submit reacts only when a listener is set and the trimmed text is not blank; then the
        // listener runs first and the dialog closes afterwards, otherwise the dialog stays open.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSubmitListener != null){
                    String input = et_classify_name.getText().toString().trim();
                    if (TextUtils.isEmpty(input)){

                    }else {
                        onSubmitListener.onSubmit(input);
                        dismiss();
                    }
                }
            }
        });
    }

    public interface OnSubmitListener{
        void onSubmit(String input);
    }
}
