// Stand-in for the permission library's result callback of one permission request.
package com.wellevia.permission.open;

public interface OnePermissionListener {
    void onPermissionResult(String permissionName, boolean isGranted);
}
