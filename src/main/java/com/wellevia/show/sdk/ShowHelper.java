/*
 * Wraps a live audio-room service behind one shared instance: it logs a user in, fetches the
 * current artist's room and audio URL, plays that URL, and keeps the session going with a
 * heartbeat and a periodic room check. The inner ShowHttp object holds the session state (game id,
 * sid, uuid, nick, room, subroom, artist and audio URL), which login fills, info requests update,
 * and the player, keep-alive, chat and gift calls read. A start runs doLogin, then getInfo, then
 * play, then startKeepTask, with optional barrage polling on a 5-second timer. Player completion
 * or error, countdown ticks and the 60-second room check re-query the room and restart playback
 * when the artist or URL changes. Progress and results are also pushed as integer codes through
 * the static postInfo to one registered InfoListener.
 */
package com.wellevia.show.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellevia.show.sdk.exception.NoArtistException;
import com.wellevia.show.sdk.exception.NoLoginExcpetion;
import com.wellevia.show.sdk.http.HttpCallBackListener;
import com.wellevia.show.sdk.http.HttpUtils;
import com.wellevia.show.sdk.model.Artist;
import com.wellevia.show.sdk.model.Barrage;
import com.wellevia.show.sdk.model.Gift;
import com.wellevia.show.sdk.model.LoginInfo;
import com.wellevia.show.sdk.model.Result;
import com.wellevia.show.sdk.model.Rooms;
import com.wellevia.show.sdk.play.IjkShowPlay;
import com.wellevia.show.sdk.utils.JsonUtil;
import com.wellevia.show.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Only one instance is built, because the constructor is private and getInstance creates it lazily
 * under the class lock; the inner classes read and write its fields directly.
 */
public class ShowHelper {

    /**
     * Cursor sent with each barrage request; it is set from the last response's end index and
     * reset to 0 when polling is turned off, so a new polling run starts from the beginning.
     */
    private long mLastLoadBarrageTime;
    /**
     * The caller's barrage preference from loadBarrage; it is applied when playback actually
     * starts in getSingleRoomInfo.
     */
    private boolean loadBarrage;
    /**
     * Non-null only while barrage polling runs; checkIsLoadBarrage uses null as its "not running"
     * test.
     */
    private Timer mGetBarrageTimer;
    /**
     * Set while a barrage request is in flight, so overlapping timer ticks skip instead of
     * stacking requests.
     */
    private boolean isLoadingBarrage;
    /**
     * True between a successful start in getSingleRoomInfo and release or a heartbeat give-up; it
     * decides whether loadBarrage acts at once and whether a new start must stop the old session
     * first.
     */
    private boolean hasRequestPlayed;
    /**
     * The single receiver of every postInfo event; setInfoListener replaces it rather than adding
     * another.
     */
    private InfoListener mInfoListener;
    /**
     * 10分钟内每5秒检查一次歌手是否回来
     */
    CountDownTimer mCountTimer;
    private ShowHttp mHttp;
    private ShowKeepAlive mKeepAlive;
    private IjkShowPlay mPlay;
    /**
     * Null when the first getInstance call passed a null context; login then skips both reading
     * and storing cached credentials.
     */
    private SharedPreferences mSP;
    private static ShowHelper mInstance;
    /**
     * Main-thread handler; barrage timer ticks post here so getBarrage is invoked on the main
     * thread rather than the timer thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the heartbeat outcome from ShowKeepAlive: onTimeout after each failed heartbeat
     * with the running count, onTimeoutEnd once the count reaches the limit and keep-alive has
     * already been stopped.
     */
    public interface OnKeepAliveTimeoutListener {
        /**
         * 心跳超时
         *
         * @param index 超时个数
         */
        void onTimeout(int index);

        /**
         * 超时次数达到上限，保活已停止
         */
        void onTimeoutEnd();
    }

    /**
     * The context is used only to open the preferences store for cached login data; registering
     * the player status listener here puts completion and error handling in place before the first
     * play.
     */
    private ShowHelper(Context context) {
        mHttp = new ShowHttp();
        mKeepAlive = new ShowKeepAlive();
        mPlay = new IjkShowPlay();
        if (context != null) {
            mSP = context.getSharedPreferences("173sdk", Context.MODE_PRIVATE);
        }
        setPlayStatusListener();
    }

    /**
     * The context of the first call decides mSP; later calls return the existing instance and
     * ignore their context.
     */
    public synchronized static ShowHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShowHelper(context);
        }
        return mInstance;
    }

    /**
     * 发送消息
     *
     * @param msg
     * @param objs
     */
    public static void postInfo(int msg, Object... objs) {
        LogUtil.e(TAG, "postInfo:" + msg);
        // Static so the inner helpers and timer callbacks can report without a reference; events
        // are dropped silently until getInstance has run and a listener is set, and the listener
        // runs on whichever thread posts.
        if (mInstance != null && mInstance.mInfoListener != null) {
            mInstance.mInfoListener.onInfo(msg, objs);
        }
    }

    /**
     * 通过chanel播放
     *
     * @param gameid
     */
    public void doStart(final String gameid,
            final String account,
            final String nick,
            final HttpCallBackListener<String> callBackListener) {
        // A null callback turns the call into a silent no-op, since there would be nowhere to
        // report the result.
        if (callBackListener == null) {
            return;
        }

        // Parameter errors are reported with status -1 before any network work starts.
        if (TextUtils.isEmpty(gameid)) {
            callBackListener.fail(-1, new Throwable("wrong parameter : gameId must not be empty!"));
            return;
        }
        if (TextUtils.isEmpty(account)) {
            callBackListener.fail(-1, new Throwable("wrong parameter : account must not be empty!"));
            return;
        }

        // Logging in first fills gameId, sid and uuid, which getInfo requires; the null room id is
        // passed through to the info request, and the success value is the audio URL.
        doLogin(gameid, account, nick, new HttpCallBackListener<LoginInfo>() {
            @Override
            public void success(LoginInfo info) {
                getSingleRoomInfo(null, callBackListener);
            }

            @Override
            public void fail(int statusCode, Throwable error) {
                callBackListener.fail(statusCode, error);
            }
        });
    }

    /**
     * Same login-first pattern as doStart, but it ends with a room list request and starts no
     * playback.
     */
    public void getRoomList(final String gameid,
            final String account,
            final String nick,
            final HttpCallBackListener<Rooms> callBackListener) {
        if (callBackListener == null) {
            return;
        }

        if (TextUtils.isEmpty(gameid)) {
            callBackListener.fail(-1, new Throwable("wrong parameter : gameId must not be empty!"));
            return;
        }
        if (TextUtils.isEmpty(account)) {
            callBackListener.fail(-1, new Throwable("wrong parameter : account must not be empty!"));
            return;
        }

        doLogin(gameid, account, nick, new HttpCallBackListener<LoginInfo>() {
            @Override
            public void success(LoginInfo info) {
                mHttp.getRoomList(callBackListener);
            }

            @Override
            public void fail(int statusCode, Throwable error) {
                callBackListener.fail(statusCode, error);
            }
        });

    }

    /**
     * 通过roomId开始播放
     *
     * @param roomId
     */
    public void doStartByRoomId(String roomId, HttpCallBackListener<String> callBackListener) {
        if (callBackListener == null) {
            return;
        }

        if (TextUtils.isEmpty(roomId)) {
            callBackListener.fail(-1, new Throwable("wrong parameter : roomId must not be empty!"));
            return;
        }

        // No login happens here, so an earlier login must have filled gameId, uuid and sid;
        // otherwise ShowHttp.getInfo fails with status -1 and a NoLoginExcpetion.
        getSingleRoomInfo(roomId, callBackListener);
    }

    /**
     * Shared start path for both entry points: fetch room info, play, then begin barrage polling
     * and keep-alive, and finally report the audio URL.
     */
    private void getSingleRoomInfo(String roomId, final HttpCallBackListener<String> callBackListener) {

        // A second start while one is active first releases the old player, timers and keep-alive,
        // so the new session begins from a stopped state.
        if (hasRequestPlayed) {
            doStop();
        }

        // getInfo stores the room, subroom, artist and audio URL in mHttp before calling success,
        // and play() then reads that URL.
        getInfo(roomId, new HttpCallBackListener<Artist>() {
            @Override
            public void success(Artist artist) {
                // A NoArtistException maps to status -3 and any other exception to -2; if play()
                // throws, the flag, barrage polling and keep-alive are skipped because they come
                // after it.
                try {
                    onSuccess();
                } catch (NoArtistException e) {
                    e.printStackTrace();
                    callBackListener.fail(-3, e);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackListener.fail(-2, e);
                }
            }

            private void onSuccess() throws Exception {
                // play runs first so that only a started player marks the session active and
                // starts the background work.
                play();
                hasRequestPlayed = true;
                // Polling starts here only if loadBarrage(true) was called earlier; otherwise a
                // later loadBarrage(true) can start it because hasRequestPlayed is now true.
                checkIsLoadBarrage(loadBarrage);
                // This listener ignores single heartbeat failures and only stops barrage polling
                // once keep-alive gives up.
                OnKeepAliveTimeoutListener onKeepAliveTimeoutListener = new OnKeepAliveTimeoutListener() {
                    @Override
                    public void onTimeout(int index) {

                    }

                    @Override
                    public void onTimeoutEnd() {
                        checkIsLoadBarrage(false);
                    }
                };

                // The boolean result is ignored: when roomId, uuid or sid is empty no heartbeat is
                // scheduled, yet success is still reported below.
                startKeepTask(onKeepAliveTimeoutListener);

                callBackListener.success(mHttp.audioUrl);
            }

            @Override
            public void fail(int statusCode, Throwable error) {
                callBackListener.fail(statusCode, error);
            }
        });
    }

    /**
     * Login-first wrapper like getRoomList; the schedule comes back as the raw response string.
     */
    public void getSchedule(String gameid,
            String account,
            String nick,
            final HttpCallBackListener<String> callBackListener) {

        if (callBackListener == null) {
            return;
        }
        if (TextUtils.isEmpty(gameid)) {
            callBackListener.fail(-1, new Throwable("wrong parameter : gameId must not be empty!"));
            return;
        }
        if (TextUtils.isEmpty(account)) {
            callBackListener.fail(-1, new Throwable("wrong parameter : account must not be empty!"));
            return;
        }

        doLogin(gameid, account, nick, new HttpCallBackListener<LoginInfo>() {
            @Override
            public void success(LoginInfo loginInfo) {
                mHttp.getSchedule(callBackListener);
            }

            @Override
            public void fail(int statusCode, Throwable error) {
                callBackListener.fail(statusCode, error);
            }
        });
    }

    /**
     * 停止播放
     * 释放所有需要释放的资源 断开保活
     */
    public void doStop() {
        // doStop and the deprecated stop both route to release, so they tear down the same things.
        release();
    }

    private static final String TAG = "173";

    public void setInfoListener(InfoListener listener) {
        this.mInfoListener = listener;
    }

    /**
     * 登录
     * 开启事件分发 可以通过InfoListener获取
     *
     * @param gameId
     * @param nick
     */
    public void doLogin(String gameId, String account, String nick, HttpCallBackListener<LoginInfo> listener) {
        // Returns at once with cached credentials when they exist for the account; see
        // ShowHttp.doLogin.
        mHttp.doLogin(gameId, account, nick, listener);
    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogin() {
        // Checks only that a sid is held locally, not that the server still accepts it.
        return mHttp.isLogin();
    }

    /**
     * 获取默认歌手的data
     */
    public void getInfo(HttpCallBackListener<Artist> listener) {
        // The null room id goes into the request unchanged.
        mHttp.getInfo(null, listener);
    }

    /**
     * 获取指定歌手的data
     *
     * @param roomId
     * @param listener
     */
    public void getInfo(String roomId, HttpCallBackListener<Artist> listener) {
        mHttp.getInfo(roomId, listener);
    }

    /**
     * 发送弹幕
     *
     * @param txt
     */
    public void sendChat(String txt, HttpCallBackListener<Result> listener) {
        mHttp.sendChat(txt, listener);
    }

    /**
     * 送礼物
     * 开启事件分发 可以通过InfoListener获取
     *
     * @param playerName    送礼人
     * @param giftName      礼物名称
     * @param giftCount     礼物数量
     * @param plat          平台
     * @param serviceName   服务器名称
     * @param message       赠言
     * @param giftId        礼物id
     * @param listener
     */
    public void sendGift(String playerName, String giftName, String giftCount, String plat, String serviceName, String message,
            String giftId, HttpCallBackListener<Result> listener) {
        // The sendGift overloads differ only in which optional fields, sign and sn, are set on the
        // builder; each ends in ShowHttp.sendGift, which checks the session before sending.
        Gift gift = new Gift.Builder().setPlayerName(playerName)
                .setGiftName(giftName)
                .setGiftCount(giftCount)
                .setPlat(plat)
                .setServiceName(serviceName)
                .setPlayerMessage(message)
                .setGiftId(giftId).create();
        mHttp.sendGift(gift, listener);
    }

    /**
     * 送礼物（带签名）
     * 开启事件分发 可以通过InfoListener获取
     *
     * @param sign      签名
     */
    public void sendGift(String playerName, String giftName, String giftCount, String plat, String serviceName, String message,
            String giftId, String sign, HttpCallBackListener<Result> listener) {
        Gift gift = new Gift.Builder().setPlayerName(playerName)
                .setGiftName(giftName)
                .setGiftCount(giftCount)
                .setPlat(plat)
                .setServiceName(serviceName)
                .setPlayerMessage(message)
                .setGiftId(giftId)
                .setSign(sign).create();
        mHttp.sendGift(gift, listener);
    }

    /**
     * 送礼物（带签名和sn）
     * 开启事件分发 可以通过InfoListener获取
     *
     * @param sign      签名
     * @param sn        sn
     */
    public void sendGift(String playerName, String giftName, String giftCount, String plat, String serviceName, String message,
            String giftId, String sign, String sn, HttpCallBackListener<Result> listener) {
        Gift gift = new Gift.Builder().setPlayerName(playerName)
                .setGiftName(giftName)
                .setGiftCount(giftCount)
                .setPlat(plat)
                .setServiceName(serviceName)
                .setPlayerMessage(message)
                .setGiftId(giftId)
                .setSign(sign)
                .setSn(sn).create();
        mHttp.sendGift(gift, listener);
    }

    /**
     * 送礼物
     * 开启事件分发 可以通过InfoListener获取
     *
     * @param gift
     */
    public void sendGift(Gift gift, HttpCallBackListener<Result> listener) {
        mHttp.sendGift(gift, listener);
    }

    /**
     * 手动保活 如果开启了{@code startKeepTask()}则可以忽略
     */
    public void keepalive(HttpCallBackListener<Result> listener) {
        // Sends the same request the heartbeat timer sends, but returns the raw Result and does no
        // timeout counting.
        mHttp.keepalive(listener);
    }

    /**
     * 开启自动保活任务
     * 同时定时检测歌手是否还在房间
     *
     * @param listener
     * @return true 表示执行保活任务 false表示没有登录或者没有房间
     */
    public boolean startKeepTask(OnKeepAliveTimeoutListener listener) {
        // Each call cancels and recreates both timers, so calling it twice does not double the
        // heartbeat rate.
        return mKeepAlive.startKeepTask(listener);
    }

    /**
     * 停止保活任务
     */
    public void stopKeepTask() {
        mKeepAlive.stopKeepTask();
    }

    /** play相关 */

    /**
     * 开始播放
     *
     * @throws Exception
     */
    public void play() throws Exception {
        // Plays whatever URL the last info request or room check stored; getInfo must have
        // succeeded first or the URL may be empty or stale.
        mPlay.start(mHttp.audioUrl);
    }

    /**
     * 恢复播放
     */
    public void resume() {
        mPlay.resume();
    }

    /**
     * 是否播放中
     * @deprecated use isAudioPlaying
     */
    @Deprecated
    public boolean isPlaying() {
        return isAudioPlaying();
    }

    /**
     * 是否播放中
     */
    public boolean isAudioPlaying() {
        // Reports the player state only, not whether a session is marked active.
        return mPlay.isPlaying();
    }

    /**
     * 暂停
     */
    public void pause() {
        mPlay.pause();
    }

    /**
     * 停止
     * 释放所有资源
     * @deprecated use release
     */
    @Deprecated
    public void stop() {
        release();
    }

    public void release() {
        // Clearing the flag first means a later loadBarrage only records the preference instead of
        // starting polling.
        hasRequestPlayed = false;
        // Tears down keep-alive timers, the player, the artist-return countdown and barrage
        // polling; the timer steps check for null or a running timer, so a repeated release leaves
        // them as they are.
        mKeepAlive.stopKeepTask();
        mPlay.stop();
        endCount();
        checkIsLoadBarrage(false);
    }

    /**
     * 播放状态监听
     * 1：播放结束
     * 2：播放错误
     */
    private void setPlayStatusListener() {
        // Both end states lead to the same recovery: re-query the room with isPlayError true,
        // which restarts playback with the current or a new URL.
        mPlay.setOnPlayStatusListener(new IjkShowPlay.OnPlayStatusListener() {
            @Override
            public void onComplete() {
                checkPlayStatus(true);
            }

            @Override
            public void onError() {
                checkPlayStatus(true);
            }
        });
    }

    private void startCount() {
        LogUtil.e(TAG, "start Check artist");
        // Cancelling first keeps a single countdown alive if the artist goes missing again while
        // one is running.
        endCount();
        // 10 * 60 * 1000 = 600000 ms in total with a tick every 5000 ms, so roughly 120 room
        // checks before onFinish posts 4007.
        mCountTimer = new CountDownTimer(10 * 60 * 1000, 5 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // With isPlayError false a tick restarts playback only when a different artist or
                // URL has appeared.
                checkPlayStatus(false);
            }

            @Override
            public void onFinish() {
                postInfo(4007);
                endCount();
            }
        }.start();
    }

    private void endCount() {
        LogUtil.e(TAG, "end Check artist");
        // mCountTimer is not cleared, so calling endCount again just cancels the same timer again.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    /**
     * isPlayError is true when called from player completion or error and false from countdown
     * ticks.
     */
    private void checkPlayStatus(final boolean isPlayError) {
        // Calls HttpUtils directly, so none of ShowHttp's empty-field checks or the 1004 event run
        // here; the boolean argument is false where ShowHttp.getInfo passes true.
        HttpUtils.getInfo(mHttp.sid, mHttp.uuid, mHttp.gameId, mHttp.roomId, mHttp.nick, false,
                new HttpCallBackListener<Artist>() {
                    @Override
                    public void success(Artist artist) {
                        LogUtil.e(TAG, "checkPlayStatus:" + artist);
                        if (artist.getResult() == 0) {
                            String uuid = artist.getData().getUuid();
                            String nick = artist.getData().getNick();
                            String audio = artist.getData().getAudio();
                            String roomid = artist.getData().getRoomid();
                            String subrid = artist.getData().getSubroomid();
                            // A change means a different artist uuid or a different audio URL;
                            // after the branch below has cleared both to empty, any returned
                            // artist counts as a change, e.g. stored "" against returned "a1"
                            // updates the fields, posts events, stops the countdown and plays.
                            if (!uuid.equals(mHttp.artistId) || !audio.equals(mHttp.audioUrl)) {
                                mHttp.artistId = uuid;
                                mHttp.artistNick = nick;
                                mHttp.audioUrl = audio;
                                mHttp.roomId = roomid;
                                mHttp.subRoomId = subrid;
                                postInfo(4005);
                                postInfo(1005, artist);
                                endCount();
                                try {
                                    play();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Returning here avoids a second play() for the isPlayError case,
                                // since the new URL is already started.
                                return;
                            }
                        } else {
                            // The non-empty check makes only the first failed lookup start the
                            // countdown; later ticks find artistId already empty and leave the
                            // running countdown alone, while roomId and subRoomId are kept for
                            // later lookups.
                            if (!TextUtils.isEmpty(mHttp.artistId)) {
                                mHttp.artistId = "";
                                mHttp.artistNick = "";
                                mHttp.audioUrl = "";
                                postInfo(4006);
                                startCount();
                            }
                        }
                        // Same artist, or no artist found: after a player error or completion,
                        // playback is retried with the stored audioUrl, which may now be empty.
                        if (isPlayError) {
                            try {
                                play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void fail(int statusCode, Throwable error) {
                        LogUtil.e(TAG, "checkPlayStatus statusCode:" + statusCode);
                        // On a network failure the player is still restarted after an error, using
                        // the stored URL.
                        if (isPlayError) {
                            try {
                                play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * The preference is always stored; it acts immediately only while a session is active,
     * otherwise getSingleRoomInfo applies it after play.
     */
    public void loadBarrage(boolean enable) {
        this.loadBarrage = enable;
        if (hasRequestPlayed) {
            checkIsLoadBarrage(enable);
        }
    }

    /**
     * Synchronized because it is reached from public calls, the start callback and the keep-alive
     * give-up, which may run on different threads.
     */
    private synchronized void checkIsLoadBarrage(boolean enable) {
        // Enabling while polling is already running does nothing, so repeated calls keep a single
        // timer.
        if (enable && mGetBarrageTimer == null) {
            mGetBarrageTimer = new Timer();
            TimerTask mGetBarrageTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread hands each tick to the main handler so getBarrage runs on
                    // the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mHttp.getBarrage();
                        }
                    });
                }
            };
            // First poll at once, then every 5000 ms.
            mGetBarrageTimer.schedule(mGetBarrageTimerTask, 0, 5 * 1000);
        } else if (!enable) {
            if (mGetBarrageTimer != null) {
                // Both the cursor reset and nulling the timer matter: a cancelled java.util.Timer
                // cannot schedule again, so the next enable builds a fresh timer that starts from
                // index 0.
                mLastLoadBarrageTime = 0;
                mGetBarrageTimer.cancel();
                mGetBarrageTimer = null;
            }
        }
    }

    public void setDebugMode(boolean debug) {
        // A global switch on LogUtil, affecting all logging that goes through it.
        LogUtil.DEBUG = debug;
    }

    public void setVolume(float volume) {
        LogUtil.d(TAG, "setVolume: " + volume);
        // Clamps into the range 0 to 1: 1.5 becomes 1.0 and -0.2 becomes 0.0.
        if (volume < 0.f) {
            volume = 0.f;
        }
        if (volume > 1.f) {
            volume = 1.f;
        }
        mPlay.setVolume(volume);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////inner class///////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 保活
     */
    class ShowKeepAlive {
        /**
         * Bound to the looper of the thread that first calls startKeepTask; both timer tasks post
         * here, so heartbeats and room checks run on that thread. It shadows the outer main-thread
         * handler.
         */
        Handler mHandler;

        Timer mHelloTimer;
        Timer mCheckArtistTimer;

        TimerTask mHelloTimerTask;
        TimerTask mCheckArtistTimerTask;
        OnKeepAliveTimeoutListener mKeepAliveTimeoutListener;

        /**
         * 250 * 1000 = 250000 ms between heartbeats; the first one comes 10 seconds after start.
         */
        static final int HEARTBEAT_INTERVAL = 250 * 1000;
        /**
         * Room check every 60000 ms, the first one 60 seconds after start.
         */
        static final int CHECK_ARTIST_IN_ROOM_INTERVAL = 60 * 1000;

        /**
         * With Integer.MAX_VALUE the give-up branch in doTimeoutNum is reached only after that
         * many consecutive failures.
         */
        private static final int MAX_HELLO_TIMEOUT_NUM = Integer.MAX_VALUE;
        /**
         * Counts consecutive failures; any heartbeat whose result is 0 resets it to 0.
         */
        int helloTimeOutNum = 0;

        public boolean startKeepTask(OnKeepAliveTimeoutListener listener) {
            // Without a room id, uuid and sid a heartbeat would fail its checks, so nothing is
            // scheduled and false is returned.
            if (TextUtils.isEmpty(mHttp.roomId) || TextUtils.isEmpty(mHttp.uuid) || TextUtils.isEmpty(mHttp.sid)) {
                return false;
            } else {
                postInfo(2003);
            }

            // The listener is stored before stopKeepTask, which does not touch it, so the new
            // listener serves the new timers.
            this.mKeepAliveTimeoutListener = listener;

            // Cancels and nulls old timers and tasks first; a cancelled java.util.Timer or
            // TimerTask cannot be scheduled again, so the null checks below then create fresh
            // ones.
            stopKeepTask();

            // Created once and reused; a later start from another thread still posts to the first
            // thread's looper.
            if (mHandler == null) {
                mHandler = new Handler(Looper.myLooper());
            }

            if (mHelloTimer == null) {
                mHelloTimer = new Timer();
            }

            if (mHelloTimerTask == null) {
                mHelloTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(helloRunnable);
                    }
                };
            }

            // Delay of 10 * 1000 ms, then a heartbeat every HEARTBEAT_INTERVAL.
            mHelloTimer.schedule(mHelloTimerTask, 10 * 1000, HEARTBEAT_INTERVAL);

            if(mCheckArtistTimer == null){
                mCheckArtistTimer = new Timer();
            }
            if(mCheckArtistTimerTask == null){
                mCheckArtistTimerTask = new TimerTask(){
                    @Override
                    public void run() {
                        mHandler.post(checkArtistRunnable);
                    }
                };
            }
            mCheckArtistTimer.schedule(mCheckArtistTimerTask, CHECK_ARTIST_IN_ROOM_INTERVAL, CHECK_ARTIST_IN_ROOM_INTERVAL);

            return true;
        }

        /**
         * Removes runnables already posted as well as the timers, so a heartbeat or room check
         * still pending in the queue does not run after the stop.
         */
        public void stopKeepTask() {
            if (mHandler != null) {
                mHandler.removeCallbacks(helloRunnable);
                mHandler.removeCallbacks(checkArtistRunnable);
            }

            if (mHelloTimer != null) {
                mHelloTimer.cancel();
                mHelloTimer = null;
            }

            if(mHelloTimerTask != null){
                mHelloTimerTask.cancel();
                mHelloTimerTask = null;
            }

            if (mCheckArtistTimer != null) {
                mCheckArtistTimer.cancel();
                mCheckArtistTimer = null;
            }

            if(mCheckArtistTimerTask != null){
                mCheckArtistTimerTask.cancel();
                mCheckArtistTimerTask = null;
            }
        }

        /**
         * Held in a field so removeCallbacks can match the same instance that was posted.
         */
        Runnable helloRunnable = new Runnable() {
            @Override
            public void run() {
                helloBeat();
            }
        };

        private void helloBeat() {
            //心跳
            mHttp.keepalive(new HttpCallBackListener<Result>() {
                @Override
                public void success(Result result) {
                    // Only result 0 counts as alive; a response with any other result is counted
                    // like a network failure.
                    if (result.getResult() == 0) {
                        //succee
                        helloTimeOutNum = 0;
                    } else {
                        doTimeoutNum();
                    }

                }

                @Override
                public void fail(int statusCode, Throwable error) {
                    doTimeoutNum();
                }
            });

        }

        private void doTimeoutNum() {
            // Posts 2002 and the incremented count on every failure: three failures in a row give
            // onTimeout the values 1, 2 and 3.
            postInfo(2002);
            int index = ++helloTimeOutNum;
            if (mKeepAliveTimeoutListener != null) {
                mKeepAliveTimeoutListener.onTimeout(index);
            }
            // On give-up, keep-alive is stopped, the listener told, 2004 posted, the session
            // marked inactive and barrage polling stopped; the player itself is not stopped here.
            if (helloTimeOutNum >= MAX_HELLO_TIMEOUT_NUM) {
                helloTimeOutNum = 0;
                stopKeepTask();
                if (mKeepAliveTimeoutListener != null) {
                    mKeepAliveTimeoutListener.onTimeoutEnd();
                }
                postInfo(2004);
                hasRequestPlayed = false;
                checkIsLoadBarrage(false);
            }
        }

        Runnable checkArtistRunnable = new Runnable() {
            @Override
            public void run() {
                checkArtistInRoom();
            }
        };

        /**
         * 定时检测歌手在不在房间
         */
        private void checkArtistInRoom(){
            // Uses the stored roomId; unlike checkPlayStatus it never clears the artist or starts
            // the countdown, and a failed request is ignored.
            mHttp.getRoomInfo(new HttpCallBackListener<Artist>() {
                @Override
                public void success(Artist artist) {
                    LogUtil.e(TAG, "checkArtistInRoom:" + artist);
                    if (artist.getResult() == 0) {
                        String uuid = artist.getData().getUuid();
                        String nick = artist.getData().getNick();
                        String audio = artist.getData().getAudio();
                        String roomid = artist.getData().getRoomid();
                        // On a new artist or URL it updates the cached fields except subRoomId,
                        // stops any countdown and plays the new URL; an unchanged room leads to no
                        // action.
                        if (!uuid.equals(mHttp.artistId) || !audio.equals(mHttp.audioUrl)) {
                            mHttp.artistId = uuid;
                            mHttp.artistNick = nick;
                            mHttp.audioUrl = audio;
                            mHttp.roomId = roomid;
                            postInfo(4005);
                            postInfo(1005, artist);
                            endCount();
                            try {
                                play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void fail(int statusCode, Throwable error) {

                }
            });
        }

    }

    /**
     * Holds the session and room state and wraps each HttpUtils request with field checks and
     * postInfo events; the outer class and ShowKeepAlive read and write its fields directly.
     */
    class ShowHttp {
        /**
         * sid用来判断是否登录
         */
        String gameId;
        /**
         * sid and uuid come from login, either cached or fresh, and together with gameId are
         * required by most requests below.
         */
        String sid;
        String uuid;
        String nick;

        /**
         * Artist fields are filled by getInfo and refreshed by checkPlayStatus and
         * checkArtistInRoom; audioUrl is what play() starts.
         */
        String artistNick;
        String artistId;
        String roomId;
        String subRoomId;//二级房间
        String audioUrl;

        public void doLogin(final String gameId,
                final String account,
                final String nick,
                final HttpCallBackListener<LoginInfo> listener) {
            // An empty game id or account only posts 1001; the login still proceeds with those
            // values, while the public wrappers in ShowHelper reject them earlier.
            if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(account)) {
                postInfo(1001);
            }
            this.gameId = gameId;
            this.nick = nick;
            // The stored nick falls back to "unkown" and is what later info and chat requests
            // send.
            if (TextUtils.isEmpty(nick)) {
                this.nick = "unkown";
            }

            postInfo(1000);

            // One cache entry per account, so different accounts keep separate credentials.
            final String LOGIN_SP_KEY = "account_" + account;

            String loginInfoStr = null;

            if (mSP != null) {
                loginInfoStr = mSP.getString(LOGIN_SP_KEY, null);
            }

            LoginInfo savedLoginInfo = null;

            // A stored value that fails to parse is logged and treated as absent, falling through
            // to a network login.
            if (loginInfoStr != null) {
                try {
                    savedLoginInfo = JsonUtil.fromJson(loginInfoStr, LoginInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A cached entry is used only when both sid and uuid are non-empty; then success is
            // called before doLogin returns, with no network request.
            if (savedLoginInfo != null
                    && !TextUtils.isEmpty(savedLoginInfo.getSid())
                    && !TextUtils.isEmpty(savedLoginInfo.getUuid())) {
                LogUtil.e(TAG, "savedLoginInfo:" + savedLoginInfo);
                sid = savedLoginInfo.getSid();
                uuid = savedLoginInfo.getUuid();
                postInfo(1002, savedLoginInfo);
                if (listener != null) {
                    listener.success(savedLoginInfo);
                }
                return;
            }

            HttpUtils.login(gameId, account, nick, new HttpCallBackListener<LoginInfo>() {

                @Override
                public void success(LoginInfo loginInfo) {
                    LogUtil.e(TAG, "loginInfo:" + loginInfo);
                    // Only result 0 counts as a login; the credentials are written with commit, a
                    // synchronous write, before the listener is told.
                    if (loginInfo.getResult() == 0) {
                        sid = loginInfo.getSid();
                        uuid = loginInfo.getUuid();

                        if (mSP != null) {
                            mSP.edit().putString(LOGIN_SP_KEY, JsonUtil.toJson(loginInfo)).commit();
                        }

                        //成功登陆
                        postInfo(1002, loginInfo);
                        if (listener != null) {
                            listener.success(loginInfo);
                        }
                    } else {
                        //失败登陆
                        postInfo(1003);
                        // A non-zero result reaches the caller as status 404 with a null error.
                        if (listener != null) {
                            listener.fail(404, null);
                        }
                    }
                }

                @Override
                public void fail(int statusCode, Throwable error) {
                    LogUtil.e(TAG, "statusCode:" + statusCode);
                    postInfo(1003);
                    if (listener != null) {
                        listener.fail(statusCode, error);
                    }
                }
            });
        }

        public boolean isLogin() {
            return !TextUtils.isEmpty(sid);
        }

        public void getRoomList(final HttpCallBackListener<Rooms> listener) {
            // Event 1020 is posted before the checks, so it appears even when the call fails
            // locally.
            postInfo(1020);
            // Checks run gameId, uuid, sid in that order; the first empty one fails with -1 and a
            // NoLoginExcpetion carrying that field name.
            if (TextUtils.isEmpty(gameId)) {
                String key = "gameId";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            if (TextUtils.isEmpty(uuid)) {
                String key = "uuid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            if (TextUtils.isEmpty(sid)) {
                String key = "sid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }

            HttpUtils.getRoomList(sid, uuid, gameId, new HttpCallBackListener<Rooms>() {

                @Override
                public void success(Rooms rooms) {
                    LogUtil.e(TAG, "Rooms:" + rooms);
                    postInfo(1021, rooms);
                    if (listener != null) {
                        listener.success(rooms);
                    }
                }

                @Override
                public void fail(int statusCode, Throwable error) {
                    postInfo(1022);
                    if (listener != null) {
                        listener.fail(statusCode, error);
                    }
                }
            });
        }

        /**
         * 获取默认歌手的data
         */
        public void getInfo(String roomId,

                final HttpCallBackListener<Artist> listener) {
            // As in getRoomList, the event is posted before the checks, and the same three fields
            // are checked in the same order.
            postInfo(1004);
            if (TextUtils.isEmpty(gameId)) {
                String key = "gameId";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            if (TextUtils.isEmpty(uuid)) {
                String key = "uuid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            if (TextUtils.isEmpty(sid)) {
                String key = "sid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            HttpUtils.getInfo(sid, uuid, gameId, roomId, nick, true, new HttpCallBackListener<Artist>() {

                @Override
                public void success(Artist artist) {
                    LogUtil.e(TAG, "Artist:" + artist);
                    if (artist.getResult() == 0) {
                        artistId = artist.getData().getUuid();
                        artistNick = artist.getData().getNick();
                        // The qualifier is needed because the roomId parameter shadows the field.
                        ShowHttp.this.roomId = artist.getData().getRoomid();
                        subRoomId = artist.getData().getSubroomid();
                        audioUrl = artist.getData().getAudio();

                        // An empty audio URL still reports success to the listener, but posts 1007
                        // instead of 1005.
                        if (TextUtils.isEmpty(audioUrl)) {
                            postInfo(1007);
                        } else {
                            postInfo(1005, artist);
                        }

                        if (listener != null) {
                            listener.success(artist);
                        }

                    } else {
                        //获取失败
                        postInfo(1007);

                        if (listener != null) {
                            // A non-zero result reaches the caller as status 200 with a null
                            // error.
                            listener.fail(200, null);
                        }

                    }
                }

                @Override
                public void fail(int statusCode, Throwable error) {
                    LogUtil.e(TAG, "statusCode:" + statusCode);
                    postInfo(1006);

                    if (listener != null) {
                        listener.fail(statusCode, error);
                    }

                }
            });
        }

        /**
         * 发送弹幕
         *
         * @param txt
         */
        public void sendChat(String txt, final HttpCallBackListener<Result> listener) {
            postInfo(1012);
            // The room is checked first here, so a missing room yields NoArtistException rather
            // than a login error.
            if (TextUtils.isEmpty(roomId)) {
                String key = "roomId";
                if (listener != null) {
                    listener.fail(-1, new NoArtistException(key));
                }
                return;
            }
            if (TextUtils.isEmpty(uuid)) {
                String key = "uuid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            if (TextUtils.isEmpty(sid)) {
                String key = "sid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }

            // Sends the stored nick, subroom and artist fields along with the text.
            HttpUtils.sendChat(gameId, sid, uuid, roomId, subRoomId,
                    txt, nick, artistNick, artistId, new HttpCallBackListener<Result>() {

                        @Override
                        public void success(Result result) {
                            LogUtil.e(TAG, "Result:" + result);
                            postInfo(1013);
                            if (listener != null) {
                                listener.success(result);
                            }
                        }

                        @Override
                        public void fail(int statusCode, Throwable error) {
                            LogUtil.e(TAG, "statusCode:" + statusCode);
                            postInfo(1014);
                            if (listener != null) {
                                listener.fail(statusCode, error);
                            }
                        }
                    });
        }

        /**
         * 送礼物
         *
         * @param gift
         */
        public void sendGift(final Gift gift, final HttpCallBackListener<Result> listener) {
            postInfo(1015);
            if (TextUtils.isEmpty(roomId)) {
                String key = "roomId";
                if (listener != null) {
                    listener.fail(-1, new NoArtistException(key));
                }
                return;
            }
            if (TextUtils.isEmpty(uuid)) {
                String key = "uuid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            if (TextUtils.isEmpty(sid)) {
                String key = "sid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }

            // The gift is checked last, after the session fields.
            if (gift == null) {
                String key = "gift info";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }

            LogUtil.d("sendGift: " + gift);

            HttpUtils.sendGift(gameId, sid, uuid, roomId, subRoomId, gift,
                    new HttpCallBackListener<Result>() {

                        @Override
                        public void success(Result result) {
                            LogUtil.e(TAG, "Result:" + result);
                            // Success needs a non-null Result whose isSuccessful is true; anything
                            // else is reported as failure -1 even though the request itself
                            // completed.
                            if (result != null && result.isSuccessful()) {
                                postInfo(1016);
                                if (listener != null) {
                                    listener.success(result);
                                }
                            } else {
                                //可能sign计算错误.
                                postInfo(1017);
                                if (listener != null) {
                                    listener.fail(-1, new Throwable("可能sign值计算错误"));
                                }
                            }
                        }

                        @Override
                        public void fail(int statusCode, Throwable error) {
                            LogUtil.e(TAG, "statusCode:" + statusCode);
                            postInfo(1017);
                            if (listener != null) {
                                listener.fail(statusCode, error);
                            }
                        }
                    });
        }

        /**
         * 心跳保活
         *
         * @param listener
         */
        public void keepalive(final HttpCallBackListener<Result> listener) {
            // Posts no events, unlike the other requests; ShowKeepAlive does its own reporting.
            if (TextUtils.isEmpty(roomId)) {
                String key = "roomId";
                if (listener != null) {
                    listener.fail(-1, new NoArtistException(key));
                }
                return;
            }
            if (TextUtils.isEmpty(uuid)) {
                String key = "uuid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            if (TextUtils.isEmpty(sid)) {
                String key = "sid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            HttpUtils.keepalive(gameId, sid, uuid, roomId, subRoomId,
                    new HttpCallBackListener<Result>() {

                        @Override
                        public void success(Result result) {
                            LogUtil.e(TAG, "Result:" + result);
                            if (listener != null) {
                                listener.success(result);
                            }
                        }

                        @Override
                        public void fail(int statusCode, Throwable error) {
                            LogUtil.e(TAG, "statusCode:" + statusCode);
                            if (listener != null) {
                                listener.fail(statusCode, error);
                            }
                        }
                    });
        }

        /**
         * Posts the same 1004 as getInfo and checks the room id instead of the game id; the
         * response is passed through without updating any state.
         */
        public void getRoomInfo(final HttpCallBackListener<Artist> listener) {
            postInfo(1004);
            if (TextUtils.isEmpty(roomId)) {
                String key = "roomid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            if (TextUtils.isEmpty(uuid)) {
                String key = "uuid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            if (TextUtils.isEmpty(sid)) {
                String key = "sid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            HttpUtils.getRoomInfo(gameId, sid, uuid, roomId, new HttpCallBackListener<Artist>() {

                @Override
                public void success(Artist artist) {
                    if (listener != null) {
                        listener.success(artist);
                    }
                }

                @Override
                public void fail(int statusCode, Throwable error) {
                    LogUtil.e(TAG, "statusCode:" + statusCode);
                    if (listener != null) {
                        listener.fail(statusCode, error);
                    }
                }
            });
        }

        synchronized void getBarrage() {
            // Together with the lock, this flag keeps one request in flight; it is cleared in both
            // callbacks so the next tick can send again.
            if (isLoadingBarrage) {
                return;
            }
            isLoadingBarrage = true;
            HttpUtils.getBarrage(gameId, roomId, subRoomId, mLastLoadBarrageTime, uuid, sid,
                    new HttpCallBackListener<String>() {
                        @Override
                        public void success(String barrageJson) {
                            LogUtil.e(TAG, "getBarrage:" + barrageJson);
                            Barrage barrage = null;

                            try {
                                barrage = JsonUtil.fromJson(barrageJson, Barrage.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Unparsable JSON or a non-zero result posts 1019 and leaves the
                            // cursor unchanged, so the next poll asks for the same range again.
                            if (barrage != null && barrage.getResult() == 0) {
                                // Moving the cursor to endIdx makes the next poll ask only for
                                // later items.
                                mLastLoadBarrageTime = barrage.getEndIdx();
                                postInfo(1018, barrageJson);
                            } else {
                                postInfo(1019);
                            }
                            isLoadingBarrage = false;
                        }

                        @Override
                        public void fail(int statusCode, Throwable error) {
                            postInfo(1019);
                            isLoadingBarrage = false;
                        }
                    });
        }

        public void getSchedule(final HttpCallBackListener<String> listener) {
            // Same event-then-check pattern as getRoomList, with 1024 carrying the schedule string
            // on success and 1025 on failure.
            postInfo(1023);
            if (TextUtils.isEmpty(gameId)) {
                String key = "gameId";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            if (TextUtils.isEmpty(uuid)) {
                String key = "uuid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            if (TextUtils.isEmpty(sid)) {
                String key = "sid";
                if (listener != null) {
                    listener.fail(-1, new NoLoginExcpetion(key));
                }
                return;
            }
            HttpUtils.getSchedule(sid, uuid, gameId, new HttpCallBackListener<String>() {

                @Override
                public void success(String schedule) {
                    LogUtil.e(TAG, "Schedule:" + schedule);
                    postInfo(1024, schedule);
                    if (listener != null) {
                        listener.success(schedule);
                    }
                }

                @Override
                public void fail(int statusCode, Throwable error) {
                    postInfo(1025);
                    if (listener != null) {
                        listener.fail(statusCode, error);
                    }
                }
            });
        }
    }
}
