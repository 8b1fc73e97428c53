/*
 * Drives the printer picker. It grants location permission, turns the shadow adapter on and starts
 * a search, then feeds discovery broadcasts by hand. It picks and confirms the device and checks
 * the default printer stored. Finally it switches the print setting twice through the menu and
 * finishes, checking the DATA extra that comes back.
 */
package com.altavio.photostudiohelper.erp.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.printer.BluetoothDeviceActivity;
import com.altavio.photostudiohelper.erp.ui.printer.utils.PrintSettings;
import com.altavio.photostudiohelper.erp.ui.printer.utils.PrintUtil;
import com.cyriro.utils.Preference;
import com.selvenor.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Search, pick and bind the receipt printer, then choose the print setting. */
public class BluetoothJobTest extends ErpOrderTest {

    @Test
    public void searchPickAndBindThePrinter() {
        // Granted first, so the permission check before searching passes at once.
        shadowOf(Config.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDeviceActivity a = Robolectric.buildActivity(BluetoothDeviceActivity.class,
                new Intent().putExtra("DATA", "receipt")).setup().get();
        a.findViewById(R.id.lin_search_device).performClick();
        // The search click starts discovery on the adapter synchronously.
        assertTrue(adapter.isDiscovering());

        BluetoothDevice printer = Printers.device("AA:BB:CC:DD:EE:01", "58打印机");
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        // The same device is reported twice and the count still reads 1, so repeats are not listed
        // again.
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        waitFor(() -> text(a, R.id.tv_device_number).equals("发现1台蓝牙设备"));
        ListView list = a.findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the confirm click before the stored address and name
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AA:BB:CC:DD:EE:01", PrintUtil.getDefaultBluetoothDeviceAddress(Config.app()));
        assertEquals("58打印机", PrintUtil.getDefaultBluetoothDeviceName(Config.app()));

        // Each menu pick opens the setting sheet and saves the chosen row under
        // PrintSettings.print_setting; -1 as the default makes a missing value fail.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_printer_setting));
        tapInDialog("默认不打印");
        assertEquals(PrintSettings.NOT_PRINT, Preference.create(a).getPrefInt(PrintSettings.print_setting, -1));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_printer_setting));
        tapInDialog("每次提示");
        assertEquals(PrintSettings.ALWAYS_ALERT, Preference.create(a).getPrefInt(PrintSettings.print_setting, -1));

        a.finish();
        // Finishing returns RESULT_OK with the DATA extra given at start, unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("receipt", shadowOf(a).getResultIntent().getSerializableExtra("DATA"));
    }
}
