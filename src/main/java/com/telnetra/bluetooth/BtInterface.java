/*
 * Callbacks for Bluetooth status, pairing, discovery and bond events, each given the broadcast
 * Intent.
 */
package com.telnetra.bluetooth;

import android.content.Intent;

public interface BtInterface {
    void btStatusChanged(Intent intent);
    void btPairingRequest(Intent intent);
    void btFoundDevice(Intent intent);
    void btStartDiscovery(Intent intent);
    void btFinishDiscovery(Intent intent);
    void btBondStatusChange(Intent intent);
}
