/*
 * Collects a top-up amount in a dialog, checks that it is a positive number, and hands the trimmed
 * text to a SubmitListener. Views and the submit handler are set up in the constructor. Invalid
 * input shows a toast and keeps the dialog open; valid input closes it and notifies the listener
 * if one is set.
 */
package com.altavio.photostudiohelper.erp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.altavio.photostudiohelper.erp.R;

public class VipCardTopupDialog extends Dialog {

    EditText et_input;
    Button btn_submit;
    SubmitListener submitListener;

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public VipCardTopupDialog(@NonNull Context context) {
        this(context,0);
    }

    public VipCardTopupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
        initEvent();
    }

    private void init(){

        setContentView(R.layout.activity_vipcard_topup);
        et_input = (EditText) findViewById(R.id.et_vipcard_input);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    private void initEvent(){
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(input)){
                    Toast.makeText(getContext(), "请输入金额", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        // Parsing only validates: "12.5" passes and the listener receives the
                        // string "12.5", while "0" or "-3" fail the positive check and "abc"
                        // throws NumberFormatException, which the catch turns into the same error
                        // toast.
                        double input_d = Double.parseDouble(input);
                        if (input_d <= 0){
                            Toast.makeText(getContext(), "金额输入有误,请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }catch (Exception e){
                        Toast.makeText(getContext(), "金额输入有误,请重新输入", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The early returns above mean that only input parsed as a positive amount
                    // reaches this point.
                    dismiss();
                    if (submitListener != null){
                        submitListener.onSubmit(input);
                    }
                }
            }
        });
    }

    public interface SubmitListener {
        void onSubmit(String input);
    }
}
