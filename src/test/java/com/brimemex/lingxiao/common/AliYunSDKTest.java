/*
 * Runs the object-store SDK against a local store server and checks that uploads arrive and
 * downloads return the same bytes. Commands go through SdkManager.invoke, or straight to the
 * AliYunSDK singleton, and results come back as messages queued in UnityPlayer.messages.
 * nextCallback reads those messages in order, so each call must be followed by exactly one
 * nextCallback.
 */
package com.brimemex.lingxiao.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.sdkmanager.SdkManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.OssServer;

@RunWith(RobolectricTestRunner.class)
public class AliYunSDKTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Cleared before the activity is built, so a message left by an earlier test can't be read
        // as this test's first callback.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits for the next callback and returns {"funcName", "key", "result"} of it. */
    private JSONObject nextCallback() throws InterruptedException {
        // Polls for up to 200 × 50 ms = 10 s; if nothing arrives, remove(0) below throws and the
        // test fails.
        for (int i = 0; i < 200 && UnityPlayer.messages.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Element 2 of a message is the JSON payload, and its "result" field is itself a JSON
        // string, so it is parsed twice before funcName is merged in for a one-object compare.
        JSONObject message = JSON.parseObject(UnityPlayer.messages.remove(0)[2]);
        JSONObject result = JSON.parseObject(message.getString("result"));
        result.put("funcName", message.getString("funcName"));
        return result;
    }

    @Test
    public void uploadsToTheStoreAndDownloadsTheBytesBack() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into the endPoint URL below.
        OssServer store = OssServer.start(0);
        byte[] bytes = "screenshot bytes".getBytes(StandardCharsets.UTF_8);
        File upload = new File(activity.getCacheDir(), "shot.png");
        Files.write(upload.toPath(), bytes);
        // Init must come first: it sets the endpoint, the credentials and "photos" as the default
        // bucket for UploadFile.
        SdkManager.getInstance().invoke("AliYunSDK", "InitAliYunByData", "{\"accessKeyId\":\"id\",\"secretKeyId\":\"secret\","
                + "\"endPoint\":\"http://127.0.0.1:" + store.port + "\",\"bucket\":\"photos\"}");

        SdkManager.getInstance().invoke("AliYunSDK", "UploadFile", "{\"key\":\"a/shot.png\",\"filePath\":\"" + upload + "\"}");
        assertEquals(JSON.parseObject("{\"funcName\":\"aliyun_upload\",\"key\":\"a/shot.png\",\"result\":0}"), nextCallback());
        // The server keys stored objects by request path, "/" + bucket + "/" + key.
        assertArrayEquals(bytes, store.objects.get("/photos/a/shot.png"));
        // UpLoadFileBucket names its own bucket, so this object lands under "logs" rather than the
        // init bucket.
        SdkManager.getInstance().invoke("AliYunSDK", "UpLoadFileBucket", "{\"bucket\":\"logs\",\"key\":\"b.png\",\"filePath\":\"" + upload + "\"}");
        assertEquals(0, nextCallback().getIntValue("result"));
        assertArrayEquals(bytes, store.objects.get("/logs/b.png"));

        File download = new File(activity.getCacheDir(), "copy.png");
        AliYunSDK.GetInstance().DownloadFile("photos", "a/shot.png", download.getPath(), true);
        assertEquals(JSON.parseObject("{\"funcName\":\"aliyun_download\",\"key\":\"a/shot.png\",\"result\":0}"), nextCallback());
        assertArrayEquals(bytes, Files.readAllBytes(download.toPath()));

        AliYunSDK.GetInstance().DownloadFile("photos", "missing.png", download.getPath(), true);
        // A key the store doesn't hold ends with result 5 rather than 0.
        assertEquals(5, nextCallback().getIntValue("result"));
    }
}
