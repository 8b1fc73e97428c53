/*
 * Drives Home's Me tab through Robolectric. Each test opens Home, switches to the fourth tab,
 * clicks one row and follows what that row starts. Later screens are reached by taking the intent
 * a screen started, opening that activity from it, and handing its result back with receiveResult,
 * so start, open and return must happen in that order. Data the screens read is seeded first in
 * the local DB, the server's store, the package manager or the Bluetooth adapter, and the outcome
 * is checked in the same places or in the Me tab's views.
 */
package com.altavio.photostudiohelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavio.basemodel.app.User;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.erp.ui.printer.BluetoothDeviceActivity;
import com.altavio.photostudiohelper.erp.printer.Printers;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The jobs of Home's Me tab, each started from its row. */
public class CoreMeTabTest extends CoreTest {

    /**
     * Opens Home and clicks the fourth tab, then runs idle() so the work queued by the tab switch
     * has run before the caller looks for the Me rows.
     */
    static HomeActivity meTab() {
        HomeActivity h = open(HomeActivity.class);
        h.findViewById(R.id.tab4).performClick();
        idle();
        return h;
    }

    @Test
    public void sharingTheAppHandsTheStoreLinkToTheShareSheet() throws Exception {
        // Builds a filter for plain-text ACTION_SEND with the default category, so the shadow
        // package manager has one activity that can receive the app's share intent.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // The activity is registered before its filter because the filter is attached to an
        // activity entry that must already exist.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wechat, send);
        HomeActivity h = meTab();
        h.findViewById(R.id.me_share_app).performClick();
        // The share row opens a popup rather than a screen, and the latest popup the application
        // shadow recorded is the one it showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_popu_send_to_friend).performClick();
        // The send-to-friend row starts an ACTION_CHOOSER whose EXTRA_INTENT holds the real share
        // intent, so the text and subject are read from that inner intent.
        Intent chooser = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the ending of the text is checked, so any wording placed before the store link
        // passes.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://a.app.qq.com/o/simple.jsp?pkgname=com.altavio.photostudiohelper"));
        assertEquals("影楼掌柜-专业的影楼APP", shared.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void myQrCodesShowTheImageAndSaveANewText() throws Exception {
        // Seeds user 1001 with an image code URL but no text code, so the image page shows its
        // edit button and the text page shows its empty hint.
        DB.getDB().saveOrUpdate(new Gson().fromJson("{\"uid\":\"1001\",\"qrcode\":\"https://studio.example/qr/1001.png\"}", User.class));
        HomeActivity h = meTab();
        h.findViewById(R.id.me_bind_qrcode).performClick();
        MineQrCodeActivity codes = open(MineQrCodeActivity.class, started(h, MineQrCodeActivity.class));
        // Fragment 0 of the pager's fragment manager is the image code page.
        ImageQrCodeFragment image = (ImageQrCodeFragment) codes.getSupportFragmentManager().getFragments().get(0);
        assertEquals("立即修改", ((TextView) image.getView().findViewById(R.id.btn_set_qrcode)).getText().toString());

        ((ViewPager) codes.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets the page change settle before fragment 1, the text code page, is read from the
        // fragment manager.
        idle();
        StringQrCodeFragment text = (StringQrCodeFragment) codes.getSupportFragmentManager().getFragments().get(1);
        assertEquals("暂未设置二维码", ((TextView) text.getView().findViewById(R.id.tv_hint)).getText().toString());
        text.getView().findViewById(R.id.btn_set_qrcode).performClick();
        Intent edit = started(codes, UpdateQrCodeContentActivity.class);
        UpdateQrCodeContentActivity update = open(UpdateQrCodeContentActivity.class, edit);
        // The input has a leading and a trailing space, and the server value asserted below has
        // neither, so the save trims the text.
        type(update, R.id.et_input_content, " https://u.wechat.example/me ");
        update.findViewById(R.id.btn_save_content).performClick();
        // The save ends in a confirmation dialog that can appear after background work, so the
        // test polls until it is showing and has its positive button before clicking it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        // The text code is stored in user 1001's share_users row under qrcode2_url.
        assertEquals("https://u.wechat.example/me", server.store().find("share_users", "id", "1001").get("qrcode2_url").getAsString());
        // Passes the editor's result code back with no data intent, yet the hint still shows the
        // new text, so the codes screen does not need it from the result.
        shadowOf(codes).receiveResult(edit, shadowOf(update).getResultCode(), null);
        assertEquals("https://u.wechat.example/me", ((TextView) text.getView().findViewById(R.id.tv_hint)).getText().toString());
        // The current_qrcode_str preference must hold the path of a file that exists once the text
        // code is saved.
        assertTrue(new File(Preference.create(codes).getPrefString("current_qrcode_str", "")).isFile());
    }

    @Test
    public void theBoundPrinterShowsOnTheMeTab() {
        // Turns the default Bluetooth adapter on before the device screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        HomeActivity h = meTab();
        h.findViewById(R.id.me_bind_printer).performClick();
        Intent bind = started(h, BluetoothDeviceActivity.class);
        BluetoothDeviceActivity printers = open(BluetoothDeviceActivity.class, bind);
        // Builds a device with this address and name, then broadcasts ACTION_FOUND with it, which
        // is how the device screen learns of a discovered printer.
        BluetoothDevice printer = Printers.device("AA:BB:CC:DD:EE:01", "QS-5801");
        printers.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        idle();
        ((ListView) printers.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The device screen is finished and its result code and result intent are passed to Home
        // under the bind intent; Home then shows the chosen printer's name.
        printers.finish();
        shadowOf(h).receiveResult(bind, shadowOf(printers).getResultCode(), shadowOf(printers).getResultIntent());
        assertEquals("QS-5801", ((TextView) h.findViewById(R.id.tv_printer_name)).getText().toString());
    }
}
