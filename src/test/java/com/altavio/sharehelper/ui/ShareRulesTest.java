package com.altavio.sharehelper.ui;

import static org.junit.Assert.assertEquals;

import com.altavio.sharehelper.utils.QrCodeUtils;
import com.selvenor.Config;

import org.junit.Test;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/** The rules the share jobs rest on. */
public class ShareRulesTest extends ShareTest {

    @Test
    public void aBoundQrImageDecodesToItsTextAndAPlainPictureToNothing() throws Exception {
        assertEquals("https://studio.example/card/1001", QrCodeUtils.getQrCodeText(qrPhoto("https://studio.example/card/1001").getAbsolutePath()));
        Bitmap plain = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xFF3366CC);
        File file = new File(Config.app().getCacheDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("", QrCodeUtils.getQrCodeText(file.getAbsolutePath()));
    }
}
