package com.selvenor.permission;

import java.util.List;

/**
 * Receives the outcome of a permission request: either all granted, or a list of the denied ones.
 */
public interface PermissionListener {

    /**
     * 被赋予权限
     */
    void onGranted();

    /**
     * 被拒绝权限
     * @param deniedPermission 被拒绝权限的 列表
     */
    void onDenied(List<String> deniedPermission);
}
