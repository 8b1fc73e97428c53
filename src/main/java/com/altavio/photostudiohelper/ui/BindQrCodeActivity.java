/*
 * Lets the user pick an image, crop it, check that it holds a QR code, and upload it as their
 * bound code. The flow runs from the pick (request 2) to the crop (request 3), then decoding, then
 * the bind button, then the upload. Only a successful decode sets chooseFile and enables the
 * button. When the server returns code 1, the returned URL is saved in preferences and in the
 * local User row, and the screen finishes with RESULT_OK.
 */
package com.altavio.photostudiohelper.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.basemodel.app.User;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;
import com.cyriro.BaseApplication;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.common.CropActivity;
import com.cyriro.glide.GlideUtils;
import com.cyriro.utils.Preference;
import com.cyriro.utils.QrCodeUtils;
import com.cyriro.utils.UriToPathUtil;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定微信二维码：从相册选图并裁剪，识别出二维码后上传，写回本地 User.qrcode 与 wechat_qrcode
 * （微表单据此判断是否已绑定）。也响应微表单发出的 com.form.bind_wechat_qrcode。
 */
public class BindQrCodeActivity extends ToolBarBaseActivity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell a gallery result from a crop result.
     */
    private static final int REQUESTCODE_PICK = 2;
    private static final int REQUESTCODE_CUTTING = 3;
    private ImageView image_qrcode;
    private TextView tv_hint;
    private Button btn_bind;
    /**
     * Set only after a cropped image decodes as a QR code; while it is null, the bind button just
     * prompts.
     */
    private File chooseFile;
    /**
     * URL of the currently bound code. Empty or null means none, which changes the hint and skips
     * the confirm dialog on tap.
     */
    private String qrcodeUrl = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_bind_qrcode;
    }

    @Override
    protected void initView() {
        initToolBar("绑定二维码");
        image_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        btn_bind = (Button) findViewById(R.id.btn_bind_qrcode);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        // Stays disabled until a decodable QR image has been chosen.
        btn_bind.setEnabled(false);
    }

    @Override
    protected void initData() {
        try {
            // The local User row for the signed-in uid. A database error leaves qrcodeUrl empty,
            // and the screen then behaves as unbound.
            User user = DB.getDB().findById(User.class, getUID());
            if (user != null) {
                qrcodeUrl = user.getQrcode();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(qrcodeUrl)) {
            GlideUtils.loadDefaultImage(this, image_qrcode, qrcodeUrl);
            tv_hint.setText("点击更换二维码");
        } else {
            tv_hint.setText("点击选择二维码");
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
        image_qrcode.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind_qrcode) {
            if (chooseFile != null) {
                upload(chooseFile);
            } else {
                Toast("请选择二维码");
            }
        } else if (v.getId() == R.id.iv_qrcode) {
            // With a code already bound, replacing it needs confirmation; 取消 has no listener, so
            // it only dismisses the dialog.
            if (!TextUtils.isEmpty(qrcodeUrl)) {
                DialogUtil.create(this).showAlertDialog("更改绑定二维码？", "取消", null, "修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startToChooseImage();
                    }
                });
            } else {
                startToChooseImage();
            }
        }
    }

    private void startToChooseImage() {
        // ACTION_PICK on the external images content URI, restricted to image types.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, REQUESTCODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that returns no data or no Uri is ignored.
        if (requestCode == REQUESTCODE_PICK && data != null && data.getData() != null) {
            Uri sourceUri = data.getData();
            // The quoted 'IMG' stays literal, so the name is IMG_, the date, an underscore, the
            // time and then .jpg.
            String name = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            // The picked Uri is converted to a file path for the crop screen, which is given the
            // app's download directory and that file name.
            CropActivity.start(REQUESTCODE_CUTTING, this, UriToPathUtil.getRealPathFromUri(this, sourceUri),
                    BaseApplication.getInstance().getDownloadPath(), name);
        } else if (requestCode == REQUESTCODE_CUTTING && data != null && data.getStringExtra("path") != null) {
            // The crop screen reports its output file through the "path" extra.
            String path = data.getStringExtra("path");
            String qrCodeText = QrCodeUtils.getQrCodeText(path);
            // Empty text means no readable QR code, and nothing else changes.
            if (TextUtils.isEmpty(qrCodeText)) {
                Toast("错误的二维码图片");
                return;
            }
            // Runs before chooseFile and the preview are pointed at the same path.
            QrCodeUtils.createQrCodeFile(qrCodeText, path);
            chooseFile = new File(path);
            GlideUtils.loadDefaultImage(this, image_qrcode, path);
            // The only place the button is enabled, right after a successful decode.
            btn_bind.setEnabled(true);
        }
    }

    private void upload(File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        Map<String, Object> map = new HashMap<>();
        // The uid form field is sent alongside the single file.
        map.put("uid", getUID());
        try {
            HttpPostCarryFile("https://server.example/index.php/home/contacts/upload_qrcode", files, map, true, new HttpCallBack<ResponseModel<String>>() {
                @Override
                protected void onSuccess(ResponseModel<String> response) {
                    // Code 1 means success; any other code shows the server's message and leaves
                    // all state unchanged.
                    if (1 == response.getCode()) {
                        qrcodeUrl = response.getResult();
                        // The URL is stored in two places: the Constant.wechat_qrcode preference
                        // and the qrcode column of the User row whose uid matches.
                        Preference.create(BindQrCodeActivity.this).setPrefString(Constant.wechat_qrcode, qrcodeUrl);
                        try {
                            // Updates only the qrcode column. A database error is logged, and the
                            // success dialog still shows.
                            DB.getDB().update(User.class, WhereBuilder.b("uid", "=", getUID()), new KeyValue("qrcode", qrcodeUrl));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Disabled again so that the same file cannot be uploaded twice while the
                        // dialog is open.
                        btn_bind.setEnabled(false);
                        DialogUtil.create(BindQrCodeActivity.this).showAlertDialog("绑定成功！", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // RESULT_OK is set only once the user closes the success dialog.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } else {
                        Toast(response.getMessage());
                    }
                }
            });
        } catch (IOException e) {
            // An IOException while sending the request is logged and reported as a failed bind.
            e.printStackTrace();
            Toast("绑定失败！");
        }
    }
}
