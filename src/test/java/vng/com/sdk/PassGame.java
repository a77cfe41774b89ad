/*
 * Starts the game activity as a device would, after writing the given pairs into the application's
 * manifest meta-data, fixing ANDROID_ID and binding the advertising-id service that the SDK looks
 * up. start adds a wait for the SDK's init message to Unity; await drives the main looper in 50 ms
 * steps for up to 200 tries. unity, replies and reply read the messages UnityPlayer collected,
 * filtered by method and then by the identifier inside each OnCallback JSON body.
 */
package vng.com.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.brimemex.lingxiao.MainActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The PASS tests' set-up: the game started as on a phone, with manifest settings, and what Unity heard. */
final class PassGame {
    private PassGame() {
    }

    /** Starts the game's activity (which starts PASS) with these settings, name then value; Unity's earlier messages go. */
    static ActivityController<MainActivity> launch(String... settings) {
        // The list is locked because messages can be added from other threads; clearing it makes
        // later lookups see only this launch's messages.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Writes into Robolectric's internal package info, so the SDK reads these settings as if
        // they came from the merged manifest.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Pairs are read two at a time, so an odd count makes settings[i + 1] go out of bounds.
        for (int i = 0; i < settings.length; i += 2) {
            meta.putString(settings[i], settings[i + 1]);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e0f2a71c39d84b6");
        bindAdvertisingIdService(app);
        // setup() takes the activity through create, start and resume and makes it visible, so it
        // is on screen when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Play services' advertising-id service, which Robolectric's device lacks, for the intent the SDK binds. */
    static void bindAdvertisingIdService(Application app) {
        // The intent must match the action and package that the SDK binds with, or the bind finds
        // no service.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()), new AdvertisingIdService(app));
    }

    /** Launches the game and waits until Unity heard SdkInitCallBack "success". */
    static ActivityController<MainActivity> start(String... settings) {
        ActivityController<MainActivity> game = launch(settings);
        assertTrue("PASS started", await(() -> unity("SdkInitCallBack").contains("success")));
        return game;
    }

    /** Runs the main thread until the condition holds; false after ten seconds. */
    static boolean await(BooleanSupplier condition) {
        // Each step idles the main looper, then sleeps 50 ms of real time so other threads can
        // post their results; 200 steps give about ten seconds.
        return await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }, condition);
    }

    /** Takes up to 200 steps until the condition holds. */
    static boolean await(Runnable step, BooleanSupplier condition) {
        // The condition is checked before each step and once more at the end, so one that already
        // holds takes no step, and at most 201 checks run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            step.run();
        }
        return condition.getAsBoolean();
    }

    /** The messages Unity received for this method, in order. */
    static List<String> unity(String method) {
        List<String> found = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // Each entry is read as {object, method, message}: index 1 is matched against the
                // method and index 2 is kept.
                if (m[1].equals(method)) {
                    found.add(m[2]);
                }
            }
        }
        return found;
    }

    /** The wrappers' replies on one identifier, each {identifier, ok, message}. */
    static List<JsonObject> replies(String identifier) {
        List<JsonObject> found = new ArrayList<>();
        for (String message : unity("OnCallback")) {
            // Every OnCallback message must be a JSON object with an identifier field, or parsing
            // or getAsString throws.
            JsonObject reply = JsonParser.parseString(message).getAsJsonObject();
            if (reply.get("identifier").getAsString().equals(identifier)) {
                found.add(reply);
            }
        }
        return found;
    }

    /** The first reply on the identifier, or null. */
    static JsonObject reply(String identifier) {
        List<JsonObject> found = replies(identifier);
        // When several replies share an identifier, the earliest one wins.
        return found.isEmpty() ? null : found.get(0);
    }
}
