/*
 * Runs the SdkModuleEvent commands against a local log server and checks the event records it
 * receives and the Unity callbacks sent back. setUp points the SDK at the server through manifest
 * metadata before the activity starts. Tests then send commands through SdkManager.invoke and wait
 * on the server's record list or on UnityPlayer.messages, both filled from other threads. The
 * emulator check depends on a cache, so it is reset for every test.
 */
package com.brimemex.lingxiao.sdkmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.common.UserInfoManager;
import com.brimemex.lingxiao.sdkmanager.SdkManager;
import com.unity3d.player.UnityPlayer;
import com.wellevia.dfga.sdk.manager.EmulatorCache;
import com.wellevia.dfga.sdk.net.HttpSender;
import com.wellevia.framework.base.device.DeviceUtilsExtra;
import standin.DfgaLogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SdkModuleEventTest {
    private DfgaLogServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Resets the emulator cache, so a verdict stored by an earlier test can't answer this one.
        EmulatorCache.getInstance().setLoaded(false);
        EmulatorCache.getInstance().setEmulatorInfo(null);
        server = DfgaLogServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The server URL must be in the metadata before setup() below, so that the SDK reads it
        // during startup.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString(HttpSender.LOG_SERVER_KEY, "http://127.0.0.1:" + server.port());
        // Builds, creates, starts and resumes MainActivity, which initialises the SDK.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared under the list's lock, after setup, so messages from startup don't count as
        // callbacks.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String invoke(String func, String params) {
        return SdkManager.getInstance().invoke("SdkModuleEvent", func, params);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits for up to 250 × 20 ms = 5 s, then asserts, so a timeout fails here rather than as
        // an index error later.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private List<JSONObject> records(int count) throws InterruptedException {
        // Returns all records once at least count have arrived, in the order the server got them.
        await(() -> server.records().size() >= count);
        return server.records();
    }

    /** The result of the count-th Unity callback. */
    private static JSONObject callback(int count) throws InterruptedException {
        await(() -> UnityPlayer.messages.size() >= count);
        synchronized (UnityPlayer.messages) {
            // The count-th callback sits at index count - 1, and its "result" is a JSON string
            // inside the payload, so it is parsed twice.
            return JSON.parseObject(JSON.parseObject(UnityPlayer.messages.get(count - 1)[2]).getString("result"));
        }
    }

    private static void assertEvent(String eventKey, Map<String, String> extras, JSONObject record) {
        assertEquals(eventKey, record.getString("eventKey"));
        // Copied into a HashMap so the compare is plain map equality with Map.of, and every extra
        // value must be a string.
        assertEquals(extras, new HashMap<>(record.getJSONObject("extras")));
    }

    @Test
    public void initSetsUpTheSdkWithTheModuleConfig() throws Exception {
        invoke("LogEvent", "{\"eventName\":\"gameStart\"}");
        JSONObject record = records(1).get(0);
        // appId, channel, task and access type come from the module's config and are sent with
        // each record.
        assertEquals(1011, record.getIntValue("appId"));
        assertEquals(4, record.getIntValue("channelId"));
        assertEquals(11, record.getIntValue("taskId"));
        assertEquals("1.12.0", record.getString("taskVersion"));
        assertEquals("OVERSEA", record.getString("accessType"));
        assertEquals(DeviceUtilsExtra.getExistDeviceUUID(controller.get()), record.getJSONObject("device").getString("udid"));
    }

    @Test
    public void submitUserInfoUploadsTheRoleEvents() throws Exception {
        // Set before the calls, since every role event reports this account id as uid.
        UserInfoManager.GetInstance().setAccountId("acc-7");
        invoke("SubmitUserInfo_LOGIN", "{\"role_id\":\"r1\",\"zone_id\":7,\"role_level\":30,\"vip_level\":2}");
        invoke("SubmitUserInfo_LOGIN_ERROR", "{\"server_ip\":\"s7.game.example\",\"server_port\":9001,\"error_code\":5}");
        invoke("SubmitUserInfo_CREATE_ROLE", "{\"role_id\":\"r2\",\"zone_id\":7,\"role_level\":1,\"vip_level\":0}");
        invoke("SubmitUserInfo_ROLE_LEVEL_CHANGE", "{\"roleid\":\"r1\",\"serverid\":7,\"level\":31,\"vip\":2}");
        // Records arrive in the order the four calls were made.
        List<JSONObject> records = records(4);
        assertEvent("roleLoginSuccess", Map.of("uid", "acc-7", "roleid", "r1", "serverid", "7", "level", "30", "vip", "2"), records.get(0));
        // The error call's server_ip, server_port and error_code are sent as ip, port and error.
        assertEvent("roleLoginError", Map.of("uid", "acc-7", "ip", "s7.game.example", "port", "9001", "error", "5"), records.get(1));
        assertEvent("roleCreateSuccess", Map.of("uid", "acc-7", "roleid", "r2", "serverid", "7", "level", "1", "vip", "0"), records.get(2));
        // The level-change event name carries the new level, here 31.
        assertEvent("roleLevelUpTo31", Map.of("uid", "acc-7", "roleid", "r1", "serverid", "7", "level", "31", "vip", "2"), records.get(3));
    }

    @Test
    public void logEventUploadsTheEventWithItsParameters() throws Exception {
        // paramMap is itself a JSON string nested in the request, and its entries become the
        // extras.
        invoke("LogEvent", "{\"eventName\":\"shopOpen\",\"paramMap\":\"{\\\"tab\\\":\\\"gems\\\",\\\"count\\\":3}\"}");
        assertEvent("shopOpen", Map.of("tab", "gems", "count", "3"), records(1).get(0));
    }

    @Test
    public void deviceIdAndDeviceInfoComeFromTheSdk() throws Exception {
        String udid = DeviceUtilsExtra.getExistDeviceUUID(controller.get());
        assertFalse(udid.isEmpty());
        // GetDeviceId answers in its return value; GetDeviceInfo answers through a Unity callback.
        assertEquals(udid, JSON.parseObject(invoke("GetDeviceId", null)).getString("result"));
        invoke("GetDeviceInfo", "{\"infoStr\":\"model\"}");
        // The callback carries the requested key as infoKey and its value as infoVal, here
        // Build.MODEL.
        JSONObject info = callback(1);
        assertEquals("model", info.getString("infoKey"));
        assertEquals(Build.MODEL, info.getString("infoVal"));
    }

    @Test
    public void emulatorVerdictComesFromTheServerThenFromTheCache() throws Exception {
        // A record is sent and waited for first, so the server has already heard from this device
        // before the emulator check.
        invoke("LogEvent", "{\"eventName\":\"gameStart\"}");
        records(1);
        invoke("IdentifyAndroidEmulator", null);
        JSONObject verdict = callback(1);
        assertEquals(1, verdict.getIntValue("type"));
        assertEquals("hardware=" + Build.HARDWARE, verdict.getString("extInfo"));
        // With the server stopped, the second answer must come from the cache filled by the first.
        server.stop();
        invoke("IdentifyAndroidEmulator", null);
        assertEquals(verdict, callback(2));
    }

    @Test
    public void emulatorCheckOfAnUnknownDeviceGivesType3Once() throws Exception {
        // Without an earlier record the verdict is type 3, and after the server stops the next
        // call gives type 3 again.
        invoke("IdentifyAndroidEmulator", null);
        assertEquals(3, callback(1).getIntValue("type"));
        server.stop();
        invoke("IdentifyAndroidEmulator", null);
        assertEquals(3, callback(2).getIntValue("type"));
    }

    @Test
    public void emulatorCheckWithTheServerDownGivesType3() throws Exception {
        server.stop();
        invoke("IdentifyAndroidEmulator", null);
        assertEquals(3, callback(1).getIntValue("type"));
    }

    @Test
    public void restartStartsANewSessionAndDestroyDisposesTheSdk() throws Exception {
        invoke("LogEvent", "{\"eventName\":\"beforeRestart\"}");
        // A pause, stop and restart between two events must put them in different sessions.
        controller.pause().stop().restart();
        invoke("LogEvent", "{\"eventName\":\"afterRestart\"}");
        List<JSONObject> records = records(2);
        assertNotEquals(records.get(0).getString("sessionId"), records.get(1).getString("sessionId"));
        // An event with an empty name is sent before the activity is destroyed.
        invoke("LogEvent", "{\"eventName\":\"\"}");
        controller.stop().destroy();
        // Destroy is checked through the SDK's log under the DfgaReport tag, which must contain
        // "1001=".
        assertTrue(ShadowLog.getLogsForTag("DfgaReport").stream().anyMatch(log -> log.msg.contains("1001=")));
    }
}
