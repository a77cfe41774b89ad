/*
 * Lists the Activity callbacks that SdkManager fans out to every registered module, so each module
 * can react to lifecycle, results, input and memory events. SdkManager implements it to forward
 * each call, and SdkModuleBase provides empty defaults.
 */
package com.brimemex.lingxiao.sdkmanager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface ISdkModuleLifeCycle {
    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onCreate(Bundle savedInstanceState);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    /**
     * Returning true marks the key as handled; SdkManager ORs the answers of all modules.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onTrimMemory(int level);

    void onLowMemory();
}
