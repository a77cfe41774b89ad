/*
 * A lazily made singleton. registerOnePixelReceiver listens for screen off and on through the game
 * activity. Screen off starts OnePixelActivity in a new task, which hands itself back through
 * setOnePixelActivity when resumed, and screen on finishes it. The activity is held by a weak
 * reference, so the manager never keeps a destroyed one alive.
 */
package com.zeus.androidkeepalive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Shows a one-pixel activity while the screen is off, so the process keeps a visible activity,
 * and finishes it when the screen comes on again or the game returns to the foreground.
 */
public class OnePixelManager {
    private static OnePixelManager _instance = null;

    private BroadcastReceiver _screenReceiver;
    private WeakReference<Activity> _onePixelActivity;

    public static synchronized OnePixelManager getInstance() {
        if(_instance == null) {
            _instance = new OnePixelManager();
        }
        return _instance;
    }

    /**
     * Registers the screen receiver on the game activity once; a repeat call does nothing.
     */
    public void registerOnePixelReceiver(Activity activity) {
        if(_screenReceiver != null) {
            return;
        }
        _screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    Log.i(KeepAliveManager.TAG, "screen off, start one pixel activity");
                    Intent onePixel = new Intent(context, OnePixelActivity.class);
                    // The receiver's context is not an activity, so the start needs a new task.
                    onePixel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(onePixel);
                } else {
                    // The filter holds only screen off and screen on, so this branch is screen on.
                    finishOnePixelActivity();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered at run time on that activity. Unregister must be called with the same
        // activity, since a receiver is unregistered from the context that registered it.
        activity.registerReceiver(_screenReceiver, filter);
    }

    public void unregisterOnePixelReceiver(Activity activity) {
        if(_screenReceiver != null) {
            activity.unregisterReceiver(_screenReceiver);
            _screenReceiver = null;
        }
    }

    void setOnePixelActivity(Activity activity) {
        _onePixelActivity = new WeakReference<>(activity);
    }

    public void finishOnePixelActivity() {
        Activity activity = _onePixelActivity == null ? null : _onePixelActivity.get();
        if(activity != null && !activity.isFinishing()) {
            Log.i(KeepAliveManager.TAG, "finish one pixel activity");
            activity.finish();
        }
        // Cleared even when the activity was already gone or finishing, so a second call does
        // nothing.
        _onePixelActivity = null;
    }
}
