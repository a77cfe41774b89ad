/*
 * Bridges a customer-service chat SDK (WMKefuSDK) to the app's web pages and native listeners
 * through one shared instance. init2 initialises the SDK and installs the listeners that drive the
 * receive and online-state paths. Outgoing text, image, voice and video messages are built by the
 * SDK and funnelled through sendMessage, which first obtains a service session id. The sessionIds
 * set records which pages are registered: when it is non-empty, incoming messages are pushed to
 * those pages through MessageHelper and marked as read; when it is empty, the unread count is
 * reported instead. registerGameUser links the current game role to the service account and starts
 * the chat session.
 */
package com.wellevia.activity.chat;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXProgressInfo;
import com.sdk.mxsdk.bean.body.MXCustomMsg;
import com.wanmei.vipimsdk.GameRoleInfo;
import com.wanmei.vipimsdk.MsgType;
import com.wanmei.vipimsdk.SingleMessageListener;
import com.wanmei.vipimsdk.WMKefuCallback;
import com.wanmei.vipimsdk.WMKefuCusStateChangeListener;
import com.wanmei.vipimsdk.WMKefuDownloadCallback;
import com.wanmei.vipimsdk.WMKefuSDK;
import com.wanmei.vipimsdk.WMKefuServiceInfo;
import com.wanmei.vipimsdk.WMKefuValueCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceJsonInfoCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.manager.AppManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.MessageHelper;
import com.wellevia.jsbridge.JsCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceManager {

    private ICustomerServiceReceiveMsgListener<MXMessage> receiveMsgListener;
    private ICustomerServiceOnlineListener onlineListener;
    /**
     * Registered page session ids. Adding an id twice keeps one copy. Whether the set is empty
     * decides how an incoming message is handled in init2.
     */
    private HashSet<String> sessionIds = new HashSet<>();

    public static CustomerServiceManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes this creation happen once.
     */
    private static class InstanceHolder {
        private static final CustomerServiceManager instance = new CustomerServiceManager();
    }

    private CustomerServiceManager() {

    }
    /**
     * Serialises a message with JsonUtils and returns null if anything fails, so callers may put
     * null into their output.
     */
    private JSONObject convertMessageToJson(MXMessage message){
        JSONObject jsonObject = null;
        try {
            // custom (200) and evaluation (100) messages carry their payload as raw bytes
            if (message.getMsgType() == 200 || message.getMsgType() == 100) {
                MXCustomMsg customMsg = message.getCustomMsg();
                Logger.e("getSendJsMessage customMsg = " + customMsg);
                // A missing custom body throws a NullPointerException here, which the catch turns
                // into a null result.
                String data = new String(customMsg.getData(), StandardCharsets.UTF_8);
                jsonObject = new JSONObject(JsonUtils.toJson(message));
                JSONObject customMsgJsonObject = jsonObject.getJSONObject("customMsg");
                // Replaces whatever JsonUtils produced for the raw byte array with the UTF-8
                // decoded text.
                customMsgJsonObject.put("data",data);
                jsonObject.put("customMsg",customMsgJsonObject);
            } else {
                jsonObject = new JSONObject(JsonUtils.toJson(message));
            }
            Logger.e("getSendJsMessage jsonObject = " + jsonObject.toString());
        } catch (Exception e) {
            Logger.e("getSendJsMessage e = " + e.getMessage());
        }
        return jsonObject;
    }

    private void sendMessage(final MXMessage message, final ICustomerServiceSendMsgCallback callback) {
        // A session id is required before sending. If the id comes back empty, the send is
        // abandoned with code -502.
        WMKefuSDK.getInstance().getKefuSessionId(new WMKefuValueCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                Logger.d("getKefuSessionId s = " + s);
                if (!TextUtils.isEmpty(s)) {
                    // sendSingleMessage returns at once with the local identifiers. The delivery
                    // outcome arrives later in this callback and is fanned out to every registered
                    // page.
                    MXMessageResult mxMessageResult = WMKefuSDK.getInstance().sendSingleMessage(message, 0, null, "", new MXValueCallBack<MXMessageCallbackResult>() {
                        @Override
                        public void onSuccess(MXMessageCallbackResult mxMessageCallbackResult) {
                            Logger.d("sendSingleMessage onSuccess mxMessageCallbackResult = " + mxMessageCallbackResult);
                            // On success the server msgId from the result is reported. On error
                            // only the message's own msgId is available.
                            MessageHelper.notifyResult(sessionIds, 0, "success", message.getClientMsgId(), mxMessageCallbackResult.getMsgId(), message.getMsgSeq());
                        }

                        @Override
                        public void onError(int i, String s) {
                            MessageHelper.notifyResult(sessionIds, i, s, message.getClientMsgId(), message.getMsgId(), message.getMsgSeq());
                        }
                    });
                    // Copies the SDK-assigned client id, sequence and time onto the message and
                    // marks it as the user's own. This happens before it is pushed to the pages,
                    // so the pages see it with these identifiers.
                    message.setClientMsgId(mxMessageResult.getClientMsgId());
                    message.setMsgSeq(mxMessageResult.getMsgSeq());
                    message.setMsgTime(mxMessageResult.getMsgTime());
                    message.setFromMe(true);
                    Logger.d("sendMessage message = " + message);
                    try {
                        // If JSON conversion fails, the push to the pages is skipped, but the
                        // caller still gets onSuccess.
                        MessageHelper.pushMessage(sessionIds, new JSONObject(JsonUtils.toJson(message)));
                    } catch (JSONException e) {
                    }
                    if (callback != null) {
                        // Success here means the message was handed to the SDK, not that it was
                        // delivered.
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFail(-502, "sessionId is empty.");
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (callback != null) {
                    callback.onFail(i, s);
                }
            }
        });
    }

    public void init2(Context context) {
        WMKefuSDK.getInstance().init(context);
        // Only these six message types are enabled in the SDK.
        WMKefuSDK.getInstance().setMessageTypeArray(new MsgType[]{
                MsgType.TEXT,
                MsgType.EMOTION,
                MsgType.IMAGE,
                MsgType.AUDIO,
                MsgType.VIDEO,
                MsgType.RICH_TEXT
        });
        WMKefuSDK.getInstance().setSingleMessageListener(new SingleMessageListener() {
            @Override
            public void onRecNewSingleMessage(MXMessage mxMessage) {
                try {
                    Logger.d("setSingleMessageListener");
                    // Nothing reaches the native listener unless one has been set, but the page
                    // push below still happens.
                    if (receiveMsgListener != null) {
                        if (!sessionIds.isEmpty()) {
                            // While a page is open, the unread count is reported as 0 and the
                            // messages are marked as read.
                            receiveMsgListener.onReceiveMsg(0,0, mxMessage);
                            WMKefuSDK.getInstance().markMessageAsRead(1, new MXCallBack() {
                                @Override
                                public void onError(int i, String s) {
                                    Logger.e("markMessageAsRead i = " + i + ", s = " + s);
                                }

                                @Override
                                public void onSuccess() {
                                    Logger.d("markMessageAsRead onSuccess");
                                }
                            });
                        } else {
                            // With no page open, the listener receives the SDK's total unread
                            // count, or 0 if that query fails.
                            WMKefuSDK.getInstance().getTotalUnReadMessageCount(new WMKefuValueCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    Logger.d("getTotalUnReadMessageCount integer = " + integer);
                                    receiveMsgListener.onReceiveMsg(0,integer, mxMessage);
                                }

                                @Override
                                public void onFail(int i, String s) {
                                    Logger.e("getTotalUnReadMessageCount i = " + i + ", s = " + s);
                                    receiveMsgListener.onReceiveMsg(0,0, mxMessage);
                                }
                            });
                        }
                    }
                    if (!sessionIds.isEmpty()) {
                        // Sent to every registered page. convertMessageToJson may yield null for a
                        // message it cannot serialise.
                        MessageHelper.pushMessage(sessionIds, convertMessageToJson(mxMessage));
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown by the receive listener, so they do not
                    // propagate into the SDK callback.
                    Logger.e("onRecNewSingleMessage e = " + e.getMessage());
                }
            }
        });
        WMKefuSDK.getInstance().setVipCusStateChangedListener(new WMKefuCusStateChangeListener() {
            @Override
            public void onStateChanged(boolean online) {
                // The service's online state goes to every registered page and to the optional
                // native listener.
                MessageHelper.notifyOnline(sessionIds, online);
                if (onlineListener != null) {
                    onlineListener.onStatus(online);
                }
            }
        });
    }


    public void getServiceUserInfo(final ICustomerServiceInfoBeanCallback callback) {
        // Uses the stored game user info for the current game user id.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(AppManager.getInstance().getGameUserId());
        // If that info is null or has no role id, registerGameUser returns without calling back,
        // so this callback never fires.
        registerGameUser(gameUserInfo, new ServiceInfoCallback() {
            @Override
            public void onSuccess(WMKefuServiceInfo serviceInfo) {
                Logger.d("getServiceUserInfoWithSuccess onSuccess serviceInfo = "+ serviceInfo);
                if (callback != null) {
                    callback.onSuccess(serviceInfo);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.e("getServiceUserInfoWithSuccess code = "+ code + ", msg = "+ msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void getServiceInfoJson(final ICustomerServiceJsonInfoCallback callback) {
        if (callback != null) {
            // Reads the SDK's current service info synchronously. Nothing happens when callback is
            // null.
            WMKefuServiceInfo serviceInfo = WMKefuSDK.getInstance().getWMKefuServiceInfo();
            Logger.d("getKeFuUserInfoJsonString serviceInfo = " + serviceInfo);
            if (serviceInfo != null) {
                try {
                    callback.onSuccess(new JSONObject(JsonUtils.toJson(serviceInfo)));
                } catch (JSONException e) {
                    callback.onFail(-502, "Get service info error. e = " + e.getMessage());
                }
            } else {
                // -507 means no service info is available yet, for example before registerGameUser
                // has succeeded.
                callback.onFail(-507, "serviceInfo is null.");
            }
        }
    }

    public void setOnlineListener(ICustomerServiceOnlineListener onlineListener) {
        this.onlineListener = onlineListener;
    }

    public void setReceiveMsgListener(ICustomerServiceReceiveMsgListener<MXMessage> receiveMsgListener) {
        this.receiveMsgListener = receiveMsgListener;
    }

    public void registerGameUser(GameUserInfo gameUserInfo, final ServiceInfoCallback gameInfoListener) {
        Logger.e("setGameUserInfo gameUserInfo = " + gameUserInfo + ", gameInfoListener = " + gameInfoListener);
        // Silent return: the listener is not notified for a missing user or role id.
        if (gameUserInfo == null || TextUtils.isEmpty(gameUserInfo.getRoleId())) {
            return;
        }
        final GameRoleInfo gameRoleInfo = new GameRoleInfo(
                gameUserInfo.getRoleId(),
                gameUserInfo.getServiceId(),
                gameUserInfo.getRoleName(),
                gameUserInfo.getServiceName(),
                gameUserInfo.getRoleLevel(),
                gameUserInfo.getRoleVip(),
                gameUserInfo.getAvatar());

        WMKefuSDK.getInstance().queryAccountInfo(gameRoleInfo, new WMKefuValueCallback<WMKefuServiceInfo>() {
            @Override
            public void onSuccess(WMKefuServiceInfo wmKefuServiceInfo) {
                Logger.d("queryAccountInfo setGameUserInfo onSuccess value = "+ wmKefuServiceInfo);
                if (gameInfoListener != null) {
                    // The listener is notified before the chat is started. The results of the
                    // onStartChat and getKefuSessionId calls that follow are only logged.
                    gameInfoListener.onSuccess(wmKefuServiceInfo);
                }
                WMKefuSDK.getInstance().onStartChat(new WMKefuCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.e("onStartChat onSuccess");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.e("onStartChat code = "+ code + ", msg = " + msg);
                    }
                });
                WMKefuSDK.getInstance().getKefuSessionId(new WMKefuValueCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.d("getKefuSessionId onSuccess s = " + s);
                    }

                    @Override
                    public void onFail(int i, String s) {
                        Logger.d("getKefuSessionId i = " + i + ", s = " + s);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.e("queryAccountInfo setGameUserInfo code = "+ code + ", msg = "+ msg);
                if (gameInfoListener != null) {
                    gameInfoListener.onFail(code, msg);
                }
            }
        });
    }

    public void addSessionId(String sessionId) {
        // Registering a page also requests the service session id, whose result is only logged.
        sessionIds.add(sessionId);
        WMKefuSDK.getInstance().getKefuSessionId(new WMKefuValueCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.d("getKefuSessionId onSuccess s = " + s);
            }

            @Override
            public void onFail(int i, String s) {
                Logger.d("getKefuSessionId i = " + i + ", s = " + s);
            }
        });
    }

    public void sendVoiceMessage(String s, int duration, ICustomerServiceSendMsgCallback sendCallback) {
        sendMessage(WMKefuSDK.getInstance().getMXSdkApi().createSoundMessage(s, duration, null, "", ""), sendCallback);
    }

    public void downloadResource(final String resourceId, int resourceType, final JsCallback callback) {
        // maps the caller's resource type to the SDK's COS resource type
        int sdkResourceType = 0;
        // For example, resourceType 2 maps to 6. Any value outside 0 to 3 leaves sdkResourceType
        // at 0 and still passes it to the SDK.
        switch (resourceType) {
            case 0:
                sdkResourceType = 3;
                break;
            case 1:
                sdkResourceType = 5;
                break;
            case 2:
                sdkResourceType = 6;
                break;
            case 3:
                sdkResourceType = 7;
                break;
        }
        WMKefuSDK.getInstance().downloadCOSResource(resourceId, sdkResourceType, new WMKefuDownloadCallback() {
            @Override
            public void onProgress(MXProgressInfo mxProgressInfo) {

            }

            @Override
            public void onSuccess(String s) {
                MessageHelper.callbackDownloadSuccess(resourceId, s, callback);
            }

            @Override
            public void onError(int i, String s) {
                MessageHelper.callbackError(i, s , callback);
            }
        });
    }



    public void sendImageMessage(String s, ICustomerServiceSendMsgCallback sendCallback) {
        sendMessage(WMKefuSDK.getInstance().getMXSdkApi().createImageMessage(s), sendCallback);
    }

    public void resendMessage2(String clientMsgId, final JsCallback callback) {
        // A local holder for the identifiers the callbacks report. Its msgSeq is set only after
        // resendMessage returns.
        final MXMessage mxMessage = new MXMessage();
        mxMessage.setClientMsgId(clientMsgId);
        MXMessageResult mxMessageResult = WMKefuSDK.getInstance().resendMessage(clientMsgId, new MXValueCallBack<MXMessageCallbackResult>() {
            @Override
            public void onSuccess(MXMessageCallbackResult mxMessageCallbackResult) {
                MessageHelper.callbackResendSuccess(mxMessage.getMsgSeq(), mxMessage.getClientMsgId(), callback);
            }

            @Override
            public void onError(int i, String s) {
                MessageHelper.callbackResendError(i, s, mxMessage.getClientMsgId(), callback);
            }
        });
        mxMessage.setMsgSeq(mxMessageResult.getMsgSeq());
    }

    public void sendVideoMessage(String url, String snapshotUrl, int time, int snapshotWidth, int snapshotHeight, String clientMsg, final ICustomerServiceSendMsgCallback sendCallback) {
        MXMessage videoMessage = WMKefuSDK.getInstance().getMXSdkApi().createVideoMessage(url, snapshotUrl, time, clientMsg);
        // The snapshot size is set on the video body before the message goes through sendMessage.
        videoMessage.getVideoMsg().setSnapshotWidth(snapshotWidth);
        videoMessage.getVideoMsg().setSnapshotHeight(snapshotHeight);
        sendMessage(videoMessage, sendCallback);
    }

    public void evaluateService2(String score, String content, final ICustomerServiceJsonInfoCallback callback) {
        WMKefuSDK.getInstance().evaluateService(score, content, new MXValueCallBack<MXMessageCallbackResult>() {
            @Override
            public void onSuccess(MXMessageCallbackResult mxMessageCallbackResult) {
                if (callback != null) {
                    try {
                        // If the result cannot be converted to JSON, the exception is swallowed
                        // and the callback is not invoked at all.
                        callback.onSuccess(new JSONObject(JsonUtils.toJson(mxMessageCallbackResult)));
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.onFail(i, s);
                }
            }
        });
    }

    public void setLocalAudioPlayed(String clientMsgId) {
        Logger.d("setLocalAudioFileExt clientMsgId = " + clientMsgId);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(clientMsgId);
        // Writes a local extension flag on the single message given by clientMsgId. Success and
        // failure are both ignored.
        WMKefuSDK.getInstance().setMessagesLocalExt(strings, "{\"soundMsgHasPlay\":\"1\"}", new WMKefuCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(int i, String s) {

            }
        });
    }

    public void sendTextMessage(String content, ICustomerServiceSendMsgCallback sendCallback) {
        sendMessage(WMKefuSDK.getInstance().getMXSdkApi().createTextMessage(content), sendCallback);
    }

    public void getLocalMessages(String sessionId, int fetchType,final JsCallback callback) {
        WMKefuSDK.getInstance().getLocalSingleMessageList(sessionId, fetchType, new MXValueCallBack<List<MXMessage>>() {
            @Override
            public void onSuccess(List<MXMessage> mxMessageInfos) {
                JSONArray jsonArray = new JSONArray();
                if (mxMessageInfos != null) {
                    for (MXMessage mxMessage : mxMessageInfos) {
                        // Entries that fail to convert become null elements in the array.
                        jsonArray.put(convertMessageToJson(mxMessage));
                    }
                }
                // Fetching local history marks messages as read. The pages get the list, and the
                // native listener then receives first argument 1 with count 0 and an empty
                // message.
                WMKefuSDK.getInstance().markMessageAsRead(1, new MXCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Logger.e("getLocalMsg markMessageAsRead i = " + i + ", s = " + s);
                    }

                    @Override
                    public void onSuccess() {
                        Logger.d("getLocalMsg markMessageAsRead onSuccess");
                    }
                });
                MessageHelper.callbackLocalMessages(jsonArray, callback);
                if (receiveMsgListener != null) {
                    try {
                        receiveMsgListener.onReceiveMsg(1,0, new MXMessage());
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                MessageHelper.callbackError(i, s, callback);
            }
        });
    }

    public void removeSessionId(String sessionId) {
        // Once the last id is removed, incoming messages are no longer pushed or marked as read,
        // and the unread count is queried instead.
        sessionIds.remove(sessionId);
    }

    /**
     * Internal result channel for registerGameUser, which getServiceUserInfo adapts to its own
     * callback type.
     */
    private interface ServiceInfoCallback {
        void onSuccess(WMKefuServiceInfo value);

        void onFail(int code, String msg);
    }

}
