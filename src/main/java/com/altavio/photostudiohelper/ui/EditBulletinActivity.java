/*
 * Lets the user write a bulletin with a title, content and a pin-to-top option, and publish it. A
 * send tap checks both fields and posts them through HttpRequest.sendBulletin; on the success
 * callback the screen sets RESULT_OK and finishes.
 */
package com.altavio.photostudiohelper.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selvenor.http.HttpCallBack;
import com.altavio.photostudiohelper.HttpRequest;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;

public class EditBulletinActivity extends ToolBarBaseActivity implements View.OnClickListener {

    private Button btn_send;
    private EditText et_title;
    private EditText et_content;
    private LinearLayout ll_totop;
    private CheckBox switch_totop;

    /**
     * Sent unchanged as the bulletin's colour tag; nothing in this class changes it from 1.
     */
    private int color_TAG = 1;


    @Override
    public int getLayout() {
        return R.layout.activity_editbulletin;
    }

    @Override
    public void initView() {
        initToolBar("发布公告");

        btn_send = (Button) findViewById(R.id.btn_send_bulletin);
        et_title = (EditText) findViewById(R.id.et_title_editbulletin);
        et_content = (EditText) findViewById(R.id.et_content_editbulletin);
        ll_totop = (LinearLayout) findViewById(R.id.ll_totop_editbullrtin);
        switch_totop = (CheckBox) findViewById(R.id.checkbox);
        // New bulletins start unpinned.
        switch_totop.setChecked(false);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {

        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditBulletinActivity.this.finish();
            }
        });

        btn_send.setOnClickListener(this);
        ll_totop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_bulletin) {
            // Emptiness is checked on the trimmed text. The values sent are trimmed.
            if (et_title.getText().toString().trim().isEmpty()) {
                Toast("请输入标题");
                return;
            }
            if (et_content.getText().toString().trim().isEmpty()) {
                Toast("请输入内容");
                return;
            }
            send(et_title.getText().toString().trim(),et_content.getText().toString().trim());
        }

        // A tap anywhere on the pin row flips the checkbox, so the whole row acts as one toggle.
        if (v.getId() == R.id.ll_totop_editbullrtin){
            if (switch_totop.isChecked()){
                switch_totop.setChecked(false);
            }else {
                switch_totop.setChecked(true);
            }
        }
    }

    private void send(String title, String content) {
        // The checkbox state is sent as 1 when pinned and 0 otherwise.
        HttpPost2("https://server.example/index.php/home/bbs/publish", HttpRequest.sendBulletin(title, content, color_TAG, switch_totop.isChecked()?1:0), true, new HttpCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                Logger("发布公告:" + result);
                // RESULT_OK tells an activity that started this one for a result that a bulletin
                // was published.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
