/*
 * Runs the crash SDK as MainActivity starts it, against a local CrashServer, and checks what
 * reaches disk and the server. Each test resets the SDK's static singletons and paths in setUp, so
 * every start() acts as a fresh process launch on this test's files. Crashes are raised on a real
 * thread, so the installed default handler writes a trace and a matching environment JSON. It then
 * passes the exception to a recording handler that takes the runtime's place. A later start()
 * uploads what was stored, and the CrashServer lists show what it received.
 */
package com.brimemex.android.library.crashsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brimemex.android.library.crashsdk.anr.AnrWatchdog;
import com.brimemex.android.library.crashsdk.javacrash.JavaCrashManager;
import com.brimemex.android.library.crashsdk.javacrash.test.JavaCrashExample;
import com.brimemex.android.library.crashsdk.open.CrashSDKAPI;
import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashCore;
import com.brimemex.android.library.crashsdk.util.CommonUtils;
import com.brimemex.lingxiao.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.UndeclaredThrowableException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CrashServer;

/**
 * The crash SDK as MainActivity starts it, against the stand-in crash server that the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashSDKTest {
    /**
     * Shared across tests; setUp clears its request and object lists so each test sees only its
     * own traffic.
     */
    private CrashServer server;
    private Application app;
    private File base;
    /**
     * The JVM's default handler before the test, put back in tearDown so later tests run with it.
     */
    private Thread.UncaughtExceptionHandler jvmHandler;
    /**
     * Every throwable that reaches the recording default handler, in arrival order.
     */
    private final List<Throwable> handedOn = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Listens on port 18087 with the given key; stopServer shuts it down once all tests have
        // run.
        server = CrashServer.start(18087, "c7d2e94a1b3f4e6a");
        // Each test starts from 3, the set the start test asserts; the ANR test raises it to 4
        // before starting.
        server.msw = 3;
        server.starts.clear();
        server.attaches.clear();
        server.objects.clear();
        app = RuntimeEnvironment.getApplication();
        // Points native library lookup at an empty folder under the app's files.
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        // One process per test: the SDK's static state starts afresh, on this test's files.
        ReflectionHelpers.setStaticField(CrashCore.class, "sInitialized", false);
        CrashCore.sContext = app;
        // Clears any extra file, extra file state and extra info a previous test reported, so they
        // cannot land in this test's environment JSON.
        CrashCore.INSTANCE.extraFilePath = null;
        CrashCore.INSTANCE.extraFileState = CommonUtils.buildCodeJson(0);
        CrashCore.INSTANCE.reportExtraInfo(null);
        // The folder the SDK writes under; its javaCrash, anrCrash and sigQuitCrash subfolders are
        // what the tests read.
        base = new File(app.getFilesDir(), "com.platform.crashsdk");
        ReflectionHelpers.setStaticField(AbstractCrashHandler.class, "sContext", app);
        ReflectionHelpers.setStaticField(AbstractCrashHandler.class, "baseCrashPath", base.getPath());
        // Nulling the singletons makes the next getInstance build new ones, so no watchdog thread
        // or listener carries over.
        ReflectionHelpers.setStaticField(AnrWatchdog.class, "instance", null);
        ReflectionHelpers.setStaticField(JavaCrashManager.class, "instance", null);
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Stands for the runtime's own handler, which the SDK hands each crash on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
    }

    @After
    public void tearDown() {
        // Interrupts the watchdog this test started; getInstance here may also create one if none
        // was made.
        AnrWatchdog.getInstance().interrupt();
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    @AfterClass
    public static void stopServer() {
        CrashServer.stop();
    }

    /**
     * Launching MainActivity is what starts the SDK; an environment folder under sigQuitCrash (msw
     * 3) or anrCrash (msw 4) marks that its handlers are set up.
     */
    private void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> new File(base, "sigQuitCrash/environment").isDirectory() || new File(base, "anrCrash/environment").isDirectory());
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 100 ms between checks, so about
     * 10 s before the final assertTrue fails.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** An uncaught exception on a thread of the app, which the runtime hands to the default handler. */
    private void crash(RuntimeException e) throws InterruptedException {
        // The thread name lets tests find it in the written trace; the JVM runs the default
        // handler on this thread before it ends.
        Thread thread = new Thread(() -> {
            throw e;
        }, "GameLogic");
        thread.start();
        // Joining means the handler has finished writing and handing on when crash returns.
        thread.join();
    }

    private static File only(File dir, String suffix) {
        // listFiles returns null if the folder does not exist, hence the separate not-null check
        // before the count.
        File[] files = dir.listFiles((d, name) -> name.endsWith(suffix));
        assertNotNull(dir + " missing", files);
        assertEquals(1, files.length);
        return files[0];
    }

    /**
     * Maps a crash file X.crash to environment/X.env beside it; lastIndexOf strips only the final
     * extension.
     */
    private static JSONObject env(File crashFile) throws Exception {
        String name = crashFile.getName().substring(0, crashFile.getName().lastIndexOf('.'));
        return new JSONObject(new String(Files.readAllBytes(new File(crashFile.getParentFile(), "environment/" + name + ".env").toPath())));
    }

    @Test
    public void startSendsSignedInfoAndSwitchesOnTheNamedHandlers() {
        // start() has already waited for the handler folders, so the start request has been sent
        // by now.
        start();

        assertEquals(1, server.starts.size());
        JSONObject request = server.starts.get(0);
        assertEquals("fw2-sea-android", request.optString("appId"));
        assertEquals("1.12.0(187)", request.optJSONObject("appInfo").optString("appVersion"));
        assertEquals(1, request.optJSONObject("engineInfo").optInt("engineType"));
        // The device id is generated at run time, so only its presence is checked.
        assertFalse(request.optJSONObject("deviceInfo").optString("deviceId").isEmpty());
        // msw 3: logging and the Java, native and SIGQUIT handlers, no ANR watchdog.
        assertTrue(CrashSDKAPI.INSTANCE.isDebug());
        // The Java handler is the manager itself, installed in place of the recording handler.
        assertSame(JavaCrashManager.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(AnrWatchdog.getInstance().isAlive());
        // No watchdog thread and no anrCrash folder, since msw 3 leaves the ANR part off.
        assertFalse(new File(base, "anrCrash").exists());
    }

    @Test
    public void javaCrashIsWrittenAndHandedOn() throws Exception {
        // before the handler's listener is set, a crash still goes on to the runtime's handler
        JavaCrashManager.getInstance();
        IllegalStateException early = new IllegalStateException("early");
        crash(early);
        assertEquals(List.of(early), handedOn);
        handedOn.clear();

        start();
        IllegalStateException boom = new IllegalStateException("boom");

        crash(boom);

        File crashFile = only(new File(base, "javaCrash"), ".crash");
        // Names are 14 digits followed by .crash, which env() relies on to find the matching .env
        // file.
        assertTrue(crashFile.getName().matches("\\d{14}\\.crash"));
        String trace = new String(Files.readAllBytes(crashFile.toPath()));
        assertTrue(trace, trace.contains("SDK-JavaError:java.lang.IllegalStateException: boom") && trace.contains("GameLogic"));
        assertTrue(env(crashFile).has("crashTimestamp"));
        // Exactly one hand-on: the early crash was cleared above, so a second entry would mean
        // boom was passed on twice.
        assertEquals(1, handedOn.size());
        assertSame(boom, handedOn.get(0));
    }

    @Test
    public void blockedMainThreadIsWrittenAsAnr() throws Exception {
        // 4 switches the watchdog on.
        server.msw = 4;
        start();
        await(() -> AnrWatchdog.getInstance().isAlive());

        // The main thread (this one) runs no message for longer than the watchdog's 5 s.
        File dir = new File(base, "anrCrash");
        // Waits up to 15 s, about three times the 5 s threshold; start() already waited for
        // anrCrash/environment, so dir.list does not return null.
        for (int i = 0; i < 150 && (dir.list((d, name) -> name.endsWith(".anr")).length == 0); i++) {
            Thread.sleep(100);
        }

        File anr = only(dir, ".anr");
        String trace = new String(Files.readAllBytes(anr.toPath()));
        // The blocked thread shows as TIMED_WAITING because it sits in Thread.sleep in the loop
        // above.
        assertTrue(trace, trace.contains("ANRError: Caton at least") && trace.contains(Thread.currentThread().getName() + " (state = TIMED_WAITING)"));
        assertTrue(env(anr).has("crashTimestamp"));
    }

    @Test
    public void storedCrashIsUploadedAtNextStartThenDeleted() throws Exception {
        File log = new File(app.getFilesDir(), "game.log");
        Files.write(log.toPath(), "last frames".getBytes(StandardCharsets.UTF_8));
        start();
        // Reported after start so the extra file is copied along with the crash written next.
        CrashSDKAPI.INSTANCE.reportExtraFile(log.getPath());
        crash(new IllegalStateException("boom"));
        File crashFile = only(new File(base, "javaCrash"), ".crash");
        byte[] trace = Files.readAllBytes(crashFile.toPath());

        // Clearing the flag and starting again acts as the next launch, which finds the stored
        // crash and uploads it.
        ReflectionHelpers.setStaticField(CrashCore.class, "sInitialized", false);
        start();
        // Upload and deletion run off the main thread, so both are polled rather than checked at
        // once.
        await(() -> server.attaches.size() == 1 && !crashFile.exists());

        JSONObject crashInfo = server.attaches.get(0).getJSONObject("crashInfo");
        String dumpPath = crashInfo.getString("cosFileUrl");
        // The object key is built from a date folder, the app id, platform, SDK and app versions,
        // and a 32-hex-digit name.
        assertTrue(dumpPath, dumpPath.matches("p/dump/\\d{8}/fw2-sea-android/android/1/2\\.0\\.0\\.1/1\\.12\\.0/[0-9a-f]{32}\\.crash"));
        assertEquals(new String(trace), new String(server.objects.get(dumpPath)));
        String extraPath = crashInfo.getJSONObject("extraInfo").getString("extraFilePath");
        assertTrue(extraPath, extraPath.endsWith("/game.log"));
        assertEquals("last frames", new String(server.objects.get(extraPath), StandardCharsets.UTF_8));
        // With the upload done, the environment and extra-file copies are removed along with the
        // trace.
        assertEquals(0, new File(base, "javaCrash/environment").list().length);
        assertEquals(0, new File(base, "javaCrash/extraFile").list().length);
    }

    @Test
    public void crashWithoutEnvironmentIsDeletedUnsent() throws Exception {
        File orphan = new File(base, "javaCrash/20260101000000.crash");
        orphan.getParentFile().mkdirs();
        Files.write(orphan.toPath(), "trace".getBytes(StandardCharsets.UTF_8));

        start();

        assertFalse(orphan.exists());
        // Nothing was uploaded for it: the server holds no objects.
        assertTrue(server.objects.isEmpty());
    }

    @Test
    public void extraInfoAndFileLandWithTheNextCrash() throws Exception {
        File log = new File(app.getFilesDir(), "game.log");
        Files.write(log.toPath(), "last frames".getBytes(StandardCharsets.UTF_8));
        start();
        StringBuilder info = new StringBuilder();
        // 300 passes of 10 digits give 3000 characters, more than the 2048 kept.
        for (int i = 0; i < 300; i++) {
            info.append("0123456789");
        }

        CrashSDKAPI.INSTANCE.reportExtraInfo(info.toString());
        CrashSDKAPI.INSTANCE.reportExtraFile(log.getPath());
        crash(new IllegalStateException("boom"));

        File crashFile = only(new File(base, "javaCrash"), ".crash");
        JSONObject env = env(crashFile);
        // The stored text is the first 2048 characters with "..." added, 2051 in all.
        assertEquals(info.substring(0, 2048) + "...", env.getString("extraInfo"));
        assertEquals("game.log", env.getString("extraFileName"));
        assertEquals(1, new JSONObject(env.getString("extraFileState")).getInt("code"));
        // The extra file is copied into javaCrash/extraFile as a single .ext file, whose contents
        // must match game.log.
        File copy = only(new File(base, "javaCrash/extraFile"), ".ext");
        assertEquals("last frames", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    /** Runs the main looper past a test trigger's 5 s delay; what the trigger threw, or null. */
    private static Throwable fired(Runnable trigger) {
        trigger.run();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        } catch (Throwable e) {
            return e;
        }
        return null;
    }

    @Test
    public void testTriggersRaiseTheCrashTheyName() {
        start();
        CrashSDKAPI api = CrashSDKAPI.INSTANCE;

        Throwable npe = fired(api::testJavaCrash);
        assertTrue(npe instanceof NullPointerException);
        assertEquals("Java Thread NPE Exception", npe.getMessage());
        assertTrue(fired(() -> api.testJavaCrash(JavaCrashExample.JavaCrashType.NULL_POINTER_EXCEPTION)) instanceof NullPointerException);
        Throwable undeclared = fired(() -> api.testJavaCrash(JavaCrashExample.JavaCrashType.UNDECLARED_THROWABLE_EXCEPTION));
        assertTrue(undeclared instanceof UndeclaredThrowableException);
        assertTrue(undeclared.getCause().getCause() instanceof ArithmeticException);
        // For this type nothing escapes the main looper within the 5 s.
        assertNull(fired(() -> api.testJavaCrash(JavaCrashExample.JavaCrashType.INVOCATION_TARGET_EXCEPTION)));
        // No native library here: the JNI calls are followed to their missing symbol.
        assertTrue(fired(api::testNativeCrash) instanceof UnsatisfiedLinkError);
        // The deadlock's locker thread takes the lock at once; the main thread would block 5 s later.
        api.testANRCrash();
        // await only idles tasks already due and does not move the clock 5 s on, so the test sees
        // the locker thread without its main thread being blocked.
        await(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("APP: Locker")));
    }
}
