/*
 * Shows the current user's QR code image, read from the local database record for getUid(), and
 * lets the user open BindQrCodeActivity to set or change it. Coming back from that screen with
 * RESULT_OK reloads the record, so the image and button text reflect the new value.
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
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.base.BaseFragment;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.ui.BindQrCodeActivity;

import org.xutils.ex.DbException;

public class ImageQrCodeFragment extends BaseFragment {

    final int REQUEST_CODE = 1;

    ImageView image_qrcode;
    TextView tv_hint;
    Button btn_set_qrcode;

    /**
     * Last QR code URL read from the database; it stays empty until loadQrCode finds a user
     * record.
     */
    String qrcodeUrl = "";

    @Override
    protected int getLayout() {
        return R.layout.fragment_image_qrcode;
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
                Intent intent = new Intent(getActivity(), BindQrCodeActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            loadQrCode();
        }

    }


    /**
     * With no user record the views are left untouched, and a database error is only printed. With
     * a URL the image loads and the hint hides; without one the hint text is set and the button
     * offers to set a code.
     */
    private void loadQrCode() {
        try {
            UserEntity userEntity = App.getDB().findById(UserEntity.class, getUid());
            if (userEntity != null) {
                Logger(new Gson().toJson(userEntity));

                qrcodeUrl = userEntity.getQrcode();

                if (!TextUtils.isEmpty(qrcodeUrl)) {
                    GlideManager.loadImage(this, image_qrcode, qrcodeUrl);
                    tv_hint.setVisibility(View.GONE);
                    tv_hint.setText("");
                    btn_set_qrcode.setText("立即修改");
                } else {
                    tv_hint.setText("暂未设置二维码");
                    btn_set_qrcode.setText("立即设置");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
