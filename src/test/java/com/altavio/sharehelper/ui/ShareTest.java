package com.altavio.sharehelper.ui;


import android.content.Intent;
import android.graphics.Bitmap;

import com.altavio.sharehelper.App;
import com.altavio.sharehelper.entity.MineTeamEntity;
import com.altavio.sharehelper.entity.SupportTypefaceEntity;
import com.altavio.sharehelper.entity.TeamLogoEntity;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.testing.ServerTest;
import com.cyriro.utils.Preference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvenor.Config;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** The share helper's screens as a user reaches them; each test starts as studio user 1001 opening the tool. */
public abstract class ShareTest extends ServerTest {

    @Before
    public void openTool() throws Exception {
        loggedIn("1001", "1");
        Album.reset();
        App.getInstance().init9gg(Config.app(), "wx-test", "key");
        for (Class<?> table : new Class<?>[]{UserEntity.class, MineTeamEntity.class, TeamLogoEntity.class, SupportTypefaceEntity.class}) {
            App.getDB().delete(table);
        }
    }

    /** The share user the tool screen hands over (what home/jgg/jggLogin answers). */
    static UserEntity shareUser(String uid) {
        return new Gson().fromJson(server.store().find("share_users", "id", uid), UserEntity.class);
    }

    static HomeActivity home() {
        Intent intent = new Intent(Config.app(), HomeActivity.class).putExtra("data", shareUser("1001"));
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** What picking a team leaves behind: the current team id and its row (with watermarks). */
    static void inTeam(String tid) throws Exception {
        Preference.create(Config.app()).setPrefString("9gg_userID", "1001");
        Preference.create(Config.app()).setPrefString("9gg_teamID", tid);
        JsonObject team = server.store().find("share_teams", "tid", tid).deepCopy();
        JsonObject m = null;
        for (JsonObject row : server.store().where("share_members", "tid", tid)) {
            if ("1001".equals(row.get("uid").getAsString())) {
                m = row;
            }
        }
        team.addProperty("type", m.get("type").getAsString());
        App.getDB().saveOrUpdate(new Gson().fromJson(team, MineTeamEntity.class));
    }

    static TemplateEntity template(String tid) {
        JsonObject t = server.store().find("share_templates", "tid", tid).deepCopy();
        return new Gson().fromJson(t.toString().replace("{base}", server.baseUrl()), TemplateEntity.class);
    }

    /** A photo of a QR code holding text, as the gallery hands it over. */
    static File qrPhoto(String text) throws Exception {
        // the code fills the top left quarter: decoding at half size must keep it whole however it samples
        com.google.zxing.common.BitMatrix m = new com.google.zxing.MultiFormatWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(Config.app().getCacheDir(), "qr_photo_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

}
