/*
 * Shadows Activity.requestPermissions: it keeps ShadowActivity's record of each request, then, for
 * ComponentActivity instances only, posts an answer decided from the package's requested
 * permissions.
 */
package vng.com.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The player at Android's permission dialog, which Robolectric does not show (it only records the
 * request): a permission the app declares in its manifest is allowed, and ShadowApplication then
 * grants it; one it does not declare is denied, as Android denies those without asking. The answer
 * reaches the activity as on a phone, through onRequestPermissionsResult. Only the requests of
 * activities with an activity-result registry (androidx ComponentActivity: the SDK's activity) are
 * answered; the game's own activity's stay recorded, as Robolectric leaves them.
 */
@Implements(Activity.class)
public class ShadowPermissionDialog extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Override
    @Implementation
    protected void requestPermissions(String[] permissions, int requestCode) {
        // Super runs first, so Robolectric's record of the request stays readable by tests whether
        // or not it is answered.
        super.requestPermissions(permissions, requestCode);
        if (!(activity instanceof ComponentActivity)) {
            return;
        }
        Application app = activity.getApplication();
        List<String> declared;
        try {
            // requestedPermissions holds the uses-permission entries of the package and is null
            // when there are none, hence the empty list below.
            String[] requested = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            declared = requested == null ? List.of() : Arrays.asList(requested);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked because the overridden method declares no checked exceptions.
            throw new IllegalStateException(e);
        }
        // answers[i] belongs to permissions[i]: with only CAMERA declared, a request for CAMERA
        // and RECORD_AUDIO answers GRANTED then DENIED.
        int[] answers = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (declared.contains(permissions[i])) {
                // Granting through the shadow application makes later permission checks for this
                // app see it as granted.
                shadowOf(app).grantPermissions(permissions[i]);
                answers[i] = PackageManager.PERMISSION_GRANTED;
            } else {
                answers[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        // Posted rather than called, so the result arrives after requestPermissions returns, as on
        // a device; it runs only when the main looper is idled.
        new Handler(Looper.getMainLooper()).post(() -> activity.onRequestPermissionsResult(requestCode, permissions, answers));
    }
}
