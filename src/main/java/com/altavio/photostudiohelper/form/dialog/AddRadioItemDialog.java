/*
 * Dialog that asks for the text of one option for a single- or multi-select element. onCreate
 * inflates the layout, looks up the input and submit views, then binds the submit click. A
 * non-empty entry is handed to the registered listener and the dialog closes. If no listener is
 * set when submit is tapped, the tap does nothing, not even the empty-input check.
 */
package com.altavio.photostudiohelper.form.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altavio.photostudiohelper.form.R;

/**
 * 功能：添加 单选/多选 选项
 */
public class AddRadioItemDialog extends Dialog {

    private TextView tv_submit;
    private EditText et_item_content;

    public interface OnSubmitClickLitener {// 定义接口
        void onSubmit(String content);
    }

    /**
     * Set this before the user can tap submit. It is read on each click, not captured at creation.
     */
    OnSubmitClickLitener onSubmitClickLitener;

    public void setOnSubmitClickLitener(OnSubmitClickLitener onSubmitClickLitener) {
        this.onSubmitClickLitener = onSubmitClickLitener;
    }

    public AddRadioItemDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_radioitem);
        // initView must run before initEvent, because initEvent uses tv_submit.
        initView();
        initEvent();
    }

    private void initView() {
        et_item_content = (EditText) findViewById(R.id.et_radio_item);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    private void initEvent() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitClickLitener != null) {
                    String input = et_item_content.getText().toString();
                    // On empty input the dialog shows a toast and stays open, so the listener
                    // never gets an empty string.
                    if(TextUtils.isEmpty(input)){
                        Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                    }else{
                        onSubmitClickLitener.onSubmit(input);
                        dismiss();
                    }
                }
            }
        });
    }

}
