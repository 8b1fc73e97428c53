/*
 * Lets the user pick an address for an attendance location. It shows a map, locates the device,
 * searches points of interest within 3000 m of the fix, lists their addresses, and returns the
 * tapped one as a LocationBean under "ADDRESS" with RESULT_OK. initData sets up the map, the
 * location client and the search listener; onResume starts location updates and onPause stops
 * them. Each new fix moves the marker and runs a default search, and typed keywords go through the
 * same nearbySearch. The POI listener rebuilds two parallel lists: one backs the list view, and
 * the other holds the beans that a tapped row returns.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.base.AttendanceBaseActivity;
import com.altavio.photostudiohelper.work.checkingin.entity.LocationBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 此页面用来在添加考勤地点选择地址 使用Map栏目自带的PoiSearch API 实现搜索
 */
public class AttendanceAddSelectAddressActivity extends AttendanceBaseActivity implements View.OnClickListener {

    /**
     * Spinner shown while waiting for the first fix. Any location callback dismisses it, and
     * cancelling it with Back closes the activity.
     */
    ProgressDialog locationProdialog;
    public MyLocationListenner myListener = new MyLocationListenner();
    LocationClient mLocClient;
    private ListView listview;
    private ArrayAdapter adapter;
    private ImageView query;// 搜索按钮
    /**
     * addressList and addressStrList are cleared and refilled together, so a row position in the
     * list view indexes the matching LocationBean.
     */
    private List<LocationBean> addressList = new ArrayList<>();
    private List<String> addressStrList = new ArrayList<>();
    private EditText et_inputmsg;

    PoiSearch poiSearch;

    MapView mMapView = null;
    BaiduMap mBaiduMap;

    /**
     * Static, so it outlives this instance. It holds the last fix drawn on the map and is reset in
     * onPause, so the next fix after resuming redraws.
     */
    static BDLocation lastLocation = null;
    /**
     * These stay at -1 until the first fix arrives, so a keyword search made before then is
     * centred on (-1, -1).
     */
    private double latitude = -1, longitude = -1;

    @Override
    public int getLayout() {
        return R.layout.ci_activity_addentance_choose_location_add;
    }

    @Override
    public void initView() {
        this.initToolBar("位置");
        et_inputmsg = (EditText) findViewById(R.id.et_imputmsg);
        et_inputmsg.setHint("请输入兴趣点");
        query = (ImageView) findViewById(R.id.queryimage);
        mMapView = (MapView) findViewById(R.id.bmapView);
        listview = (ListView) findViewById(R.id.listview_selectaddress);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, addressStrList);
        listview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        initMap();

        poiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result or RESULT_NOT_FOUND only shows a toast and leaves the previous
                // list in place.
                if (poiResult == null
                        || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast("未找到结果");
                    return;
                }
                // Other error codes fall through with no toast and no list change.
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    addressList.clear();
                    addressStrList.clear();
                    List<PoiInfo> list = poiResult.getAllPoi();
                    for (PoiInfo poiInfo : list) {
                        // LocationBean takes longitude first, then latitude, then address, with
                        // each coordinate turned into a String by concatenation.
                        addressList.add(new LocationBean(poiInfo.location.longitude + "", poiInfo.location.latitude + "", poiInfo.address));
                        addressStrList.add(poiInfo.address);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttendanceAddSelectAddressActivity.this.finish();
            }
        });
        query.setOnClickListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                // The cast means LocationBean must implement Serializable for the extra to be
                // stored.
                intent.putExtra("ADDRESS", (Serializable) addressList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }

        });

        et_inputmsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty query returns true, consuming the action without searching. Otherwise
                // the keyboard is hidden, the search runs, and false lets default handling
                // continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_inputmsg.getText().toString().trim().isEmpty()) {
                        return true;
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_inputmsg.getWindowToken(), 0);
                        nearbySearch(et_inputmsg.getText().toString().trim());
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.queryimage) {
            // Blank or whitespace-only input is ignored.
            if (!et_inputmsg.getText().toString().trim().isEmpty()) {
                nearbySearch(et_inputmsg.getText().toString().trim());
            }
        }
    }

    /**
     * Sets zoom 15, turns on the my-location layer in NORMAL mode, and prepares the location
     * client with its progress dialog. It then registers mBaiduReceiver for the SDK's permission
     * and network broadcasts, which onDestroy unregisters.
     */
    private void initMap() {
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(mapStatusUpdate);// 设置为15倍的缩放
        // 设置地图特征
        initMapView();

        // 定位初始化
        // 定位图层显示方式
        mBaiduMap
                .setMyLocationConfigeration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, null));

        // 定位
        showMapWithLocationClient();

        // 注册广播监听 SDK Key 验证以及网络异常广播
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);

    }

    private void initMapView() { // 设置地图特征
        mMapView.setLongClickable(true);

    }

    /**
     * 显示地图，并且定位当前位置
     */
    private void showMapWithLocationClient() {
        String msg = "正在确定您的位置...";
        locationProdialog = new ProgressDialog(this);
        // Touching outside does not cancel, so only Back triggers the cancel listener that
        // finishes the activity.
        locationProdialog.setCanceledOnTouchOutside(false);
        locationProdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        locationProdialog.setMessage(msg);
        locationProdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationProdialog.isShowing()) {
                    locationProdialog.dismiss();
                }
                AttendanceAddSelectAddressActivity.this.finish();
            }
        });
        locationProdialog.show();
        // The client is only configured here; it begins delivering fixes when onResume calls
        // start().
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // GPS stays off, coordinates come in gcj02, and a 30000 ms scan span asks for a new fix
        // every 30 seconds rather than a single one.
        option.setOpenGps(false);
        option.setCoorType("gcj02");// 设置坐标类型
        option.setScanSpan(30000);// 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
        option.setAddrType("all");
        mLocClient.setLocOption(option);

    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (locationProdialog != null) {
                locationProdialog.dismiss();
            }
            if (location == null)
                return;
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // Redraws only when this fix differs from lastLocation in latitude or longitude, so
            // repeated fixes at the same spot leave the map, marker and list unchanged.
            if (lastLocation == null
                    || (lastLocation.getLatitude() != location.getLatitude() || lastLocation
                    .getLongitude() != location.getLongitude())) {
                lastLocation = location;
                mBaiduMap.clear();
                LatLng point = new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude());
                // The gcj02 fix is converted from the COMMON type before it becomes the marker
                // position. The latitude and longitude fields keep the unconverted values that
                // nearbySearch uses.
                CoordinateConverter converter = new CoordinateConverter();
                converter.coord(point);
                converter.from(CoordinateConverter.CoordType.COMMON);
                LatLng convertLatLng = converter.convert();
                OverlayOptions markerOptions = new MarkerOptions().position(convertLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka))
                        .zIndex(4).draggable(true);
                // 在地图添加标记
                mBaiduMap.addOverlay(markerOptions);
                // 定位中心
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                        convertLatLng, 17.0f);
                mBaiduMap.animateMapStatus(mapStatusUpdate);

                // A fresh position triggers a search with a default keyword, so the list fills
                // without any typing.
                nearbySearch("大厦");
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            // The spinner also closes on this callback, not only when a fix arrives.
            if (locationProdialog != null) {
                locationProdialog.dismiss();
            }
        }

    }

    /**
     * Searches within a 3000 m radius of the stored latitude and longitude. Results arrive later
     * in the listener set in initData.
     */
    private void nearbySearch(String keyword) {
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.location(new LatLng(latitude, longitude));
        nearbySearchOption.keyword(keyword);
        nearbySearchOption.radius(3000);
        poiSearch.searchNearby(nearbySearchOption);
    }

    @Override
    protected void onPause() {
        // The map view is paused and resumed with the activity, and location updates stop while it
        // is in the background.
        mMapView.onPause();
        if (mLocClient != null) {
            mLocClient.stop();// 停止定位服务
        }
        super.onPause();
        // Cleared after stopping updates so that, after resuming, the first fix counts as new and
        // redraws the marker and reruns the default search.
        lastLocation = null;
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        if (mLocClient != null) {
            mLocClient.start();// 开启定位服务
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();// 停止定位
        }
        mMapView.onDestroy();
        // Pairs with registerReceiver in initMap.
        unregisterReceiver(mBaiduReceiver);
        poiSearch.destroy();
        super.onDestroy();
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String st1 = "网络出错";
            // The test passes only for "network error", so a permission check error broadcast
            // shows no toast.
            if (!action.equals("permission check error") && action.equals("network error")) {
                Toast(st1);
            }
        }
    }

    /**
     * Set in initMap and released in onDestroy.
     */
    private BaiduSDKReceiver mBaiduReceiver;
}
