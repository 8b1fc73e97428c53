/*
 * Takes new QR code content from the user and posts it to the server. When the server replies with
 * code 1, the returned qrcode2_url is written into the local User row for the current UID. It then
 * generates the QR file with the same path rule StringQrCodeFragment uses and stores that path. A
 * success dialog's OK button sets RESULT_OK, so the calling fragment reloads.
 */
package com.altavio.photostudiohelper.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.cyriro.utils.QrCodeUtils;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.selvenor.utils.MD5Utils;
import com.altavio.basemodel.app.User;
import com.altavio.photostudiohelper.App;
import com.altavio.photostudiohelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.base.ToolBarBaseActivity;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class UpdateQrCodeContentActivity extends ToolBarBaseActivity {


    EditText et_input;
    Button btn_save;

    @Override
    protected int getLayout() {
        return R.layout.activity_update_qrcode_content;
    }

    @Override
    protected void initView() {
        initToolBar("更新二维码");
        et_input = (EditText) findViewById(R.id.et_input_content);
        btn_save = (Button) findViewById(R.id.btn_save_content);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTextQrCode();
            }
        });
    }

    private void updateTextQrCode() {
        // The input is trimmed, so text made only of spaces is rejected like empty input.
        String str = et_input.getText().toString().trim();
        if (str.isEmpty()) {
            Toast("请输入内容");
        } else {
            HttpPost("https://share-api.example/index.php/Home/Login/saveQrcode2Url",
                    HttpRequest.updateTextQrCodeContent(str), true, new HttpCallBack<ResponseModel<User>>() {
                        @Override
                        protected void onSuccess(ResponseModel<User> response) {
                            // Only code 1 counts as success; any other code shows the server's
                            // message.
                            if (1 == response.getCode()) {
                                User userEntity = response.getResult();
                                if (userEntity != null) {
                                    try {
                                        // Only the qrcode2_url column of the row whose uid matches
                                        // the current user is changed.
                                        DB.getDB().update(User.class, WhereBuilder.b().and("uid", "=", getUID()),
                                                new KeyValue("qrcode2_url", userEntity.getQrcode2_url()));

                                        String qrCodeContent = userEntity.getQrcode2_url();
                                        // If the server returns empty content, no file or dialog
                                        // is produced and the screen stays open.
                                        if (!TextUtils.isEmpty(qrCodeContent)) {
                                            // The path matches the one StringQrCodeFragment
                                            // builds, so the fragment finds the saved path equal
                                            // and the file present, and reuses it.
                                            String fileAbsolutePath = App.getInstance().getDownloadPath() + "/JiuGongGe/QrCode/" + MD5Utils.md5(qrCodeContent) + ".jpeg";
                                            QrCodeUtils.createQrCodeFile(qrCodeContent, fileAbsolutePath);
                                            Preference.create(UpdateQrCodeContentActivity.this).setPrefString("current_qrcode_str", fileAbsolutePath);
                                            DialogUtil.create(UpdateQrCodeContentActivity.this)
                                                    .showAlertDialog("更新成功!", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The result is set only after the user dismisses
                                                            // the dialog, just before finishing.
                                                            setResult(Activity.RESULT_OK);
                                                            finish();
                                                        }
                                                    });
                                        }
                                    } catch (DbException e) {
                                        // The server has already saved the content at this point,
                                        // so the message tells the user it takes effect after
                                        // logging in again.
                                        e.printStackTrace();
                                        DialogUtil.create(UpdateQrCodeContentActivity.this)
                                                .showAlertDialog("更新成功，重新登录后生效！");
                                    }
                                } else {
                                    // A success code with no user object in the response gets the
                                    // same log-in-again message, and nothing is written locally.
                                    DialogUtil.create(UpdateQrCodeContentActivity.this)
                                            .showAlertDialog("更新成功，重新登录后生效！");
                                }
                            } else {
                                Toast(response.getMessage());
                            }
                        }
                    });
        }

    }
}
