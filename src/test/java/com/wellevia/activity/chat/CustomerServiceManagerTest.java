/*
 * Drives CustomerServiceManager through a chat with WMKefuSDK and checks both the Java callbacks
 * and the events sent to JS sessions. JsBridge.events records each event with its name at index 1
 * and its JSON data at index 2. Callbacks land in got, and last takes them out one at a time in
 * arrival order. The manager is a singleton, so the JS session ids a test adds are removed after
 * it. Sending needs AppManager set up with a user and that user's role stored in
 * GameUserInfoHolder.
 */
package com.wellevia.activity.chat;

import static com.wellevia.activity.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brimemex.lingxiao.MainActivity;
import com.sdk.mxsdk.MXCallBack;
import com.wanmei.vipimsdk.WMKefuSDK;
import com.wanmei.vipimsdk.WMKefuServiceInfo;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceJsonInfoCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.manager.AppManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.jsbridge.JsBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceManagerTest {
    /**
     * Each entry is consumed exactly once by last.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    /**
     * Records a send as sent, or as send followed by the failure code.
     */
    private final ICustomerServiceSendMsgCallback sent = new ICustomerServiceSendMsgCallback() {
        @Override
        public void onSuccess() {
            got.add("sent");
        }

        @Override
        public void onFail(int code, String msg) {
            got.add("send " + code);
        }
    };

    private final ICustomerServiceJsonInfoCallback json = new ICustomerServiceJsonInfoCallback() {
        @Override
        public void onSuccess(JSONObject info) {
            got.add(info.toString());
        }

        @Override
        public void onFail(int code, String msg) {
            got.add("json " + code);
        }
    };

    /** The data of the last event of that kind the JS sessions got. */
    private static JSONObject event(String name) throws Exception {
        String data = null;
        synchronized (JsBridge.events) {
            for (String[] event : JsBridge.events) {
                // Keeps overwriting, so the data of the last matching event wins; with no match,
                // data stays null.
                data = event[1].equals(name) ? event[2] : data;
            }
        }
        return new JSONObject(data);
    }

    private static long results() {
        synchronized (JsBridge.events) {
            // Counts the send results so far, for waiting on an asynchronous send outcome.
            return JsBridge.events.stream().filter(e -> e[1].equals("onSendResult")).count();
        }
    }

    private String last() throws InterruptedException {
        until(() -> !got.isEmpty());
        // Removing the head means the next call returns the next callback, so each assertion
        // matches exactly one callback in order.
        return got.remove(0);
    }

    /** The manager lives on between tests: no test leaves a JS session open. */
    @After
    public void closeSessions() {
        CustomerServiceManager.getInstance().removeSessionId("s1");
        CustomerServiceManager.getInstance().removeSessionId("s2");
    }

    @Test
    public void chatAnswersTheJsSessionsAndCallbacks() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared so event and results see only this test's events.
        JsBridge.events.clear();
        CustomerServiceManager manager = CustomerServiceManager.getInstance();
        // no role reported for the user yet: nothing to query, no send session
        AppManager.getInstance().init(activity, "u9");
        manager.init2(activity);
        // Without a role the send fails at once with -502 through the callback.
        manager.sendTextMessage("early", sent);
        assertEquals("send -502", last());

        GameUserInfo role = new GameUserInfo();
        role.roleId = "10001";
        role.serviceId = "7";
        role.roleName = "Lingxiao";
        GameUserInfoHolder.getInstance().putGameUserInfoBean("u9", role);
        // s1 is open before the info query, so it receives the onOnlineStatus event checked below.
        manager.addSessionId("s1");
        manager.getServiceUserInfo(new ICustomerServiceInfoBeanCallback() {
            @Override
            public void onSuccess(WMKefuServiceInfo serviceInfo) {
                got.add(serviceInfo.sessionId);
            }

            @Override
            public void onFail(int code, String msg) {
                got.add("info " + code);
            }
        });
        // With role 10001 on service 7 stored for u9, the session id reported is kefu_7_10001.
        assertEquals("kefu_7_10001", last());
        assertTrue(event("onOnlineStatus").getBoolean("online"));
        manager.getServiceInfoJson(json);
        // The JSON info carries the stored role under role.
        assertEquals("Lingxiao", new JSONObject(last()).getJSONObject("role").getString("roleName"));

        manager.sendTextMessage("hello", sent);
        assertEquals("sent", last());
        assertEquals("hello", event("onReceiveMessage").getString("text"));
        // The send callback comes first. The result event follows asynchronously and carries the
        // same clientMsgId as the echoed message.
        until(() -> results() == 1);
        JSONObject result = event("onSendResult");
        assertEquals(0, result.getInt("code"));
        String textId = result.getJSONObject("data").getString("clientMsgId");
        assertEquals(event("onReceiveMessage").getString("clientMsgId"), textId);

        // an image whose file is missing fails; once the file is there a resend goes through
        File image = new File(activity.getCacheDir(), "photo.png");
        // The file does not exist yet: the send is accepted, but its later result has code -3.
        manager.sendImageMessage(image.getPath(), sent);
        assertEquals("sent", last());
        String imageId = event("onReceiveMessage").getString("clientMsgId");
        until(() -> results() == 2);
        assertEquals(-3, event("onSendResult").getInt("code"));
        Files.write(image.toPath(), "photo".getBytes());
        // The resend is keyed by the image's clientMsgId and now succeeds with code 0 under that
        // same id.
        manager.resendMessage2(imageId, got::add);
        JSONObject resent = new JSONObject(last());
        assertEquals(0, resent.getInt("code"));
        assertEquals(imageId, resent.getJSONObject("data").getString("clientMsgId"));

        File voice = new File(activity.getCacheDir(), "voice.amr");
        Files.write(voice.toPath(), "voice".getBytes());
        manager.sendVoiceMessage(voice.getPath(), 3, sent);
        assertEquals("sent", last());
        manager.sendVideoMessage("http://video.test/v.mp4", "http://video.test/v.jpg", 10, 320, 240, "", sent);
        assertEquals("sent", last());
        // The snapshot height passed to sendVideoMessage comes back in the echoed videoMsg.
        assertEquals(240, event("onReceiveMessage").getJSONObject("videoMsg").getInt("snapshotHeight"));
        manager.evaluateService2("5", "good", json);
        // The rating's answer carries a message id with the msg_ prefix.
        assertTrue(new JSONObject(last()).getString("msgId").startsWith("msg_"));

        manager.getLocalMessages("kefu_7_10001", 0, got::add);
        JSONArray messages = new JSONObject(last()).getJSONArray("data");
        // The history holds the five messages this test sent. Index 4 carries the rating and index
        // 1 the image, whose resourceId downloads the photo bytes.
        assertEquals(5, messages.length());
        JSONObject rating = messages.getJSONObject(4).getJSONObject("customMsg");
        assertEquals("5", new JSONObject(rating.getString("data")).getString("score"));
        String resourceId = messages.getJSONObject(1).getString("resourceId");

        manager.downloadResource(resourceId, 0, got::add);
        String path = new JSONObject(last()).getJSONObject("data").getString("path");
        assertEquals("photo", new String(Files.readAllBytes(new File(path).toPath())));
        manager.downloadResource("res_none", 0, got::add);
        // An unknown resource id answers code -5 inside the JSON.
        assertEquals(-5, new JSONObject(last()).getInt("code"));
    }

    @Test
    public void agentMessagesReachTheListenerWithTheUnreadCountOrTheOpenSessions() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomerServiceManager manager = CustomerServiceManager.getInstance();
        manager.init2(activity);
        // got receives kind, unread count and message text, separated by spaces.
        manager.setReceiveMsgListener((kind, unread, message) -> got.add(kind + " " + unread + " " + message.text));
        // Its callbacks are ignored, and the unread counts asserted below start from 1 after this
        // call.
        WMKefuSDK.getInstance().markMessageAsRead(1, new MXCallBack() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess() {
            }
        });

        // no JS session open: the unread count grows
        WMKefuSDK.agentSays("are you there?");
        // With no session open, kind is 0 and the count goes from 1 to 2 over two messages.
        assertEquals("0 1 are you there?", last());
        WMKefuSDK.agentSays("hello?");
        assertEquals("0 2 hello?", last());

        // a JS session open: the session shows it, it is read, the count stays 0
        JsBridge.events.clear();
        manager.addSessionId("s2");
        WMKefuSDK.agentSays("welcome back");
        assertEquals("0 0 welcome back", last());
        // The listener answer and the JS event arrive separately, so the event is awaited on its
        // own.
        until(() -> !JsBridge.events.isEmpty());
        assertEquals("welcome back", event("onReceiveMessage").getString("text"));
        manager.removeSessionId("s2");
        WMKefuSDK.agentSays("bye");
        // With s2 closed the count starts over, from 0 to 1.
        assertEquals("0 1 bye", last());
    }
}
