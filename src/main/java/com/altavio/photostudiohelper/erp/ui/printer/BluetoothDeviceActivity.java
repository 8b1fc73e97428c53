/*
 * Lets the user pick and pair a Bluetooth printer, and choose a print-prompt setting. onCreate
 * binds the views, reads the adapter state and wires the listeners. Tapping the search row first
 * asks for fine location permission, then either requests that Bluetooth be enabled or starts
 * discovery. The overridden discovery hooks fill deviceList and the list adapter. Choosing a
 * device stores its address and name through PrintUtil, then either pairs it or, if it is already
 * bonded, shows the bonded list. finish always hands the incoming "DATA" extra back with
 * RESULT_OK.
 */
package com.altavio.photostudiohelper.erp.ui.printer;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlertView;
import com.OnItemClickListener;
import com.cyriro.BaseApplication;
import com.cyriro.utils.Preference;
import com.selvenor.dialog.DialogUtil;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.printer.adapter.BluetoothDeviceAdapter;
import com.altavio.photostudiohelper.erp.ui.printer.utils.PrintSettings;
import com.altavio.photostudiohelper.erp.ui.printer.utils.PrintUtil;
import com.telnetra.bluetooth.BluetoothActivity;
import com.telnetra.bluetooth.BtUtil;
import com.selvenor.permission.PermissionListener;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothDeviceActivity extends BluetoothActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetoothdevice);
        initView();
        initData();
        initEvent();
    }


    private Toolbar toolbar;
    private TextView titleView;

    /**
     * 初始化ToolBar
     */
    protected Toolbar initToolBar(String titleStr) {
        // The toolbar and title views use ids from com.cyriro's R, so the inflated layout must
        // contain them. The toolbar's own title is blanked so that only titleView shows the text.
        toolbar = (Toolbar) findViewById(com.cyriro.R.id.title_toolbar);
        titleView = (TextView) findViewById(com.cyriro.R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(titleStr);
        setSupportActionBar(toolbar);
        return toolbar;
    }


    /**
     * 初始化toolbar的返回键事件和图标
     */
    protected void initToolBarNavigationClick(@DrawableRes int resId, View.OnClickListener listener) {
        // Must run after initToolBar, because toolbar is only assigned there.
        toolbar.setNavigationIcon(resId);
        toolbar.setNavigationOnClickListener(listener);
    }

    ListView listview;
    LinearLayout lin_search_device;
    TextView tv_name;
    TextView tv_state;
    ImageView iv_bluetooth_state;

    private void initView() {
        // Must run before initData and initEvent, which read every field bound here.
        initToolBar("打印机设置");
        listview = findViewById(R.id.listview);
        lin_search_device = findViewById(R.id.lin_search_device);
        tv_name = findViewById(R.id.tv_action);
        tv_state = findViewById(R.id.tv_device_number);
        iv_bluetooth_state = findViewById(R.id.iv_bluetooth_state);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_printer_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == R.id.menu_printer_setting) {
            showButtomDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showButtomDialog() {
        // The stored value is used as an index into PrintSettings.settings, so it must stay within
        // that array's bounds. ALWAYS_ALERT is used when nothing has been saved.
        int defaultSetting = Preference.create(this).getPrefInt(PrintSettings.print_setting, PrintSettings.ALWAYS_ALERT);
        String[] selected = {PrintSettings.settings[defaultSetting]};
        //菜单点击弹出的框
        new AlertView("打印机设置", null, "取消", selected,
                PrintSettings.settings, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Negative positions are ignored, so no value outside the array is saved. A valid
                // position is stored as-is and becomes the index read at the top of this method
                // next time.
                if (position >= 0) {
                    Preference.create(BluetoothDeviceActivity.this).setPrefInt(PrintSettings.print_setting, position);
                }
            }
        }).setCancelable(true).show();
    }


    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDeviceAdapter deviceAdapter;
    private ArrayList<BluetoothDevice> deviceList;
    /**
     * Payload taken from the launching intent's "DATA" extra. It is never read here; it is only
     * handed back in finish so the caller gets it again.
     */
    Serializable serializable;

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when no "DATA" extra was sent, and finish then returns a null extra.
            serializable = intent.getSerializableExtra("DATA");
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // deviceList collects the devices found during discovery and is the list the adapter
        // starts with.
        deviceList = new ArrayList<>();
        deviceAdapter = new BluetoothDeviceAdapter(this, deviceList);
        listview.setAdapter(deviceAdapter);
        // With Bluetooth off, the header shows the disabled state. With it on, the header shows
        // the saved printer name only when one is stored; otherwise the layout's default text
        // stays.
        if (!BtUtil.isOpen(bluetoothAdapter)) {
            tv_name.setText("未连接蓝牙打印机");
            tv_state.setText("系统蓝牙已关闭,点击开启");
            iv_bluetooth_state.setImageResource(R.drawable.ic_bluetooth_off);
        } else {
            iv_bluetooth_state.setImageResource(R.drawable.ic_bluetooth);
            String dName = PrintUtil.getDefaultBluetoothDeviceName(BluetoothDeviceActivity.this);
            if (!TextUtils.isEmpty(dName)) {
                tv_name.setText(dName);
                tv_state.setText("已连接");
            }
        }
    }


    private void initEvent() {
        lin_search_device.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        //返回键
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (deviceAdapter != null) {
            // i is looked up in the adapter's current contents. These may be the discovery results
            // or the bonded set shown by initBluetooth.
            final BluetoothDevice bluetoothDevice = deviceAdapter.getItem(i);
            if (bluetoothDevice != null) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("绑定" + getPrinterName(bluetoothDevice.getName()) + "?")
                        .setMessage("点击确认绑定蓝牙设备")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Discovery is stopped before the device is saved and paired.
                                    BtUtil.cancelDiscovery(bluetoothAdapter);
                                    // Address and name are saved as the default printer before
                                    // pairing is attempted, so they remain even if the pairing
                                    // later fails. Only an exception in this block clears them.
                                    PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), bluetoothDevice.getAddress());
                                    PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), bluetoothDevice.getName());
                                    if (null != deviceAdapter) {
                                        deviceAdapter.setConnectedDeviceAddress(bluetoothDevice.getAddress());
                                    }
                                    //如果选择的设备已经绑定
                                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                        // Already bonded, so no pairing is needed; the list and
                                        // header are refreshed straight away from the bonded
                                        // devices.
                                        initBluetooth();
                                    } else {//未绑定
                                        // createBond is looked up and invoked by reflection. It
                                        // only starts pairing, and btBondStatusChange refreshes
                                        // the screen when the bond state changes.
                                        Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                                        createBondMethod.invoke(bluetoothDevice);
                                    }
                                } catch (Exception e) {
                                    // Any failure above, including reflection errors, resets the
                                    // saved default to empty strings. getDefaultPrinterName then
                                    // returns the unknown-device label.
                                    e.printStackTrace();
                                    PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), "");
                                    PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), "");
                                    Toast.makeText(BluetoothDeviceActivity.this, "蓝牙绑定失败,请重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).create();
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.lin_search_device) {
            // Fine location is requested before any Bluetooth action, since Android needs it to
            // report discovery results. Search or enable happens only in onGranted.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionListener() {
                @Override
                public void onGranted() {
                    searchDeviceOrOpenBluetooth();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    DialogUtil.create(BluetoothDeviceActivity.this).showAlertDialog("当前功能需要获取权限，请点击'设置'-'权限管理'-打开对应权限",
                            "取消", null, "去设置"
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the system app-details page for this package so the
                                    // user can grant the denied permission by hand.
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
                                    startActivity(intent);
                                }
                            });
                }
            });
        }
    }


    /**
     * Request code sent with the enable-Bluetooth intent.
     */
    static final int OPEN_BLUETOOTH_REQUEST = 100;


    @Override
    public void btStartDiscovery(Intent intent) {
        // Each new discovery starts from an empty list, so results from an earlier search are
        // dropped.
        deviceList.clear();
        deviceAdapter.updateView(deviceList);
        tv_name.setText("查找中...");
        tv_state.setText("");
    }

    @Override
    public void btFinishDiscovery(Intent intent) {
        tv_name.setText("查找完毕");
    }

    @Override
    public void btStatusChanged(Intent intent) {
        initBluetooth();
    }

    @Override
    public void btFoundDevice(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (deviceAdapter != null && device != null) {
            // BluetoothDevice equality compares hardware addresses, so a device reported twice is
            // added only once. The status therefore counts distinct devices; for example, three
            // devices give "发现3台蓝牙设备".
            if (!deviceList.contains(device)) {
                Log.e("device", device.getName() + "---" + device.getAddress());
                deviceList.add(device);
                deviceAdapter.updateView(deviceList);
                tv_state.setText(String.format("发现%d台蓝牙设备", deviceList.size()));
            }
        }
    }

    @Override
    public void btBondStatusChange(Intent intent) {
        // Refreshes the list and header from the bonded devices on any bond-state change,
        // including the one started by createBond.
        initBluetooth();
        //如果绑定的是我们的打印机
        if (PrintUtil.isBondPrinter(getApplicationContext(), bluetoothAdapter)) {
        }
    }

    @Override
    public void btPairingRequest(Intent intent) {
        Toast.makeText(this, "正在绑定打印机", Toast.LENGTH_SHORT).show();
    }


    /**
     * Replaces the adapter's contents with the currently bonded devices rather than deviceList,
     * then redraws the header. It is called after selecting an already bonded device, and from the
     * state-change and bond-change hooks.
     */
    private void initBluetooth() {
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> deviceSet = bluetoothAdapter.getBondedDevices();
            if (deviceSet != null) {
                deviceAdapter.updateView(new ArrayList<>(deviceSet));
            }
        }
        if (!BtUtil.isOpen(bluetoothAdapter)) {
            tv_name.setText("未连接蓝牙打印机");
            tv_state.setText("系统蓝牙已关闭,点击开启");
            iv_bluetooth_state.setImageResource(R.drawable.ic_bluetooth_off);
        } else {
            iv_bluetooth_state.setImageResource(R.drawable.ic_bluetooth);
            // Bluetooth is on but PrintUtil finds no bonded printer, so the header invites a
            // search instead of showing a name.
            if (!PrintUtil.isBondPrinter(this, bluetoothAdapter)) {
                tv_name.setText("未连接蓝牙打印机");
                tv_state.setText("点击搜索蓝牙打印机");
            } else {
                tv_name.setText(getDefaultPrinterName());
                tv_state.setText("已连接");
            }
        }
    }

    /**
     * 搜索设备或打开蓝牙
     */
    private void searchDeviceOrOpenBluetooth() {
        // With Bluetooth off, this branch only shows the system enable dialog and starts no
        // discovery.
        if (!BtUtil.isOpen(bluetoothAdapter)) { //判断蓝牙是否打开
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, OPEN_BLUETOOTH_REQUEST);
        } else {
            BtUtil.searchDevices(bluetoothAdapter);
        }
    }

    /**
     * 获取默认打印机名称
     */
    private String getDefaultPrinterName() {
        String dName = PrintUtil.getDefaultBluetoothDeviceName(this);
        return getPrinterName(dName);
    }

    private String getPrinterName(String dName) {
        // Null or empty names fall back to the unknown-device label; for example, a device that
        // reports no name shows "未知设备".
        return TextUtils.isEmpty(dName) ? "未知设备" : dName;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Discovery is stopped whenever the screen leaves the foreground, so it does not keep
        // running in the background.
        BtUtil.cancelDiscovery(bluetoothAdapter);
    }

    @Override
    public void finish() {
        // The "DATA" payload goes back with RESULT_OK on every exit through finish, whether from
        // the toolbar, the back key or elsewhere.
        Intent intent = new Intent();
        intent.putExtra("DATA", serializable);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
