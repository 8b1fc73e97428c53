/*
 * Prints an order or payment receipt on the saved default Bluetooth printer. Each method resolves
 * the stored address to a device and makes a fresh Printer with the caller's listener. It then
 * fills the matching data maker with the entity and passes both to print.
 */
package com.altavio.photostudiohelper.erp.ui.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.altavio.photostudiohelper.erp.ui.printer.data.OrderPrintDataMaker;
import com.altavio.photostudiohelper.erp.ui.printer.data.OrderPrinterEntity;
import com.altavio.photostudiohelper.erp.ui.printer.data.PayPrintDataMaker;
import com.altavio.photostudiohelper.erp.ui.printer.data.PayPrinterEntity;
import com.altavio.photostudiohelper.erp.ui.printer.utils.PrintUtil;
import com.telnetra.Printer;
import com.telnetra.PrinterListener;

public class PrinterManager {
    public void printCreateOrder(Context context, OrderPrinterEntity printerEntity, PrinterListener printerListener) throws Exception {
        String defaultBluethoothDeviceAddress = PrintUtil.getDefaultBluetoothDeviceAddress(context);
        // getRemoteDevice throws IllegalArgumentException when the stored address is not a valid
        // MAC string, for example the empty string saved after a failed binding. Callers must
        // therefore handle the declared exception.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(defaultBluethoothDeviceAddress);
        Printer printer = new Printer();
        printer.setPrinterListener(printerListener);
        OrderPrintDataMaker printDataMaker = new OrderPrintDataMaker(context);
        printDataMaker.setOrder(printerEntity);
        printer.print(device, printDataMaker);
    }

    public void printPayOrder(Context context, PayPrinterEntity payPrinterEntity, PrinterListener printerListener) throws Exception {
        String defaultBluethoothDeviceAddress = PrintUtil.getDefaultBluetoothDeviceAddress(context);
        // Same lookup as printCreateOrder; only the data maker and the entity type differ.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(defaultBluethoothDeviceAddress);
        Printer printer = new Printer();
        printer.setPrinterListener(printerListener);
        PayPrintDataMaker printDataMaker = new PayPrintDataMaker(context);
        printDataMaker.setOrder(payPrinterEntity);
        printer.print(device, printDataMaker);
    }
}
