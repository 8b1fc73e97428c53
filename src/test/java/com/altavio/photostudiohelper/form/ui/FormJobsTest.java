/*
 * Walks each form job from the hub screen as a user would, using FormTest's helpers and asserting
 * both on screens and on rows in the server store. The hub shows templates first and swaps
 * fragments on tab clicks. The template grid opens a blank editor or one filled from a template.
 * The personal list opens details on tap and deletes on long-press, while the statistics list
 * opens counts. The editor tests add, edit, reorder and delete elements, take a cover from the
 * camera (also across activity recreation) or the gallery, and check the stored JSON. The last
 * tests cover the detail page's link and share, and the statistics screen's entries and one
 * entry's answers.
 */
package com.altavio.photostudiohelper.form.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.entity.FormEntity;
import com.altavio.photostudiohelper.form.entity.FormListEntity;
import com.altavio.photostudiohelper.form.widget.AutoLinearLayout;
import com.altavio.photostudiohelper.form.widget.element.FormElementView;
import com.cyriro.BaseApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The form jobs, each from the form hub the way a user goes. */
public class FormJobsTest extends FormTest {

    @Test
    public void hubShowsTemplatesFirstSwitchesTabsAndCreates() {
        MainActivity main = hub();
        // At start the template fragment is visible and tab0 selected; after tab3 is clicked,
        // selection moves and the template fragment is hidden rather than removed.
        waitFor(() -> main.systemFormFragment.isVisible());
        assertTrue(main.findViewById(R.id.tab0).isSelected());
        main.findViewById(R.id.tab3).performClick();
        waitFor(() -> main.tab3Fragment.isVisible());
        assertTrue(main.findViewById(R.id.tab3).isSelected());
        assertFalse(main.findViewById(R.id.tab0).isSelected());
        assertTrue(main.systemFormFragment.isHidden());
        shadowOf(main).clickMenuItem(R.id.create_form);
        // A missing "data" extra is how the editor is told to make a new form.
        assertNull(started(main, CreateFormActivity.class).getSerializableExtra("data"));
    }

    @Test
    public void templateGridOpensBlankThenTheTemplate() {
        MainActivity main = hub();
        SystemFormFragment f = main.systemFormFragment;
        // The grid holds four items, with the blank template at position 0.
        waitFor(() -> f.adapter != null && f.adapter.getCount() == 4);
        assertEquals("空白模板", f.adapter.getItem(0).getActivity_theme());
        // Tapping the blank template starts the editor at once; tapping a real template needs a
        // wait, since the editor is only started after its content arrives.
        tap(f.gridView, 0);
        assertNull(started(main, CreateFormActivity.class).getSerializableExtra("data"));
        tap(f.gridView, 1);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        CreateFormActivity create = follow(main, CreateFormActivity.class);
        assertEquals("婚纱摄影报名", ((TextView) create.findViewById(R.id.et_subject_form)).getText().toString());
        // The template's seven elements are already in the container when the editor opens.
        assertEquals(7, create.layout_container.getChildCount());
    }

    @Test
    public void myFormsOpenByKindAndKind2DeletesOnLongPress() {
        MainActivity main = hub();
        // The personal list's row count is kept so the deletion can be checked as count - 1.
        FormListFragment mine = tab(main, R.id.tab2);
        int count = mine.adapter.getCount();
        AdapterView<?> list = list(mine);
        tap(list, 0);
        assertEquals(mine.adapter.getItem(0).getId(), ((FormListEntity) started(main, FormDetailActivity.class).getSerializableExtra("data")).getId());
        // The id is taken before deleting, because adapter item 0 changes afterwards.
        String id = mine.adapter.getItem(0).getId();
        // The long-click listener is called directly with a null view; confirm() then presses the
        // dialog's positive button.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        waitFor(() -> mine.adapter.getCount() == count - 1);
        // The row is gone from the server store, not only from the list.
        assertNull(form(id));
        FormListFragment stats = tab(main, R.id.tab3);
        // On the statistics tab the same tap opens the count screen instead of the detail page.
        tap(list(stats), 0);
        started(main, FormCountActivity.class);
    }

    @Test
    public void createWithElementsAndCameraCoverLandsOnItsPage() throws Exception {
        MainActivity main = hub();
        shadowOf(main).clickMenuItem(R.id.create_form);
        CreateFormActivity create = follow(main, CreateFormActivity.class);
        fillHead(create, "秋季亲子摄影");
        Uri photo = cameraCover(create);
        // The camera's output Uri uses the app's FileProvider authority.
        assertEquals("com.altavio.photostudiohelper.fileprovider", photo.getAuthority());
        // Kinds are grid positions: 0 a plain titled element, 6 a choice with two options, 12 a
        // heading aligned right.
        addElement(create, 0, titled("姓名"));
        addElement(create, 6, titled("套餐", "A", "B"));
        addElement(create, 12, heading("须知", "请准时到店", "居右"));
        AutoLinearLayout elements = create.layout_container;
        // edit the first: its editor opens filled, the changed title replaces it in place
        elements.getChildAt(0).performClick();
        elements.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        EditElementActivity edit = follow(create, EditElementActivity.class);
        assertEquals("姓名", ((TextView) edit.findViewById(R.id.et_title)).getText().toString());
        type(edit, R.id.et_title, "宝宝姓名");
        edit.findViewById(R.id.tv_submit).performClick();
        // The editor's result is handed to the create screen by hand, with the editor's own
        // intent, result code and data.
        shadowOf(create).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // move the title element up once, then delete the choice now below it
        elements.getChildAt(2).performClick();
        elements.getChildAt(2).findViewById(R.id.tv_up).performClick();
        elements.getChildAt(2).performClick();
        elements.getChildAt(2).findViewById(R.id.tv_delete).performClick();
        create.findViewById(R.id.tv_submit_form).performClick();
        // Submitting finishes the editor and starts the detail page for the new form.
        waitFor(create::isFinishing);
        FormListEntity made = (FormListEntity) started(create, FormDetailActivity.class).getSerializableExtra("data");
        JsonObject row = form(made.getId());
        assertEquals("秋季亲子摄影", row.get("activity_theme").getAsString());
        // The stored cover is a URL under the server's /files/ path, which shows that the photo
        // was uploaded.
        assertTrue(row.get("backgroud_path").getAsString().startsWith(server.baseUrl() + "/files/"));
        JsonArray assembly = row.getAsJsonArray("assembly");
        assertEquals(2, assembly.size());
        // Stored element types are the grid kind plus one: kind 0 is stored as 1 and kind 12 as
        // 13.
        assertEquals(1, assembly.get(0).getAsJsonObject().get("elementType").getAsInt());
        assertEquals("宝宝姓名", assembly.get(0).getAsJsonObject().getAsJsonObject("attr").get("title").getAsString());
        assertEquals(13, assembly.get(1).getAsJsonObject().get("elementType").getAsInt());
    }

    @Test
    public void cameraCoverArrivesAfterTheEditorWasRecreated() throws Exception {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<CreateFormActivity> controller = Robolectric.buildActivity(CreateFormActivity.class).setup();
        CreateFormActivity create = controller.get();
        // Permissions are granted before the tap so the camera choice goes straight to the capture
        // intent.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        create.findViewById(R.id.iv_choose_image).performClick();
        choose("拍照");
        Intent capture = shadowOf(create).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under the download path with the Uri's last segment as its name,
        // where the app reads it back.
        writeImage(new File(BaseApplication.getInstance().getDownloadPath(), output.getLastPathSegment()));
        // the system drops the editor while the camera is in front and rebuilds it for the result
        CreateFormActivity again = controller.recreate().get();
        // The result goes to the recreated instance, so the output location must survive
        // recreation for the cover to appear.
        shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
        Dialog compressing = ShadowDialog.getLatestDialog();
        waitFor(() -> !compressing.isShowing());
        // The image view turning visible shows that the compressed cover reached the new instance.
        assertEquals(View.VISIBLE, again.findViewById(R.id.imageview).getVisibility());
    }

    @Test
    public void editAFormWithoutAndWithANewCover() throws Exception {
        MainActivity main = hub();
        FormListFragment mine = tab(main, R.id.tab2);
        // Form "1" is located by id, since the list order is not fixed here.
        tap(list(mine), positionOf(mine, "1"));
        FormDetailActivity detail = follow(main, FormDetailActivity.class);
        detail.findViewById(R.id.iv_update).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent edit = started(detail, CreateFormActivity.class);
        // The editor intent carries the whole FormEntity, with its seven elements.
        assertEquals(7, ((FormEntity) edit.getSerializableExtra("data")).getElementList().size());
        // The stored cover is kept to check that an edit without a new picture leaves it
        // unchanged.
        String cover = form("1").get("backgroud_path").getAsString();

        // Both editors are built from the same intent, so each starts from the form data that
        // intent carries.
        CreateFormActivity keep = Robolectric.buildActivity(CreateFormActivity.class, edit).setup().get();
        assertEquals("2024春季婚纱摄影报名", ((TextView) keep.findViewById(R.id.et_subject_form)).getText().toString());
        assertEquals("2024-03-01 09:00", ((TextView) keep.findViewById(R.id.tv_start_form)).getText().toString());
        type(keep, R.id.et_subject_form, "2024夏季婚纱摄影报名");
        keep.findViewById(R.id.tv_submit_form).performClick();
        waitFor(keep::isFinishing);
        assertEquals("2024夏季婚纱摄影报名", form("1").get("activity_theme").getAsString());
        // Without a new picture, the cover path and all seven elements are sent back as they were.
        assertEquals(cover, form("1").get("backgroud_path").getAsString());
        assertEquals(7, form("1").getAsJsonArray("assembly").size());

        CreateFormActivity renew = Robolectric.buildActivity(CreateFormActivity.class, edit).setup().get();
        galleryCover(renew);
        renew.findViewById(R.id.tv_submit_form).performClick();
        waitFor(renew::isFinishing);
        // A gallery pick replaces the cover with a newly uploaded file, and the detail page
        // reopens for the same id.
        assertTrue(form("1").get("backgroud_path").getAsString().startsWith(server.baseUrl() + "/files/"));
        assertEquals("1", ((FormListEntity) started(renew, FormDetailActivity.class).getSerializableExtra("data")).getId());
    }

    @Test
    public void pageShowsTheLinkAndSharesIt() throws Exception {
        MainActivity main = hub();
        FormListFragment mine = tab(main, R.id.tab2);
        tap(list(mine), positionOf(mine, "1"));
        FormDetailActivity detail = follow(main, FormDetailActivity.class);
        // The page link is the server base URL plus the form page path with the form's id.
        String link = server.baseUrl() + "/index.php/form/page?id=1";
        assertEquals(link, shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        // a WeChat-like app takes text shares
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        detail.findViewById(R.id.iv_share).performClick();
        // The share button opens a popup window, and its send-to-friend entry starts the send.
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popu_send_to_friend).performClick();
        // The started intent wraps the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        assertEquals("2024春季婚纱摄影报名", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsEntriesAndOneEntrysAnswers() throws Exception {
        MainActivity main = hub();
        FormListFragment stats = tab(main, R.id.tab3);
        tap(list(stats), positionOf(stats, "1"));
        FormCountActivity count = follow(main, FormCountActivity.class);
        waitFor(() -> count.adapter.getCount() == 3);
        // the numbers above the list come from a second request
        waitForAnswers();
        // Apply, browse and share counts read 3, 37 and 5.
        assertEquals("3", ((TextView) count.findViewById(R.id.tv_apply_num)).getText().toString());
        assertEquals("37", ((TextView) count.findViewById(R.id.tv_browse_num)).getText().toString());
        assertEquals("5", ((TextView) count.findViewById(R.id.tv_share_num)).getText().toString());
        int first = -1;
        // The entry with id "1" is found by scanning; if several matched, the last would be kept.
        for (int i = 0; i < count.adapter.getCount(); i++) {
            if ("1".equals(count.adapter.getItem(i).getId())) {
                first = i;
            }
        }
        tap((AdapterView<?>) count.findViewById(R.id.listview), first);
        FormCountDetailActivity entry = follow(count, FormCountDetailActivity.class);
        // Six answered fields; a multi-choice answer joins its options, each followed by a
        // newline, e.g. "森系\n海景\n".
        waitFor(() -> entry.adapter.getCount() == 6);
        assertEquals("新娘姓名", entry.adapter.getItem(0).getName());
        assertEquals("刘晓雨", entry.adapter.getItem(0).getValue());
        assertEquals("森系\n海景\n", entry.adapter.getItem(3).getValue());
    }
}
