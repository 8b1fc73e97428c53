/*
 * Base screen that registers one receiver for six Bluetooth broadcasts in onStart, removes it in
 * onStop, and routes each broadcast by its action to the matching BtInterface method of the
 * subclass. It also offers a permission helper. requestPermissions asks only for permissions not
 * yet granted and keeps the listener in a field, which onRequestPermissionsResult reads when the
 * system answers.
 */
package com.telnetra.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.selvenor.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the Bluetooth broadcasts to the BtInterface callbacks while the screen is started. The
 * subclass sets its own content view.
 */
public abstract class BluetoothActivity extends AppCompatActivity implements BtInterface {

    /**
     * Marks answers to requestPermissions below; answers with any other code are ignored.
     */
    private static final int REQUEST_PERMISSION = 0xc8;

    /**
     * Holds the listener of the latest requestPermissions call. A second call before the answer
     * replaces it, so only the newer listener is told.
     */
    private PermissionListener permissionListener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                btStatusChanged(intent);
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                btPairingRequest(intent);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                btFoundDevice(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                btStartDiscovery(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                btFinishDiscovery(intent);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                btBondStatusChange(intent);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registering here and unregistering in onStop keep the pair balanced, so callbacks arrive
        // only while the screen is started; unregisterReceiver throws for a receiver that is not
        // registered.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    /**
     * Calls onGranted at once when all are granted, else asks and reports in
     * onRequestPermissionsResult.
     */
    public void requestPermissions(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, onGranted runs synchronously and the system is not asked.
        if (missing.isEmpty()) {
            listener.onGranted();
        } else {
            // Only the missing permissions are asked for, so the answer's arrays cover just those.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted; then neither callback fires.
        if (requestCode != REQUEST_PERMISSION || grantResults.length == 0 || permissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // grantResults lines up with permissions by index. Asking for two and getting granted then
        // denied reports only the second name.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionListener.onGranted();
        } else {
            // The list passed to onDenied is never empty and holds only the refused names.
            permissionListener.onDenied(denied);
        }
    }
}
