/*
 * Finds the current host Activity by reading a static field of a class looked up by name through
 * reflection. GetContext tries the currentActivity lookup first and falls back to the _activity
 * lookup only when the first yields null. Every reflection failure is logged and turned into null,
 * so callers must handle a null result.
 */
package com.zeus.androidkeepalive;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Field;

public class ContextUtil {

    /**
     * Returns null when the class or the field is absent. The field is read without setAccessible,
     * so a non-public field ends in the IllegalAccessException branch.
     */
    private static Activity GetContextUnity() {
        try {
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Field currentActivity = unityPlayer.getDeclaredField("currentActivity");
            // For a static field, reflection ignores the receiver argument, so passing the Class
            // object here simply reads the static value.
            return (Activity)currentActivity.get(unityPlayer);
        } catch (ClassNotFoundException e) {
            Log.e(KeepAliveManager.TAG, e.toString(), e.fillInStackTrace());
        } catch (IllegalAccessException e) {
            Log.e(KeepAliveManager.TAG, e.toString(), e.fillInStackTrace());
        } catch (NoSuchFieldException e) {
            Log.e(KeepAliveManager.TAG, e.toString(), e.fillInStackTrace());
        }

        return null;
    }

    private static Activity GetContextUE4() {
        try {
            Class<?> unityPlayer = Class.forName("com.epicgames.ue4.GameActivity");
            Field currentActivity = unityPlayer.getDeclaredField("_activity");
            // Unlike the first lookup, this one calls setAccessible, so a private static field can
            // still be read.
            currentActivity.setAccessible(true);
            return (Activity)currentActivity.get(unityPlayer);
        } catch (ClassNotFoundException e) {
            Log.e(KeepAliveManager.TAG, e.toString(), e.fillInStackTrace());
        } catch (IllegalAccessException e) {
            Log.e(KeepAliveManager.TAG, e.toString(), e.fillInStackTrace());
        } catch (NoSuchFieldException e) {
            Log.e(KeepAliveManager.TAG, e.toString(), e.fillInStackTrace());
        }

        return null;
    }

    /**
     * The result may be null when neither lookup succeeds; callers that dereference it directly
     * will throw.
     */
    public static Activity GetContext() {
        Activity context = GetContextUnity();
        if (context == null) {
            context = GetContextUE4();
        }

        return context;
    }
}
