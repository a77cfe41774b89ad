/*
 * Holds one permission request's state, keyed by RequestCode: the permissions to check and the
 * lists PermissionsUtils sorts them into.
 */
package com.brimemex.lingxiao.permission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PermissionData {
    // 权限回调码
    public int RequestCode = 1;

    // 已授权的权限
    public List<String> grantedPermissions = new ArrayList<>();

    // 已拒绝的权限
    public List<String> deniedPermissions = new ArrayList<>();

    // 已永久拒绝的权限
    public List<String> permanentlyDeniedPermissions = new ArrayList<>();

    // 需要请求权限的
    public List<String> askPermissions = new ArrayList<>();

    // 要检查的权限（键为权限名）
    public LinkedHashMap<String, String> paramLinkedHashMap;

    /**
     * Dialog texts used only when exactly three are given: [0] before asking, [1] retry prompt,
     * [2] settings prompt.
     */
    public String[] tipInfos;
}
