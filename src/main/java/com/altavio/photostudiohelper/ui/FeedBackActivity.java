/*
 * Collects a suggestion or bug report and posts it to the feedback endpoint. onSubmit checks that
 * a type is chosen and that the content is not blank. It then maps the checked radio button to
 * subtype "1" (suggestion) or "2" (bug) and calls FeedBack, which sends the trimmed content and
 * phone with HttpPost2 and shows a thank-you dialog when the request succeeds. The views are
 * looked up in initView, and initData does nothing.
 */
package com.altavio.photostudiohelper.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.altavio.photostudiohelper.HttpRequest;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;

public class FeedBackActivity extends ToolBarBaseActivity{


    private EditText et_content;
    private EditText et_phone;
    private RadioButton rb_feed;
    private RadioButton rb_bug;

    public void onSubmit(View view) {
        // With neither button checked, a toast asks for a type and nothing is sent.
        if (!rb_feed.isChecked() && !rb_bug.isChecked()) {
            Toast("请选择反馈类型");
        } else if (et_content.getText().toString().trim().isEmpty()) {
            Toast("请输入您的宝贵意见");
        } else {
            if (rb_feed.isChecked()) {
                // The phone field is never validated, so an empty phone is sent as an empty
                // string.
                FeedBack("1", et_content.getText().toString().trim(), et_phone.getText().toString().trim());
            }
            if (rb_bug.isChecked()) {
                FeedBack("2", et_content.getText().toString().trim(), et_phone.getText().toString().trim());
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        initToolBar("意见反馈");
        rb_feed = (RadioButton) findViewById(R.id.feed);
        rb_bug = (RadioButton) findViewById(R.id.bug);
        et_content = (EditText) findViewById(R.id.et_content_feedback);
        et_phone = (EditText) findViewById(R.id.et_phone_feedback);

    }

    @Override
    public void initData() {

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

    private void FeedBack(String subtype, String description, String phone) {
        // Only a success callback is supplied, so the confirmation dialog appears only after a
        // successful reply; the form is left filled in.
        HttpPost2("https://studio-api.example/index.php/home/FeedBack/suggest", HttpRequest.feedback(subtype, description, phone), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Logger("意见反馈:" + s);
                DialogUtil.create(FeedBackActivity.this).showAlertDialog("反馈成功，我们将根据您的意见不断完善我们的产品,谢谢您的支持!");
            }
        });


    }


}
