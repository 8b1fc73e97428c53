/*
 * Checks five share rules by driving the module's screens and utilities, then reading the outcome
 * from the stub server's store, the shared preferences or the views. Template access is checked
 * twice: directly through TemplateUtils.canUse, and through the share button of the detail screen.
 * Paging and likes are checked against adapter counts and store rows. QR images are checked
 * through QrCodeUtils and the saved file name. Each test builds its own rows, team or files before
 * it opens a screen.
 */
package com.altavio.sharehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.utils.TemplateUtils;
import com.cyriro.utils.Preference;
import com.google.gson.JsonObject;
import com.selvenor.utils.MD5Utils;

import com.altavio.sharehelper.utils.QrCodeUtils;
import com.selvenor.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The rules the share jobs rest on. */
public class ShareRulesTest extends ShareTest {

    @Test
    public void aVipTemplateIsUsableOnlyInAnEnabledTeam() throws Exception {
        // Template 1 is the ordinary case and template 2 is the one held back. The same vip object
        // is asked about under no team, team 1 and team 2.
        TemplateEntity vip = template("2");
        assertTrue(TemplateUtils.canUse("", template("1")));
        // With an empty team id the vip template is refused while the plain one is accepted.
        assertFalse(TemplateUtils.canUse("", vip));
        inTeam("1");
        assertTrue(TemplateUtils.canUse("1", vip));
        inTeam("2");
        // The same template is refused once the current team is 2, so membership alone is not
        // enough.
        assertFalse(TemplateUtils.canUse("2", vip));
        // Still in team 2, tapping share must stop at a dialog, and no forward row may reach the
        // store for user 1001.
        TemplateDetailActivity detail = open(TemplateDetailActivity.class, new Intent(Config.app(), TemplateDetailActivity.class).putExtra("template", vip));
        detail.findViewById(R.id.tv_share).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.store().where("share_forwards", "uid", "1001").size());
    }

    @Test
    public void ownTemplatesPageWithoutRepeatsAndTheFeedStopsAtItsLastPage() throws Exception {
        // Eleven copies of template 22 get tids 100 to 110 and rising create_time. With the seeded
        // row that makes 12 own templates: a first page of 10 and a second page of 2.
        for (int i = 0; i < 11; i++) {
            JsonObject t = server.store().find("share_templates", "tid", "22").deepCopy();
            t.addProperty("tid", String.valueOf(100 + i));
            t.addProperty("create_time", String.valueOf(1766000000 + i));
            server.store().insert("share_templates", t);
        }
        MineTemplateActivity mine = open(MineTemplateActivity.class, new Intent(Config.app(), MineTemplateActivity.class));
        // Load more is only asked for once the first page of exactly 10 is in.
        waitFor(() -> mine.adapter.getItemCount() == 10);
        mine.onLoadMore(mine.refreshLayout);
        // page 2 holds the other two; asking page 1 again would make 20
        waitFor(() -> mine.adapter.getItemCount() >= 12);
        // Letting pending work finish before the exact check catches a late third page or a
        // repeated one; the count must stay at 12.
        idle();
        assertEquals(12, mine.adapter.getItemCount());
    }

    @Test
    public void aLikedRowOffersNoSecondLikeAfterItIsRebound() throws Exception {
        HomeActivity home = home();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.recyclerview);
        // The feed must hold its ten rows before layout, or position 0 has no view holder to
        // click.
        waitFor(() -> feed.getAdapter().getItemCount() == 10);
        ShareJobsTest.layout(feed);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lin_support).performClick();
        // Exactly one praise row for user 1001 shows the first tap reached the server once.
        waitFor(() -> server.store().where("share_praises", "uid", "1001").size() == 1);
        // once the row shows the like, it takes no second one
        waitFor(() -> {
            // Laying out again on every poll rebinds row 0, so the listener check sees the row as
            // it is after the like.
            ShareJobsTest.layout(feed);
            View support = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lin_support);
            return !support.hasOnClickListeners();
        });
    }

    @Test
    public void theTextQrShownIsMadeFromTheCurrentText() throws Exception {
        home();
        // A QR file for an older text is saved first, so a screen that simply showed the last
        // saved file would show this path.
        String stale = QrCodeUtils.saveTextQrCode(Config.app(), "https://studio.example/card/old");
        MineQrCodeActivity qr = open(MineQrCodeActivity.class, new Intent(Config.app(), MineQrCodeActivity.class).putExtra("TAB_INDEX", 1));
        idle();
        // The screen leaves the path of the QR it shows under this preference key; the empty
        // default makes the endsWith check fail if nothing was stored.
        String shown = Preference.create(Config.app()).getPrefString("9gg_current_qrcode_str", "");
        assertFalse(stale.equals(shown));
        // The file name is the MD5 of the current card text plus .jpeg, so it proves which text
        // the image was made from.
        assertTrue(shown.endsWith(MD5Utils.md5("https://studio.example/card/1001") + ".jpeg"));
    }

    @Test
    public void aBoundQrImageDecodesToItsTextAndAPlainPictureToNothing() throws Exception {
        assertEquals("https://studio.example/card/1001", QrCodeUtils.getQrCodeText(qrPhoto("https://studio.example/card/1001").getAbsolutePath()));
        // A 300 by 300 bitmap of one solid colour holds no code, and decoding it must give an
        // empty string.
        Bitmap plain = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xFF3366CC);
        File file = new File(Config.app().getCacheDir(), "plain.png");
        // The stream is closed before decoding so the PNG is complete on disk.
        try (FileOutputStream out = new FileOutputStream(file)) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("", QrCodeUtils.getQrCodeText(file.getAbsolutePath()));
    }
}
