/*
 * Shows the logged-in user's QR code image with a button to set it or change it. loadQrCode reads
 * the User record from the local database by the UID saved in preferences. If the record has a QR
 * code URL, it loads the image through Glide, hides the hint and labels the button for changing.
 * Otherwise it shows a "not set" hint and labels the button for first-time setup. It runs once in
 * initData and again when BindQrCodeActivity, started with REQUEST_CODE, returns RESULT_OK.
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
import com.google.gson.Gson;
import com.altavio.basemodel.app.User;
import com.altavio.photostudiohelper.R;
import com.altavio.sharehelper.base.BaseFragment;
import com.altavio.sharehelper.glide.GlideManager;

import org.xutils.ex.DbException;

public class ImageQrCodeFragment extends BaseFragment {
    /**
     * Tags the BindQrCodeActivity launch so onActivityResult reloads only for that result.
     */
    final int REQUEST_CODE=1;
    ImageView image_qrcode;
    Button btn_set_qrcode;
    /**
     * Last URL read from the user record; starts empty and is overwritten on each load.
     */
    String qrcodeUrl = "";
    TextView tv_hint;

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
        // Cancelled or unrelated results are ignored, so the old image stays on screen.
        if (requestCode==REQUEST_CODE&&resultCode== Activity.RESULT_OK){
            loadQrCode();
        }
    }

    private void loadQrCode(){
        try {
            // The UID defaults to an empty key when none is stored; a missing record returns null
            // and leaves the view unchanged.
            User userEntity = DB.getDB().findById(User.class, Preference.create(getActivity()).getPrefString(Constant.UID, ""));
            if (userEntity != null) {
                Logger(new Gson().toJson(userEntity));
                qrcodeUrl = userEntity.getQrcode();
                // TextUtils.isEmpty treats both null and "" as no QR code.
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
