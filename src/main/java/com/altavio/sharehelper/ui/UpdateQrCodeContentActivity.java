/*
 * Lets the user enter text for a text QR code and posts it to the server. On success the
 * qrcode2_url returned by the server is written into the local UserEntity row for getUid(). The
 * text QR code is then saved again through QrCodeUtils, and a dialog sets RESULT_OK and closes the
 * screen when confirmed. If the server returns no user or the local update fails, a dialog says
 * the change takes effect after logging in again.
 */
package com.altavio.sharehelper.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.sharehelper.utils.QrCodeUtils;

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
            public void onClick(View view) {
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTextQrCode();
            }
        });
    }

    private void updateTextQrCode(){
        // The input is trimmed, so whitespace-only input is rejected as empty.
        String str = et_input.getText().toString().trim();
        if(str.isEmpty()){
            Toast("请输入内容");
            return;
        }
        HttpPost("http://api.sharehelper.example/index.php/Home/Login/saveQrcode2Url", HttpRequest.updateTextQrCodeContent(str), true, new HttpCallBack<ResponseModel<UserEntity>>() {
            @Override
            protected void onSuccess(ResponseModel<UserEntity> responseModel) {
                if(1 == responseModel.getCode()){
                    UserEntity userEntity = responseModel.getResult();
                    if(userEntity != null){
                        try {
                            // Only the qrcode2_url column is updated, and only on the row whose id
                            // equals getUid().
                            App.getDB().update(UserEntity.class,
                                    WhereBuilder.b().and("id","=", getUid()),
                                    new KeyValue("qrcode2_url",userEntity.getQrcode2_url()));
                            final String qrCodeContent = userEntity.getQrcode2_url();
                            // When the returned url is empty, no QR code is saved and no dialog
                            // appears. The screen stays open with no result set.
                            if(!TextUtils.isEmpty(qrCodeContent)){
                                QrCodeUtils.saveTextQrCode(UpdateQrCodeContentActivity.this,qrCodeContent);
                                DialogUtil.create(UpdateQrCodeContentActivity.this).showAlertDialog("更新成功!",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // RESULT_OK is set only on this path, after the user
                                        // confirms the dialog.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            }
                        } catch (DbException e) {
                            // The server has already accepted the change, so the dialog still
                            // reports success. The QR code is not regenerated, because the
                            // exception is thrown before saveTextQrCode.
                            e.printStackTrace();
                            DialogUtil.create(UpdateQrCodeContentActivity.this).showAlertDialog("更新成功，重新登录后生效！");
                        }
                    }else{
                        // A success code with a null result skips the local update and shows the
                        // re-login notice.
                        DialogUtil.create(UpdateQrCodeContentActivity.this).showAlertDialog("更新成功，重新登录后生效！");
                    }
                }else{
                    Toast(responseModel.getMessage());
                }
            }
        });
    }

}
