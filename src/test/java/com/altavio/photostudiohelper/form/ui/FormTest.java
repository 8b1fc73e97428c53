/*
 * Base of the form UI tests: each test starts logged in as 1001, and the helpers are steps shaped
 * like a user's taps. Navigation helpers build the hub, open a list tab and wait for its first
 * page, find and tap rows, and confirm dialogs. Editor helpers set dates on the wheel dialog and
 * take covers from the gallery or the camera. For covers they write a real PNG where the app reads
 * it and wait out the compression dialog. addElement passes results by hand from the element
 * editor, through the element grid, back to the form editor. form() reads a row of the server
 * store by id.
 */
package com.altavio.photostudiohelper.form.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.altavio.photostudiohelper.form.R;
import com.altavio.testing.ServerTest;
import com.cyriro.BaseApplication;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

/** The form screens' steps as a user takes them; each test starts as uid 1001. */
public abstract class FormTest extends ServerTest {

    @Before
    public void asUser1001() {
        loggedIn("1001", "1");
    }

    static MainActivity hub() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a list tab of the hub and waits for its first page. */
    static FormListFragment tab(MainActivity main, int tabId) {
        // Any id other than tab1 and tab2 maps to tab3's fragment, and the tab must have at least
        // one row for the wait to end.
        main.findViewById(tabId).performClick();
        FormListFragment f = tabId == R.id.tab1 ? main.tab1Fragment : tabId == R.id.tab2 ? main.tab2Fragment : main.tab3Fragment;
        waitFor(() -> f.adapter != null && f.adapter.getCount() > 0);
        return f;
    }

    static AdapterView<?> list(FormListFragment f) {
        return (AdapterView<?>) f.getView().findViewById(R.id.listview);
    }

    static int positionOf(FormListFragment f, String id) {
        // Returns the first position whose item id matches, or fails the test with an
        // AssertionError.
        for (int i = 0; i < f.adapter.getCount(); i++) {
            if (id.equals(f.adapter.getItem(i).getId())) {
                return i;
            }
        }
        throw new AssertionError("form " + id + " not listed");
    }

    static void tap(AdapterView<?> view, int position) {
        // Passes a null view and uses the position as both position and row id.
        view.performItemClick(null, position, position);
    }

    static void confirm() {
        // The latest dialog must carry a positivebutton view; idle then runs the work the click
        // queued.
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        idle();
    }

    /** Opens the date/time wheel of a row, turns its year on by yearsAhead and confirms. */
    static void pickTime(Activity a, int rowId, int yearsAhead) {
        a.findViewById(rowId).performClick();
        // idle lets the wheel dialog show before it is read.
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The year wheel is taken as the first NumberPicker in the dialog's view tree.
        NumberPicker year = views(dialog.getWindow().getDecorView(), NumberPicker.class).get(0);
        // The wheel opens at the row's current value, so a year Y with yearsAhead -1 becomes Y -
        // 1.
        year.setValue(year.getValue() + yearsAhead);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static File image(String name) throws IOException {
        // Images go in the app cache directory under the given name.
        File file = new File(BaseApplication.getInstance().getCacheDir(), name);
        writeImage(file);
        return file;
    }

    static void writeImage(File file) throws IOException {
        // A 320 by 240 bitmap filled with one color, written as PNG at quality 100, gives the app
        // a decodable picture.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Cover from the gallery: the action sheet, the picker's answer, then the compression. */
    static void galleryCover(Activity a) throws IOException {
        a.findViewById(R.id.iv_choose_image).performClick();
        choose("从手机相册选择");
        // The gallery choice starts an ACTION_PICK intent, and its result hands back a file Uri to
        // a fresh image.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("gallery.png"))));
        // The compression dialog is captured right after the result and waited on until it is no
        // longer showing.
        Dialog compressing = ShadowDialog.getLatestDialog();
        waitFor(() -> !compressing.isShowing());
    }

    /** Cover from the camera: permissions granted, the camera writes the photo where the app's FileProvider says. */
    static Uri cameraCover(Activity a) throws IOException {
        // Permissions are granted before the tap so the camera choice starts the capture intent
        // directly.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.iv_choose_image).performClick();
        choose("拍照");
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written before the result is delivered, because the app reads the file when
        // the result arrives.
        writeImage(new File(BaseApplication.getInstance().getDownloadPath(), output.getLastPathSegment()));
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        Dialog compressing = ShadowDialog.getLatestDialog();
        waitFor(() -> !compressing.isShowing());
        return output;
    }

    /** Theme, a start now and an end a year later. */
    static void fillHead(CreateFormActivity c, String theme) {
        type(c, R.id.et_subject_form, theme);
        // The start is picked at the wheel's current year and the end one year later, so the end
        // comes after the start.
        pickTime(c, R.id.lin_start, 0);
        pickTime(c, R.id.lin_end, 1);
    }

    /**
     * 添加组件: the element grid (kind = its place in it, 0..12), its editor filled by fill, 确定,
     * and the result handed back through the grid screen.
     */
    static void addElement(CreateFormActivity c, int kind, Consumer<EditElementActivity> fill) {
        c.findViewById(R.id.tv_add_element).performClick();
        // ChooseElementActivity is built from the intent the editor started, since that intent is
        // not launched on its own here.
        Intent chooseIntent = started(c, ChooseElementActivity.class);
        ChooseElementActivity choose = Robolectric.buildActivity(ChooseElementActivity.class, chooseIntent).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) choose.findViewById(R.id.viewpager);
        // Twelve kinds fit on a page: kinds 0 to 11 are on page 0, and kind 12 is page 1, position
        // 0 (12 / 12 = 1, 12 % 12 = 0).
        pager.setCurrentItem(kind / 12);
        idle();
        ElementListFragment page = (ElementListFragment) choose.fragmentList.get(kind / 12);
        tap(page.gridView, kind % 12);
        EditElementActivity edit = follow(choose, EditElementActivity.class);
        // The editor's intent is kept so its result can be matched to the request that started it.
        Intent editIntent = edit.getIntent();
        fill.accept(edit);
        edit.findViewById(R.id.tv_submit).performClick();
        // The editor must accept the filled fields with RESULT_OK, or the test fails here.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Results travel editor to grid screen to form editor, each delivered with the intent that
        // started that screen.
        shadowOf(choose).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        shadowOf(c).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /** An editor filled with a title and, for choices, these options (added through the option dialog). */
    static Consumer<EditElementActivity> titled(String title, String... options) {
        // Each option opens the option dialog, waits for it to show, writes the text and submits.
        return edit -> {
            type(edit, R.id.et_title, title);
            for (String option : options) {
                edit.findViewById(R.id.tv_add_radio).performClick();
                idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                ((EditText) dialog.findViewById(R.id.et_radio_item)).setText(option);
                dialog.findViewById(R.id.tv_submit).performClick();
            }
        };
    }

    /** A title element's editor: title, description and an alignment from its action sheet. */
    static Consumer<EditElementActivity> heading(String title, String text, String gravity) {
        return edit -> {
            type(edit, R.id.et_title, title);
            // The heading's description goes into the input-hint field.
            type(edit, R.id.et_input_hint, text);
            edit.findViewById(R.id.lin_gravity).performClick();
            choose(gravity);
        };
    }

    /**
     * Returns the stored forms row with this id, or null when there is none.
     */
    static JsonObject form(String id) {
        return server.store().find("forms", "id", id);
    }
}
