/*
 * Runs a foreground service that posts an ongoing notification and loops the raw resource
 * R.raw.silence in a MediaPlayer. It plays only while KeepAliveManager reports keep-alive on, open
 * and the app not destroyed. The notification text and icon come from KeepAliveManager's settings,
 * with fallbacks to the app's own icon and label. onStartCommand sets CurServiceStatus to Running,
 * which TryCloseMuteMusicService checks before stopping the service. onDestroy resets the status
 * and, below API 31, restarts the service when the manager still asks for it.
 */
package com.zeus.androidkeepalive;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class MuteMusicService extends Service{

    /**
     * Integer constants stored in CurServiceStatus.
     */
    public class Status {
        public static final int None = 0;
        public static final int Running = 1;
    }

    /**
     * InnnerService uses the same id, and KeepAliveManager.GetKeepAliveNotificationId exposes it.
     * Posting again with this id replaces the existing notification.
     */
    public static int NotificationId = 100000;
    /**
     * Shared across the process: set to Running in onStartCommand and to None in onDestroy.
     */
    public static AtomicInteger CurServiceStatus =  new AtomicInteger(Status.None);

    private final static String TAG = "ZeusKeepAliveManager";
    /**
     * Static, so the channel is created at most once per process.
     */
    private static boolean _createdChannel = false;

    private final LocalBinder binder = new LocalBinder();
    private Activity _context;
    private MediaPlayer _mediaPlayer;

    // Binder handed to clients in the same process.
    public class LocalBinder extends Binder {
        public MuteMusicService getService() {
            return MuteMusicService.this;
        }
    }
    private Activity getContext() {
        if(_context == null) {
            _context = ContextUtil.GetContext();
        }
        return _context;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "ZeusKeepAliveManager---->start service,build version：" + Build.VERSION.SDK_INT);

        // The foreground start happens as soon as the service is created. If the manager reports
        // the app destroyed, the foreground state and notification are removed, but the service is
        // not stopped here.
        createNotificationAndStartForeground();
        if(KeepAliveManager.getInstance().IsDestroy()) {
            Log.i(TAG, "app not running, close service.");
            stopForeground(true);
        }
    }

    public void startForegroundNotification() {
        createNotificationAndStartForeground();
    }

    private void createNotificationAndStartForeground() {
        // Tries up to 5 times. Each pass first assumes success, and any exception sets
        // startSuccess to false and loops again. Example: two failures then a success leave
        // tryTimes at 3, and the loop exits.
        int tryTimes = 0;
        boolean startSuccess;
        do {
            startSuccess = true;
            tryTimes++;
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    Intent intent = new Intent(this, MuteMusicServiceNotificationReceiver.class);
                    PendingIntent pendingIntent = null;
                    // API 31+ requires an explicit mutability flag. Using request code 0 with
                    // FLAG_UPDATE_CURRENT reuses a single PendingIntent across calls.
                    if (Build.VERSION.SDK_INT >= 31) {
                        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    // Icon fallback order is the configured icon, then the application icon, then
                    // mipmap app_icon, then mipmap ic_launcher. At each step, 0 means not found.
                    int appIcon = KeepAliveManager.getInstance().GetNotificationSmallIcon();
                    if (appIcon == 0) {
                        try {
                            ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), 0);
                            appIcon = info.icon;
                        }
                        catch (Exception e) {
                            Log.e(TAG, e.toString(), e.fillInStackTrace());
                        }
                    }
                    if (appIcon == 0) {
                        appIcon = getResourceId(getContext(), "app_icon", "mipmap", getContext().getPackageName());
                    }
                    if (appIcon == 0) {
                        appIcon = getResourceId(getContext(), "ic_launcher", "mipmap", getContext().getPackageName());
                    }
                    if (appIcon == 0) {
                        Log.e(TAG, "[KeepAlive] icon id is zero");
                    }

                    Notification.Builder builder = null;
                    if (Build.VERSION.SDK_INT >= 26) {
                        if (!_createdChannel) {
                            // 从API 26 开始使用，使用NotificationChannel的id渠道来创建Notification.Builder对象
                            String id = "ZeusAndroidKeepAlive";
                            String name = "KeepAppAlive";
                            int importance = NotificationManager.IMPORTANCE_HIGH;

                            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(mChannel);
                            _createdChannel = true;
                        }

                        // The channel id here must match the one created above, or the
                        // notification is bound to a different channel.
                        builder = new Notification.Builder(this, "ZeusAndroidKeepAlive");
                    } else {
                        builder = new Notification.Builder(this);
                    }

                    String notificationStr = KeepAliveManager.getInstance().GetNotificationStr();
                    // A null or empty text falls back to the app label, which can itself be null
                    // if that lookup fails.
                    if (notificationStr == null || notificationStr.length() == 0) {
                        notificationStr = getAppName(getContext());
                    }

                    builder.setSmallIcon(appIcon)
                            .setWhen(System.currentTimeMillis())
                            .setTicker("KeepAppAlive")
                            .setContentTitle(notificationStr)
                            .setOngoing(true)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);

                    // The colour is applied only when all three channels set through
                    // SetNotificationSmallIcon lie in 0..255.
                    if (KeepAliveManager.getInstance().IsValidNotificationSmallIconColor()) {
                        builder.setColor(KeepAliveManager.getInstance().GetNotificationSmallIconColor());
                    }

                    startForeground(NotificationId, builder.build());
                } else {
                    // Below API 26 it posts an empty Notification and starts InnnerService, which
                    // uses the same id.
                    startForeground(NotificationId, new Notification());
                    startService(new Intent(this, InnnerService.class));
                }
            }
            catch (Exception ex) {
                startSuccess = false;
                Log.e(TAG, "creat notification fail:" + ex.toString(), ex.fillInStackTrace());
            }
        } while(!startSuccess && tryTimes < 5);

        if (!startSuccess) {
            Log.e(TAG, "creat notification fail: tryTimes >= 5");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start posts the foreground notification again and marks the service Running. It
        // then plays, or, when CheckOpen fails, has the manager stop the service from a new
        // thread. START_NOT_STICKY keeps the system from recreating the service after killing it.
        createNotificationAndStartForeground();
        CurServiceStatus.set(Status.Running);
        if (CheckOpen()) {
            playMusicInThread();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    KeepAliveManager.getInstance().TryCloseMuteMusicService();
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    /**
     * Returns false at the first failed condition, checked in order: destroyed, off, not open. If
     * any check throws, for example IsDestroy with a null cached activity, it logs and returns
     * true.
     */
    private boolean CheckOpen() {
        try {
            boolean isRunning = !KeepAliveManager.getInstance().IsDestroy();
            Log.i(TAG, "app running:" + isRunning);
            if (!isRunning) {
                return false;
            }

            boolean isOn = KeepAliveManager.getInstance().IsOn();
            if (!isOn) {
                return false;
            }

            boolean isOpen = KeepAliveManager.getInstance().IsOpen();
            if (!isOpen) {
                return false;
            }


            return true;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString(), ex.fillInStackTrace());
        }

        return true;
    }

    private void playMusicInThread() {
        try {
            // The player is created once and set to loop. MediaPlayer.create returns null on
            // failure, which is why the null check follows.
            if (_mediaPlayer == null) {
                _mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silence);
                _mediaPlayer.setLooping(true);
            }
            if (_mediaPlayer != null && !_mediaPlayer.isPlaying()) {
                // Playback starts on a new thread. startPlayMusic repeats the isPlaying check
                // there before calling start.
                new Thread(new Runnable() {
                    public void run() {
                        startPlayMusic();
                    }
                }).start();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString(), ex.fillInStackTrace());
        }
    }

    private void startPlayMusic() {
        if (_mediaPlayer != null && !_mediaPlayer.isPlaying()) {
            Log.i(TAG, "start play music");
            _mediaPlayer.start();
        }
    }

    private void stopPlayMusic() {
        if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
            Log.i(TAG, "stop play music");
            _mediaPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopPlayMusic();
        Log.i(TAG, "ZeusKeepAliveManager---->stop service");
        CurServiceStatus.set(Status.None);
        // A restart happens only below API 31, and only while the manager is on, open, in the
        // background and not destroyed.
        if (Build.VERSION.SDK_INT < 31 && KeepAliveManager.getInstance().IsOn() && KeepAliveManager.getInstance().IsOpen() && KeepAliveManager.getInstance().IsBackGround() && !KeepAliveManager.getInstance().IsDestroy()) {
            Log.i(TAG, "ZeusKeepAliveManager---->restart service");
            KeepAliveManager.getInstance().startMuteMusicService();
        }

    }

    /**
     * Returns 0 when the package is not found or when getIdentifier finds no match.
     */
    public static int getResourceId(Context context, String ResName, String ResType, String PName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            Resources resources = packageManager.getResourcesForApplication(PName);
            return resources.getIdentifier(ResName, ResType, PName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
        }
        return 0;
    }

    /**
     * Returns the application's label string resource. Any failure, including a missing label
     * resource, is logged and yields null.
     */
    public static String getAppName(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
            int labelRid = info.applicationInfo.labelRes;
            return pContext.getResources().getString(labelRid);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
        }
        return null;
    }

    /**
     * Posts a foreground notification with the shared NotificationId in onCreate and then stops
     * itself immediately. It does not support binding.
     */
    public static class InnnerService extends Service{
        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(NotificationId, new Notification());
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
