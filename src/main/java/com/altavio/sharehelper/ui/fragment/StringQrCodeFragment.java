/*
 * Shows a QR code image for the text stored in the user row for getUid(), with that text as a hint
 * underneath. loadQrCode runs from initData, and again when UpdateQrCodeContentActivity returns
 * RESULT_OK for REQUEST_CODE. It reuses or regenerates the image file through QrCodeUtils and
 * displays it with GlideManager. The hint and button label change depending on whether any text is
 * set.
 */
package com.altavio.sharehelper.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvenor.utils.MD5Utils;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.base.BaseFragment;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.ui.UpdateQrCodeContentActivity;
import com.altavio.sharehelper.utils.QrCodeUtils;

import org.xutils.ex.DbException;

import java.io.File;

/**
 * 描述：网址二维码
 * 文件名：StringQrCodeFragment
 */

public class StringQrCodeFragment extends BaseFragment {


    public StringQrCodeFragment() {
        // Starting from empty text keeps qrcodeUrlContent non-null before the first load.
        qrcodeUrlContent = "";
    }

    ImageView image_qrcode;
    TextView tv_hint;
    Button btn_set_qrcode;
    final int REQUEST_CODE = 1;
    String qrcodeUrlContent;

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
                // The result comes back through onActivityResult with REQUEST_CODE, which reloads
                // the code.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && Activity.RESULT_OK == resultCode) {
            loadQrCode();
        }
    }

    private void loadQrCode() {
        try {
            // The text is read from the stored user row on every load, so an edit saved by the
            // update screen appears on reload. When there is no row for getUid(), the views keep
            // what they already show.
            UserEntity userEntity = App.getDB().findById(UserEntity.class, getUid());
            if (null != userEntity) {
                qrcodeUrlContent = userEntity.getQrcode2_url();
                Logger(new Gson().toJson(userEntity));
                // TextUtils.isEmpty also treats a null value from the row as empty.
                if (!TextUtils.isEmpty(qrcodeUrlContent)) {
                    String textQrCodeFilePath = QrCodeUtils.getTextQrCodeFilePath(getContext());
                    Logger("二维码地址：" + textQrCodeFilePath);
                    // The stored file is reused only when it was made from this text (its name is
                    // the text's MD5); otherwise a file is generated from the text.
                    if (!textQrCodeFilePath.endsWith(MD5Utils.md5(qrcodeUrlContent) + ".jpeg") || !new File(textQrCodeFilePath).exists()) {
                        String filePath = QrCodeUtils.saveTextQrCode(getContext(), qrcodeUrlContent);
                        GlideManager.loadImage(getContext(),image_qrcode, filePath);
                    } else {
                        GlideManager.loadImage(getContext(),image_qrcode, textQrCodeFilePath);
                    }

                    // The hint shows the text with "&amp;" turned into "&", so "a=1&amp;b=2" shows
                    // as "a=1&b=2". The image is built from the raw text.
                    String replaceUrl = qrcodeUrlContent.replace("&amp;", "&");
                    tv_hint.setText(replaceUrl);
                    btn_set_qrcode.setText("立即修改");

                } else {
                    // With no text, no image is loaded; the hint says none is set and the button
                    // switches to the set wording instead of the modify wording.
                    tv_hint.setText("暂未设置二维码");
                    btn_set_qrcode.setText("立即设置");
                }
            }
        } catch (DbException e) {
            // A database error is only printed, and the views stay as they were.
            e.printStackTrace();
        }
    }
}
