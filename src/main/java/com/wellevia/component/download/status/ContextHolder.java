/*
 * Finds a Context for the download notices without being handed one, using reflection. The
 * Application comes from the framework's current activity thread and is cached once found. The
 * current Activity comes from one of two game-engine classes looked up by name. getContext prefers
 * the Application and falls back to the Activity.
 */
package com.wellevia.component.download.status;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextHolder {
    /**
     * Held weakly so a finished Activity is not kept alive. It is looked up again once cleared.
     */
    private static WeakReference<Activity> activityRef;
    private static Application application;

    /**
     * Tries GameActivity.Get() first and UnityPlayer.currentActivity only if that gives null.
     * Returns null when neither class is present.
     */
    public static Activity getCurrentActivity() {
        if (activityRef == null || activityRef.get() == null) {
            activityRef = new WeakReference<>(findGameActivity());

            if (activityRef.get() == null) {
                activityRef = new WeakReference<>(findUnityActivity());
            }
        }
        return activityRef.get();
    }

    private static Activity findGameActivity() {
        try {
            Class<?> clazz = Class.forName("com.epicgames.ue4.GameActivity");
            Object obj = clazz.getMethod("Get").invoke(null);
            return (Activity) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Activity findUnityActivity() {
        try {
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");

            Object obj = clazz.getField("currentActivity").get(null);
            return (Activity) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A failed lookup leaves the field null, so the next call tries again.
     */
    public static Application getApplication() {
        if (application == null) {
            try {
                Class<?> clazz = Class.forName("android.app.ActivityThread");

                Object obj = clazz.getMethod("currentActivityThread").invoke(null);

                if (obj != null) {
                    application =
                            (Application) obj.getClass().getMethod("getApplication").invoke(obj);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }

    public static Context getContext() {
        Context context = getApplication();
        return context == null ? getCurrentActivity() : context;
    }
}
