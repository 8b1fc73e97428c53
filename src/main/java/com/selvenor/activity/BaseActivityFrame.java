/*
 * Activity base that adds runtime-permission requests and HTTP helpers on top of RootActivity.
 * requestPermissions stores the listener and asks the system only for permissions not yet granted.
 * The answer comes back through onRequestPermissionsResult, which reports onGranted or onDenied
 * with the refused list. The HTTP methods each build an OHttp bound to this activity and return
 * the okhttp Call, so cancelHttp can stop it.
 */
package com.selvenor.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.OHttp;
import com.selvenor.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class BaseActivityFrame extends RootActivity {
    private PermissionListener permissionListener;

    /**
     * 获取系统权限
     *
     * @param permissionArray
     * @param listener
     */
    public void requestPermissions(String[] permissionArray, PermissionListener listener) {
        this.permissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissionArray) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()) {//未授权的权限为空，表示所有的权限都已经授权了
            if (this.permissionListener != null) this.permissionListener.onGranted();
        } else {//请求权限方法
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, permissions, REQUESTCODE_ASK_PERMISSION);
        }
    }

    private final int REQUESTCODE_ASK_PERMISSION = 0x00000c7;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with any other request code are ignored, so permission requests made elsewhere
        // do not reach this listener.
        switch (requestCode) {
            case REQUESTCODE_ASK_PERMISSION:
                // If the result array is empty, for example when the request is interrupted,
                // neither callback fires.
                if (grantResults.length > 0) {//用户取消授权，这个数组是空的。大小为0，和permissions的长度一样
                    List<String> deniedPermissions = new ArrayList<>();//保存未授权的权限
                    // permissions and grantResults line up by index. If CAMERA and RECORD_AUDIO
                    // are asked for and only CAMERA is refused, onDenied gets [CAMERA].
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);//添加未授权权限到集合中
                        }
                    }
                    if (deniedPermissions.isEmpty()) {//由于请求权限是批量请求，可能有的同意可能有的拒绝，为了防止混乱，这里判断最终未授权的权限是否有东西
                        if (permissionListener != null) permissionListener.onGranted();
                    } else {
                        if (permissionListener != null) permissionListener.onDenied(deniedPermissions);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 发送网络请求
     *
     * @param url
     * @param params
     * @param loadDialog
     * @param callBack
     */
    public Call HttpPost(String url, Map<String, Object> params, boolean loadDialog, HttpCallBack callBack) {
        OHttp oHttp = OHttp.create(this);
        return oHttp.HttpPost(url, params, loadDialog, callBack);
    }

    public Call HttpPost2(String url, Map<String, Object> params, boolean loadDialog, HttpCallBack callBack) {
        OHttp oHttp = OHttp.create(this);
        return oHttp.HttpPost2(url, params, loadDialog, callBack);
    }

    /**
     * 发送文件
     *
     * @param url
     * @param file
     * @param callBack
     * @return
     */
    public Call HttpPostCarryFile(String url, List<File> file, Map<String, Object> params, boolean loadDialog, HttpCallBack callBack) throws IOException {
        OHttp oHttp = OHttp.create(this);
        return oHttp.UploadFile(url, file, params, loadDialog, callBack);
    }

    /**
     * 取消网络请求
     *
     * @param call
     */
    public void cancelHttp(Call call) {
        if (!call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
