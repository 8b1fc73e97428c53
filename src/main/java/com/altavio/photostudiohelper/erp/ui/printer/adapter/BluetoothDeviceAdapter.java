/*
 * Backs a list view of Bluetooth devices, showing each device's name (or a placeholder when the
 * name is empty), its address and a state label. Callers replace the list through updateView and
 * mark the current printer through setConnectedDeviceAddress; both trigger a redraw, and getView
 * compares each row's address with the stored one.
 */
package com.altavio.photostudiohelper.erp.ui.printer.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.R;

import java.util.List;

/**
 * 蓝牙设备列表,标出当前绑定的打印机
 */
public class BluetoothDeviceAdapter extends BaseAdapter {
    private List<BluetoothDevice> list;
    private LayoutInflater inflater;
    /**
     * Address of the printer to mark as connected; while it is null no row matches, so bonded
     * devices show only the paired label.
     */
    private String connectedDeviceAddress;

    public BluetoothDeviceAdapter(Context context, List<BluetoothDevice> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any devices are known.
        return list == null ? 0 : list.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bluetooth_device, parent, false);
        }
        BluetoothDevice device = list.get(position);
        String name = device.getName();
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(TextUtils.isEmpty(name) ? "未知设备" : name);
        ((TextView) convertView.findViewById(R.id.tv_device_address)).setText(device.getAddress());
        // A row counts as connected only when its address matches and the device is still bonded;
        // a matching but unbonded device gets an empty state. Calling equals on the device address
        // keeps a null stored address from throwing.
        boolean connected = device.getAddress().equals(connectedDeviceAddress) && device.getBondState() == BluetoothDevice.BOND_BONDED;
        ((TextView) convertView.findViewById(R.id.tv_device_state)).setText(connected ? "已连接"
                : device.getBondState() == BluetoothDevice.BOND_BONDED ? "已配对" : "");
        return convertView;
    }

    public void updateView(List<BluetoothDevice> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setConnectedDeviceAddress(String address) {
        this.connectedDeviceAddress = address;
        notifyDataSetChanged();
    }
}
