/*
 * Tracks whether the app is in the foreground or background through activity lifecycle callbacks.
 * While enabled, it starts MuteMusicService when the app goes to the background and stops it when
 * an activity starts again. TurnOn registers the callbacks and an OnePixelManager receiver, and
 * TurnOff undoes both. Open and Close flip _isOpen and drive the service. The singleton also holds
 * the notification text and small-icon settings that the service reads each time it builds its
 * notification, and the service reads the on, open, background and destroyed flags back.
 */
package com.zeus.androidkeepalive;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class KeepAliveManager implements Application.ActivityLifecycleCallbacks{
    public static final String TAG = "ZeusKeepAliveManager";

    /**
     * Lazily created singleton; getInstance creates it under _lock with a second null check.
     */
    private static KeepAliveManager _instance = null;
    private static Object _lock = new Object();
    private String NotificationStr;

    private Activity _context;
    /**
     * Volatile because the service reads these flags from its own callbacks, and
     * TryCloseMuteMusicService can run on a worker thread. _isOn means TurnOn has registered;
     * _isOpen means Open started the service and Close has not yet run.
     */
    private volatile boolean _isOn = false;
    private volatile boolean _isOpen = false;

    private int _notificationSmallIcon = 0;
    /**
     * The -1 values mean no colour has been set. IsValidNotificationSmallIconColor rejects them,
     * because each channel must lie in 0..255.
     */
    private int _notificationSmallIconColor = -1;
    private int _notificationSmallIconColor_r = -1;
    private int _notificationSmallIconColor_g = -1;
    private int _notificationSmallIconColor_b = -1;

    private boolean _isBackgroud = false;
    private boolean _isDestory = false;
    /**
     * The last started activity. A stop from any other activity is ignored, so switching between
     * activities does not count as going to the background.
     */
    private Activity _startedActivity = null;


    public static KeepAliveManager getInstance() {
        if(_instance == null) {
            synchronized (_lock) {
                if(_instance == null) {
                    _instance = new KeepAliveManager();
                }
            }
        }

        return _instance;
    }

    /**
     * Cached once non-null. While ContextUtil keeps returning null, every caller that dereferences
     * the result throws NullPointerException.
     */
    private Activity getContext() {
        if(_context == null) {
            _context = ContextUtil.GetContext();
        }
        return _context;
    }

    /**
     * Only the first call, while off, registers anything and stores the text, so repeated calls
     * keep the original notification text.
     */
    public void TurnOn(String notificationStr) {
        if(!_isOn) {
            NotificationStr = notificationStr;
            _isOn = true;
            getContext().getApplication().registerActivityLifecycleCallbacks(this);
            OnePixelManager.getInstance().registerOnePixelReceiver(getContext());
        }

        // This runs even on repeated calls. Calling TurnOn while already in the background
        // therefore starts the service if it is not already open.
        if(IsBackGround()) {
            Open();
        }
    }

    public void TurnOff() {
        if(_isOn) {
            _isOn = false;
            getContext().getApplication().unregisterActivityLifecycleCallbacks(this);
            OnePixelManager.getInstance().unregisterOnePixelReceiver(getContext());
        }

        // Runs even when already off, so _isOpen is always cleared and the service is asked to
        // stop.
        Close();
    }

    public boolean IsOn() {
        return _isOn;
    }

    public boolean IsOpen() {return _isOpen;}

    private void Open() {
        // The _isOpen guard matters because both onActivityStopped and onActivityPostStopped call
        // Open; without it the service would be started twice for one move to the background.
        if(_isOn && !_isOpen) {
            Log.i(TAG, "Open");
            _isOpen = true;
            startMuteMusicService();
        }
    }

    public void startMuteMusicService() {
        Intent intent = new Intent(getContext(), MuteMusicService.class);
        // On API 26+ it binds with BIND_AUTO_CREATE, and onServiceConnected then performs the
        // foreground start. If bindService throws, it falls back to startForegroundService
        // directly. Below API 26 it uses plain startService.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                // Bind first; the foreground service is started from onServiceConnected.
                getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (RuntimeException e) {
                Log.e(TAG, "Directly Call startForegroundService, Bind Service Fail: " + e.getMessage());
                getContext().startForegroundService(intent);
            }
        } else {
            getContext().startService(intent);
        }
    }

    private void Close() {
        // Acts only when opened. It stops the service and asks OnePixelManager to finish its
        // activity.
        if(_isOpen) {
            Log.i(TAG, "Close");
            _isOpen = false;
            TryCloseMuteMusicService();
            OnePixelManager.getInstance().finishOnePixelActivity();
        }
    }

    public void TryCloseMuteMusicService() {
        try {
            // Stops only after the service's onStartCommand has set Running; onDestroy resets the
            // status to None. Exceptions are logged rather than thrown, because the service also
            // calls this from a worker thread.
            if (MuteMusicService.CurServiceStatus.get() == MuteMusicService.Status.Running) {
                Intent intent = new Intent(getContext(), MuteMusicService.class);
                getContext().stopService(intent);
            }
        }
        catch (Exception ex) {
            Log.e(TAG, ex.toString(), ex.fillInStackTrace());
        }
    }

    public String GetNotificationStr(){
        return NotificationStr;
    }
    /**
     * The icon id is resolved by name and type inside this app's package. If it is not found, the
     * id is 0 and the service falls back to other icons. Example: r=255, g=128, b=0 gives
     * Color.rgb = 0xFFFF8000.
     */
    public void SetNotificationSmallIcon(String szName, String szDefType, int r, int g, int b) {
        _notificationSmallIcon = MuteMusicService.getResourceId(getContext(), szName, szDefType, getContext().getPackageName());
        _notificationSmallIconColor = Color.rgb(r, g, b);

        _notificationSmallIconColor_r = r;
        _notificationSmallIconColor_g = g;
        _notificationSmallIconColor_b = b;
    }

    public int GetNotificationSmallIcon() {
        return _notificationSmallIcon;
    }

    public boolean IsValidNotificationSmallIconColor() {
        // Example: after SetNotificationSmallIcon(..., 300, 0, 0) this returns false because r >
        // 255. Before any call, all three channels are -1, so it also returns false.
        if (_notificationSmallIconColor_r < 0 || _notificationSmallIconColor_r > 255) {
            return false;
        }
        if (_notificationSmallIconColor_g < 0 || _notificationSmallIconColor_g > 255) {
            return false;
        }
        if (_notificationSmallIconColor_b < 0 || _notificationSmallIconColor_b > 255) {
            return false;
        }

        return true;
    }

    public int GetNotificationSmallIconColor() {
        return _notificationSmallIconColor;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        _isDestory = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Any activity start marks the app as foreground and closes the service. Recording the
        // activity lets only its matching stop send the app back to the background.
        _startedActivity = activity;
        _isBackgroud = false;
        Log.i(TAG, "app foreground");
        Close();
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        _isBackgroud = false;
        Log.i(TAG, "app foreground");
        Close();
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: A is started, then B is started, so _startedActivity is B. When A stops it
        // returns here, and the app stays in the foreground.
        if (_startedActivity != null && _startedActivity != activity) {
            return;
        }
        // Cleared so that the post-stop callback for the same activity passes the check, which
        // skips the comparison when the field is null.
        _startedActivity = null;
        _isBackgroud = true;
        Log.i(TAG, "app background");
        Open();
    }

    @Override
    public void onActivityPostStopped(Activity activity) {
        if (_startedActivity != null && _startedActivity != activity) {
            return;
        }
        // Unlike onActivityStopped, this does not clear _startedActivity; it relies on
        // onActivityStopped having already set it to null.
        _isBackgroud = true;
        Log.i(TAG, "app background");
        Open();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {
        Log.i(TAG, "app close");
        // Set on any activity's destroy and cleared again by any activity's creation.
        _isDestory = true;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i(TAG, "app close");
        _isDestory = true;
    }

    public boolean IsBackGround() {
        return _isBackgroud;
    }

    public boolean IsDestroy() {
        // True only when the flag is set and the cached activity reports destroyed. _context must
        // already be set by getContext, or this throws NullPointerException.
        return _isDestory && _context.isDestroyed();
    }

    public static int GetKeepAliveNotificationId() {
        return MuteMusicService.NotificationId;
    }

    /**
     * Once bound, it performs the foreground start and posts the notification, then drops the
     * binding at once. Failures are logged and not retried.
     */
    ServiceConnection connection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                MuteMusicService musicService = ((MuteMusicService.LocalBinder) binder).getService();
                Intent intent = new Intent(getContext(), MuteMusicService.class);
                if (Build.VERSION.SDK_INT >= 26) {
                    getContext().startForegroundService(intent);
                }

                musicService.startForegroundNotification();
                getContext().unbindService(this);

            } catch (Exception e) {
                Log.e(TAG, "startForegroundNotification Fail: " + e.getMessage());
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.w(TAG, "Binding has dead.");
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.w(TAG, "Bind was null.");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "Service is disconnected..");
        }
    };
}
