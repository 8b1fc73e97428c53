/*
 * Binds a QR code picture to the user from gallery pick to upload. Each test answers the pick and
 * crop intents itself with a PNG written to the cache directory, so the screen decodes a real
 * image file. One test renders a readable code with QrCodeUtils and expects the bind button
 * enabled, and after binding the same URL in the server's users row, the local User row and the
 * preference. The other saves a solid-colour bitmap and expects an error toast and a disabled
 * button. Native graphics mode is set on the class so the bitmaps are really drawn and read.
 */
package com.altavio.photostudiohelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.altavio.basemodel.app.User;
import com.altavio.photostudiohelper.R;
import com.cyriro.BaseApplication;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.common.CropActivity;
import com.cyriro.utils.Preference;
import com.cyriro.utils.QrCodeUtils;
import com.google.gson.Gson;
import com.selvenor.Config;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The WeChat QR code the micro-form asks for: picked, cropped, read, uploaded and kept for the form. Reading the
 * picture needs Robolectric's native graphics, which need --add-opens java.base/java.io=ALL-UNNAMED in surefire's
 * argLine.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreQrCodeTest extends CoreTest {

    @Test
    public void aReadableQrCodeIsBoundForTheUserAndTheForm() throws Exception {
        // Seeds user 1001 in the local DB so the screen has a user whose code can be updated.
        DB.getDB().saveOrUpdate(new Gson().fromJson("{\"uid\":\"1001\",\"username\":\"13800000001\"}", User.class));
        // Opens the screen with the form's bind action rather than a plain intent.
        BindQrCodeActivity a = open(BindQrCodeActivity.class, new Intent("com.form.bind_wechat_qrcode"));
        a.findViewById(R.id.iv_qrcode).performClick();
        // Tapping the image starts ACTION_PICK, and the test plays the gallery by answering it.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(BaseApplication.getInstance().getCacheDir(), "wechat.png");
        // Encodes a URL into a PNG at the cache path, so the picked file holds a readable code.
        QrCodeUtils.createQrCodeFile("https://u.wechat.example/abc", photo.getAbsolutePath());
        // The picked file's URI goes back as the result, and the screen then starts the crop
        // screen with it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = started(a, CropActivity.class);
        // The crop result gives the file path under the "path" extra; once the code in it has been
        // read, the bind button is enabled.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", photo.getAbsolutePath()));
        assertTrue(a.findViewById(R.id.btn_bind_qrcode).isEnabled());

        a.findViewById(R.id.btn_bind_qrcode).performClick();
        // The upload runs in the background, so the test polls until the wechat_qrcode preference
        // is non-empty; the value stored there is the URL the server saved.
        waitFor(() -> !Preference.create(Config.app()).getPrefString(Constant.wechat_qrcode, "").isEmpty());
        String url = Preference.create(Config.app()).getPrefString(Constant.wechat_qrcode, "");
        assertEquals(url, server.store().find("users", "uid", "1001").get("qrcode").getAsString());
        assertEquals(url, DB.getDB().findById(User.class, "1001").getQrcode());
        // Confirming the success dialog ends the screen with RESULT_OK for the form that opened
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aPictureWithoutQrCodeIsRefused() throws Exception {
        // Logs in as user 1002 of store 1 instead of the admin the base class sets up.
        loggedIn("1002", "1");
        BindQrCodeActivity a = open(BindQrCodeActivity.class);
        a.findViewById(R.id.iv_qrcode).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        File photo = new File(BaseApplication.getInstance().getCacheDir(), "plain.png");
        // A 200 by 200 bitmap filled with a single opaque colour contains no code, so reading it
        // fails.
        android.graphics.Bitmap plain = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xFF3366CC);
        QrCodeUtils.save(plain, photo.getAbsolutePath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = started(a, CropActivity.class);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", photo.getAbsolutePath()));
        // Decoding failed, so the screen shows an error toast and keeps the bind button disabled.
        assertEquals("错误的二维码图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(false, a.findViewById(R.id.btn_bind_qrcode).isEnabled());
    }
}
