/*
 * Lets the user pick a category in a target team and copies one template into it. initData reads
 * the team id and the serialized template from the intent and fetches the categories for that
 * template's style and team. Tapping a category posts the copy request with the template, the
 * chosen category and the team. After a successful copy, a dialog sets RESULT_OK and finishes the
 * activity when dismissed. An empty view is shown when no categories are listed.
 */
package com.altavio.sharehelper.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.SelectTemplateClassifyAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.basemodel.jgg.TemplateClassifyEntity;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.recycleradapter.ItemDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class TeamTemplateClassifyActivity extends ToolBarBaseActivity {
    RecyclerView recyclerView;
    LinearLayout lin_empty;
    private List<TemplateClassifyEntity> classifyList;
    SelectTemplateClassifyAdapter adapter;
    TemplateEntity template = null;
    /**
     * Starts as an empty string but is overwritten by the intent extra, which can be null if the
     * caller did not supply it.
     */
    String targetTeamId = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_team_template_classify;
    }

    @Override
    protected void initView() {
        initToolBar("请选择分类");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        lin_empty = (LinearLayout) findViewById(R.id.lin_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemDividerDecoration(this, R.color.line));
    }

    @Override
    protected void initData() {

        classifyList = new ArrayList<>();
        adapter = new SelectTemplateClassifyAdapter(this, classifyList);
        recyclerView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            targetTeamId = intent.getStringExtra("9gg_teamID");
            template = (TemplateEntity) intent.getSerializableExtra("template");
            // Without a template no request is made, so the list stays empty and lin_empty keeps
            // its layout visibility.
            if (template != null) {
                getClassifyList(targetTeamId, template);
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamTemplateClassifyActivity.this.finish();
            }
        });

        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item is taken from the adapter rather than classifyList, so the click maps
                // to the row the adapter is showing.
                TemplateClassifyEntity classifyEntity = adapter.getItem(position);
                reuseSingleTemplate(classifyEntity);
            }
        });
    }

    /**
     * 获取分类
     */
    private void getClassifyList(final String teamID, TemplateEntity template) {
        HttpPost("http://share.example/index.php/Home/Template/category", HttpRequest.allClassify(template.getStyle(), teamID), true, new HttpCallBack<ResponseModel<List<TemplateClassifyEntity>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<TemplateClassifyEntity>> model) {
                Logger("分类列表：" + model.toString());
                if (1 == model.getCode()) {
                    List<TemplateClassifyEntity> list = model.getResult();
                    if (list != null) {
                        // Appends without clearing; this is safe only because the fetch runs once,
                        // from initData.
                        TeamTemplateClassifyActivity.this.classifyList.addAll(list);
                    }
                } else {
                    Toast(model.getMessage());
                }
                // Notified on both branches, so a failed code still redraws the current, possibly
                // empty, list.
                adapter.notifyDataSetChanged(classifyList);
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                // Placed in onFinished so the empty view also appears after a non-1 code, when
                // classifyList was left empty.
                if (classifyList == null || classifyList.isEmpty()) {
                    lin_empty.setVisibility(View.VISIBLE);
                } else {
                    lin_empty.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 将模板复用到所选分类
     */
    private void reuseSingleTemplate(TemplateClassifyEntity classifyEntity) {
        // With no template, a category tap does nothing.
        if (template != null) {
            // Sends the template's id and style, the chosen category id and the target team id; a
            // failure only shows the server message and keeps the screen open.
            HttpPost("http://share.example/index.php/Home/Template/copySingle", HttpRequest.reuseSingleTemplate(template.getTid(), template.getStyle(), classifyEntity.getCid(), targetTeamId), true, new HttpCallBack<ResponseModel>() {
                @Override
                protected void onSuccess(ResponseModel model) {
                    Logger("复用单个模板：" + model.toString());

                    if (1 == model.getCode()) {
                        showSuccessDialog();
                    } else {
                        Toast(model.getMessage());
                    }
                }
            });
        }
    }

    private void showSuccessDialog() {
        DialogUtil.create(this).showAlertDialog("模板复用成功！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // RESULT_OK is set only after the user presses the dialog button, so the caller
                // sees success only after the confirmation.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
