/*
 * Asks for a search value in a titled dialog and hands the trimmed text to a SubmitListener. Views
 * are bound and the submit handler wired during construction, so setTitle and setSubmitListener
 * work whether they are called before or after show. Blank input shows a toast asking for a phone
 * number and leaves the dialog open.
 */
package com.altavio.photostudiohelper.erp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altavio.photostudiohelper.erp.R;

public class SearchOldClientDialog extends Dialog {

    EditText et_input;
    Button btn_submit;
    TextView tv_title;
    SubmitListener submitListener;

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public SearchOldClientDialog(@NonNull Context context) {
        this(context,0);
    }

    public SearchOldClientDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.dialog_style_v40);
        init();
        initEvent();
    }

    private void init(){

        setContentView(R.layout.dialog_search_oldclient);
        et_input = (EditText) findViewById(R.id.et_vipcard_input);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }


    /**
     * An overload taking String, so a String argument binds here instead of to Dialog's
     * CharSequence version and writes into the layout's own title view; the null check covers a
     * layout without that view.
     */
    public void setTitle(String title){
        if (tv_title != null){
            tv_title.setText(title);
        }
    }

    private void initEvent(){
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(input)){
                    Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                }else {
                    // Closes the dialog before notifying the listener, and closes it even when no
                    // listener is set.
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
