/*
 * Runs the attendance clock-in screen: it loads today's rule from the server, compares the
 * device's Wi-Fi name and location against the rule's routers and sites, and lets the user clock
 * in or out. queryAttendanceRule fills the rule fields and starts location once permissions are
 * granted. MyLocationListenner turns each fix into a LocationBean and an inside/outside decision,
 * which it sends to uiHandler. A one-second timer repaints the button with the shared status text
 * and the current time. Clicks derive a work type, a status and an exception length from the same
 * "HH:mm" timestamps, confirm through a dialog, post through CheckIn, and redraw from the server's
 * reply.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cyriro.BaseApplication;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.permission.PermissionListener;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.SignInStatus;
import com.altavio.photostudiohelper.work.checkingin.WorkType;
import com.altavio.photostudiohelper.work.checkingin.base.AttendanceBaseFragment;
import com.altavio.photostudiohelper.work.checkingin.dialog.AttendanceDialog;
import com.altavio.photostudiohelper.work.checkingin.entity.LocationBean;
import com.altavio.photostudiohelper.work.checkingin.entity.UserAttendanceRuleBean;
import com.altavio.photostudiohelper.work.checkingin.utils.WifiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Attendance extends AttendanceBaseFragment implements View.OnClickListener {
    /**
     * Latitudes of the rule's allowed sites, kept index-aligned with base_Longitude; both stay
     * null until the rule loads, and the location listener ignores distance checks until then.
     */
    private double[] base_Latitude;
    private double[] base_Longitude;
    /**
     * Radius around each site, taken from the rule's privilege_meter; a fix closer than this to
     * any site counts as inside.
     */
    private double base_scope;
    private String base_startwork_time, base_endwork_time;
    /**
     * Router names from the rule; when this list is non-empty the location listener skips the
     * distance check entirely, and only a Wi-Fi name match in queryAttendanceRule clears
     * isOutSide.
     */
    private List<String> base_wifi_names;
    /**
     * Distances from the latest fix to each site, in base_Latitude order; cleared and refilled on
     * every fix.
     */
    private List<Double> distanceArr;
    /**
     * Latest usable fix; stays null until a fix with an address arrives, and every clock-in click
     * is refused while it is null.
     */
    private LocationBean locationBean;
    private RelativeLayout rl_start, rl_end;
    private TextView wifi_name, tv_address_start, tv_address_end;
    private TextView tv_base_startTime, tv_base_endTime, tv_checkin_startTime, tv_checkin_endTime;
    private TextView start_isnormal, end_isnormal;//出勤
    private TextView start_late, end_late;//正常迟到或早退
    private TextView start_outside, end_outside;//是否在外
    private TextView start_lack, end_lack;//是否漏卡
    private TextView change_start_checkin, change_end_checkin;//修改点击
    private ImageView iv_start_ico, iv_end_ico;
    private Button btn_ok;

    @Override
    public int getLayout() {
        return R.layout.fragment_attendance;
    }

    @Override
    public void initView() {
        btn_ok = (Button) findViewById(R.id.ib_ok_attendance);
        wifi_name = (TextView) findViewById(R.id.wifi_name);
        rl_start = (RelativeLayout) findViewById(R.id.rl_start);
        rl_end = (RelativeLayout) findViewById(R.id.rl_end);
        tv_address_start = (TextView) findViewById(R.id.tv_address_start);
        tv_address_end = (TextView) findViewById(R.id.tv_address_end);
        tv_base_startTime = (TextView) findViewById(R.id.tv_startworktime_attendance);
        tv_base_endTime = (TextView) findViewById(R.id.tv_endworktime_attendance);

        tv_checkin_startTime = (TextView) findViewById(R.id.tv_startworktime_attendance_standard);
        tv_checkin_endTime = (TextView) findViewById(R.id.tv_endworktime_attendance_standard);
        start_isnormal = (TextView) findViewById(R.id.change_isnormal_start);
        end_isnormal = (TextView) findViewById(R.id.change_isnormal_end);
        start_late = (TextView) findViewById(R.id.change_late_start);
        end_late = (TextView) findViewById(R.id.change_late_end);
        start_outside = (TextView) findViewById(R.id.change_outside_start);
        end_outside = (TextView) findViewById(R.id.change_outside_end);

        start_lack = (TextView) findViewById(R.id.change_lack_start);
        end_lack = (TextView) findViewById(R.id.change_lack_end);

        change_start_checkin = (TextView) findViewById(R.id.change_attendance_start);
        change_end_checkin = (TextView) findViewById(R.id.change_attendance_end);

        iv_start_ico = (ImageView) findViewById(R.id.iv_start_ico);
        iv_end_ico = (ImageView) findViewById(R.id.iv_end_ico);

        // Both maps are trimmed before the rule arrives, and both record rows stay hidden until
        // setViewShowState decides what to show.
        mMapView_start = (MapView) findViewById(R.id.bmapView_start);
        mMapView_end = (MapView) findViewById(R.id.bmapView_end);
        initMapView(mMapView_start);
        initMapView(mMapView_end);
        rl_start.setVisibility(View.INVISIBLE);
        rl_end.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        // The rest view is shown first, so the screen reads as a rest day until the rule reply
        // switches it off in queryAttendanceRule.
        super.initData();
        distanceArr = new ArrayList<>();
        setRestView(true);
        status = getString(R.string.check_in_state_normal);
        // A null name means no Wi-Fi name was found, so the status starts as outside and the
        // button gets the outside background.
        String wifiName = WifiUtils.getWifiName(getActivity());
        if (wifiName != null) {
            try {
                // Drops the first and last character, so a quoted name such as "Studio" becomes
                // Studio; a name shorter than two characters makes substring throw, and the raw
                // name is kept instead.
                NowConnectWifi = wifiName.substring(1, wifiName.length() - 1);
            } catch (Exception e) {
                NowConnectWifi = wifiName;
            }
        } else {
            status = getString(R.string.check_in_state_outside);
            btn_ok.setBackgroundResource(R.drawable.ci_attendance_out_btn_selector);
        }

        // Self-reposting tick: each run sends the current "HH:mm" time to timechangeHandler and
        // reschedules itself one second later, until onDestroyView removes it.
        runnable = new Runnable() {
            @Override
            public void run() {
                // The message is taken from handler but sent through timechangeHandler, which is
                // the one that writes the button text.
                Message msg = handler.obtainMessage();
                msg.obj = format.format(System.currentTimeMillis());
                timechangeHandler.sendMessage(msg);
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(runnable, 1000);
        wifi_name.setText(NowConnectWifi);

        // Location, phone-state and storage permissions are requested together; the rule query
        // below runs at once whatever the user answers, so the two results can arrive in either
        // order.
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        // The client is created here and started once the rule is loaded, here
                        // when the rule came first, else in queryAttendanceRule.
                        registerLocationClient();
                        if (userRuleBean != null) {
                            mLocationClient.start();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        // On denial no location client is created, so locationBean stays null and
                        // every clock-in attempt stops at the "no location" toast.
                        DialogUtil.create(getContext())
                                .showAlertDialog("当前功能需要获取位置权限，请点击'设置'-'权限管理'-打开对应权限", "取消", null,
                                        "去设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
                                                startActivity(intent);
                                            }
                                        });
                    }
                });
        queryAttendanceRule();
    }

    /**
     * Fixes come back in gcj02 with full address text and GPS off; LocationBeanToMap relies on
     * that coordinate system when it converts for the map.
     */
    private void registerLocationClient() {
        mLocationClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);// 是否打开GPS
        option.setCoorType("gcj02");//设置返回定位结果坐标系，gcj02：国测局坐标
        option.setAddrType("all");//返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new MyLocationListenner());
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void initEvent() {
        btn_ok.setOnClickListener(this);
        change_start_checkin.setOnClickListener(this);
        change_end_checkin.setOnClickListener(this);
    }

    /**
     * Stops location updates, releases both maps and cancels the one-second tick, so no callback
     * writes to views after they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mMapView_start != null) {
            mMapView_start.onDestroy();
        }
        if (mMapView_end != null) {
            mMapView_end.onDestroy();
        }
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_ok_attendance) {
            // A rest day only shows the rest dialog and never opens the clock-in dialog.
            if (isRest) {
                DialogUtil.create(getContext())
                        .showAlertDialog("工作辛苦了，今天好好休息吧！");

                return;
            }

            try {
                // A null rule means the rule query has not succeeded, so no schedule exists to
                // judge against.
                if (userRuleBean == null) {
                    Toast("未排班");
                    return;
                }

                if (locationBean == null) {
                    Toast(getString(R.string.un_get_info_location));
                    return;
                }
                // The current time is cut to "HH:mm" and parsed back, so it lands on the same
                // reference day as the rule times parsed by computeTime and getCenterTime, and the
                // comparisons work in whole minutes.
                final String currentTime = format.format(System.currentTimeMillis());
                final long currentTimeStamp = format.parse(currentTime).getTime();

                // 先判断当前打卡类型
                final WorkType workType = getWorkType(currentTimeStamp);

                // 再判断出勤状态
                final SignInStatus signInStatus = getSignInState(currentTimeStamp, workType);

                // 再确定异常时长
                final int markMinutes = getSignInExceptionMinutes(currentTimeStamp, workType, signInStatus);
                AttendanceDialog dialog = new AttendanceDialog(getActivity());
                dialog.setInfo(signInStatus.getStateStr(), currentTime, locationBean.getAddress());
                // The values shown in the dialog are final locals captured here, so a later timer
                // tick or fix does not change what gets posted.
                dialog.setOnOKClickListener(new AttendanceDialog.OnOKClickListener() {
                    @Override
                    public void clickOK(String remark) {
                        // The dialog's remark is appended last; "1" is sent for outside and "0"
                        // for inside, using isOutSide as it stands at the moment of the click.
                        CheckIn(String.valueOf(workType.getType()), userRuleBean.getCheckin().getOn().getId(),
                                currentTime, NowConnectWifi, new Gson().toJson(locationBean)
                                , String.valueOf(signInStatus.getState()), String.valueOf(markMinutes), isOutSide ? "1" : "0", remark);
                    }
                });
                dialog.show();

            } catch (Exception e) {
                // Any runtime failure in the pipeline, such as a null rule part or a bad number,
                // ends up in this toast.
                Toast("获取排班失败，请重试！");
            }
        } else if (id == R.id.change_attendance_start) {
            try {
                if (userRuleBean == null) return;

                if (locationBean == null) {
                    Toast(getString(R.string.un_get_info_location));
                    return;
                }
                String workStr = "上班";
                // Forced to START_WORK instead of calling getWorkType, so clocking in again is
                // judged against the start-of-day rule even after noon.
                final WorkType workType = WorkType.START_WORK;
                final String currentTime = format.format(System.currentTimeMillis());
                final long currentTimeStamp = format.parse(currentTime).getTime();

                // 再判断出勤状态
                final SignInStatus signInStatus = getSignInState(currentTimeStamp, workType);

                // 再确定异常时长
                final int markMinutes = getSignInExceptionMinutes(currentTimeStamp, workType, signInStatus);

                AttendanceDialog dialog_update = new AttendanceDialog(getActivity());
                // The title adds the work type to the status, for example a late status with 上班
                // shown in brackets.
                final String title = String.format("%s(%s)", signInStatus.getStateStr(), workStr);
                dialog_update.setInfo(title, currentTime, locationBean.getAddress());
                dialog_update.setOnOKClickListener(new AttendanceDialog.OnOKClickListener() {
                    @Override
                    public void clickOK(String remark) {
                        CheckIn(String.valueOf(workType.getType()), userRuleBean.getCheckin().getOn().getId(),
                                currentTime, NowConnectWifi,
                                new Gson().toJson(locationBean), String.valueOf(signInStatus.getState()),
                                String.valueOf(markMinutes), isOutSide ? "1" : "0", remark);
                    }
                });
                dialog_update.show();
            } catch (Exception e) {
                Toast("获取排班失败，请重试！");
            }
        } else if (id == R.id.change_attendance_end) {
            try {
                if (userRuleBean == null) return;

                if (locationBean == null) {
                    Toast(getString(R.string.un_get_info_location));
                    return;
                }
                String workStr = "下班";
                // Forced to END_WORK; the rest matches the start-edit branch.
                final WorkType workType = WorkType.END_WORK;
                final String currentTime = format.format(System.currentTimeMillis());
                final long currentTimeStamp = format.parse(currentTime).getTime();

                // 再判断出勤状态
                final SignInStatus signInStatus = getSignInState(currentTimeStamp, workType);

                // 再确定异常时长
                final int markMinutes = getSignInExceptionMinutes(currentTimeStamp, workType, signInStatus);
                AttendanceDialog dialog_update = new AttendanceDialog(getActivity());
                final String title = String.format("%s(%s)", signInStatus.getStateStr(), workStr);
                dialog_update.setInfo(title, currentTime, locationBean.getAddress());
                dialog_update.setOnOKClickListener(new AttendanceDialog.OnOKClickListener() {
                    @Override
                    public void clickOK(String remark) {
                        CheckIn(String.valueOf(workType.getType()), userRuleBean.getCheckin().getOn().getId(),
                                currentTime, NowConnectWifi,
                                new Gson().toJson(locationBean),
                                String.valueOf(signInStatus.getState()),
                                String.valueOf(markMinutes), isOutSide ? "1" : "0", remark);
                    }
                });
                dialog_update.show();
            } catch (Exception e) {
                Toast("获取排班失败，请重试！");
            }
        }
    }


    /**
     * Text shown above the time on the main button; the location listener, queryAttendanceRule,
     * setRestView and setViewShowState all overwrite it.
     */
    private String status = "";
    /**
     * Starts as outside; only a matching Wi-Fi name in queryAttendanceRule or a fix within
     * base_scope of a site clears it.
     */
    private boolean isOutSide = true;
    public LocationClient mLocationClient = null;

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix with no address or a coordinate equal to Double.MIN_VALUE is treated as failed
            // and only shows the failure dialog through code 3.
            if (location == null) return;

            if (location.getAddrStr() == null || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                uiHandler.sendEmptyMessage(3);
                return;
            }


            // The fix is stored before the site checks, so a click can proceed even when no sites
            // are configured.
            locationBean = new LocationBean(location.getLongitude() + "", location.getLatitude() + "", location.getAddrStr());

            LatLng pt2 = new LatLng(location.getLatitude(), location.getLongitude());
            if (base_Latitude == null || base_Longitude == null) return;

            // One distance per site is recomputed for every fix, in the same order as the site
            // arrays.
            distanceArr.clear();
            for (int i = 0; i < base_Latitude.length; i++) {
                LatLng pt1 = new LatLng(base_Latitude[i], base_Longitude[i]);
                double distance = DistanceUtil.getDistance(pt1, pt2);
                distanceArr.add(distance);
            }

            // Distance decides inside or outside only when the rule lists no routers; with routers
            // the Wi-Fi match alone decides.
            if (userRuleBean == null || userRuleBean.getRouters() == null || userRuleBean.getRouters().size() == 0) {
                for (double d : distanceArr) {
                    Logger("距离比较:" + d + "?" + base_scope);
                    // The first site closer than base_scope wins and ends the loop with code 1. If
                    // none is close enough, each pass sets outside and sends code 2, so one
                    // message is sent per site.
                    if (d < base_scope) {
                        isOutSide = false;
                        status = getString(R.string.check_in_state_normal);
                        uiHandler.sendEmptyMessage(1);
                        return;
                    } else {
                        isOutSide = true;
                        status = getString(R.string.check_in_state_outside);
                        uiHandler.sendEmptyMessage(2);
                    }
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Runs on the main thread: code 1 sets the normal background, code 2 sets the late-style
     * background used for outside, and code 3 shows a dialog that opens this app's system settings
     * page.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                btn_ok.setBackgroundResource(R.drawable.ci_attendance_normal_btn_selector);
            else if (msg.what == 2)
                btn_ok.setBackgroundResource(R.drawable.ci_attendance_late_btn_selector);
            else if (msg.what == 3) {
                DialogUtil.create(getContext())
                        .showAlertDialog("位置获取失败，请检查是否允许获取位置权限，请点击'设置'-'权限管理'-打开对应权限", "取消", null,
                                "去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
                                        startActivity(intent);
                                    }
                                });
            }
        }
    };

    /**
     * Shared "HH:mm" formatter for every timestamp here; parsed times carry no date, so all
     * comparisons are within one reference day.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    MapView mMapView_start = null;
    MapView mMapView_end = null;

    /**
     * Clears the map, places a single marker at the stored check-in location and animates to it at
     * zoom 17.
     */
    private void LocationBeanToMap(LocationBean location, BaiduMap map) {
        map.clear();
        LatLng point = new LatLng(Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()));
        CoordinateConverter converter = new CoordinateConverter();
        // The stored point is converted from the COMMON type, matching the gcj02 coordinates
        // requested in registerLocationClient, into the map's own coordinates before the marker is
        // placed.
        converter.coord(point);
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng convertLatLng = converter.convert();
        OverlayOptions markerOptions = new MarkerOptions().position(convertLatLng).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_marka)).zIndex(4).draggable(true);
        map.addOverlay(markerOptions);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 17f);
        map.animateMapStatus(mapStatusUpdate);
    }

    /**
     * Hides the scale and zoom controls, then removes the map view's child at index 1.
     */
    private void initMapView(MapView mMapView) {
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);
    }

    UserAttendanceRuleBean userRuleBean;
    private Handler handler = new Handler();
    private Runnable runnable;
    private String NowConnectWifi = "";
    /**
     * Fed once a second by the tick runnable; writes status and the time on two lines of the
     * button.
     */
    private Handler timechangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            btn_ok.setText("" + status + "\n" + msg.obj);
        }
    };

    /**
     * Sends an empty parameter map; the reply's "result" field becomes userRuleBean, and every
     * rule-derived field is filled from it.
     */
    private void queryAttendanceRule() {
        HashMap params = new HashMap();
        HttpPost2("https://erp.example/index.php/home/attence/get_user_rule", params, true, new HttpCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                Logger(t);

                try {
                    JSONObject jobj = new JSONObject(t);
                    userRuleBean = new Gson().fromJson(jobj.getString("result"), UserAttendanceRuleBean.class);

                    // Without a locations list the site arrays stay null and the location listener
                    // never runs the distance check.
                    if (userRuleBean.getLocations() != null) {
                        base_Latitude = new double[userRuleBean.getLocations().size()];
                        base_Longitude = new double[userRuleBean.getLocations().size()];
                        for (int i = 0; i < userRuleBean.getLocations().size(); i++) {
                            base_Latitude[i] = Double.valueOf(userRuleBean.getLocations().get(i).getLatitude());
                            base_Longitude[i] = Double.valueOf(userRuleBean.getLocations().get(i).getLongitude());
                        }
                    }
                    // Parsed before any null check on the rule parts, so a missing meter value or
                    // rule throws out of this callback, because only JSONException is caught.
                    base_scope = Double.valueOf(userRuleBean.getPrivilege_meter());
                    base_wifi_names = userRuleBean.getRouters();
                    base_startwork_time = userRuleBean.getRule().getStart();
                    base_endwork_time = userRuleBean.getRule().getEnd();
                    // Location starts only after the rule is loaded, here if the permission
                    // grant has already created the client, else in onGranted.
                    if (mLocationClient != null) {
                        mLocationClient.start();
                    }

                    tv_base_startTime.setText("(" + base_startwork_time + ")");
                    tv_base_endTime.setText("(" + base_endwork_time + ")");

                    // Any exact match between a rule router and the current Wi-Fi name marks the
                    // user as inside; a mismatch leaves isOutSide unchanged.
                    if (base_wifi_names != null) {
                        for (String wifi : base_wifi_names) {
                            if (wifi.equals(NowConnectWifi)) {
                                isOutSide = false;
                            }
                        }
                    }

                    // The view state is drawn before the rest check below, so a rest rule still
                    // passes through setViewShowState first.
                    setViewShowState(userRuleBean);
                    // Both rule times must be present and non-empty for a working day; otherwise
                    // the screen switches to rest.
                    if (base_startwork_time != null && base_endwork_time != null && !base_startwork_time.isEmpty() && !base_endwork_time.isEmpty()) {
                        setRestView(false);
                    } else {
                        setRestView(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }

            // A reply whose code is not 1 runs the base handling and then shows the rest view.
            @Override
            protected void codeNotFor1(String message) {
                super.codeNotFor1(message);
                setRestView(true);
            }
        });
    }

    /**
     * Posts one clock-in, then replaces userRuleBean with the reply's "result" and redraws, so the
     * record rows and button reflect the server's copy.
     */
    private void CheckIn(String type, String id, String time, String router, String location, String status
            , String mark, String outside, String remark) {
        HttpPost2("https://erp.example/index.php/home/attence/checkin", HttpRequest.checkinAttendance(type, id, time, router, location, status, mark, outside, remark), true, new HttpCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                Logger("打卡返回:" + t);

                try {
                    JSONObject jobj = new JSONObject(t);
                    Toast(jobj.getString("message"));

                    // The reply rule replaces the whole bean, but the base_ time, site and scope
                    // fields keep the values set by queryAttendanceRule.
                    userRuleBean = new Gson().fromJson(jobj.getString("result"), UserAttendanceRuleBean.class);
                    setViewShowState(userRuleBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });
    }

    /**
     * 工作开始时间与结束时间的中间时刻
     */
    private long getCenterTime() {
        // Midpoint between rule start and end, used to split the day into clock-in and clock-out
        // halves; for example, 09:00 and 18:00 give 13:30. A parse failure returns 0, which makes
        // any current time count as after the midpoint.
        String start = base_startwork_time;
        String end = base_endwork_time;

        long startTimes;
        long endTimes;
        long centerTime = 0;
        try {
            startTimes = format.parse(start).getTime();
            endTimes = format.parse(end).getTime();

            centerTime = ((endTimes - startTimes) / 2) + startTimes;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return centerTime;
    }

    /**
     * 基准时间加上偏移分钟数后的时间戳
     */
    private long computeTime(String time, String outTime) {
        // Rule time plus a minute offset given as text; for example, "09:00" with "10" gives the
        // 09:10 timestamp. A parse failure returns 0, while a non-numeric offset throws
        // NumberFormatException to the caller.
        long times = 0;
        try {
            long offtimes = Long.valueOf(outTime) * 60 * 1000;
            times = format.parse(time).getTime();
            times = times + offtimes;
            Logger("计算弹性时间:" + times);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }


    /**
     * A start record counts as present only when its id is non-null and non-empty; endExisted
     * applies the same test to the off record.
     */
    private boolean startExisted() {
        return userRuleBean.getCheckin().getOn().getId() != null && !userRuleBean.getCheckin().getOn().getId().equals("");
    }

    private boolean endExisted() {
        return userRuleBean.getCheckin().getOff().getId() != null && !userRuleBean.getCheckin().getOff().getId().equals("");
    }

    /**
     * Set only through setRestView; while true, the main button shows the rest dialog instead of
     * clocking in.
     */
    private boolean isRest = false;

    /**
     * 获取打卡类型，上班或者下班
     *
     * @return 打卡类型
     */
    private WorkType getWorkType(long currentTimeStamp) {
        // Once a start record exists, every later automatic clock-in is END_WORK; before that, the
        // midpoint picks the type, so with 09:00 to 18:00, 13:30 is still START_WORK and 13:31 is
        // END_WORK.
        final WorkType workType;
        if (!startExisted()) {
            long startTimes = getCenterTime();
            workType = currentTimeStamp > startTimes ? WorkType.END_WORK : WorkType.START_WORK;
        } else {
            workType = WorkType.END_WORK;
        }
        return workType;
    }

    /**
     * 获取出勤状态
     */
    private SignInStatus getSignInState(long currentTimeStamp, WorkType workType) {
        // ERROR survives only if workType is neither type.
        SignInStatus status = SignInStatus.ERROR;
        // Start gets two thresholds: after the grace time it is LATE and after the late time it is
        // BADLY_LATE. With start 09:00, a grace of 10 and a late time of 30, 09:10 is NORMAL,
        // 09:11 is LATE and 09:31 is BADLY_LATE.
        long ruleStartTimeStamp = computeTime(base_startwork_time, userRuleBean.getWhole().getPrivilege_time());
        long ruleLateTimeStamp = computeTime(base_startwork_time, userRuleBean.getWhole().getLatetime());
        long ruleEndTimeStamp = computeTime(base_endwork_time, "0");

        if (workType == WorkType.START_WORK) {
            if (currentTimeStamp > ruleStartTimeStamp) {
                status = SignInStatus.LATE;
                if (currentTimeStamp > ruleLateTimeStamp) {
                    status = SignInStatus.BADLY_LATE;
                }
            } else {
                status = SignInStatus.NORMAL;
            }
        } else if (workType == WorkType.END_WORK) {

            // Clocking out exactly at the end minute counts as LEAVE_EARLY; only a later minute is
            // NORMAL.
            if (currentTimeStamp > ruleEndTimeStamp) {
                status = SignInStatus.NORMAL;
            } else {
                status = SignInStatus.LEAVE_EARLY;
            }
        }
        return status;
    }

    /**
     * 获取异常时长，包括迟到和早退
     */
    private int getSignInExceptionMinutes(long currentTimeStamp, WorkType workType, SignInStatus signInStatus) {
        // Lateness is counted from the grace time, not the start: with start 09:00, a grace of 10
        // and 09:25 now, this gives 15 minutes.
        if (workType == WorkType.START_WORK) {
            if (signInStatus == SignInStatus.LATE || signInStatus == SignInStatus.BADLY_LATE) {
                long normalTimes = computeTime(base_startwork_time, userRuleBean.getWhole().getPrivilege_time());
                return (int) ((currentTimeStamp - normalTimes) / 1000 / 60);
            }
        } else if (workType == WorkType.END_WORK) {
            if (signInStatus == SignInStatus.LEAVE_EARLY) {
                long normalTimes = computeTime(base_endwork_time, "0");
                // Early leave is counted back from the end time: 17:45 against 18:00 gives 15
                // minutes.
                return (int) ((normalTimes - currentTimeStamp) / 1000 / 60);
            }
        }
        // NORMAL, ERROR and any non-matching pair report 0 minutes.
        return 0;
    }

    /**
     * Records the rest flag for onClick and swaps both icons; only the rest branch hides the rows,
     * changes the status and sets the rest-day button.
     */
    private void setRestView(boolean isRest) {
        this.isRest = isRest;
        if (isRest) {
            iv_start_ico.setImageResource(R.drawable.attendance_rest);
            iv_end_ico.setImageResource(R.drawable.attendance_rest);
            rl_start.setVisibility(View.INVISIBLE);
            rl_end.setVisibility(View.INVISIBLE);
            tv_base_startTime.setText("(休息中)");
            tv_base_endTime.setText("(休息中)");
            status = "今天休息";
            // Switching back to a working day does not reset status or the background here;
            // setViewShowState and the location listener set those.
            btn_ok.setBackgroundResource(R.drawable.ci_attendance_not_btn_selector);
        } else {
            iv_start_ico.setImageResource(R.drawable.attendance_start);
            iv_end_ico.setImageResource(R.drawable.attendance_end);
        }
    }

    /**
     * Recomputes the status for the current minute to style the button, then builds the start and
     * end rows from the check-in records in the given rule.
     */
    private void setViewShowState(UserAttendanceRuleBean userRuleBean) {
        try {
            // Each status branch sets both the text and the background; ERROR matches none of them
            // and leaves both as they were.
            final String currentTime = format.format(System.currentTimeMillis());
            final long currentTimeStamp = format.parse(currentTime).getTime();

            // 先判断当前打卡类型
            final WorkType workType = getWorkType(currentTimeStamp);

            // 再判断出勤状态
            final SignInStatus signInStatus = getSignInState(currentTimeStamp, workType);
            if (signInStatus == SignInStatus.LATE || signInStatus == SignInStatus.BADLY_LATE) {
                status = getString(R.string.check_in_state_late);
                btn_ok.setBackgroundResource(R.drawable.ci_attendance_late_btn_selector);
            }
            if (signInStatus == SignInStatus.LEAVE_EARLY) {
                status = getString(R.string.check_in_state_leave);
                btn_ok.setBackgroundResource(R.drawable.ci_attendance_late_btn_selector);
            }
            if (signInStatus == SignInStatus.NORMAL) {
                status = getString(R.string.check_in_state_normal);
                btn_ok.setBackgroundResource(R.drawable.ci_attendance_normal_btn_selector);
            }

            // With no start record, the start row appears only after the midpoint, showing just
            // the missing-punch marker.
            if (!startExisted()) {
                rl_start.setVisibility(View.INVISIBLE);
                long startTimes = getCenterTime();
                if (currentTimeStamp > startTimes) {
                    Logger("上午缺卡了。。。");
                    rl_start.setVisibility(View.VISIBLE);
                    mMapView_start.setVisibility(View.GONE);
                    tv_address_start.setVisibility(View.GONE);
                    start_isnormal.setVisibility(View.GONE);
                    start_late.setVisibility(View.GONE);
                    start_outside.setVisibility(View.GONE);
                    start_lack.setVisibility(View.VISIBLE);
                }
            } else {//上班
                // The recorded start status string is compared with the enum's numeric state; an
                // unknown value leaves both markers as they were.
                rl_start.setVisibility(View.VISIBLE);
                tv_checkin_startTime.setText(userRuleBean.getCheckin().getOn().getTime());
                LocationBeanToMap(userRuleBean.getCheckin().getOn().getLocation(), mMapView_start.getMap());
                tv_address_start.setText(userRuleBean.getCheckin().getOn().getLocation().getAddress());
                if (userRuleBean.getCheckin().getOn().getStatus().equals("" + SignInStatus.NORMAL.getState())) {//正常
                    start_isnormal.setVisibility(View.VISIBLE);
                    start_late.setVisibility(View.GONE);
                }
                if (userRuleBean.getCheckin().getOn().getStatus().equals("" + SignInStatus.LATE.getState()) || userRuleBean.getCheckin().getOn().getStatus().equals("" + SignInStatus.BADLY_LATE.getState())) {//迟到
                    start_isnormal.setVisibility(View.GONE);
                    start_late.setVisibility(View.VISIBLE);
                }
                // The record's outside flag uses "1" for outside, matching what CheckIn sends.
                if (userRuleBean.getCheckin().getOn().getOutside().equals("1")) {//在外
                    start_outside.setVisibility(View.VISIBLE);
                } else {
                    start_outside.setVisibility(View.GONE);
                }
            }

            if (!endExisted()) {
                rl_end.setVisibility(View.INVISIBLE);
            } else {
                // Once an end record exists the day is closed: the start-edit link and the main
                // button are hidden, and only the end-edit link stays.
                change_start_checkin.setVisibility(View.GONE);
                rl_end.setVisibility(View.VISIBLE);
                tv_checkin_endTime.setText(userRuleBean.getCheckin().getOff().getTime());
                LocationBeanToMap(userRuleBean.getCheckin().getOff().getLocation(), mMapView_end.getMap());
                tv_address_end.setText(userRuleBean.getCheckin().getOff().getLocation().getAddress());
                if (userRuleBean.getCheckin().getOff().getStatus().equals("" + SignInStatus.NORMAL.getState())) {//正常
                    end_isnormal.setVisibility(View.VISIBLE);
                    end_late.setVisibility(View.GONE);
                }
                if (userRuleBean.getCheckin().getOff().getStatus().equals("" + SignInStatus.LEAVE_EARLY.getState())) {//早退
                    end_isnormal.setVisibility(View.GONE);
                    end_late.setVisibility(View.VISIBLE);
                }
                if (userRuleBean.getCheckin().getOff().getOutside().equals("1")) {//在外
                    end_outside.setVisibility(View.VISIBLE);
                } else {
                    end_outside.setVisibility(View.GONE);
                }

                btn_ok.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any missing record part, such as a null location or status, is caught here and shows
            // a refresh prompt, leaving the rows partly updated.
            Toast("状态获取失败，请刷新页面");
        }

    }

}
