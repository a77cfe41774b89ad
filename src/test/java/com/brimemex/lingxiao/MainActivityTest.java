/*
 * Tests the bridge the Unity side calls, under Robolectric against a fully set-up MainActivity.
 * SdkManager.invoke takes a module name, a function name and a JSON argument string, and answers
 * with a JSON string holding a "code" and sometimes a "result". Answers that arrive later land in
 * UnityPlayer.messages, a shared list of string arrays (target, method, payload); setUp clears it
 * and callbacks reads it back. Most tests invoke, drain the main looper, then assert on the
 * returned value, on callbacks, or on Android shadow state.
 */
package com.brimemex.lingxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brimemex.lingxiao.common.UserInfoManager;
import com.brimemex.lingxiao.sdkmanager.SdkManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // messages is static and outlives each test, so it is emptied before the activity is
        // built; anything the activity sends while it is being set up still counts.
        UnityPlayer.messages.clear();
        // setup() drives the activity through create, start and resume, so the modules are
        // registered before any invoke.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idling the main looper runs whatever the module posted to the main thread before the caller
     * asserts.
     */
    private String invoke(String module, String func, String json) {
        String ret = SdkManager.getInstance().invoke(module, func, json);
        shadowOf(Looper.getMainLooper()).idle();
        return ret;
    }

    /**
     * Every call made through here must succeed with code 0. The result comes back as whatever
     * type fastjson parsed, such as Integer, String or Boolean.
     */
    private Object result(String module, String func, String json) {
        JSONObject ret = JSON.parseObject(invoke(module, func, json));
        assertEquals(0, ret.getIntValue("code"));
        return ret.get("result");
    }

    /** The callbacks sent to the Unity side's SdkListener.InvokeCallBack under funcName, as parsed results. */
    private static List<JSONObject> callbacks(String funcName) {
        List<JSONObject> found = new java.util.ArrayList<>();
        // The list is locked while it is read because the DebugMemory test reads it while memory
        // callbacks arrive from other threads as the test thread sleeps.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // Only InvokeCallBack messages are matched; others, such as SdkInitCallBack, are
                // skipped.
                JSONObject msg = m[1].equals("InvokeCallBack") ? JSON.parseObject(m[2]) : null;
                if (msg != null && funcName.equals(msg.getString("funcName"))) {
                    String result = msg.getString("result");
                    // A callback without a result still counts, as an empty object, so callers can
                    // count callbacks.
                    found.add(result == null ? new JSONObject() : JSON.parseObject(result));
                }
            }
        }
        return found;
    }

    @Test
    public void invokeRoutesToModulesAndReportsFailures() {
        assertEquals(UnityPlayer.currentActivity, activity);
        // The codes pinned here are: -1 for an unknown module, and -2 for an unknown function or
        // for an argument given to a function that takes none.
        assertEquals("{\"result\":35,\"code\":0}", invoke("SdkModuleCommon", "GetAndroidVersion", null));
        assertEquals("{\"code\":0}", invoke("SdkModuleShare", "Share", "{\"title\":\"t\",\"url\":\"u\"}"));
        assertEquals("{\"code\":-1}", invoke("SdkModuleNone", "GetAndroidVersion", null));
        assertEquals("{\"code\":-2}", invoke("SdkModuleCommon", "NoSuchFunc", null));
        assertEquals("{\"code\":-2}", invoke("SdkModuleCommon", "GetAndroidVersion", "{}"));
        // DebugMemory without isDebug throws inside the module
        assertEquals("{\"code\":-5}", invoke("SdkModuleCommon", "DebugMemory", "{}"));
        // Unparsable JSON gives Integer.MIN_VALUE, apart from -5 for an exception thrown inside
        // the module.
        assertEquals("{\"code\":-2147483648}", invoke("SdkModuleCommon", "SyncUserInfo", "{not json"));
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        // Manufacturer comes from Robolectric's default build values.
        assertEquals("robolectric", result("SdkModuleCommon", "GetManufacture", null));
        assertEquals("cyvonix.forsakenworld2.mmorpg.sea", result("SdkModuleCommon", "GetPacketName", null));
        // The invoke runs on the calling thread, so the reported id is the test thread's own.
        assertEquals(String.valueOf(android.os.Process.myTid()), result("SdkModuleCommon", "GetUnityThreadId", null));
        assertTrue(((String) result("SdkModuleCommon", "MakePhotoDir", null)).endsWith("DCIM"));
        assertEquals(false, result("SdkModuleCommon", "IsHarmonyOS", null));

        assertEquals(false, result("SdkModuleCommon", "IsNotch", null));
        // A cutout of 80 pixels at the top of the default display is enough to turn IsNotch true.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        assertEquals(true, result("SdkModuleCommon", "IsNotch", null));

        assertEquals(false, result("SdkModuleCommon", "IsSimulator", null));
        // An emulator-style fingerprint flips IsSimulator from false to true.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        assertEquals(true, result("SdkModuleCommon", "IsSimulator", null));

        assertEquals(true, result("SdkModuleCommon", "CheckPackage", "{\"packageName\":\"cyvonix.forsakenworld2.mmorpg.sea\"}"));
        assertEquals(false, result("SdkModuleCommon", "CheckPackage", "{\"packageName\":\"com.example.absent\"}"));

        // Registering an external dir lets getObbDir give a real directory. The created file
        // follows Android's main.<version>.<package>.obb naming.
        ShadowEnvironment.addExternalDir("obb-storage");
        assertEquals(false, result("SdkModuleCommon", "CheckObbExists", null));
        assertTrue(new File(activity.getObbDir(), "main.187.cyvonix.forsakenworld2.mmorpg.sea.obb").createNewFile());
        assertEquals(true, result("SdkModuleCommon", "CheckObbExists", null));
    }

    @Test
    public void syncPhoneInfoSendsDeviceFields() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 4 × 1024³ bytes divided by 1024³ gives 4, formatted with two decimals as "4.00 G".
        memoryInfo.totalMem = 4L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        invoke("SdkModuleCommon", "SyncPhoneInfoToUnity", null);
        JSONObject info = callbacks("syncPhoneInfo").get(0);
        assertEquals("robolectric", info.getString("deviceModel"));
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("versionRelease"));
        assertEquals("4.00 G", info.getString("ram"));
        // The MAC is only checked for shape: six upper-case hex pairs joined by colons.
        assertTrue(info.getString("mac").matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertNotNull(info.getString("cpuFreq"));
        assertFalse(info.getString("cpuModel").isEmpty());
    }

    @Test
    public void syncUserInfoFillsUserInfoManager() {
        // ZoneId arrives as a JSON number and is read back as int 7. "Guild" is not a known field
        // and ends up in the extended-field map.
        invoke("SdkModuleCommon", "SyncUserInfo", "{\"RoleId\":\"r42\",\"RoleName\":\"Ling\",\"Lv\":\"35\",\"ZoneId\":7,\"Vip\":\"3\",\"Guild\":\"g\"}");
        UserInfoManager info = UserInfoManager.GetInstance();
        assertEquals("r42", info.getRoleId());
        assertEquals("Ling", info.getRoleName());
        assertEquals("35", info.getLv());
        assertEquals(7, info.getZoneId());
        assertEquals("3", info.getVip());
        assertEquals("g", info.getExtendedField().get("Guild"));
    }

    /**
     * The broadcast is delivered on the main looper, so it is idled for the receiver to run.
     */
    private void battery(int level, int scale) {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryAndMemoryAreSent() throws Exception {
        // Levels over scale are 45/50 = 90%, 46/50 = 92% and 48/50 = 96%. Only 90 and 96 are sent,
        // so this pins that the 92 reading is not reported.
        invoke("SdkModuleCommon", "RegisterBattery", null);
        battery(45, 50);
        battery(46, 50);
        battery(48, 50);
        List<JSONObject> sent = callbacks("battery");
        assertEquals(2, sent.size());
        assertEquals("90", sent.get(0).getString("battery"));
        assertEquals("96", sent.get(1).getString("battery"));

        invoke("SdkModuleCommon", "SyncMemory", null);
        assertEquals(1, callbacks("memory").size());
        assertTrue(callbacks("memory").get(0).containsKey("PSS"));
        // With isDebug true, memory callbacks keep arriving without the looper being idled. After
        // 1.5 s, SyncMemory's one plus at least two more are expected.
        invoke("SdkModuleCommon", "DebugMemory", "{\"isDebug\":true}");
        Thread.sleep(1500);
        invoke("SdkModuleCommon", "DebugMemory", "{\"isDebug\":false}");
        int counted = callbacks("memory").size();
        assertTrue(counted >= 3);
        // No new callback in the next 1.2 s shows that isDebug false stopped the repeats.
        Thread.sleep(1200);
        assertEquals(counted, callbacks("memory").size());
    }

    @Test
    public void checkPermissionReportsGrantedAndDenied() {
        String camera = Manifest.permission.CAMERA;
        // A non-empty tipStrFirst shows a dialog before asking. Its positive button leads to the
        // system request carrying requestCode 7.
        invoke("SdkModuleCommon", "CheckPermissionNew", "{\"requestCode\":7,\"permissionName\":\"" + camera
                + "\",\"permissionDes\":\"camera\",\"tipStrFirst\":\"We need the camera\",\"tipStrDenied\":\"\",\"tipStrAlwaysDenied\":\"\"}");
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We need the camera", shadowOf(tip).getMessage().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The denial is reported with an empty grantedStr and camera in permanentlyDeniedStr, each
        // name followed by a comma.
        activity.onRequestPermissionsResult(7, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        JSONObject denied = callbacks("permission").get(0);
        assertEquals(7, denied.getIntValue("requestCode"));
        assertEquals("", denied.getString("grantedStr"));
        assertEquals(camera + ",", denied.getString("permanentlyDeniedStr"));

        // Once granted, no request is made and the answer is sent straight away. It is the second
        // permission callback because messages is not cleared within a test.
        shadowOf(activity.getApplication()).grantPermissions(camera);
        invoke("SdkModuleCommon", "CheckPermissionNew", "{\"requestCode\":8,\"permissionName\":\"" + camera
                + "\",\"permissionDes\":\"camera\",\"tipStrFirst\":\"\",\"tipStrDenied\":\"\",\"tipStrAlwaysDenied\":\"\"}");
        JSONObject granted = callbacks("permission").get(1);
        assertEquals(8, granted.getIntValue("requestCode"));
        assertEquals(camera + ",", granted.getString("grantedStr"));
        assertEquals("", granted.getString("deniedStr"));
    }

    @Test
    public void aSettingsPromptDismissedWithBackStillReports() {
        String camera = Manifest.permission.CAMERA;
        invoke("SdkModuleCommon", "CheckPermissionNew", "{\"requestCode\":9,\"permissionName\":\"" + camera
                + "\",\"permissionDes\":\"camera\",\"tipStrFirst\":\"\",\"tipStrDenied\":\"\",\"tipStrAlwaysDenied\":\"Allow it in the settings\"}");
        // A non-empty tipStrAlwaysDenied shows a settings prompt after the denial. Cancelling it,
        // as back would, must still send the permission callback.
        activity.onRequestPermissionsResult(9, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, callbacks("permission").get(0).getIntValue("requestCode"));
    }

    @Test
    public void displayModesAndPreferredFps() {
        Display.Mode current = activity.getWindowManager().getDefaultDisplay().getMode();
        int w = current.getPhysicalWidth(), h = current.getPhysicalHeight();
        // Two modes of the current size at 60 and 90 fps. Models are listed as id, width, height
        // and fps fields joined by commas, with modes joined by semicolons.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                new Display.Mode(1, w, h, 60f), new Display.Mode(2, w, h, 90f));
        invoke("SdkModuleCommon", "GetDeviceDisplayModels", null);
        String size = ",width:" + w + ",height:" + h;
        assertEquals("id:1" + size + ",fps:60.0;id:2" + size + ",fps:90.0",
                callbacks("GetDeviceDisplayModels").get(0).getString("models"));
        // Asking for 90 fps picks the mode with that rate, id 2, as the window's preferred mode.
        invoke("SdkModuleCommon", "SetDeviceFPS", "{\"fpsvalue\":90}");
        assertEquals(2, activity.getWindow().getAttributes().preferredDisplayModeId);
    }

    @Test
    public void copyToClipboardSetsText() {
        invoke("SdkModuleCommon", "copyToClipboard", "{\"copyvalue\":\"invite 8812\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite 8812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backKeyAndMemoryWarningsReachUnity() {
        // The back key is consumed rather than finishing the activity, and is forwarded as one
        // keycodeBack callback.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        assertEquals(1, callbacks("keycodeBack").size());

        // Only RUNNING_LOW is forwarded; the BACKGROUND level sends nothing.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertEquals(1, callbacks("onTrimMemory").size());
        assertEquals(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, callbacks("onTrimMemory").get(0).getIntValue("level"));
        activity.onLowMemory();
        assertEquals(1, callbacks("onLowMemory").size());
    }

    @Test
    public void channelModuleAnswersAndRepeatsInitSuccess() throws Exception {
        // Before any init result, the channel answers zero ids and an empty name.
        // UnityInitFinished then sends nothing.
        assertEquals(0, result("SdkModuleChannel", "GetChannelId", null));
        assertEquals(0, result("SdkModuleChannel", "GetSubChannelId", null));
        assertEquals("", result("SdkModuleChannel", "GetChannelName", null));
        invoke("SdkModuleChannel", "UnityInitFinished", null);
        assertTrue(UnityPlayer.messages.isEmpty());

        // Reflection reaches the private moduleMap to call onSdkInitFinished(true) directly,
        // standing in for a finished SDK init.
        Field modules = SdkManager.class.getDeclaredField("moduleMap");
        modules.setAccessible(true);
        Object channel = ((Map<?, ?>) modules.get(SdkManager.getInstance())).get("SdkModuleChannel");
        java.lang.reflect.Method finished = channel.getClass().getDeclaredMethod("onSdkInitFinished", boolean.class);
        finished.setAccessible(true);
        finished.invoke(channel, true);
        invoke("SdkModuleChannel", "UnityInitFinished", null);
        // Exactly two identical success messages are present after the later UnityInitFinished.
        // The success is sent again for that call rather than only once.
        assertEquals(2, UnityPlayer.messages.size());
        for (String[] m : UnityPlayer.messages) {
            assertEquals("SdkListener SdkInitCallBack success", String.join(" ", m));
        }
    }
}
