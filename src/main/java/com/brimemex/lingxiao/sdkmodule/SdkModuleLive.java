/*
 * Bridges the live-show ShowHelper singleton to the Unity side. init configures the singleton and
 * registers infoListener. SetParams stores the game id, account and nick and sets mIsParamSet,
 * which every request method checks except DoStop and SetDebugMode. Each request is posted to the
 * UI thread with context.runOnUiThread, and its HTTP result is only logged through logPhone.
 * Status codes from the SDK reach infoListener, which forwards each one to Unity and updates mUUID
 * and mArtistData. SendGift later reads both to sign the gift and name the artist.
 */
package com.brimemex.lingxiao.sdkmodule;

import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.sdkmanager.SdkModuleBase;
import com.brimemex.lingxiao.utils.DESUtil;
import com.wellevia.show.sdk.InfoListener;
import com.wellevia.show.sdk.ShowHelper;
import com.wellevia.show.sdk.http.HttpCallBackListener;
import com.wellevia.show.sdk.model.Artist;
import com.wellevia.show.sdk.model.ArtistData;
import com.wellevia.show.sdk.model.Gift;
import com.wellevia.show.sdk.model.LoginInfo;
import com.wellevia.show.sdk.model.Result;
import com.wellevia.show.sdk.model.Rooms;

import java.util.HashMap;
import java.util.Map;

public class SdkModuleLive extends SdkModuleBase {

    /**
     * Set when code 1005 carries artist data, and cleared on codes 1006, 1007 and 4006. While it
     * is null, SendGift sends empty artist id and nick.
     */
    private ArtistData mArtistData = null;
    private String mGameId = "";
    private String mAccount = "";
    private String mNick = "";
    /**
     * Set once by SetParams and never reset, even if SetParams stored null values.
     */
    private boolean mIsParamSet = false;
    /**
     * Null until the listener sees code 1002. Until then, SendGift signs gifts with a null uuid.
     */
    private String mUUID;

    /**
     * The listener is registered here, so status codes raised by any later request reach Unity.
     */
    @Override
    public void init(String transcationName, MainActivity context) {
        super.init(transcationName, context);
        ShowHelper showHelper = ShowHelper.getInstance(context);
        showHelper.setDebugMode(false);
        showHelper.loadBarrage(false);
        showHelper.setInfoListener(infoListener);
    }

    /**
     * Each cast throws ClassCastException on a non-string value. A missing key stores null, yet
     * the flag is still set.
     */
    public void SetParams(Map<String, Object> paramMap) {
        mGameId = (String) paramMap.get("gameId");
        mAccount = (String) paramMap.get("account");
        mNick = (String) paramMap.get("nick");
        mIsParamSet = true;
    }

    /**
     * Returns silently before SetParams. On success only the room count is logged, and nothing
     * goes back to the caller from this callback.
     */
    public void GetRoomList() {
        if (!mIsParamSet) {
            return;
        }
        // The fields are read inside the lambda when it runs on the UI thread. A SetParams call
        // made between posting and running changes the values sent.
        context.runOnUiThread(() -> {
            logPhone("GetRoomList");
            ShowHelper.getInstance(context).getRoomList(mGameId, mAccount, mNick, new HttpCallBackListener<Rooms>() {
                @Override
                public void success(Rooms rooms) {
                    logPhone("GetRoomList success rooms:" + rooms.getRooms().size());
                }

                @Override
                public void fail(int code, Throwable throwable) {
                    logPhone("GetRoomList fail code:" + code);
                }
            });
        });
    }

    /**
     * Starts with the stored game id, account and nick, and only logs the HTTP outcome.
     */
    public void DoStart() {
        if (!mIsParamSet) {
            return;
        }
        context.runOnUiThread(() -> {
            ShowHelper.getInstance(context).doStart(mGameId, mAccount, mNick, new HttpCallBackListener<String>() {
                @Override
                public void success(String s) {
                    logPhone("DoStart success s:" + s);
                }

                @Override
                public void fail(int code, Throwable throwable) {
                    logPhone("DoStart fail code:" + code);
                }
            });
        });
    }

    /**
     * The room id is read on the calling thread and captured, unlike SendGift, which reads its map
     * later on the UI thread.
     */
    public void DoStartByRoomId(Map<String, Object> paramMap) {
        if (!mIsParamSet) {
            return;
        }
        final String roomId = (String) paramMap.get("roomId");
        context.runOnUiThread(() -> {
            logPhone("DoStartByRoomId");
            ShowHelper.getInstance(context).doStartByRoomId(roomId, new HttpCallBackListener<String>() {
                @Override
                public void success(String s) {
                    logPhone("DoStartByRoomId success s:" + s);
                }

                @Override
                public void fail(int code, Throwable throwable) {
                    logPhone("DoStartByRoomId fail code:" + code);
                }
            });
        });
    }

    /**
     * Has no mIsParamSet check, so it can stop playback at any time.
     */
    public void DoStop() {
        context.runOnUiThread(() -> {
            logPhone("DoStop");
            ShowHelper.getInstance(context).doStop();
        });
    }

    /**
     * The content is captured before posting, so later changes to the map don't affect the message
     * sent.
     */
    public void SendChat(Map<String, Object> paramMap) {
        if (!mIsParamSet) {
            return;
        }
        final String content = (String) paramMap.get("content");
        context.runOnUiThread(() -> {
            logPhone("Chat");
            ShowHelper.getInstance(context).sendChat(content, new
                    HttpCallBackListener<Result>() {
                        @Override
                        public void success(Result result) {
                            logPhone("Chat success result:" + result.toString());
                        }

                        @Override
                        public void fail(int code, Throwable throwable) {
                            logPhone("Chat fail code:" + code);
                        }
                    });
        });
    }


    /**
     * The map is read inside the lambda, on the UI thread, so the caller must not change it after
     * the call. All values are expected as strings, including giftCount.
     */
    public void SendGift(Map<String, Object> paramMap) {
        if (!mIsParamSet) {
            return;
        }
        context.runOnUiThread(() -> {
            logPhone("SendGift");
            // The field is copied once, so the null check and both getter calls use the same
            // object even if the listener replaces it.
            ArtistData mA = mArtistData;
            String mN = mNick;
            String giftName = (String) paramMap.get("giftName");
            String giftId = (String) paramMap.get("giftId");
            String giftCount = (String) paramMap.get("giftCount");
            String service_name = (String) paramMap.get("serviceName");
            String player_message = (String) paramMap.get("playerMessage");

            // The sign covers the game id, the login uuid from code 1002, the gift id and the
            // count, so sending before login uses a null uuid.
            String sign = DESUtil.getSign(mGameId, mUUID, giftId, giftCount);
            String sn = (String) paramMap.get("sn");

            String artistUuid = "";
            String artistNick = "";
            // Without artist data, the gift is sent with empty artist id and nick rather than
            // nulls.
            if (null != mA) {
                artistUuid = mA.getUuid();
                artistNick = mA.getNick();
            }
            Gift gift = new Gift.Builder()
                    .setPlayerName(mN)
                    .setGiftName(giftName)
                    .setGiftCount(giftCount)
                    .setPlat("Android")
                    .setServiceName(service_name)
                    .setPlayerMessage(player_message)
                    .setGiftId(giftId)
                    .setSn(sn)
                    .setSign(sign)
                    .setArtistId(artistUuid)
                    .setArtistNick(artistNick)
                    .create();
            ShowHelper.getInstance(context).sendGift(gift, new HttpCallBackListener<Result>() {
                @Override
                public void success(Result result) {
                    logPhone("SendGift success result:" + result.toString());
                }

                @Override
                public void fail(int code, Throwable throwable) {
                    logPhone("SendGift fail code:" + code);
                }
            });
        });
    }

    /**
     * Like GetRoomList, it needs SetParams first and only logs the result.
     */
    public void GetSchedule() {
        if (!mIsParamSet) {
            return;
        }
        context.runOnUiThread(() -> {
            logPhone("GetSchedule");
            ShowHelper.getInstance(context).getSchedule(mGameId, mAccount, mNick, new HttpCallBackListener<String>() {
                @Override
                public void success(String s) {
                    logPhone("GetSchedule success s:" + s);
                }

                @Override
                public void fail(int code, Throwable throwable) {
                    logPhone("GetSchedule fail code:" + code);
                }
            });
        });
    }

    /**
     * Needs SetParams even though the volume call does not use the stored parameters.
     */
    public void SetVolume(Map<String, Object> paramMap) {
        if (!mIsParamSet) {
            return;
        }
        // fastjson gives a BigDecimal for 0.5 but an Integer for 0 and 1. A missing or non-numeric
        // value throws before the UI thread is reached.
        float volume = ((Number) paramMap.get("volume")).floatValue();
        context.runOnUiThread(() -> {
            logPhone("SetVolume");
            ShowHelper.getInstance(context).setVolume(volume); //音量
        });
    }

    /**
     * The unboxing cast runs on the calling thread: a missing key throws NullPointerException and
     * a non-Boolean value throws ClassCastException. Unlike the request methods, it does not need
     * SetParams.
     */
    public void SetDebugMode(Map<String, Object> paramMap) {
        boolean debugMode = (boolean) paramMap.get("debugMode");
        context.runOnUiThread(() -> {
            logPhone("SetDebugMode");
            ShowHelper.getInstance(context).setDebugMode(debugMode);
        });
    }

    /**
     * Each case may set log, the text for logPhone, and obj, the message for Unity. Codes outside
     * the switch leave both null but still reach Unity.
     */
    private final InfoListener infoListener = new InfoListener() {
        @Override
        public void onInfo(int code, Object... objects) {
            Object obj = null;
            String log = null;
            switch (code) {
                case 1000:
                    log = "开始登录";
                    break;
                case 1001:
                    log = "参数错误";
                    break;
                case 1002:
                    // Stores the uuid from the login info for use in SendGift's sign.
                    LoginInfo loginInfo = (LoginInfo) objects[0];
                    mUUID = loginInfo.getUuid();
                    log = "登录成功\n" + loginInfo.toString();
                    obj = loginInfo.toString();
                    break;
                case 1003:
                    log = "登录失败";
                    break;
                case 1004:
                    log = "开始获取艺人信息";
                    break;
                case 1005:
                    Artist artist = (Artist) objects[0];
                    // The resident flag is only logged when the artist data is present.
                    log = "获取艺人成功\n" + artist;
                    // If the artist or its data is null, mArtistData keeps whatever value it had
                    // before.
                    if (null != artist && null != artist.getData()) {
                        mArtistData = artist.getData();
                        log = "获取艺人成功\n是否是常住主播：" + mArtistData.isResident() + "\n" + artist.toString();
                    }
                    obj = artist.toString();
                    break;
                case 1006:
                    // Clearing makes the next SendGift send empty artist fields.
                    mArtistData = null;
                    log = "获取艺人失败";
                    break;
                case 1007:
                    mArtistData = null;
                    log = "此房间没有艺人";
                    break;
                case 1008:
                    // objects[0] must be a String here, or the cast throws before the callback.
                    log = "请求播放\n" + (String) objects[0];
                    obj = objects[0].toString();
                    break;
                case 1009:
                    log = "播放开始";
                    break;
                case 1010:
                    log = "播放停止";
                    break;
                case 1011:
                    log = "播放失败";
                    break;
                case 1012:
                    log = "发送消息";
                    break;
                case 1013:
                    log = "发送消息成功";
                    break;
                case 1014:
                    log = "发送消息失败";
                    break;
                case 1015:
                    log = "发送礼物";
                    break;
                case 1016:
                    log = "发送礼物成功";
                    break;
                case 1017:
                    log = "发送礼物失败";
                    break;
                case 1018:
                    log = "获取消息成功\n" + (String) objects[0];
                    obj = objects[0].toString();
                    break;
                case 1019:
                    log = "获取消息失败";
                    break;
                case 1020:
                    log = "开始获取房间列表";
                    break;
                case 1021:
                    // objects[0] must be a Rooms instance, and its toString becomes the Unity
                    // message.
                    log = "获取房间列表成功\n" + (Rooms) objects[0];
                    obj = ((Rooms) objects[0]).toString();
                    break;
                case 1022:
                    log = "获取房间列表失败";
                    break;
                case 1023:
                    log = "开始获取艺人排班表";
                    break;
                case 1024:
                    log = "获取艺人排班成功\n" + (String) objects[0];
                    obj = objects[0].toString();
                    break;
                case 1025:
                    log = "获取艺人排班失败";
                    break;
                case 2000:
                    log = "请求一次心跳";
                    break;
                case 2001:
                    log = "请求一次心跳成功";
                    break;
                case 2002:
                    log = "请求一次心跳失败";
                    break;
                case 2003:
                    log = "请求自动心跳";
                    break;
                case 2004:
                    log = "心跳失败超过最大次数";
                    break;
                case 3000:
                    log = "视频源重新加载";
                    break;
                case 3001:
                    log = "视频源重新加载失败次数太多";
                    break;
                case 4001:
                    log = "流文件已播放结束eof";
                    break;
                case 4002:
                    log = "播放器缓冲开始";
                    break;
                case 4003:
                    log = "播放器缓冲结束";
                    break;
                case 4004:
                    log = "播放器音频渲染开始";
                    break;
                case 4005:
                    log = "房间主播改变";
                    break;
                case 4006:
                    // Clearing here keeps SendGift from naming an artist who has left the room.
                    mArtistData = null;
                    log = "房间主播下麦";
                    break;
                case 4007:
                    log = "房间主播检测停止";
                    break;
                case 5000:
                    log = "加载so包出错";
                    break;
                default:
                    break;
            }
            // "code" is always sent. "message" is added only for codes 1002, 1005, 1008, 1018,
            // 1021 and 1024, the cases that set obj.
            Map<String, Object> callbackParams = new HashMap<>();
            callbackParams.put("code", code);
            if (obj != null) {
                callbackParams.put("message", obj);
            }
            unityInvokeCallback("infoListener", callbackParams);
            // Unity is called before the local log, and codes that hit the default branch are not
            // logged.
            if (log != null) {
                logPhone("InfoListener log:" + log);
            }
        }
    };
}
