/*
 * Stores and reads the default Bluetooth printer's address and name as string preferences, and
 * checks whether the saved address is among the adapter's bonded devices. The address is what the
 * check matches on; the name is saved under a separate key. Every call builds a fresh Preference
 * from the given context.
 */
package com.altavio.photostudiohelper.erp.ui.printer.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.cyriro.utils.Preference;

/**
 * 默认蓝牙打印机(名称、地址)的保存与读取
 */
public class PrintUtil {

    /**
     * A preference key, not a value; the address saved under it is the one isBondPrinter looks
     * for.
     */
    private static final String DEFAULT_BLUETOOTH_DEVICE_ADDRESS = "default_bluetooth_device_address";

    private static final String DEFAULT_BLUETOOTH_DEVICE_NAME = "default_bluetooth_device_name";

    public static void setDefaultBluetoothDeviceAddress(Context context, String address) {
        Preference.create(context).setPrefString(DEFAULT_BLUETOOTH_DEVICE_ADDRESS, address);
    }

    public static String getDefaultBluetoothDeviceAddress(Context context) {
        // Yields an empty string, not null, when nothing was saved, which isBondPrinter treats as
        // no printer.
        return Preference.create(context).getPrefString(DEFAULT_BLUETOOTH_DEVICE_ADDRESS, "");
    }

    public static void setDefaultBluetoothDeviceName(Context context, String name) {
        Preference.create(context).setPrefString(DEFAULT_BLUETOOTH_DEVICE_NAME, name);
    }

    public static String getDefaultBluetoothDeviceName(Context context) {
        return Preference.create(context).getPrefString(DEFAULT_BLUETOOTH_DEVICE_NAME, "");
    }

    /**
     * 蓝牙已打开且默认打印机在已配对的设备中
     */
    public static boolean isBondPrinter(Context context, BluetoothAdapter adapter) {
        String address = getDefaultBluetoothDeviceAddress(context);
        // Tested before getBondedDevices, so a missing or disabled adapter or an unset address
        // returns false without querying devices.
        if (adapter == null || !adapter.isEnabled() || TextUtils.isEmpty(address)) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // Exact, case-sensitive match, so the saved address must be in the same form
            // getAddress returns.
            if (address.equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }
}
