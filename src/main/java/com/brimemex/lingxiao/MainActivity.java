/*
 * Hosts the game engine's activity and connects it to a fixed set of native modules through the
 * SdkManager singleton. onCreate runs in a set order: the engine's own setup, crash reporting, the
 * debug log, and then the module list, which SdkManager receives in init before any callback is
 * forwarded. Every later lifecycle, window, result, intent, permission and memory callback runs
 * the base implementation first and then passes the same arguments to SdkManager, so modules see
 * each event after the engine. Key presses reverse this: SdkManager is asked first and can keep
 * the event from the engine.
 */
package com.brimemex.lingxiao;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;

import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.open.CrashSDKAPI;
import com.brimemex.android.library.crashsdk.open.UserStrategy;
import com.brimemex.android.library.debugsdk.open.DLog;
import com.brimemex.lingxiao.common.AliYunSDK;
import com.brimemex.lingxiao.common.BrightManager;
import com.brimemex.lingxiao.common.PhoneCamera;
import com.brimemex.lingxiao.common.XgPushSDK;
import com.brimemex.lingxiao.sdkmanager.ISdkModule;
import com.brimemex.lingxiao.sdkmanager.SdkManager;
import com.brimemex.lingxiao.sdkmodule.SdkModuleChannel;
import com.brimemex.lingxiao.sdkmodule.SdkModuleCommon;
import com.brimemex.lingxiao.sdkmodule.SdkModuleEvent;
import com.brimemex.lingxiao.sdkmodule.SdkModuleLive;
import com.brimemex.lingxiao.sdkmodule.SdkModuleShare;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity: registers the SDK modules that the Unity side calls through SdkManager and
 * hands every activity callback on to them.
 */
public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "LingXiao";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception inside is caught and only logged, so the game still starts, just without
        // crash reporting.
        startCrashSDK();
        // The debug log SDK reads its settings from the manifest; the engine's log is its extra file.
        DLog.init_app(this, new File(getExternalFilesDir(null), "Player.log").getPath());
        // Registered under their class names, which the Unity side passes as the module name.
        List<Pair<String, ISdkModule>> modules = new ArrayList<>();
        // The list keeps insertion order, and SdkManager receives the modules in exactly this
        // order.
        modules.add(new Pair<>("SdkModuleCommon", new SdkModuleCommon()));
        modules.add(new Pair<>("SdkModuleChannel", new SdkModuleChannel()));
        modules.add(new Pair<>("SdkModuleShare", new SdkModuleShare()));
        modules.add(new Pair<>("SdkModuleLive", new SdkModuleLive()));
        modules.add(new Pair<>("SdkModuleEvent", new SdkModuleEvent()));
        // The singletons themselves, so that the Unity side's direct calls on them meet an initialised module.
        modules.add(new Pair<>("BrightManager", BrightManager.GetInstance()));
        modules.add(new Pair<>("AliYunSDK", AliYunSDK.GetInstance()));
        modules.add(new Pair<>("PhoneCamera", PhoneCamera.GetInstance()));
        modules.add(new Pair<>("XgPushSDK", XgPushSDK.GetInstance()));
        // init comes first so the modules are handed over before the first forwarded callback;
        // onCreate then passes on the same saved state the engine got.
        SdkManager.getInstance().init(this, modules);
        SdkManager.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Starts crash reporting with the app's ids and server region from the manifest's meta-data.
     */
    private void startCrashSDK() {
        try {
            // metaData is null when the manifest declares no meta-data at all; that throws here
            // and is caught below.
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            UserStrategy.Builder strategy = new UserStrategy.Builder();
            // The strategy marks the reports as coming from a Unity engine build, and the region
            // name from crashsdk.net is converted with Net.valueOf.
            CrashSDKAPI.INSTANCE.initCrashSDK(this, metaData.getString("crashsdk.appId"), metaData.getString("crashsdk.appKey"),
                    NetCoreAPI.Net.valueOf(metaData.getString("crashsdk.net")), strategy.engineType(strategy.ENGINE_TYPE_UNITY).build());
        } catch (Exception e) {
            LogPhone("crash SDK not started: " + e);
        }
    }

    /**
     * Writes at debug level under the LingXiao tag; startCrashSDK reports its failure through it.
     */
    public void LogPhone(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Passes the three strings straight to the engine, which delivers msg to the method of the
     * GameObject named obj.
     */
    public void UnitySendMessage(String obj, String method, String msg) {
        UnityPlayer.UnitySendMessage(obj, method, msg);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SdkManager.getInstance().onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SdkManager.getInstance().onDetachedFromWindow();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.getInstance().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Modules get the very bundle the engine has just saved into, so whatever they put there
        // sits beside the engine's own state.
        SdkManager.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring runs in the same order as saving: the engine first, then the modules.
        SdkManager.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every module sees every result, and the request code is all that tells them apart.
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true means a module has consumed the key, and the engine's handler is then skipped
        // entirely.
        if (SdkManager.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // As with activity results, all modules receive every permission result together with its
        // request code.
        SdkManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // level is the platform's trim level, passed on unchanged.
        SdkManager.getInstance().onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SdkManager.getInstance().onLowMemory();
    }
}
