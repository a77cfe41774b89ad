package com.brimemex.lingxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.billingclient.api.BillingClient;
import com.brimemex.lingxiao.sdkmanager.SdkManager;
import com.brimemex.lingxiao.utils.DESUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.show.sdk.http.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import remoteconfig.RemoteConfig;
import standin.AccountServer;
import standin.BillingServer;
import standin.CosServer;
import standin.CrashServer;
import standin.DebugLogServer;
import standin.DfgaLogServer;
import standin.FileServer;
import standin.GgSignInServer;
import standin.OssServer;
import standin.PageServer;
import standin.PassServer;
import standin.ShowServer;
import standin.SocketServer;

/**
 * Plays the Unity side: starts MainActivity, then performs the calls of the file named by
 * -Dunity.calls, one a line:
 *   invoke <module> <func> [json]          through SdkManager, as the C# side does
 *   call <class> <method> [json array]     a static method, else on getInstance()/GetInstance()/INSTANCE,
 *                                          else on one instance (no-arg, else the first constructor's, given
 *                                          what a null argument gives); "@activity" stands for the activity,
 *                                          and an interface parameter gets a callback that prints each call
 *   sleep <ms>                             waits for background work
 *   tap <id name or text>                  taps that view of the activity in front (only its dialogs' while one
 *                                          shows; a disabled view takes nothing)
 *   type <id name> <text>                  types the text into that field of the activity in front
 *   browse [<username> <password>]         the browser of the sign-in tab the app opened: signs in on the
 *                                          sign-in stand-in's page (no account: presses cancel) and hands
 *                                          the page's redirect back to the app
 * After each line the main looper runs and the activities the app started come up (ScreenPlayer); during
 * a sleep too. Not a test: run it alone with -Dtest=UnityHost.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private Activity activity;
    private ScreenPlayer player;
    private final Map<Class<?>, Object> instances = new HashMap<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // a device's shared storage, where the obb folder lies
        ShadowEnvironment.addExternalDir("storage");
        // Robolectric leaves nativeLibraryDir null; a device always has one (the crash SDK reads it).
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/data/app/lib/arm64";
        // Robolectric's StatFs reports no free space; the debug SDK writes only with 200 MB free.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 1 << 20, 1 << 20, 1 << 20);
        // a device has an ANDROID_ID (the login/payment SDK's device id); Robolectric leaves it unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e0f2a71c39d84b6");
        // the live show: the sign key, the stand-in show server, and a MediaPlayer that plays any stream for a minute
        System.setProperty(DESUtil.SIGN_KEY, "host-key");
        System.setProperty(HttpUtils.SERVER_URL, ShowServer.start(18086));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60 * 1000, 0));
        // the other stand-in servers, on the ports that the settings and the example file name
        OssServer.start(18083);
        FileServer.start(18084, new File("examples/files"));
        DfgaLogServer.start(18085);
        CrashServer.start(18087, "c7d2e94a1b3f4e6a");
        DebugLogServer.start(18088);
        System.setProperty(CosRequestQueue.SERVER_PROPERTY, CosServer.start(18089).url);
        // the login/payment SDK's sign-in server and its PASS config/log server (manifest meta-data)
        GgSignInServer.start(18090, "lingxiao", "ct-4d8e1f0a6b2c9735");
        // its pages, the passport's notification page and the translation service (Bootstrap's translate names the
        // free one, Popup.show a notice page), and the values the remote-config stand-in answers
        PageServer pages = PageServer.start(18094, "lingxiao_android");
        PassServer.start(18091).setTranslate(pages.translateSettings("free"))
                .setPopup("{\"show\":true,\"title\":\"Maintenance\",\"message\":\"Tonight\",\"url\":\"" + pages.pageUrl("notice") + "\"}")
                // Bootstrap's local push, due 10 s after the start (on WorkManager, whose start a phone's app runs
                // from a manifest provider that Maven does not merge; the process is named after the package)
                .setBootstrapSection("local_push", "{\"update_time\":1,\"data\":[{\"timer\":" + (System.currentTimeMillis() + 10_000)
                        + ",\"content\":\"The dragon is back at the north gate!\"}]}");
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        System.setProperty(RemoteConfig.VALUES_PROPERTY, "examples/remote-config.json");
        // the trackers' event socket (the settings name the SDK's; meta-data vng.com.sdk.socketServer), the socket stand-in
        SocketServer.start(18096);
        // Play services' advertising-id service, which Robolectric's device lacks, for the intent the SDK binds
        Intent advertisingId = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(advertisingId,
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()),
                new AdvertisingIdService(RuntimeEnvironment.getApplication()));
        // its billing server (meta-data vng.com.sdk.billingServer; the game's payment key and secret), holding a
        // pre-registration reward for the first account, and Play Billing's products
        BillingServer.start(18093, "ck-7b31e0d52a9f4c68", "sk-2f6a9d04c81e7b35").holdReward("300001", "prereg_pack");
        System.setProperty(BillingClient.PRODUCTS_PROPERTY, "examples/billing-products.txt");
        // its account server (meta-data vng.com.sdk.accountServer): e-mail login and reset, secure accounts
        AccountServer.start(18092);
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        activity = game.get();
        player = new ScreenPlayer(game);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("unity.calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 4);
            try {
                if (parts[0].equals("invoke")) {
                    System.out.println("< " + SdkManager.getInstance().invoke(parts[1], parts[2], parts.length > 3 ? parts[3] : null));
                } else if (parts[0].equals("call")) {
                    Object result = call(parts[1], parts[2], parts.length > 3 ? JSON.parseArray(parts[3]) : new JSONArray());
                    System.out.println("< " + result);
                } else if (parts[0].equals("sleep")) {
                    player.settle(Long.parseLong(parts[1]));
                } else if (parts[0].equals("tap")) {
                    String target = line.substring(4).trim();
                    System.out.println("< " + (player.tap(target) ? "tapped" : "no view shows " + target));
                } else if (parts[0].equals("type")) {
                    String[] field = line.split("\\s+", 3);
                    System.out.println("< " + (player.type(field[1], field.length > 2 ? field[2] : "") ? "typed" : "no field " + field[1]));
                } else if (parts[0].equals("browse")) {
                    String redirect = player.browse(parts.length > 1 ? parts[1] : null, parts.length > 2 ? parts[2] : null);
                    System.out.println("< " + (redirect != null ? "redirected to " + redirect
                            : player.tab() != null ? "the page shows an error" : "no tab is open"));
                }
            } catch (Throwable e) {
                System.out.println("< threw " + (e.getCause() != null ? e.getCause() : e));
            }
            player.settle(0);
        }
    }

    private Object call(String className, String methodName, JSONArray args) throws Exception {
        Class<?> clazz = Class.forName(className);
        for (Method method : clazz.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < values.length; i++) {
                values[i] = argument(types[i], method.getGenericParameterTypes()[i], args.get(i));
            }
            Object target = Modifier.isStatic(method.getModifiers()) ? null : instance(clazz);
            return method.invoke(target, values);
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + args.size() + " arguments");
    }

    private Object argument(Class<?> type, Type generic, Object arg) throws Exception {
        if ("@activity".equals(arg) || (arg == null && Context.class.isAssignableFrom(type))) {
            return activity;
        }
        if (type.isInterface() && !Map.class.isAssignableFrom(type) && !Collection.class.isAssignableFrom(type) && !(arg instanceof String)) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : type.getName();
                }
                System.out.println("callback " + type.getSimpleName() + "." + m.getName() + (a == null ? "[]" : Arrays.deepToString(a)));
                return null;
            });
        }
        if (type == Bundle.class && arg instanceof Map) {
            // an AndroidJavaObject("android.os.Bundle") that the C# side filled with putString
            Bundle bundle = new Bundle();
            ((Map<?, ?>) arg).forEach((k, v) -> bundle.putString(String.valueOf(k), String.valueOf(v)));
            return bundle;
        }
        if (type == JSONObject.class && arg instanceof Map) {
            // an AndroidJavaObject("org.json.JSONObject", text): the object made from its JSON text
            return new JSONObject(JSON.toJSONString(arg));
        }
        return arg == null ? null : JSON.parseObject(JSON.toJSONString(arg), generic);
    }

    private Object instance(Class<?> clazz) throws Exception {
        for (String name : new String[]{"getInstance", "GetInstance"}) {
            try {
                return clazz.getMethod(name).invoke(null);
            } catch (NoSuchMethodException ignored) {
            }
        }
        try {
            Field field = clazz.getField("INSTANCE");
            return field.get(null);
        } catch (NoSuchFieldException ignored) {
        }
        if (!instances.containsKey(clazz)) {
            Constructor<?> constructor;
            try {
                constructor = clazz.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                // e.g. a manager made with a listener: the listener prints
                constructor = clazz.getConstructors()[0];
            }
            Object[] values = new Object[constructor.getParameterCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = argument(constructor.getParameterTypes()[i], null, null);
            }
            instances.put(clazz, constructor.newInstance(values));
        }
        return instances.get(clazz);
    }
}
