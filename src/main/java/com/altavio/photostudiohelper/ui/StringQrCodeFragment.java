/*
 * Shows the current user's text QR code. It loads the user record for the stored UID from the
 * local database and takes its qrcode2_url. It then reuses or generates a JPEG under the download
 * path, named by the MD5 of that content, and displays it with the content as a hint. The button
 * opens UpdateQrCodeContentActivity for a result, and a RESULT_OK return reloads the code. Both
 * classes share the "current_qrcode_str" preference and the same file naming rule.
 */
package com.altavio.photostudiohelper.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.cyriro.utils.QrCodeUtils;
import com.selvenor.utils.MD5Utils;
import com.google.gson.Gson;
import com.altavio.basemodel.app.User;
import com.altavio.photostudiohelper.App;
import com.altavio.photostudiohelper.R;
import com.altavio.sharehelper.base.BaseFragment;
import com.altavio.sharehelper.glide.GlideManager;

import org.xutils.ex.DbException;

import java.io.File;

public class StringQrCodeFragment extends BaseFragment {


    /**
     * Matched in onActivityResult so only the update screen's result triggers a reload.
     */
    final int REQUEST_CODE = 0x01;
    ImageView image_qrcode;
    TextView tv_hint;
    Button btn_set_qrcode;
    /**
     * Holds the content last read from the user record; it is empty until loadQrCode finds one.
     */
    String qrcodeUrlContent = "";

    @Override
    protected int getLayout() {
        return R.layout.fragment_str_qrcode;
    }

    @Override
    protected void initView() {
        image_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        btn_set_qrcode = (Button) findViewById(R.id.btn_set_qrcode);
    }

    @Override
    protected void initData() {
        loadQrCode();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        btn_set_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UpdateQrCodeContentActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled update leaves the current image and text as they are.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            loadQrCode();
        }
    }

    private void loadQrCode() {

        User userEntity;
        try {
            userEntity = DB.getDB().findById(User.class, Preference.create(getActivity()).getPrefString(Constant.UID, ""));
            // With no stored record, the views keep their layout defaults.
            if (userEntity != null) {
                Logger(new Gson().toJson(userEntity));
                qrcodeUrlContent = userEntity.getQrcode2_url();
                if (!TextUtils.isEmpty(qrcodeUrlContent)) {
                    // A saved path is reused only when it matches the current content and the
                    // file still exists; otherwise a file is generated. The update screen
                    // overwrites this key, so new content gets a new file.
                    String qrCodeFilePath = Preference.create(getContext()).getPrefString("current_qrcode_str", "");
                    String fileAbsolutePath = App.getInstance().getDownloadPath() + "/JiuGongGe/QrCode/" + MD5Utils.md5(qrcodeUrlContent) + ".jpeg";
                    //未保存或已失效的二维码文件路径，生成文件
                    if (!fileAbsolutePath.equals(qrCodeFilePath) || !new File(fileAbsolutePath).exists()) {
                        QrCodeUtils.createQrCodeFile(qrcodeUrlContent, fileAbsolutePath);
                        Preference.create(getContext()).setPrefString("current_qrcode_str", fileAbsolutePath);
                        GlideManager.loadImage(getContext(), image_qrcode, fileAbsolutePath);
                    } else {//已保存文件路径
                        GlideManager.loadImage(getContext(), image_qrcode, qrCodeFilePath);
                    }
                    // "&amp;" is unescaped for display only. The stored value is left unchanged.
                    String replaceUrl = qrcodeUrlContent.replace("&amp;", "&");
                    tv_hint.setText(replaceUrl);
                    btn_set_qrcode.setText("立即修改");
                } else {
                    tv_hint.setText("暂未设置二维码");
                    btn_set_qrcode.setText("立即设置");
                }
            }
        } catch (DbException e) {
            // Database errors are only logged, and the screen keeps whatever it showed before.
            e.printStackTrace();
        }
    }
}
