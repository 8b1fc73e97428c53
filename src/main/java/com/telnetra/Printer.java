/*
 * Bridges the am.util.printer PrintExecutor to a PrinterListener. The first print() call with a
 * device creates one executor with type 58 and registers this object for both state and result
 * callbacks; later calls reuse it and just switch its device. Each callback maps the numeric code
 * to a string resource id and forwards both to printerListener, and nothing is forwarded while it
 * is null.
 */
package com.telnetra;

import am.util.printer.PrintDataMaker;
import am.util.printer.PrintExecutor;
import am.util.printer.PrintSocketHolder;

import android.bluetooth.BluetoothDevice;

public class Printer implements PrintSocketHolder.OnStateChangedListener, PrintExecutor.OnPrintResultListener {

    private final int defaultType = 58;

    private PrintExecutor executor;

    PrinterListener printerListener;

    public void setPrinterListener(PrinterListener printerListener) {
        this.printerListener = printerListener;
    }

    /**
     * A null device is ignored without any callback; otherwise the request is sent asynchronously,
     * so results arrive later through onResult.
     */
    public void print(BluetoothDevice mDevice, PrintDataMaker dataMaker) {
        if (mDevice != null) {
            if (executor == null) {
                executor = new PrintExecutor(mDevice, defaultType);
                executor.setOnStateChangedListener(this);
                executor.setOnPrintResultListener(this);
            }
            executor.setDevice(mDevice);
            executor.doPrinterRequestAsync(dataMaker);
        }
    }

    @Override
    public void onResult(int errorCode) {
        // Codes not listed below, like 0, map to printer_result_message_1.
        int str = R.string.printer_result_message_1;
        switch (errorCode) {
            case 0:
                str = R.string.printer_result_message_1;
                break;
            case -1:
                str = R.string.printer_result_message_2;
                break;
            case -2:
                str = R.string.printer_result_message_3;
                break;
            case -3:
                str = R.string.printer_result_message_4;
                break;
            case -4:
                str = R.string.printer_result_message_5;
                break;
            case -5:
                str = R.string.printer_result_message_6;
                break;
            case -6:
                str = R.string.printer_result_message_7;
                break;
            case -100:
                str = R.string.printer_result_message_8;
                break;
        }

        if (printerListener != null) {
            printerListener.onResult(errorCode, str);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // States outside 0 to 4 fall back to printer_test_message_1, like state 0.
        int str = R.string.printer_test_message_1;
        switch (state) {
            case 0:
                str = R.string.printer_test_message_1;
                break;
            case 1:
                str = R.string.printer_test_message_2;
                break;
            case 2:
                str = R.string.printer_test_message_3;
                break;
            case 3:
                str = R.string.printer_test_message_4;
                break;
            case 4:
                str = R.string.printer_test_message_5;
                break;
        }
        if (printerListener != null) {
            printerListener.onStateChanged(state, str);
        }
    }
}
