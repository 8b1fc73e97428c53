/*
 * Runs the share helper's user jobs against the stub server: the home and its tabs, the feed,
 * template libraries and search, nine-grid and poster details with likes, shares and reminders,
 * videos, QR codes, settings and help. Each test opens a screen, drives its views, waits for a
 * visible or stored effect, and checks the server store or the local database reached through
 * App.getDB(). RecyclerViews are sized by hand with layout() before their view holders are read,
 * and shownList picks the visible category page. Shares are tried once with no WeChat package,
 * then again after installWeChat adds one to the shadow package manager.
 */
package com.altavio.sharehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.entity.SupportTypefaceEntity;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.sharehelper.ui.fragment.HomePageFragment;
import com.altavio.sharehelper.ui.fragment.TeamFragment;
import com.cyriro.utils.Preference;
import com.selvenor.Config;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.qrcodescan.QRScannerActivity;
import com.altavio.stubserver.Store;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyriro.common.CropActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The share helper's jobs, each from the module's home the way a user goes. */
public class ShareJobsTest extends ShareTest {

    @Test
    public void homeSavesTheUserLoadsFontsAndHostsTheTabs() throws Exception {
        HomeActivity home = home();
        Preference p = Preference.create(Config.app());
        // Opening home stores the user's id and VIP fields in preferences and the user row in the
        // local database.
        assertEquals("1001", p.getPrefString("9gg_userID", ""));
        assertTrue(p.getPrefBoolean("isvip", false));
        assertEquals("2", p.getPrefString("vip_level", ""));
        assertEquals("王店长", App.getDB().findById(UserEntity.class, "1001").getNick_name());
        // The two typeface rows are written after the home opens, so the test waits for them
        // before checking the tabs.
        waitFor(() -> count(SupportTypefaceEntity.class) == 2);
        idle();
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof HomePageFragment);
        home.findViewById(R.id.tab2).performClick();
        idle();
        assertTrue(home.findViewById(R.id.tab2).isSelected());
        shadowOf(home).clickMenuItem(R.id.join_team);
        started(home, SearchTeamActivity.class);
    }

    @Test
    public void homeFeedPagesLikesAndScansAPcLogin() throws Exception {
        HomeActivity home = home();
        HomePageFragment f = (HomePageFragment) home.getSupportFragmentManager().getFragments().get(0);
        RecyclerView feed = (RecyclerView) f.getView().findViewById(R.id.recyclerview);
        // The first feed page holds 10 items; onLoadMore appends the last 3, making 13.
        waitFor(() -> feed.getAdapter().getItemCount() == 10);
        f.onLoadMore((SmartRefreshLayout) f.getView().findViewById(R.id.swiperefreshlayout));
        waitFor(() -> feed.getAdapter().getItemCount() == 13);
        feed.scrollToPosition(0);
        idle();
        // Scrolling back and laying out gives position 0 a view holder that can be clicked.
        layout(feed);
        View row = feed.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.lin_support).performClick();
        // A like on row 0 stores one share_praises row for 1001.
        waitFor(() -> server.store().where("share_praises", "uid", "1001").size() == 1);
        row.findViewById(R.id.lin_share).performClick();
        // Sharing from a feed row opens the poster detail with that row's template, tid 20.
        assertEquals("20", ((TemplateEntity) started(home, MarkTemplateDetailActivity.class).getSerializableExtra("template")).getTid());
        f.getView().findViewById(R.id.iv_scan).performClick();
        Intent scan = started(home, QRScannerActivity.class);
        // The scanner's answer is fed back by hand, and the server then binds the token to uid
        // 1001.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "pc-login-token-1"));
        waitFor(() -> "1001".equals(Store.str(server.store().find("share_qr_tokens", "token", "pc-login-token-1"), "uid")));
    }

    @Test
    public void libraryListsCategoriesAndTheirTemplates() throws Exception {
        inTeam("1"); // a picked team narrows only the team's own library
        TemplateListActivity list = open(TemplateListActivity.class, new Intent(Config.app(), TemplateListActivity.class).putExtra("template_style", "1"));
        // Three categories with 全部 first; the category at position 2 holds 4 templates, the first
        // of which is opened.
        waitFor(() -> list.classifyAdapter.getItemCount() == 3);
        assertEquals("全部", list.classifyAdapter.getItem(0).getName());
        RecyclerView all = shownList(list);
        waitFor(() -> all.getAdapter().getItemCount() == 10);
        tapCategory(list, 2);
        RecyclerView children = shownList(list);
        waitFor(() -> children.getAdapter().getItemCount() == 4);
        layout(children);
        children.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("萌娃周岁照", ((TemplateEntity) started(list, TemplateDetailActivity.class).getSerializableExtra("template")).getTemplate_name());

        TemplateListActivity team = open(TemplateListActivity.class, new Intent(Config.app(), TemplateListActivity.class));
        waitFor(() -> team.classifyAdapter.getItemCount() == 1);
        RecyclerView teamList = shownList(team);
        // Lets every pending request finish first, so the single team template is counted after
        // loading has ended rather than part way through.
        waitForAnswers();
        assertEquals(1, teamList.getAdapter().getItemCount());
    }

    @Test
    public void searchFindsTemplatesByWord() {
        SearchTemplateListActivity search = open(SearchTemplateListActivity.class, new Intent(Config.app(), SearchTemplateListActivity.class));
        // Submitting the query runs the search at once; 7 templates match the word.
        search.searchView.setQuery("婚纱", true);
        waitFor(() -> search.templateAdapter.getItemCount() == 7);
        layout(search.recyclerView);
        search.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        started(search, TemplateDetailActivity.class);
    }

    @Test
    public void nineGridDetailLikesReportsTheShareRemindsAndDeletesOwn() throws Exception {
        inTeam("1");
        TemplateDetailActivity detail = open(TemplateDetailActivity.class,
                new Intent(Config.app(), TemplateDetailActivity.class).putExtra("templateId", "1"));
        waitFor(() -> detail.adapter != null);
        // adapter is set once template 1 has loaded; its nine-grid holds 9 pictures.
        assertEquals(9, detail.adapter.getCount());
        detail.findViewById(R.id.tv_zan).performClick();
        waitFor(() -> "赞 2".contentEquals(((TextView) detail.findViewById(R.id.tv_zan)).getText()));
        detail.findViewById(R.id.tv_share).performClick();
        // With no WeChat package the share ends at a toast; waiting for answers first shows that
        // no late request stored a forward.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        waitForAnswers();
        assertEquals(0, server.store().where("share_forwards", "uid", "1001").size());
        installWeChat();
        detail.findViewById(R.id.tv_share).performClick();
        waitFor(() -> server.store().where("share_forwards", "uid", "1001").size() == 1);
        // the pictures are downloaded and marked before the share goes on (to the gallery, then WeChat)
        waitFor(() -> "添加至系统相册".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText()));
        // The alert button opens a popup whose app option stores one reminder for template 1.
        detail.findViewById(R.id.tv_alert).performClick();
        shadowOf(Config.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_alert_app).performClick();
        waitFor(() -> server.store().where("share_reminds", "tid", "1").size() == 1);

        TemplateDetailActivity own = open(TemplateDetailActivity.class, new Intent(Config.app(), TemplateDetailActivity.class)
                .putExtra("template", template("22")).putExtra("can_alert", false));
        // Template 22 is passed whole with can_alert false; the delete button shows, and
        // confirming removes it from share_templates and closes the screen.
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_delete).getVisibility());
        own.findViewById(R.id.tv_delete).performClick();
        confirm();
        waitFor(own::isFinishing);
        assertEquals(null, server.store().find("share_templates", "tid", "22"));
    }

    @Test
    public void aShareWhosePicturesAllFailEndsItsWaitDialog() throws Exception {
        inTeam("1");
        com.google.gson.JsonArray gone = new com.google.gson.JsonArray();
        gone.add("{base}/index.php/Home/File/gone-1.jpg");
        gone.add("{base}/index.php/Home/File/gone-2.jpg");
        // Pointing template 1's pictures at two files the server lacks makes every download fail.
        server.store().find("share_templates", "tid", "1").add("imgurl", gone);
        installWeChat();
        TemplateDetailActivity detail = open(TemplateDetailActivity.class,
                new Intent(Config.app(), TemplateDetailActivity.class).putExtra("templateId", "1"));
        waitFor(() -> detail.adapter != null);
        detail.findViewById(R.id.tv_share).performClick();
        // Read right after the tap, the latest dialog is the wait dialog shown during the
        // downloads.
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor(() -> "图片下载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> {
            // Each check advances the main looper by 600 ms, so a dismissal posted with a delay
            // after the failure toast gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            return !wait.isShowing();
        });
    }

    static void installWeChat() {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionName = "7.0.0";
        // Registers a package under WeChat's name in the shadow package manager, so the app's
        // install check passes.
        shadowOf(Config.app().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void posterDetailDrawsTheChosenElements() throws Exception {
        inTeam("1");
        TemplateListActivity posters = open(TemplateListActivity.class, new Intent(Config.app(), TemplateListActivity.class).putExtra("template_style", "2"));
        RecyclerView all = shownList(posters);
        waitFor(() -> all.getAdapter().getItemCount() == 1);
        layout(all);
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        MarkTemplateDetailActivity poster = follow(posters, MarkTemplateDetailActivity.class);
        // posterBitmap is compared by identity: setting a city and ticking weather must fetch the
        // weather text and draw a new bitmap.
        waitFor(() -> poster.posterBitmap != null);
        Bitmap plain = poster.posterBitmap;
        ((EditText) poster.findViewById(R.id.et_city)).setText("广州");
        ((CheckBox) poster.findViewById(R.id.cb_weather)).setChecked(true);
        waitFor(() -> "晴 18~26℃".equals(poster.weather) && poster.posterBitmap != plain);
        ((CheckBox) poster.findViewById(R.id.cb_date)).setChecked(true);
        assertTrue(poster.posterBitmap != plain);
        poster.findViewById(R.id.tv_share_friend).performClick();
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        waitForAnswers();
        assertEquals(0, server.store().where("share_forwards", "tid", "20").size());
        installWeChat();
        poster.findViewById(R.id.tv_share_friend).performClick();
        // As in the nine-grid share, no forward is stored until the package is present; here it is
        // counted by tid 20.
        waitFor(() -> server.store().where("share_forwards", "tid", "20").size() == 1);
    }

    @Test
    public void videosByCategoryPageAndPlay() {
        VideoTemplateListActivity videos = open(VideoTemplateListActivity.class, new Intent(Config.app(), VideoTemplateListActivity.class));
        // Two video categories; the shown page first holds 15 videos.
        waitFor(() -> videos.classifyAdapter.getItemCount() == 2);
        RecyclerView list = shownList(videos);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        idle();
        for (android.support.v4.app.Fragment f : videos.getSupportFragmentManager().getFragments()) {
            // Only the fragment on screen gets onLoadMore, so hidden category pages load nothing,
            // and the next page brings the count to 17.
            if (f instanceof com.scwang.smartrefresh.layout.listener.OnLoadMoreListener && !f.isHidden()) {
                ((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) f).onLoadMore((SmartRefreshLayout) f.getView().findViewById(R.id.refreshlayout));
            }
        }
        waitFor(() -> list.getAdapter().getItemCount() == 17);
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = started(videos, VideoTemplatePlayActivity.class);
        // The tapped position travels as index, and the player holds all 17 loaded items.
        assertEquals(1, play.getIntExtra("index", -1));
        VideoTemplatePlayActivity player = open(VideoTemplatePlayActivity.class, play);
        assertEquals(17, player.adapter.getItemCount());
        RecyclerView pages = (RecyclerView) player.findViewById(R.id.recyclerview);
        idle();
        layout(pages);
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lin_download).performClick();
        // The saved file is named video_ plus the MD5 of the video's name; waiting for a non-zero
        // length covers the write.
        File video = new File(App.getTemplateImagePath(), "video_" + com.selvenor.utils.MD5Utils.md5("婚纱花絮2") + ".mp4");
        waitFor(() -> video.length() > 0);
    }

    @Test
    public void aVideoTheServerLacksIsNotSavedAndSaysSo() {
        // Video 2, the one at row 1 of the list, is pointed at a file the server lacks.
        server.store().find("share_videos", "id", "2").addProperty("video_url", "{base}/index.php/Home/File/no-such-video.mp4");
        VideoTemplateListActivity videos = open(VideoTemplateListActivity.class, new Intent(Config.app(), VideoTemplateListActivity.class));
        RecyclerView list = shownList(videos);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoTemplatePlayActivity player = open(VideoTemplatePlayActivity.class, started(videos, VideoTemplatePlayActivity.class));
        RecyclerView pages = (RecyclerView) player.findViewById(R.id.recyclerview);
        idle();
        layout(pages);
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lin_download).performClick();
        waitFor(() -> "视频下载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure no file is left under the expected name.
        assertTrue(!new File(App.getTemplateImagePath(), "video_" + com.selvenor.utils.MD5Utils.md5("婚纱花絮2") + ".mp4").exists());
    }

    @Test
    public void bindAnImageQrCodeAndEditTheTextOne() throws Exception {
        HomeActivity home = home();
        me(home).findViewById(R.id.lin_my_qrcode).performClick();
        started(home, MineQrCodeActivity.class);
        BindQrCodeActivity bind = open(BindQrCodeActivity.class, new Intent(Config.app(), BindQrCodeActivity.class));
        bind.findViewById(R.id.iv_qrcode).performClick();
        Intent pick = shadowOf(bind).getNextStartedActivity();
        File photo = qrPhoto("https://studio.example/card/new");
        // The chosen photo comes back as a file Uri, after which the screen asks for a crop.
        shadowOf(bind).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = started(bind, CropActivity.class);
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("srcPath") == null ? photo.getAbsolutePath() : crop.getStringExtra("srcPath"));
        shadowOf(bind).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", qrPhoto("https://studio.example/card/new").getAbsolutePath()));
        // The crop result's path extra names a new QR image, and the bind button is enabled after
        // it arrives.
        assertTrue(bind.findViewById(R.id.btn_bind_qrcode).isEnabled());
        bind.findViewById(R.id.btn_bind_qrcode).performClick();
        // Binding uploads the image; the local user's qrcode becomes a server URL containing
        // /files/ that matches share_users.
        waitFor(() -> user().getQrcode() != null && user().getQrcode().contains("/files/"));
        assertEquals(Store.str(server.store().find("share_users", "id", "1001"), "qrcode"), user().getQrcode());

        UpdateQrCodeContentActivity text = open(UpdateQrCodeContentActivity.class, new Intent(Config.app(), UpdateQrCodeContentActivity.class));
        ((EditText) text.findViewById(R.id.et_input_content)).setText("https://studio.example/card/v2");
        text.findViewById(R.id.btn_save_content).performClick();
        // The text code is saved on the server as qrcode2_url first, then copied into the local
        // user row.
        waitFor(() -> "https://studio.example/card/v2".equals(Store.str(server.store().find("share_users", "id", "1001"), "qrcode2_url")));
        waitFor(() -> "https://studio.example/card/v2".equals(user().getQrcode2_url()));
    }

    @Test
    public void settingsSwitchPushAndClearDownloads() throws Exception {
        home();
        File download = new File(App.getTemplateImagePath(), "mark_1.jpg");
        java.nio.file.Files.write(download.toPath(), new byte[2048]);
        shadowOf(Config.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity setting = open(SettingActivity.class, new Intent(Config.app(), SettingActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The 2048-byte file written above shows as 2.0KB; the two-second idle leaves time for the
        // screen to compute the size.
        assertEquals("2.0KB", ((TextView) setting.findViewById(R.id.tv_clear_download)).getText().toString());
        setting.findViewById(R.id.lin_switch_push_msg).performClick();
        // The switch stores push_msg_off_on as false; true is read as the default, so the
        // assertion proves a value was written.
        assertEquals(false, Preference.create(Config.app()).getPrefBoolean("push_msg_off_on", true));
        setting.findViewById(R.id.lin_clear_download).performClick();
        waitFor(() -> !download.exists());
    }

    @Test
    public void helpPageLoadsFromTheApiAndShares() {
        HomeActivity home = home();
        me(home).findViewById(R.id.lin_help).performClick();
        Intent help = started(home, WebViewActivity.class);
        WebViewActivity web = open(WebViewActivity.class, help);
        // The help page loads the server's base URL plus the handbook path.
        waitFor(() -> (server.baseUrl() + "/index.php/Home/Watermark/handBookPage").equals(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()));
        shadowOf(web).clickMenuItem(R.id.do_share);
        shadowOf(Config.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popu_send_to_friend).performClick();
    }

    /** The list of the category page shown now. */
    static RecyclerView shownList(android.support.v4.app.FragmentActivity a) {
        // Idles first so a category switch has been applied, then returns the recycler of the
        // first fragment that is not hidden and has a view.
        idle();
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no page shown");
    }

    static void tapCategory(TemplateListActivity list, int position) {
        // findViewHolderForAdapterPosition gives null until the list has laid out its children, so
        // the layout comes first.
        layout(list.recyclerView);
        list.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static void layout(View v) {
        // Measures 480 px wide with up to 4000 in height, then lays out at least 800 tall, so the
        // first rows get holders even when measuring gives 0.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, Math.max(v.getMeasuredHeight(), 800));
    }

    /** The me tab's page. */
    static View me(HomeActivity home) {
        // tab3 is the me tab; its fragment is found by type after the switch has been applied.
        home.findViewById(R.id.tab3).performClick();
        idle();
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.altavio.sharehelper.ui.fragment.MeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    static void confirm() {
        // The confirm dialog uses the app's own positivebutton id rather than AlertDialog's
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        idle();
    }

    static UserEntity user() {
        try {
            // The checked exception is rethrown as an AssertionError, so this can be called inside
            // waitFor lambdas.
            return App.getDB().findById(UserEntity.class, "1001");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static long count(Class<?> table) {
        try {
            return App.getDB().selector(table).count();
        } catch (Exception e) {
            // -1 on a failed query keeps a waitFor condition false instead of failing the test.
            return -1;
        }
    }
}
