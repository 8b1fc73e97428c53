/*
 * Form for adding a team template category. A required name and an optional second text field are
 * posted together with the current team id. On a success code the activity returns RESULT_OK and
 * closes.
 */
package com.altavio.sharehelper.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;

/**
 * 新建团队模板分类
 */
public class CreateTemplateClassifyActivity extends ToolBarBaseActivity {

    private EditText et_name, et_content;
    private Button btn_submit;

    @Override
    protected int getLayout() {
        return R.layout.activity_create_template_classify;
    }

    @Override
    protected void initView() {
        initToolBar("新建分类");
        et_name = (EditText) findViewById(R.id.et_name);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    /**
     * Nothing to load; the form starts empty.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                // Only the name is checked; an empty second field is sent as an empty string.
                if (TextUtils.isEmpty(name)) {
                    Toast("请输入分类名称");
                    return;
                }
                // getTid comes from the base activity and is not checked here before posting.
                HttpPost("http://share.example/index.php/Home/Team/addCategory",
                        HttpRequest.createTemplateClassify(getTid(), name, et_content.getText().toString().trim()), true,
                        new HttpCallBack<ResponseModel>() {
                            @Override
                            protected void onSuccess(ResponseModel response) {
                                Toast(response.getMessage());
                                // Code 1 closes with RESULT_OK; any other code keeps the form open
                                // after showing the server message.
                                if (1 == response.getCode()) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        });
            }
        });
    }
}
