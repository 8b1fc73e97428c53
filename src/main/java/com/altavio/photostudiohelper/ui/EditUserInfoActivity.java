/*
 * Lets the user type a new nickname or phone number and hands it back to the screen that opened
 * this one. The mode comes from the int extra "TYPE" in the launching intent: 0 is nickname and 1
 * is phone. initData reads that mode and sets the title, the hint text and the keyboard type, and
 * it uses views found in initView, so initView must run first. Confirming with non-empty text
 * returns it under "backInfo" and closes the screen, and the toolbar back icon just closes it.
 */
package com.altavio.photostudiohelper.ui;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;

/**
 * 修改用户信息
 */

public class EditUserInfoActivity extends ToolBarBaseActivity implements View.OnClickListener{

    private TextView hinttext;
    private Button btn_ok;
    private EditText et_info;
    //type == 0 (修改昵称) type == 1 (修改手机号)
    private int type = -1;
    /**
     * Toolbar titles indexed by type (0 nickname, 1 phone), filled from string resources in
     * initData.
     */
    private String[] title;
    /**
     * Explanatory text shown above the field, indexed the same way as title.
     */
    private String[] hint;

    @Override
    public int getLayout() {
        return R.layout.activity_edituserinfo;
    }

    @Override
    public void initView() {
        initToolBar("");
        hinttext = (TextView) findViewById(R.id.tv_hint_edituserinfo);
        et_info  = (EditText) findViewById(R.id.et_edituserinfo);
        btn_ok   = (Button) findViewById(R.id.btn_ok_edituserinfo);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void initData() {
        title = new String[]{
                getString(R.string.edit_user_nick),
                getString(R.string.edit_user_phone),
        };
        hint = new String[]{
                getString(R.string.edit_user_hint_1),
                getString(R.string.edit_user_hint_2),
        };
        Intent intent = getIntent();
        if(null != intent){
            type = intent.getIntExtra("TYPE",-1);
            // A missing extra gives -1, which leaves title and hint empty instead of indexing the
            // arrays.
            setTitle(type < 0 ? "" : title[type]);
            hinttext.setText(type < 0 ? "" : hint[type]);

            if(type == 0){
                et_info.setHint(getString(R.string.edit_user_hint_01));
                et_info.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            if(type == 1){
                et_info.setHint(getString(R.string.edit_user_hint_02));
                // Number input class brings up a digit keyboard for phone edits, while nickname
                // uses plain text.
                et_info.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok_edituserinfo:
                // Empty input is ignored and the screen stays open; the text is not trimmed, so
                // spaces alone still count as input.
                if(!et_info.getText().toString().isEmpty()){
                    Intent intent = new Intent();
                    intent.putExtra("backInfo",et_info.getText().toString());
                    // The mode doubles as the result code, e.g. 1 for a phone edit, so the caller
                    // can tell which value "backInfo" holds.
                    setResult(type,intent);
                    finish();
                }
                break;
        }
    }
}
