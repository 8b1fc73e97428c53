/*
 * Integer message-type constants; only the Bluetooth status change code is defined.
 */
package com.telnetra.bluetooth;

public class BtMsgType {

    public static final int BLUETOOTH_STATUS_CHANGE = 0x1;

}
