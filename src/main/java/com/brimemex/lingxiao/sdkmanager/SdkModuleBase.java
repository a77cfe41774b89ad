/*
 * Base ISdkModule that stores the name and activity given by init and leaves every lifecycle hook
 * empty, so a concrete module overrides only the events it needs. Its helpers depend on that
 * stored state: unityInvokeCallback tags results with this module's registered name through the
 * SdkManager singleton, and logPhone writes through the stored activity. Both therefore need init
 * to have run first.
 */
package com.brimemex.lingxiao.sdkmanager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.lingxiao.MainActivity;

import java.util.Map;

public class SdkModuleBase implements ISdkModule {
    protected String moduleName;
    protected MainActivity context;

    @Override
    public void init(String moduleName, MainActivity context) {
        this.moduleName = moduleName;
        this.context = context;
    }

    /**
     * Example: a module registered as "Ad" calling unityInvokeCallback("show", result) reaches
     * SdkManager as ("Ad", "show", result).
     */
    protected void unityInvokeCallback(String funcName, Map<String, Object> result) {
        SdkManager.getInstance().unityInvokeCallback(this.moduleName, funcName, result);
    }

    /**
     * Dereferences context directly, so it needs init to have run first.
     */
    protected void logPhone(String msg) {
        this.context.LogPhone(msg);
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Returns false so the base never claims a key in SdkManager's OR of the modules' answers.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onLowMemory() {
    }
}
