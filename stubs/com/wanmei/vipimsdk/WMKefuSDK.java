// Stand-in for the customer-service IM SDK (outside code, not served): keeps the account and the messages sent in memory and answers from them.
package com.wanmei.vipimsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXSdkApi;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXProgressInfo;
import com.sdk.mxsdk.bean.body.MXCustomMsg;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WMKefuSDK {
    private static final WMKefuSDK INSTANCE = new WMKefuSDK();

    private final MXSdkApi api = new MXSdkApi();
    private final List<MXMessage> messages = new ArrayList<>();
    /** Files sent with image and sound messages, by resource id. */
    private final Map<String, byte[]> resources = new HashMap<>();
    private Context context;
    private List<Integer> messageTypes = new ArrayList<>();
    private SingleMessageListener messageListener;
    private WMKefuCusStateChangeListener stateListener;
    private WMKefuServiceInfo serviceInfo;
    private long seq;
    private int unread;

    public static WMKefuSDK getInstance() {
        return INSTANCE;
    }

    public MXSdkApi getMXSdkApi() {
        return api;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void setMessageTypeArray(MsgType[] types) {
        messageTypes = new ArrayList<>();
        for (MsgType type : types) {
            messageTypes.add(type.type);
        }
    }

    public void setSingleMessageListener(SingleMessageListener listener) {
        messageListener = listener;
    }

    public void setVipCusStateChangedListener(WMKefuCusStateChangeListener listener) {
        stateListener = listener;
    }

    /** The chat session of the account; empty before an account query. */
    public synchronized void getKefuSessionId(WMKefuValueCallback<String> callback) {
        if (context == null) {
            callback.onFail(-1, "WMKefuSDK is not initialized");
        } else {
            callback.onSuccess(serviceInfo == null ? "" : serviceInfo.sessionId);
        }
    }

    public synchronized WMKefuServiceInfo getWMKefuServiceInfo() {
        return serviceInfo;
    }

    public synchronized void queryAccountInfo(GameRoleInfo role, WMKefuValueCallback<WMKefuServiceInfo> callback) {
        if (context == null) {
            callback.onFail(-1, "WMKefuSDK is not initialized");
            return;
        }
        serviceInfo = new WMKefuServiceInfo("kefu_" + role.serverId + "_" + role.roleId, role);
        callback.onSuccess(serviceInfo);
    }

    /** Opens the chat: the agent comes online. */
    public void onStartChat(WMKefuCallback callback) {
        if (getWMKefuServiceInfo() == null) {
            callback.onFail(-2, "no account");
            return;
        }
        if (stateListener != null) {
            stateListener.onStateChanged(true);
        }
        callback.onSuccess();
    }

    public synchronized MXMessageResult sendSingleMessage(MXMessage message, int priority, Object offlinePushInfo, String receiver,
                                                          MXValueCallBack<MXMessageCallbackResult> callback) {
        message.clientMsgId = UUID.randomUUID().toString();
        message.msgTime = System.currentTimeMillis();
        message.fromMe = true;
        messages.add(message);
        deliver(message, callback);
        return new MXMessageResult(message.clientMsgId, message.msgSeq, message.msgTime);
    }

    public synchronized MXMessageResult resendMessage(String clientMsgId, MXValueCallBack<MXMessageCallbackResult> callback) {
        MXMessage message = find(clientMsgId);
        if (message == null) {
            post(() -> callback.onError(-4, "no message " + clientMsgId));
            return new MXMessageResult(clientMsgId, 0, 0);
        }
        deliver(message, callback);
        return new MXMessageResult(clientMsgId, message.msgSeq, message.msgTime);
    }

    /** Sends the message to the session: its file, if any, must be readable. The answer comes later. */
    private void deliver(final MXMessage message, final MXValueCallBack<MXMessageCallbackResult> callback) {
        message.msgSeq = ++seq;
        message.sessionId = serviceInfo == null ? null : serviceInfo.sessionId;
        String error = message.sessionId == null ? "no session"
                : message.msgType < 100 && !messageTypes.contains(message.msgType) ? "message type " + message.msgType + " is not enabled" : null;
        if (error == null && message.localPath != null) {
            try {
                byte[] bytes = Files.readAllBytes(new File(message.localPath).toPath());
                message.resourceId = "res_" + message.msgSeq;
                resources.put(message.resourceId, bytes);
            } catch (IOException e) {
                error = "can't read " + message.localPath;
            }
        }
        if (error != null) {
            message.status = MXMessage.FAILED;
            final String msg = error;
            post(() -> callback.onError(-3, msg));
            return;
        }
        message.status = MXMessage.SENT;
        message.msgId = "msg_" + message.msgSeq;
        post(() -> callback.onSuccess(new MXMessageCallbackResult(message.msgId)));
    }

    /** Sends the rating as an evaluation message (type 100) of the session. */
    public synchronized void evaluateService(String score, String content, MXValueCallBack<MXMessageCallbackResult> callback) {
        MXMessage message = new MXMessage();
        message.msgType = 100;
        Map<String, String> rating = new HashMap<>();
        rating.put("score", score);
        rating.put("content", content);
        message.customMsg = new MXCustomMsg(new JSONObject(rating).toString().getBytes(StandardCharsets.UTF_8));
        sendSingleMessage(message, 0, null, "", callback);
    }

    /**
     * The agent's side: a text from the agent to the session of the account. It counts unread until it
     * is marked read and reaches the message listener on the main thread.
     */
    public static void agentSays(String text) {
        MXMessage message = INSTANCE.getMXSdkApi().createTextMessage(text);
        SingleMessageListener listener;
        synchronized (INSTANCE) {
            message.sessionId = INSTANCE.serviceInfo == null ? null : INSTANCE.serviceInfo.sessionId;
            message.msgSeq = ++INSTANCE.seq;
            message.msgId = "msg_" + message.msgSeq;
            message.clientMsgId = UUID.randomUUID().toString();
            message.msgTime = System.currentTimeMillis();
            message.status = MXMessage.SENT;
            INSTANCE.messages.add(message);
            INSTANCE.unread++;
            listener = INSTANCE.messageListener;
        }
        if (listener != null) {
            post(() -> listener.onRecNewSingleMessage(message));
        }
    }

    public synchronized void markMessageAsRead(int type, MXCallBack callback) {
        unread = 0;
        callback.onSuccess();
    }

    public synchronized void getTotalUnReadMessageCount(WMKefuValueCallback<Integer> callback) {
        callback.onSuccess(unread);
    }

    public synchronized void setMessagesLocalExt(ArrayList<String> clientMsgIds, String localExt, WMKefuCallback callback) {
        for (String clientMsgId : clientMsgIds) {
            MXMessage message = find(clientMsgId);
            if (message == null) {
                callback.onFail(-4, "no message " + clientMsgId);
                return;
            }
            message.localExt = localExt;
        }
        callback.onSuccess();
    }

    /** The messages of the session kept here, oldest first. */
    public synchronized void getLocalSingleMessageList(String sessionId, int fetchType, MXValueCallBack<List<MXMessage>> callback) {
        List<MXMessage> list = new ArrayList<>();
        for (MXMessage message : messages) {
            if (message.sessionId != null && message.sessionId.equals(sessionId)) {
                list.add(message);
            }
        }
        callback.onSuccess(list);
    }

    /** Writes a file sent earlier to the cache and gives its path. */
    public void downloadCOSResource(String resourceId, int resourceType, WMKefuDownloadCallback callback) {
        byte[] bytes;
        File file;
        synchronized (this) {
            bytes = resources.get(resourceId);
            file = context == null ? null : new File(context.getCacheDir(), "kefu/" + resourceType + "/" + resourceId);
        }
        if (bytes == null || file == null) {
            callback.onError(-5, "no resource " + resourceId);
            return;
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            callback.onProgress(new MXProgressInfo(bytes.length, bytes.length));
            callback.onSuccess(file.getPath());
        } catch (IOException e) {
            callback.onError(-6, e.getMessage());
        }
    }

    private MXMessage find(String clientMsgId) {
        for (MXMessage message : messages) {
            if (message.clientMsgId != null && message.clientMsgId.equals(clientMsgId)) {
                return message;
            }
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
