/*
 * Checks the core's own screens against the test server that CoreTest runs, logged in as uid 1001
 * of store 1. Each test opens an activity, drives its views and then checks toasts, dialogs,
 * started intents, result codes, saved preferences or the rows the server stored. Most waits poll
 * until a server answer has arrived. PhoneBook is a read-only contacts provider with two numbers,
 * for the contact picker test.
 */
package com.altavio.photostudiohelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altavio.photostudiohelper.KEYS;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.entity.ContactsInfo;
import com.altavio.sharehelper.ui.WebViewActivity;
import com.cyriro.common.PreviewPictureActivity;
import com.cyriro.utils.Preference;
import com.cyriro.widget.NoPreloadViewPager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The core's own screens, each opened the way the Home tabs open them. */
public class CoreJobsTest extends CoreTest {

    /**
     * The type is checked before the content, so the first empty submit shows the type toast; the
     * content's surrounding spaces are trimmed before saving, the bug option is stored as subtype
     * 2, and uid comes from the logged-in user.
     */
    @Test
    public void feedbackNeedsTypeAndContentThenIsStored() {
        FeedBackActivity a = open(FeedBackActivity.class);
        a.findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        ((RadioButton) a.findViewById(R.id.bug)).setChecked(true);
        a.findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_content_feedback, "  打印机连不上  ");
        type(a, R.id.et_phone_feedback, "13800000001");
        a.findViewById(R.id.btn_submit_feedback).performClick();
        waitFor(() -> !rows("core_feedback").isEmpty());
        JsonObject row = rows("core_feedback").get(0);
        assertEquals("2", row.get("subtype").getAsString());
        assertEquals("打印机连不上", row.get("description").getAsString());
        assertEquals("1001", row.get("uid").getAsString());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bulletinBoardListsPinnedFirstShowsDetailAndPublishes() {
        BulletinBoardActivity board = open(BulletinBoardActivity.class);
        ListView list = (ListView) board.findViewById(R.id.listview_bulletin);
        // Two seeded bulletins, with the pinned one in row 0.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        assertEquals("年终盘点", dialogText(R.id.tv_title_dialog_bulletin));
        assertEquals("王店长", dialogText(R.id.tv_option_dialog_bulletin));

        shadowOf(board).clickMenuItem(R.id.menu_publish_bulletin);
        Intent publish = started(board, EditBulletinActivity.class);
        EditBulletinActivity edit = open(EditBulletinActivity.class, publish);
        edit.findViewById(R.id.btn_send_bulletin).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_title_editbulletin, "元旦放假");
        type(edit, R.id.et_content_editbulletin, "1月1日放假一天");
        // Tapping the to-top row makes the new bulletin pinned, which the server stores as top 1;
        // the empty-title case is caught before any request.
        edit.findViewById(R.id.ll_totop_editbullrtin).performClick();
        edit.findViewById(R.id.btn_send_bulletin).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject stored = server.store().find("core_bulletins", "title", "元旦放假");
        assertEquals(1, stored.get("top").getAsInt());
        assertEquals("1", stored.get("sid").getAsString());

        // Hands the board the publish screen's OK result, which makes it reload; the new pinned
        // bulletin then takes row 0 of the three.
        shadowOf(board).receiveResult(publish, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 0, 0);
        assertEquals("元旦放假", dialogText(R.id.tv_title_dialog_bulletin));
    }

    @Test
    public void myStudioPageLoadsTheStorePage() {
        MyPhotoStudioActivity a = open(MyPhotoStudioActivity.class);
        WebView web = (WebView) a.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page address is the server base plus the store id of the logged-in user, sid=1.
        assertEquals(server.baseUrl() + "/index.php/home/MyYLou/page?sid=1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void workAidListsMyMessagesAndOpensOne() throws Exception {
        WorkAidActivity a = open(WorkAidActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Loading the list saves the newest message title as the work aid's last message, which
        // the conversations tab shows.
        assertEquals("任务提醒", Preference.create(a).getPrefString(KEYS.WORK_AID_LAST_MSG, ""));
        // A RecyclerView creates view holders only when laid out, so without this measure and
        // layout findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_look_work_aid).performClick();
        Intent look = started(a, SecPushMessageActivity.class);
        assertEquals("审批提醒", look.getStringExtra("title"));
        SecPushMessageActivity page = open(SecPushMessageActivity.class, look);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/index.php/home/easemob/helper_page?id=1", url);
        // The helper page is fetched from the test server itself, so its body must contain the
        // message's title as a heading.
        try (Scanner loaded = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(loaded.useDelimiter("\\A").next().contains("<h1>审批提醒</h1>"));
        }
    }

    @Test
    public void assistantChatShowsHistoryAndAnswersWhatISend() {
        OnlineFeedBackActivity a = open(OnlineFeedBackActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        // Three history items; the send button stays hidden until the input has text.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(a.findViewById(R.id.tv_send).isShown());
        type(a, R.id.et_input, "小票打印乱码");
        assertTrue(a.findViewById(R.id.tv_send).isShown());
        a.findViewById(R.id.tv_send).performClick();
        // The sent question plus the assistant's reply take the list from 3 to 5 items, and the
        // reply text is saved in ONLINE_BUG_BACK.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("已收到您的问题：“小票打印乱码”，客服会尽快回复", Preference.create(a).getPrefString(KEYS.ONLINE_BUG_BACK, ""));
        assertEquals(5, server.store().where("core_questions", "uid", "1001").size());
    }

    @Test
    public void changePasswordChecksTheOldOneAndEndsForANewLogin() {
        ChangePasswordActivity a = open(ChangePasswordActivity.class);
        type(a, R.id.et_old_password, "000000");
        type(a, R.id.et_new_password, "654321");
        // A confirm that differs from the new password is caught on the device before any request.
        type(a, R.id.et_confirm_password, "654320");
        a.findViewById(R.id.btn_change_password).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_confirm_password, "654321");
        a.findViewById(R.id.btn_change_password).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // Set to true so that the false read below proves the flag was written as false; the
        // default of true would also fail the check if the key were simply removed.
        Preference.create(a).setPrefBoolean(KEYS.IS_LOGIN, true);
        type(a, R.id.et_old_password, "123456");
        a.findViewById(R.id.btn_change_password).performClick();
        waitFor(a::isFinishing);
        // On success the screen finishes with result code 333, and the server now holds the new
        // password for uid 1001.
        assertEquals(333, shadowOf(a).getResultCode());
        assertFalse(Preference.create(a).getPrefBoolean(KEYS.IS_LOGIN, true));
        assertEquals("654321", server.store().find("users", "uid", "1001").get("password").getAsString());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity a = open(AboutActivity.class);
        assertEquals("版本 4.0", ((TextView) a.findViewById(R.id.tv_version_about)).getText().toString());
    }

    @Test
    public void theFormsBindQrCodeActionOpensTheBindScreen() {
        Intent bind = new Intent("com.form.bind_wechat_qrcode");
        // resolveActivity finds the activity that declares this action, so the check passes only
        // if BindQrCodeActivity handles it.
        ResolveInfo info = open(AboutActivity.class).getPackageManager().resolveActivity(bind, 0);
        assertNotNull(info);
        assertEquals(BindQrCodeActivity.class.getName(), info.activityInfo.name);
        BindQrCodeActivity a = open(BindQrCodeActivity.class, bind);
        assertEquals("点击选择二维码", ((TextView) a.findViewById(R.id.tv_hint)).getText().toString());
        // With no picture chosen yet, the bind button is disabled.
        assertFalse(a.findViewById(R.id.btn_bind_qrcode).isEnabled());
    }
    /** A phone book of two numbers behind the contacts provider. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the uri, selection and sort and returns the same two rows.
            // MatrixCursor.addRow throws IllegalArgumentException when the value count differs
            // from the column count, so the screen must ask for exactly two columns, name first,
            // then number.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张小姐", "137 0000 0001"});
            cursor.addRow(new Object[]{"刘先生", "137-0000-0002"});
            return cursor;
        }

        /**
         * No type and no writes: inserts return null and deletes and updates report 0 rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePhoneBookComesBackAllChosenUnlessUnticked() {
        // Registers the stub under the contacts authority, and grants READ_CONTACTS before the
        // screen opens and queries it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SystemContactsActivity a = open(SystemContactsActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listview_contacts);
        // Both contacts start ticked; unticking row 1 leaves only the first.
        assertEquals(2, list.getCheckedItemCount());
        list.setItemChecked(1, false);
        shadowOf(a).clickMenuItem(R.id.menu_confirm_contacts);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<ContactsInfo> chosen = (List<ContactsInfo>) shadowOf(a).getResultIntent().getSerializableExtra(SystemContactsActivity.RESULT_DATA);
        assertEquals(1, chosen.size());
        assertEquals("张小姐", chosen.get(0).getName());
        // The spaces of the stored number are gone in the result, so the screen strips separators
        // from phone numbers.
        assertEquals("13700000001", chosen.get(0).getPhone());
    }

    @Test
    public void homeReportsWhereTheDeviceIsOncePermitted() {
        Application app = RuntimeEnvironment.getApplication();
        // Without these permissions granted, Home does not read the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(116.5);
        fix.setLatitude(39.75);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        open(HomeActivity.class);
        // idle() runs inside the condition because the location read and report are posted to the
        // main looper; the server then stores the fix as longitude then latitude, so 116.5 and
        // 39.75 become one comma-joined string.
        waitFor(() -> {
            idle();
            return server.store().find("core_locations", "uid", "1001") != null;
        });
        assertEquals("116.5,39.75", server.store().find("core_locations", "uid", "1001").get("location").getAsString());
    }

    @Test
    public void theBannerShowsMyStoresPromosAndOpensTheTappedOne() {
        HomeActivity h = open(HomeActivity.class);
        // The banner's pager is the first child of that container.
        ViewPager pager = (ViewPager) ((ViewGroup) h.findViewById(R.id.iv_top_image)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // the pictures are drawn from the server
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(h).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://studio.example/event/christmas", web.getStringExtra("url"));
    }

    @Test
    public void previewShowsThePageAndDeleteReturnsIt() {
        ArrayList<String> pics = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        // CURRENT_ITEM is zero-based, so item 1 of 3 shows as page 2/3.
        PreviewPictureActivity a = open(PreviewPictureActivity.class, new Intent().putExtra("PIC_PATH_LIST", pics)
                .putExtra("CURRENT_ITEM", 1).putExtra("CAN_DELETE", true));
        TextView hint = (TextView) a.findViewById(com.cyriro.R.id.hintnumber);
        assertEquals("2/3", hint.getText().toString());
        ((NoPreloadViewPager) a.findViewById(com.cyriro.R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", hint.getText().toString());
        shadowOf(a).clickMenuItem(com.cyriro.R.id.delete_image);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Deleting on the third page returns its zero-based position 2; the default of -1 would
        // show a missing extra.
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("position", -1));
    }
}
