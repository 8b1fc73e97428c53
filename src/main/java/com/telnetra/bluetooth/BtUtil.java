/*
 * Treats a null adapter as switched off, and then each helper does nothing.
 */
package com.telnetra.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Null-safe helpers around the Bluetooth adapter.
 */
public class BtUtil {

    public static boolean isOpen(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Restarts discovery; results arrive as ACTION_FOUND broadcasts.
     */
    public static void searchDevices(BluetoothAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // Cancelling first lets startDiscovery begin a fresh scan even while one is running.
        cancelDiscovery(adapter);
        adapter.startDiscovery();
    }

    public static void cancelDiscovery(BluetoothAdapter adapter) {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }
}
