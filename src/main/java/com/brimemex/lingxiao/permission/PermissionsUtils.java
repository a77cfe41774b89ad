/*
 * Runs a runtime-permission flow for an Activity, tracking each request in a PermissionData
 * registered by its request code in the static permissionMap. chekPermissions splits the checked
 * permissions into already granted and still to ask, optionally shows a tip, then asks the system.
 * The Activity is expected to forward onRequestPermissionsResult and onActivityResult here; these
 * find the PermissionData by code and sort refusals into denied or permanently denied. Depending
 * on tipInfos and those lists, a retry dialog loops back into chekPermissions, a settings dialog
 * opens the app details screen and re-enters through onActivityResult, or the stored
 * IPermissionsResult receives the data.
 */
package com.brimemex.lingxiao.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brimemex.lingxiao.R;

import java.util.HashMap;
import java.util.Map;

public class PermissionsUtils {
    public final static String PERMISSION_CALL_BACK = "PermissionCallback";
    private static PermissionsUtils permissionsUtils;
    /**
     * Replaced on every chekPermissions call and used by all later callbacks, so only the most
     * recent caller's listener is notified, even for an earlier request code.
     */
    private IPermissionsResult mPermissionsResult;
    public static boolean showSystemSetting = true;
    /**
     * Entries are replaced when a request code is reused and never removed here, so the result
     * handlers can find the data for any code passed to chekPermissions.
     */
    public static Map<Integer, PermissionData> permissionMap = new HashMap<>();
    /**
     * Non-null from the settings dialog's first build until a button or cancel clears it;
     * mPermissionReTryDialog does the same for the retry dialog.
     */
    AlertDialog mPermissionDialog;
    AlertDialog mPermissionReTryDialog;

    private PermissionsUtils() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null)
            permissionsUtils = new PermissionsUtils();
        return permissionsUtils;
    }

    /**
     * Rebuilds askPermissions from the permissions still not granted and moves granted ones into
     * grantedPermissions and out of both denied lists. Example: checked keys CAMERA (granted) and
     * RECORD_AUDIO (not) give askPermissions [RECORD_AUDIO] and a system request under
     * RequestCode; with both granted, the callback fires at once instead.
     */
    public void chekPermissions(Activity context, PermissionData permissionData, IPermissionsResult permissionsResult, boolean showTip) {
        this.mPermissionsResult = permissionsResult;
        // Registered first so the result handlers can find this data by RequestCode.
        permissionMap.put(permissionData.RequestCode, permissionData);
        // Cleared so a repeated check, after retry or a return from settings, asks only for what
        // is still missing.
        permissionData.askPermissions.clear();
        for (Map.Entry<String, String> entry : permissionData.paramLinkedHashMap.entrySet()) {
            String key = entry.getKey();
            int permissionResult = ContextCompat.checkSelfPermission(context, key);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                permissionData.askPermissions.add(key);
            } else {
                // Checked because onRequestPermissionsResult also fills this list, and repeated
                // checks would otherwise add the key again.
                if (!permissionData.grantedPermissions.contains(key))
                    permissionData.grantedPermissions.add(key);
                permissionData.deniedPermissions.remove(key);
                permissionData.permanentlyDeniedPermissions.remove(key);
            }
        }
        if (permissionData.askPermissions.size() > 0) {
            //每次请求权限之前先判断一下是否有弹框提示
            if (permissionData.tipInfos != null && permissionData.tipInfos.length == 3 && !permissionData.tipInfos[0].equals("") && showTip) {
                new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setMessage(permissionData.tipInfos[0])
                        .setPositiveButton(R.string.permission_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is sent only after confirming; dismissing the tip
                                // without the button triggers neither a request nor a callback.
                                ActivityCompat.requestPermissions(context, permissionData.askPermissions.toArray(new String[0]), permissionData.RequestCode);
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(context, permissionData.askPermissions.toArray(new String[0]), permissionData.RequestCode);
            }
        } else {
            // Nothing left to ask, so the caller gets the updated lists straight away.
            this.mPermissionsResult.callbackPermissons(permissionData);
        }

    }

    /**
     * onRequestPermissionsResult uses a false result for a refused permission to class it as
     * permanently denied.
     */
    public boolean CheckPermissins(Activity activity, String permission) {
        // 返回值：
        //如果应用之前请求过此权限但用户拒绝了请求，此方法将返回 true。如果用户在过去拒绝了权限请求，并在权限请求系统对话框中选择了 Don't ask again 选项，此方法将返回 false。
        //如果设备规范禁止应用具有该权限，此方法也会返回 false。
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Ignores request codes never registered through chekPermissions. Each refused permission ends
     * up in exactly one of deniedPermissions or permanentlyDeniedPermissions, being removed from
     * the other; a granted one leaves both.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionData permissionData = permissionMap.get(requestCode);
        if (permissionData == null) {
            return;
        }
        if (permissionData != null && permissionData.RequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionData.grantedPermissions.add(permissions[i]);
                    permissionData.deniedPermissions.remove(permissions[i]);
                    permissionData.permanentlyDeniedPermissions.remove(permissions[i]);
                } else {
                    // Example: a first refusal of CAMERA leaves the rationale check true, so it is
                    // denied; a refusal after "Don't ask again" makes it false, so it is
                    // permanently denied.
                    if (CheckPermissins(activity, permissions[i])) {
                        if (!permissionData.deniedPermissions.contains(permissions[i])) {
                            permissionData.deniedPermissions.add(permissions[i]);
                        }
                        permissionData.permanentlyDeniedPermissions.remove(permissions[i]);
                    } else {
                        if (!permissionData.permanentlyDeniedPermissions.contains(permissions[i])) {
                            permissionData.permanentlyDeniedPermissions.add(permissions[i]);
                        }
                        permissionData.deniedPermissions.remove(permissions[i]);
                    }
                }
            }

            // The retry dialog takes priority: with denied [A] and permanently denied [B], the
            // retry prompt shows; with denied empty and [B] permanently denied, the settings
            // prompt shows if tipInfos[2] is non-empty, else the callback fires.
            if (permissionData.tipInfos != null && permissionData.tipInfos.length == 3 && !permissionData.tipInfos[1].equals("") && permissionData.deniedPermissions.size() > 0) {
                showReTryPermissionsReTryDialog(activity, permissionData);
            } else if (permissionData.tipInfos != null && permissionData.tipInfos.length == 3 && !permissionData.tipInfos[2].equals("") && permissionData.permanentlyDeniedPermissions.size() > 0) {
                showSystemPermissionsSettingDialog(activity, permissionData);
            } else {
                mPermissionsResult.callbackPermissons(permissionData);
            }
        }
    }

    /**
     * Expected to be called when the app details screen opened by the settings dialog returns with
     * the same request code; re-checks without the tip so changes made there are picked up.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("PermissionsUtils", "PermissionsUtils onActivityResult1");
        PermissionData permissionData = permissionMap.get(requestCode);
        if (permissionData == null) {
            return;
        }
        Log.i("PermissionsUtils", "PermissionsUtils onActivityResult2");
        // Reuses the last stored callback, since this path receives none of its own.
        chekPermissions(activity, permissionData, mPermissionsResult, false);
    }

    /**
     * Shows tipInfos[2]; choosing settings reports nothing now and relies on onActivityResult for
     * the result, while the cancel button reports the current lists.
     */
    private void showSystemPermissionsSettingDialog(Activity context, PermissionData permissionData) {
        final String mPackName = context.getPackageName();
        // Built once and reused until a button or a cancel clears it. While cached, it keeps the
        // message and PermissionData from its first build.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setMessage(permissionData.tipInfos[2])
                    .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            // The package: URI tells the app details settings screen which app to
                            // show.
                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            // Started for a result with the same RequestCode so onActivityResult
                            // can look this PermissionData up again.
                            context.startActivityForResult(intent, permissionData.RequestCode);
                        }
                    })
                    .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            mPermissionsResult.callbackPermissons(permissionData);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Reports only when the dialog is dismissed directly; the button
                            // handlers clear the field first through cancelPermissionDialog, so
                            // this check keeps them from reporting a second time.
                            if (mPermissionDialog == dialog) {
                                mPermissionDialog = null;
                                mPermissionsResult.callbackPermissons(permissionData);
                            }
                        }
                    })
                    .create();
        }

        mPermissionDialog.show();
    }

    /**
     * Forgetting the dialog lets the next show build a fresh one with the current PermissionData
     * and message.
     */
    private void cancelPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
            mPermissionDialog = null;
        }
    }

    /**
     * Shows tipInfos[1]; retry goes straight back to the system request without the tip, and
     * cancel reports the current lists.
     */
    private void showReTryPermissionsReTryDialog(Activity context, PermissionData permissionData) {
        // Same caching as the settings dialog: the first build's text and PermissionData stay
        // until a button or a cancel clears it.
        if (mPermissionReTryDialog == null && permissionData.tipInfos != null && permissionData.tipInfos.length == 3) {
            mPermissionReTryDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setMessage(permissionData.tipInfos[1])
                    .setPositiveButton(R.string.permission_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionRetryDialog();
                            // chekPermissions rebuilds askPermissions, so the retry asks for every
                            // permission still missing.
                            chekPermissions(context, permissionData, mPermissionsResult, false);
                        }
                    })
                    .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionRetryDialog();
                            mPermissionsResult.callbackPermissons(permissionData);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Same identity check as the settings dialog, so a button press does
                            // not also report through this listener.
                            if (mPermissionReTryDialog == dialog) {
                                mPermissionReTryDialog = null;
                                mPermissionsResult.callbackPermissons(permissionData);
                            }
                        }
                    })
                    .create();
        }

        mPermissionReTryDialog.show();
    }

    private void cancelPermissionRetryDialog() {
        if (mPermissionReTryDialog != null) {
            mPermissionReTryDialog.cancel();
            mPermissionReTryDialog = null;
        }
    }

    /**
     * Receives the PermissionData, with its updated lists, whenever the flow ends a step without
     * prompting further.
     */
    public interface IPermissionsResult {
        void callbackPermissons(PermissionData permissionData);
    }

}
