/*
 * Shows the signed-in user's stored QR code and lets them replace it with one picked from the
 * gallery. The current code URL is read from the local UserEntity row for getUid. A pick goes to
 * CropActivity, and the cropped file is accepted only if QrCodeUtils can read QR text from it. The
 * bind button, disabled until such a file exists, uploads it with getTid; on a server code of 1
 * the returned URL is written to the local row's qrcode column, the image is downloaded, and the
 * screen closes with RESULT_OK after a dialog. The two request codes tie each result in
 * onActivityResult to the gallery pick or the crop.
 */
package com.altavio.sharehelper.ui;

import com.cyriro.common.CropActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.selvenor.log.L;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.utils.QrCodeUtils;
import com.cyriro.utils.UriToPathUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * @Title: BindQrCodeActivity
 * @Description: 更改二维码
 */
public class BindQrCodeActivity extends ToolBarBaseActivity implements View.OnClickListener {
    private ImageView image_qrcode;
    private TextView  tv_hint;
    private Button    btn_bind;
    //从相册选择
    private final int REQUESTCODE_PICK       = 2;
    private static final int REQUESTCODE_CUTTING  = 3;
    /**
     * Null until a crop yields readable QR text; upload is refused while it is null.
     */
    private File chooseFile;
    /**
     * A non-empty value means a code is already bound, which makes a tap on the image ask for
     * confirmation before picking.
     */
    String qrcodeUrl = "";

    @Override protected int getLayout() {
        return R.layout.activity_bind_qrcode_9gg;
    }

    @Override protected void initView() {
        initToolBar("更新二维码");
        image_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        btn_bind = (Button) findViewById(R.id.btn_bind_qrcode);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        // Starts disabled; only a successfully decoded crop enables it, and a successful upload
        // disables it again.
        btn_bind.setEnabled(false);
    }

    /**
     * A DbException is only printed, and a missing row sets nothing, so in both cases the hint
     * keeps its layout text and qrcodeUrl stays empty.
     */
    @Override protected void initData() {
        try {
            UserEntity userEntity = App.getDB().findById(UserEntity.class, getUid());
            if (userEntity != null) {
                Logger(new Gson().toJson(userEntity));
                qrcodeUrl = userEntity.getQrcode();
                if (!TextUtils.isEmpty(qrcodeUrl)) {
                    GlideManager.loadImage(this, image_qrcode, qrcodeUrl);
                    tv_hint.setText("点击更换二维码");
                }else {
                    tv_hint.setText("点击选择二维码");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override protected void initEvent() {
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        image_qrcode.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_bind_qrcode) {
            if (chooseFile != null) {
                dpUploadQrCode(chooseFile);
            } else {
                Toast("请选择二维码");
            }
        } else if (i == R.id.iv_qrcode) {
            if (!TextUtils.isEmpty(qrcodeUrl)){
                DialogUtil.create(this).showAlertDialog("更改绑定二维码？", "取消",null, "修改", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        startToChooseImage();
                    }
                });
            }else {
                startToChooseImage();
            }
        }
    }

    private void startToChooseImage(){
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, REQUESTCODE_PICK);
    }
    /**
     * Results are told apart by requestCode alone; a cancelled pick or crop normally arrives
     * without data and is dropped by the null checks.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                if (data != null && data.getData() != null) {
                    Uri sourceUri = data.getData();
                    // The gallery Uri is turned into a file path because CropActivity is given a
                    // path, not a Uri.
                    String imgPath = UriToPathUtil.getRealPathFromUri(this, sourceUri);
                    Logger("选图图片路径：" + imgPath);
                    startPhotoZoom(imgPath);
                }
                break;
            case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                if (data != null) {
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        L.e("裁剪后图片路径" + path);
                        String qrCodeText = QrCodeUtils.getQrCodeText(path);
                        // Returning here keeps any earlier chooseFile and button state, so a bad
                        // crop does not cancel a good one already chosen.
                        if (TextUtils.isEmpty(qrCodeText)){
                            Toast("错误的二维码图片");
                            return;
                        }else {
                            // The decoded text and the crop path go to createQrCodeFile before the
                            // same path becomes the file to upload.
                            QrCodeUtils.createQrCodeFile(qrCodeText,path);
                            chooseFile = new File(path);
                            GlideManager.loadImage(this, image_qrcode, path);
                            btn_bind.setEnabled(true);
                        }
                    }
                }
                break;
        }
    }

    //上传二维码文件
    private void dpUploadQrCode(File file) {
        try {
            HttpPostCarryFile("https://app.example/index.php/Home/File/personalCode", file, HttpRequest.bindQrCode(getTid()), true, new HttpCallBack<ResponseModel>() {
                public void onSuccess(ResponseModel response) {
                    Logger("二维码绑定：" + response);
                    if (1 == response.getCode()) {
                        // The result is taken as the new code's URL through toString, which
                        // assumes a non-null result whenever the code is 1.
                        final String qrcodeUrl = response.getResult()
                                                         .toString();
                        Logger("二维码地址：" + qrcodeUrl);
                        QrCodeUtils.downQrCode(BindQrCodeActivity.this, qrcodeUrl);
                        GlideManager.loadImage(BindQrCodeActivity.this, image_qrcode, qrcodeUrl);
                        //更新数据库中的二维码
                        try {
                            // A failed database write is only logged; the success dialog still
                            // follows, so the server and the local row can disagree until the row
                            // is next refreshed.
                            updateDB("qrcode", qrcodeUrl);
                            Logger("更新二维码成功：" + qrcodeUrl);
                        } catch (DbException e) {
                            Logger("更新二维码失败");
                            e.printStackTrace();
                        }
                        DialogUtil.create(BindQrCodeActivity.this)
                                  .showAlertDialog("绑定成功！", new DialogInterface.OnClickListener() {
                                      @Override public void onClick(DialogInterface dialog, int which) {
                                          setResult(RESULT_OK);
                                          finish();
                                      }
                                  });
                        // Disabling here stops the same file being uploaded twice while the
                        // success dialog is open.
                        btn_bind.setEnabled(false);
                    } else {
                        Toast(response.getMessage());
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast("绑定失败！");
        }
    }

    //更新数据库
    private void updateDB(String key, String value) throws DbException {
        App.getDB()
           .update(UserEntity.class, WhereBuilder.b("id", "=", getUid()), new KeyValue(key, value));
    }

    //从相册进入裁剪
    public void startPhotoZoom(String filePath) {
        // Output goes to a fixed folder under the app's download path; the crop is expected back
        // under REQUESTCODE_CUTTING with its file in the "path" extra.
        CropActivity.start(REQUESTCODE_CUTTING, this, filePath, App.getInstance()
                                                                   .getDownloadPath() + "/JiuGongGe/CLASSIFY/", getPhotoFileName());
    }

    //生成图片名称
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal, giving IMG_, eight date digits, an underscore and six time
        // digits; with second resolution, two crops in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
}
