// Stand-in for the permission library's one-permission request: asks Android, prompts again on denial, reports once.
package com.wellevia.permission.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

public class OnePermissionUtil {

    /**
     * texts: {prompt to allow it in settings, prompt to ask again, note shown when it stays denied}.
     * The result reaches a headless fragment, as the activity hands its own results elsewhere.
     */
    public static void requestPermission(Activity activity, String permission, String[] texts, OnePermissionListener listener) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResult(permission, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.texts = texts;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "OnePermissionUtil").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String permission;
        String[] texts;
        OnePermissionListener listener;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            requestPermissions(new String[]{permission}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                report(true);
            } else if (shouldShowRequestPermissionRationale(permission)) {
                prompt(texts[1], "wellevia_permission_perm_retry", false);
            } else {
                prompt(texts[0], "wellevia_permission_perm_setting", true);
            }
        }

        private void prompt(String message, String button, final boolean toSettings) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(text(button), (dialog, which) -> {
                        if (!toSettings) {
                            requestPermissions(new String[]{permission}, 1);
                            return;
                        }
                        getActivity().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getActivity().getPackageName(), null)));
                        report(false);
                    })
                    .setNegativeButton(text("wellevia_permission_perm_cancel"), (dialog, which) -> {
                        Toast.makeText(getActivity(), texts[2], Toast.LENGTH_SHORT).show();
                        report(false);
                    })
                    .show();
        }

        private String text(String name) {
            return getString(getResources().getIdentifier(name, "string", getActivity().getPackageName()));
        }

        private void report(boolean isGranted) {
            listener.onPermissionResult(permission, isGranted);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
