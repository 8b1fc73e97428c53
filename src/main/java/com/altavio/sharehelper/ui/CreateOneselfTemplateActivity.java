/*
 * Screen for building a personal template from a title, some text and up to nine pictures picked
 * through ChoosePicActivity. Tapping a grid cell past the chosen images opens the picker, and a
 * long press on an image removes it. submit checks the input, builds parameters through the
 * overridable getParams, and uploads the images with them. On a success code the screen returns
 * RESULT_OK and closes. CreateTeamTemplateActivity reuses this flow by showing the category row
 * and overriding getParams.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.ImageInCreateTemplateAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.choosepic.ChoosePicActivity;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 创建我的模板：标题、文案、从相册选的最多九张图片
 */
public class CreateOneselfTemplateActivity extends ToolBarBaseActivity {

    /**
     * Request code matched in onActivityResult to pick up the picker's result.
     */
    private static final int REQUESTCODE_PICK = 1;

    protected EditText et_name, et_content;
    protected GridView gridView;
    protected LinearLayout lin_classify;
    protected Button btn_submit;
    protected ImageInCreateTemplateAdapter adapter;
    /**
     * Handed to the adapter by reference; after every change the adapter is refreshed through
     * updateView.
     */
    protected List<String> imagePaths = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_create_template;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.create_template);
        et_name = (EditText) findViewById(R.id.et_name);
        et_content = (EditText) findViewById(R.id.et_content);
        gridView = (GridView) findViewById(R.id.gridview);
        lin_classify = (LinearLayout) findViewById(R.id.lin_classify);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Hidden here; the team subclass shows it again after calling this method.
        lin_classify.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        adapter = new ImageInCreateTemplateAdapter(this, imagePaths);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the image count are the cells after the pictures; for
                // example, with 4 images a tap at position 4 asks the picker for at most 5 more.
                if (position >= imagePaths.size()) {
                    Intent pickIntent = new Intent(CreateOneselfTemplateActivity.this, ChoosePicActivity.class);
                    pickIntent.putExtra(ChoosePicActivity.MAX, 9 - imagePaths.size());
                    startActivityForResult(pickIntent, REQUESTCODE_PICK);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only image cells can be removed; a long press elsewhere is consumed without
                // effect.
                if (position < imagePaths.size()) {
                    imagePaths.remove(position);
                    adapter.updateView(imagePaths);
                }
                return true;
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE_PICK && resultCode == RESULT_OK && data != null) {
            List<String> paths = data.getStringArrayListExtra(ChoosePicActivity.PATHS);
            if (paths != null) {
                for (String path : paths) {
                    // Caps the list at nine even if the picker returns more than the requested
                    // maximum; extra paths are dropped.
                    if (imagePaths.size() < 9) {
                        imagePaths.add(path);
                    }
                }
                adapter.updateView(imagePaths);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 团队模板在此加上分类等参数
     */
    protected Map<String, Object> getParams(String name, String content) {
        return HttpRequest.createOneselfTemplate(name, content);
    }

    private void submit() {
        String name = et_name.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        // Only the title is required; the text may be empty.
        if (TextUtils.isEmpty(name)) {
            Toast("请输入模板标题");
            return;
        }
        if (imagePaths.isEmpty()) {
            Toast("请至少选择一张图片");
            return;
        }
        // A null map lets a subclass cancel the upload, as the team version does after showing its
        // own message.
        Map<String, Object> params = getParams(name, content);
        if (params == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (String path : imagePaths) {
            files.add(new File(path));
        }
        // HttpPostCarryFile declares IOException, which is reported to the user as an image read
        // failure.
        try {
            HttpPostCarryFile("http://share.example/index.php/Home/Team/addTemplate", files, params, true, new HttpCallBack<ResponseModel>() {
                @Override
                protected void onSuccess(ResponseModel response) {
                    Toast(response.getMessage());
                    // Only code 1 counts as success; otherwise the server message is shown and the
                    // screen stays open for another try.
                    if (1 == response.getCode()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        } catch (IOException e) {
            Toast("图片读取失败");
        }
    }
}
