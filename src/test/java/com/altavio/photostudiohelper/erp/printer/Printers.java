/*
 * Sets up a fake Bluetooth receipt printer for Robolectric tests and reads back the bytes sent to
 * it. bound() enables the shadow default adapter, creates an RFCOMM socket on the device at
 * ADDRESS, and points that socket's output stream at a pipe that feeds sink. It then stores the
 * address and a name as the app's default printer through PrintUtil. printed() drains sink.
 * device() builds a shadow device with a given address and name.
 */
package com.altavio.photostudiohelper.erp.printer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.altavio.photostudiohelper.erp.ui.printer.utils.PrintUtil;
import com.selvenor.Config;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/** A receipt printer bound as the default one, whose socket keeps what the app writes. */
public final class Printers {
    public static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * The pipe buffer holds 65536 bytes. A writer on the connected PipedOutputStream blocks when
     * the buffer is full and nothing reads from it.
     */
    private final PipedInputStream sink = new PipedInputStream(1 << 16);

    private Printers() {
    }

    public static Printers bound() throws IOException {
        Printers p = new Printers();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).setOutputStream(new PipedOutputStream(p.sink));
        PrintUtil.setDefaultBluetoothDeviceAddress(Config.app(), ADDRESS);
        PrintUtil.setDefaultBluetoothDeviceName(Config.app(), "58打印机");
        return p;
    }

    public static BluetoothDevice device(String address, String name) {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
        shadowOf(d).setName(name);
        return d;
    }

    /** The receipt text printed so far (GB2312, as the printer reads it). */
    public String printed() throws IOException {
        // Only what is buffered now is read, and reading consumes it, so a second call returns
        // just the bytes written after the first.
        byte[] b = new byte[sink.available()];
        int n = sink.read(b);
        // Math.max keeps the length at 0 if read reports end of stream with -1.
        return new String(b, 0, Math.max(n, 0), Charset.forName("GB2312"));
    }
}
