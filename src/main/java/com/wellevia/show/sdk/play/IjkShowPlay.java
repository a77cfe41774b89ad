/*
 * Plays a stream from a url through an IjkMediaPlayer and reports each step by posting numeric
 * codes to ShowHelper. start() discards any previous player, builds a new one with createPlayer(),
 * attaches the four listeners and calls prepareAsync(). The prepared listener then starts playback
 * itself, so sound begins without a call to resume(). mCurrentState follows the player through the
 * STATE_ constants, and isInPlaybackState() uses it to gate resume(), pause() and isPlaying().
 * When playback completes and no OnPlayStatusListener is set, the player restarts on the same data
 * source. mVolume outlives each player, so a level set before or between starts is applied to the
 * next player.
 */
package com.wellevia.show.sdk.play;

import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.show.sdk.ShowHelper;
import com.wellevia.show.sdk.exception.NoArtistException;
import com.wellevia.show.sdk.utils.LogUtil;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkShowPlay implements IShowPlay {
    long mTimes = 0;
    /**
     * Parsed from the last url given to start(). createPlayer() returns null while this is null,
     * which is why start() sets it first.
     */
    Uri mUri;
    /**
     * Optional. While it is null, a completed stream restarts by itself, and errors go only to
     * ShowHelper and the log.
     */
    OnPlayStatusListener mPlayStatusListener;
    /**
     * Replaced on every start() and set to null by stop(). The public methods check it for null
     * first, either directly or through isInPlaybackState().
     */
    IMediaPlayer mMediaPlayer;
    // The volume asked for, given to each player that start() builds.
    private float mVolume = 1.0f;
    /**
     * Starts IDLE, then moves to PREPARING in start(), PREPARED in onPrepared, PLAYING in resume()
     * and PAUSED in pause(). It becomes ERROR on failure and returns to IDLE in stop().
     */
    private int mCurrentState = STATE_IDLE;
    // mCurrentState is the player's current state.
    // mTargetState is the state that a method caller intends to reach.
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;


    /**
     * Runs once prepareAsync() finishes. PREPARED passes isInPlaybackState(), so playback starts
     * here at once, yet mCurrentState stays PREPARED rather than PLAYING until resume() runs.
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            if (isInPlaybackState()) {
                mMediaPlayer.start();
            }
            mTimes = 0;
        }
    };
    private int mTargetState = STATE_IDLE;


    /**
     * Logs every info event. Only the first video frame, the first audio frame, buffering start
     * and buffering end are also posted to ShowHelper, as 4004, 1009, 4002 and 4003 in that order.
     */
    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: /* FIRST_VIDEO_FRAME */
                    ShowHelper.postInfo(4004);
                    LogUtil.e("173", "MEDIA_INFO_VIDEO_RENDERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    LogUtil.e("173", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    LogUtil.e("173", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    LogUtil.e("173", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    ShowHelper.postInfo(1009);
                    LogUtil.e("173", "MEDIA_INFO_AUDIO_RENDERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    LogUtil.e("173", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    ShowHelper.postInfo(4002);
                    LogUtil.e("173", "MEDIA_INFO_BUFFERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    LogUtil.e("173", "MEDIA_INFO_BUFFERING_END:");
                    ShowHelper.postInfo(4003);
                    break;

                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    LogUtil.e("173", "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    LogUtil.e("173", "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    LogUtil.e("173", "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    LogUtil.e("173", "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                default:
                    // Codes with no case of their own are logged raw as what,extra, for example
                    // what 7 with extra 2 logs as 7,2.
                    LogUtil.e("173", "" + what + "," + extra);
                    break;
            }
            return true;
        }
    };

    /**
     * Posts 4001 and then either hands control to the listener or, with no listener set, calls
     * start() again on the current player's data source. That call releases this player and builds
     * a new one, so an unattended stream reconnects each time it ends. An exception from the
     * restart is printed and not rethrown.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                public void onCompletion(IMediaPlayer mp) {
                    LogUtil.e("173", "onCompletion!!!!");
                    ShowHelper.postInfo(4001);
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onComplete();
                    } else {
                        try {
                            IjkShowPlay.this.start(mMediaPlayer.getDataSource());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

    private IMediaPlayer.OnErrorListener mErrorListener =
            new IMediaPlayer.OnErrorListener() {
                // Posts 1011 and marks the state ERROR, so resume(), pause() and isPlaying() do
                // nothing until the next start(). It then notifies the listener, if one is set.
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    ShowHelper.postInfo(1011);
                    LogUtil.e("173", "Error: " + framework_err + "," + impl_err);
                    mCurrentState = STATE_ERROR;
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onError();
                    }
                    return true;
                }
            };


    @Override
    public void start(String url) throws NoArtistException, IOException {
        // A null or empty url fails before any player state changes, so a previous player keeps
        // running.
        if (TextUtils.isEmpty(url)) {
            throw new NoArtistException("url");
        }

        // Must be set before createPlayer(), which builds nothing while mUri is null.
        mUri = Uri.parse(url);

        // The old player is reset and released before a new one is made in its place.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        try {
            mMediaPlayer = createPlayer();
            // Applies the level stored by setVolume(), so a volume set before start() or on the
            // previous player carries over.
            mMediaPlayer.setVolume(mVolume, mVolume);
            // The listeners are attached before prepareAsync(), so a fast prepare or error
            // callback cannot be missed.
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setDataSource(mUri.toString());
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);

            // Returns at once. The state stays PREPARING until mPreparedListener runs, and
            // ShowHelper receives 1008 together with the url.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
            ShowHelper.postInfo(1008, url);
        } catch (Exception ex) {
            LogUtil.e("liang", "Unable to open content: " + mUri + ex.getMessage());
            mCurrentState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (UnsatisfiedLinkError e) {
            LogUtil.e("liang", "UnsatisfiedLinkError:" + e.getMessage());
            mCurrentState = STATE_ERROR;
            ShowHelper.postInfo(5000);
        }
    }

    @Override
    public void resume() {
        // Restarts only a player that has finished preparing. Called during PREPARING it changes
        // nothing now, but onPrepared starts playback anyway.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Does nothing before preparation ends or after stop(). The state becomes PAUSED only if
        // the player was actually playing.
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
            mTargetState = STATE_PAUSED;
        }
    }

    @Override
    public void stop() {
        // Releases and drops the player, so later resume() and pause() calls do nothing and only
        // start() brings sound back. 1010 is posted only when there was a player to stop.
        if (mMediaPlayer != null) {
            mTimes = 0;
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            ShowHelper.postInfo(1010);
        }
    }

    @Override
    public boolean isPlaying() {
        // PREPARED counts as a playback state, so the player's own isPlaying() gives the final
        // answer.
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public void setVolume(float volume) {
        LogUtil.d("173", "setVolume: " + volume);
        // Stored even when there is no player, so start() can apply it to the next one. The same
        // value goes to both channels.
        mVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED while a player exists. False for
     * IDLE, PREPARING and ERROR, or after stop() has set the player to null.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }


    /**
     * Returns null when mUri is unset. start() sets mUri first, so calls from start() always
     * receive a configured IjkMediaPlayer.
     */
    public IMediaPlayer createPlayer() {
        IMediaPlayer mediaPlayer = null;

        if (mUri != null) {
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);//开启硬解码
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);//音频是否使用opensles
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);//在CPU-bound（cpu资源不足、导致处理不过来）的情况下，丢帧来保证播放流程
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);//是否自动开始播放，如果需要先去设置显示的view，就要设置成0，
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "iformat", "flv");//指定输入格式为flv
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vn", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "nodisp", 1);//取消显示视频
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0); //设置候为0，即没有缓存数据就开始播放;
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 5);
            // Caps stream probing at 2000000 microseconds and 4096 bytes. Together with nobuffer
            // and packet-buffering 0, this trades stream analysis for a quicker start.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", "2000000");
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 4096L);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);//跳过环路滤波
            mediaPlayer = ijkMediaPlayer;


        }
        return mediaPlayer;
    }

    /**
     * Can be set or cleared at any time. It is read only when a callback fires, so the latest
     * value decides between onComplete() and an automatic restart.
     */
    public void setOnPlayStatusListener(OnPlayStatusListener playStatusListener) {
        mPlayStatusListener = playStatusListener;
    }

    /**
     * onError covers both player errors and exceptions inside start(). onComplete takes the place
     * of the automatic restart.
     */
    public interface OnPlayStatusListener {
        void onError();

        void onComplete();
    }
}
