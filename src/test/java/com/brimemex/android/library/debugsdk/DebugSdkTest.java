/*
 * Drives the debug-log SDK through MainActivity against a local log server; each test sets or
 * reads the server's launch answer, report config and received requests. setUp clears the SDK's
 * singletons and static fields through reflection, so every test starts as a fresh launch.
 * startGame then waits until the launch answer is applied and today's log file has its header. Log
 * files sit at day folder/group folder/DebugLog.log, and logText, day and await read them back and
 * poll for the SDK's background work.
 */
package com.brimemex.android.library.debugsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brimemex.android.library.debugsdk.log.LogConstants;
import com.brimemex.android.library.debugsdk.network.DebugUploader;
import com.brimemex.android.library.debugsdk.open.DLog;
import com.brimemex.android.library.debugsdk.open.IDLogCallback;
import com.brimemex.android.library.debugsdk.queue.LogManager;
import com.brimemex.lingxiao.MainActivity;
import com.wellevia.debugsdk.OneDebugUtil;
import com.wellevia.debugsdk.internal.InternalDebugSettings;
import com.wellevia.framework.base.device.DeviceUtilsExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.DebugLogServer;

@RunWith(RobolectricTestRunner.class)
public class DebugSdkTest {
    /**
     * The app id the game passes to DLog; it appears in each log line's tag, in the launch request
     * and in the upload paths.
     */
    private static final String APP_ID = "10086001";
    private DebugLogServer server;
    private File filesDir;

    @Before
    public void setUp() throws Exception {
        // DLog, LogManager and DebugUploader are singletons that outlive a test in Robolectric.
        field(DLog.class, "sDLogControlCenter").set(null, null);
        ((List<?>) field(DLog.class, "sInitIDList").get(null)).clear();
        // Nulling these instances makes the next start create fresh ones.
        field(LogManager.class, "instance").set(null, null);
        field(DebugUploader.class, "instance").set(null, null);
        field(DebugUploader.class, "launchUrl").set(null, null);
        LogConstants.CommonConstants.sContext = null;
        LogConstants.CommonConstants.sUserTag = null;
        LogConstants.CommonConstants.sLastUploadTime = 0;
        DLog.sDebug = false;
        // Each test gets its own server, which tearDown stops.
        server = DebugLogServer.start(0);
        filesDir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // StatFs on the external files folder then reports 1,048,576 blocks, all of them free and
        // available.
        ShadowStatFs.registerStats(filesDir, 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initAppLaunchesAndAppliesTheServerSwitches() throws Exception {
        server.launchData.put("logWriteLevel", 3);
        server.launchData.put("consoleDebugLevel", 2);
        startGame();
        JSONObject launch = server.received("launch").get(0);
        assertEquals(APP_ID, launch.getString("appId"));
        assertEquals(DeviceUtilsExtra.getExistDeviceUUID(RuntimeEnvironment.getApplication()), launch.getString("deviceId"));
        assertTrue(DLog.sDebug);
        // The header is written at the server's write level.
        assertTrue(logText().substring(24).startsWith("W [" + APP_ID + "][][") && logText().contains("] header:appVersion=1.12.0(187);"));
    }

    @Test
    public void linesAtTheWriteLevelGoToTodaysFileAfterItsHeader() throws Exception {
        // Write level 2 keeps I, W and E lines and drops D lines, as the assertions below show.
        server.launchData.put("logWriteLevel", 2);
        startGame();
        DLog.d(APP_ID, "Net", "dropped");
        DLog.i(APP_ID, "Net", "kept info");
        // The newline is stored as the two characters backslash and n, so the record stays on one
        // line.
        DLog.e(APP_ID, "Net", "kept\nerror");
        // The 8,000 characters are split across two lines of 4,000: the first ends with "..." and
        // the second starts with "...". With the header that makes five lines in all.
        DLog.w(APP_ID, "x".repeat(8000));
        String[] lines = logText().split("\n");
        // The file sits two folders below a day folder named yyyy-MM-dd in GMT+8.
        assertEquals(day(0), DLog.getAllFilesInfo().get(0).getParentFile().getParentFile().getName());
        assertEquals(5, lines.length);
        assertTrue(lines[0].contains("header:"));
        assertTrue(lines[1].startsWith(day(0)) && lines[1].contains(" I [" + APP_ID + "][Net][") && lines[1].endsWith("] kept info"));
        assertTrue(lines[2].charAt(24) == 'E' && lines[2].endsWith("] kept\\nerror"));
        assertTrue(lines[3].endsWith("] " + "x".repeat(4000) + "...") && lines[4].endsWith("] ..." + "x".repeat(4000)));
    }

    @Test
    public void earlierGroupsGoToTheObjectStoreAndAreDeletedAndOldOrEmptyOnesRemoved() throws Exception {
        startGame();
        DLog.e(APP_ID, "Battle", "boss missing");
        File group = DLog.getAllFilesInfo().get(0).getParentFile();
        String content = logText();
        // A group eight days old, dated by its folder name.
        File expired = new File(group.getParentFile().getParentFile(), day(-8) + "/1-old/DebugLog.log");
        expired.getParentFile().mkdirs();
        Files.write(expired.toPath(), "old\n".getBytes());
        // A group in today's folder that holds only the header line.
        File headerOnly = new File(group.getParentFile(), "1-empty/DebugLog.log");
        headerOnly.getParentFile().mkdirs();
        Files.write(headerOnly.toPath(), content.substring(0, content.indexOf('\n') + 1).getBytes());
        // tearDown and setUp, followed by a new start, act as the app's next launch.
        tearDown();
        setUp();
        startGame();
        await(() -> !server.received("uploadLog").isEmpty());
        JSONObject report = server.received("uploadLog").get(0);
        // The group folder is named N-groupId; the part after the dash is the reported group id.
        assertEquals(group.getName().split("-")[1], report.getString("groupId"));
        // One E line was written, so the report counts one error.
        assertEquals(1, report.getIntValue("errorCount"));
        assertEquals(content, new String(server.objects.get(report.getString("logFileUrl"))));
        assertTrue(report.getString("logFileUrl").endsWith("/" + APP_ID + "/android/" + report.getString("groupId") + "/DebugLog.log"));
        // The uploaded group is deleted once it has been sent.
        await(() -> !group.exists());
        // The eight-day-old day folder is removed entirely, and the header-only group is removed
        // without being sent, leaving exactly one uploadLog request.
        assertFalse(expired.getParentFile().getParentFile().exists() || headerOnly.exists());
        assertEquals(1, server.received("uploadLog").size());
    }

    @Test
    public void extraFileIsUploadedWhenTheServerEnablesIt() throws Exception {
        // Written before start so the launch finds it.
        Files.write(new File(filesDir, "Player.log").toPath(), "engine log".getBytes());
        startGame();
        await(() -> !server.received("uploadExtraFile").isEmpty());
        JSONObject report = server.received("uploadExtraFile").get(0);
        assertEquals(APP_ID, report.getString("sourceId"));
        // The key is a fixed prefix followed by today's date without dashes, the app id, the
        // platform and the version strings.
        assertTrue(report.getString("extraFileUrl").startsWith("debug/customFile/" + day(0).replace("-", "") + "/" + APP_ID + "/android/1.4.1.0/1.12.0(187)/"));
        assertEquals("engine log", new String(server.objects.get(report.getString("extraFileUrl"))));
    }

    @Test
    public void manualReportUploadsEachFileAndReportsProgressAndResult() throws Exception {
        File mine = new File(filesDir, "mine.txt");
        Files.write(mine.toPath(), "picked by the player".getBytes());
        Files.write(new File(filesDir, "Player.log").toPath(), "engine log".getBytes());
        // The config adds Player.log by relative path and a path that climbs out of the folder.
        // Only two uploads follow: mine.txt and Player.log.
        server.reportConfig.put("pathInfos", JSON.parseArray("[{\"path\":\"Player.log\"},{\"path\":\"../../outside.txt\"}]"));
        startGame();
        Result first = new Result();
        Result second = new Result();
        DLog.manualReport(Collections.singletonList(mine.getPath()), first);
        DLog.manualReport(Collections.singletonList(mine.getPath()), second);
        // A second request made while the first is running answers -4 at once, before any await.
        assertEquals(-4, (int) second.code);
        await(() -> first.code != null);
        String groupId = server.received("launch").get(0).getString("groupId");
        assertEquals(1, (int) first.code);
        // The request id is the launch's group id plus _1.
        assertEquals(groupId + "_1", first.requestId);
        // Progress runs 0, then 0.5 after the first of two files, then 1.
        assertEquals(Arrays.asList(0f, 0.5f, 1f), first.progress);
        assertEquals(2, server.received("report/v2").size());
        for (JSONObject report : server.received("report/v2")) {
            assertEquals(groupId + "_1", report.getString("taskId"));
            // Each upload's stored body equals the file named by sourceFilePath.
            assertEquals(new String(Files.readAllBytes(new File(report.getString("sourceFilePath")).toPath())),
                    new String(server.objects.get(report.getString("extraFileUrl"))));
        }
        // Once a resubmit interval is set, another report right after the first answers -7.
        server.reportConfig.put("resubmitInterval", 3600);
        Result third = new Result();
        DLog.manualReport(null, third);
        await(() -> third.code != null);
        assertEquals(-7, (int) third.code);
    }

    @Test
    public void manualReportBeforeTheLaunchAnswersGivesNoInit() throws Exception {
        // The server is stopped first, so the launch never answers and the report gets -2 at once.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        Result result = new Result();
        DLog.manualReport(null, result);
        assertEquals(-2, (int) result.code);
    }

    @Test
    public void switchedOffSdkWritesNothingAndRefusesManualReports() throws Exception {
        server.launchData.put("enableSdk", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls because -3 comes only once the launch answer with enableSdk false has been
        // applied.
        await(() -> {
            Result result = new Result();
            DLog.manualReport(null, result);
            return Integer.valueOf(-3).equals(result.code);
        });
        DLog.e(APP_ID, "Net", "not written");
        // No log file is created for the error line.
        assertTrue(DLog.getAllFilesInfo().isEmpty());
    }

    @Test
    public void userExceptionsAreQueuedWithoutDuplicatesAndSentInBatches() throws Exception {
        server.launchData.put("userExceptionRealUploadTimeInterval", 2);
        startGame();
        Thread.sleep(1100);
        // 21 distinct names, e0 to e20; with the Java exception below, that makes 22 distinct
        // entries.
        for (int i = 0; i < 21; i++) {
            DLog.userException(DLog.UserExceptionCategory.CSharp, "e" + i, "reason", new ArrayList<>(Arrays.asList("at Game.Update()")));
        }
        // e5 again; it appears only once in what is sent.
        DLog.userException(DLog.UserExceptionCategory.CSharp, "e5", "reason", null);
        DLog.postCatchException(new RuntimeException("outer", new IllegalStateException("root")));
        // Two submits of 10 carry 20 of the 22 entries, and e0 and e1, the oldest, are the ones
        // not sent.
        await(() -> server.received("userException/submit").size() == 2);
        List<String> names = new ArrayList<>();
        JSONObject java = null;
        for (JSONObject submit : server.received("userException/submit")) {
            JSONArray batch = JSON.parseArray(submit.getString("userException"));
            assertEquals(10, batch.size());
            for (int i = 0; i < batch.size(); i++) {
                names.add(batch.getJSONObject(i).getString("name"));
                // Category "4" marks the entry that came from postCatchException.
                java = batch.getJSONObject(i).getString("category").equals("4") ? batch.getJSONObject(i) : java;
            }
        }
        assertFalse(names.contains("e0") || names.contains("e1"));
        assertEquals(names.indexOf("e5"), names.lastIndexOf("e5"));
        // The Java entry takes the root cause's class as its name, while its call stack starts
        // with the outer exception and "Caused by:".
        assertEquals("java.lang.IllegalStateException", java.getString("name"));
        assertEquals(Arrays.asList("java.lang.RuntimeException:outer", "Caused by:", "java.lang.IllegalStateException:root"),
                java.getJSONArray("callStack").subList(0, 3));
    }

    @Test
    public void isDebugFollowsInternalDebugSettings() {
        // isDebug returns whatever setDebug last set: true, then false.
        InternalDebugSettings.setDebug(true);
        assertTrue(OneDebugUtil.isDebug());
        InternalDebugSettings.setDebug(false);
        assertFalse(OneDebugUtil.isDebug());
    }

    /** Starts MainActivity (DLog.init_app) and waits until the server's switches are in force. */
    private void startGame() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the launch answer has been applied and today's file holds its header line.
        await(() -> DLog.getAllFilesInfo() != null && !DLog.getAllFilesInfo().isEmpty() && logText().contains("header:"));
    }

    private static String logText() {
        try {
            // The newest file is the one whose group folder name sorts last as a string. A missing
            // list, an empty list or an unreadable file gives "", so await keeps polling.
            File newest = Collections.max(DLog.getAllFilesInfo(), (a, b) -> a.getParentFile().getName().compareTo(b.getParentFile().getName()));
            return new String(Files.readAllBytes(newest.toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    private static String day(int offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Offsets are whole days of 86,400,000 ms; for example, day(-8) is the date eight days
        // back in GMT+8.
        return format.format(System.currentTimeMillis() + offset * 86_400_000L);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 rounds of 100 ms, about 15 s; the main looper is not idled here.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // The singleton fields are private, so access is opened before get and set.
        field.setAccessible(true);
        return field;
    }

    private static class Result implements IDLogCallback {
        /**
         * Volatile so a result written on a callback thread is seen by the polling test thread.
         */
        volatile Integer code;
        volatile String requestId;
        final List<Float> progress = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onFinish(int code, String msg, String requestId) {
            this.requestId = requestId;
            // code is written last, so once await sees it non-null the requestId is already
            // visible.
            this.code = code;
        }

        @Override
        public void onProgress(float value) {
            // A synchronized list, since progress may be added from another thread while the test
            // reads it.
            progress.add(value);
        }
    }
}
