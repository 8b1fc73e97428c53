/*
 * Team variant of the template screen that reuses the title, text and image flow. It also shows
 * the category row and loads the team's categories when the screen starts. getParams returns null
 * to block the upload until both a team and a category exist.
 */
package com.altavio.sharehelper.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.altavio.basemodel.jgg.TemplateClassifyEntity;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 创建团队模板：在我的模板之上选团队分类
 */
public class CreateTeamTemplateActivity extends CreateOneselfTemplateActivity {

    private TextView tv_classify;
    /**
     * Filled asynchronously by initData; stays empty if the request fails or returns a code other
     * than 1.
     */
    private final List<TemplateClassifyEntity> classifyList = new ArrayList<>();
    /**
     * Null until the user picks an entry in the dialog.
     */
    private TemplateClassifyEntity classify;

    @Override
    protected void initView() {
        super.initView();
        setTitle("创建团队模板");
        tv_classify = (TextView) findViewById(R.id.tv_classify);
        // Must come after super.initView, which hides this row.
        lin_classify.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        HttpPost("http://share.example/index.php/Home/Template/category", HttpRequest.allClassify("", getTid()), false, new HttpCallBack<ResponseModel<List<TemplateClassifyEntity>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<TemplateClassifyEntity>> response) {
                if (1 == response.getCode() && response.getResult() != null) {
                    classifyList.addAll(response.getResult());
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        lin_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseClassify();
            }
        });
    }

    private void chooseClassify() {
        // Also reached when the list has not arrived yet, since loading is asynchronous.
        if (classifyList.isEmpty()) {
            Toast("请先创建模板分类");
            return;
        }
        // Dialog entries follow list order, so the tapped index maps straight back into
        // classifyList.
        String[] names = new String[classifyList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = classifyList.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                classify = classifyList.get(which);
                tv_classify.setText(classify.getName());
            }
        }).show();
    }

    @Override
    protected Map<String, Object> getParams(String name, String content) {
        // The team check comes first; a missing team and a missing category each stop the upload
        // with their own message.
        if (TextUtils.isEmpty(getTid())) {
            Toast("请先选择团队");
            return null;
        }
        if (classify == null) {
            Toast("请选择模板分类");
            return null;
        }
        // The chosen category's cid and the current team id are sent along with the title and
        // text.
        return HttpRequest.createTeamTemplate(name, content, classify.getCid(), getTid());
    }
}
