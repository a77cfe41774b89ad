/*
 * Checks the notification permission through NotificationManagerCompat. On request it shows a
 * two-button dialog whose positive button opens the system settings screen for this app's
 * notifications. The dialog does not check the current state itself, so the caller decides when to
 * show it. The negative button only dismisses the dialog.
 */
package com.wellevia.component.download.status;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the app may post notifications, and a prompt that takes the user to the app's
 * notification settings when it may not.
 */
public class NotificationPermission {

    /**
     * From Android 13 this is also false while POST_NOTIFICATIONS is not granted.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void requestNotificationPermission(final Activity activity) {
        // The activity serves both as the dialog's context and as the starter of the settings
        // intent, so it must still be alive when the button is tapped.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wellevia_component_download_status_notification_setting_title)
                .setMessage(R.string.wellevia_component_download_status_notification_setting_content)
                .setPositiveButton(R.string.wellevia_component_download_status_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // The app's own notification page exists from Android O; before it, the
                        // app's details page holds the switch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            // The extra names this app's package so the settings page shows its
                            // notification switches.
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        } else {
                            // The package: scheme URI, built from the app's package name, selects
                            // this app's details page.
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                        }
                        // The dialog gives no result back, so the new state is only known by
                        // calling isNotificationEnabled again.
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.wellevia_component_download_status_no, null)
                .show();
    }
}
