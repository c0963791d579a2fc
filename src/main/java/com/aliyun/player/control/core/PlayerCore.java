/*
 * Wraps one AliVcMediaPlayer and lets it be configured before it exists. Each setter stores its
 * value and forwards it only if a player is present. initPlayer, run lazily by the first prepare
 * or the first prepare after destroy, creates the player and replays every stored value. Player
 * events go through listener bridges that read this object's listener fields at event time, so
 * listeners may be set in any order. The usual call order is setDataSource, optionally
 * setStartPosition, then prepare and play. Stop and pause keep the player, while destroy drops it
 * so the next prepare builds a new one.
 */
package com.aliyun.player.control.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.MediaPlayer;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.player.PlayerCallbacks;
import com.aliyun.player.control.source.model.media.MediaInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PlayerCore {

    private final static String TAG = "a";

    // 定义
    private Context context = null;
    private String referer;

    // 播放器
    private AliVcMediaPlayer mediaPlayer = null;

    // 数据源
    private int mode = 1;
    /**
     * url, key, circleCount and header are read only when innerPrepare calls prepare, so changing
     * them affects the next prepare, not the current playback.
     */
    private String url = null;
    private String key = null;
    private String header;
    /**
     * Also the value setDataSource restores for unencrypted media.
     */
    private int circleCount = 10;
    private Surface surface = null;
    /**
     * Applies to a single prepare, which resets it to 0.
     */
    private int startPosition = 0;
    private boolean cacheEnabled = false;
    private String cacheDir = null;
    private int cacheSize = 0;
    private long cacheDuration = 0;
    private boolean circlePlay = false;
    private float playSpeed = 1;
    /**
     * Package-visible. Passed to the player constructor and forwarded by setPublicParam.
     */
    AlivcEventPublicParam publicParam = null;
    // 回调
    private PlayerCallbacks.VideoSizeListener videoSizeListener = null;
    private PlayerCallbacks.NoOpListenerType stateListener = null;
    private PlayerCallbacks.SeekCompleteListener seekCompleteListener = null;
    private PlayerCallbacks.CompletionListener completionListener = null;
    private PlayerCallbacks.PreparedListener preparedListener = null;
    private PlayerCallbacks.ErrorListener errorListener = null;
    private PlayerCallbacks.InfoListener infoListener = null;
    private PlayerCallbacks.RenderStartListener stoppedListener = null;
    private PlayerCallbacks.AudioDataListener pcmDataListener = null;
    private PlayerCallbacks.CircleStartListener circleStartListener = null;
    private int lastErrorCode = AliyunErrorCode.ALIVC_SUCCESS.getCode();
    private PlayerCallbacks.MirrorMode mirrorMode = PlayerCallbacks.MirrorMode.VIDEO_MIRROR_MODE_NONE;
    private PlayerCallbacks.DecodeMode rotation = PlayerCallbacks.DecodeMode.ROTATE_0;
    /**
     * Holds every tag ever set, so initPlayer can hand the full set to a newly created player.
     */
    private Map<String, Object> tags = new HashMap<>();
    private String proxy = null;
    /**
     * Kept as an ordinal int; setScalingMode turns it back into a VideoScalingMode.
     */
    private int scalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT.ordinal();
    private boolean nativeLogEnabled = false;

    // ==============
    // 构造方法
    // ==============
    public PlayerCore(Context context) {
        this.context = context;
        // Only the native side is initialised here; the player object is created later, in
        // initPlayer.
        AliVcMediaPlayer.init(context);
    }

    /**
     * Without a player each property getter returns a fixed fallback (0, 0.0 or null), not
     * defaultValue. defaultValue is only passed through to the player.
     */
    public long getLongProperty(int id, long defaultValue) {
        long ret = 0;
        if (mediaPlayer != null) {
            ret = mediaPlayer.getPropertyLong(id, defaultValue);
        }
        return ret;
    }

    public double getDoubleProperty(int id, double defaultValue) {
        double ret = 0;
        if (mediaPlayer != null) {
            ret = mediaPlayer.getPropertyDouble(id, defaultValue);
        }
        return ret;
    }

    public String getStringProperty(int id, String defaultValue) {
        String ret = null;
        if (mediaPlayer != null) {
            ret = mediaPlayer.getPropertyString(id, defaultValue);
        }
        return ret;
    }

    /**
     * Stored even without a player, because initPlayer passes it to the AliVcMediaPlayer
     * constructor.
     */
    public void setPublicParam(AlivcEventPublicParam param) {
        publicParam = param;
        if (mediaPlayer != null) {
            mediaPlayer.setPublicParameter(publicParam);
        }
    }

    /**
     * Creates the player and replays every stored setting. Calls made before a player existed, or
     * after destroy dropped it, therefore still take effect. The bridges below check their
     * listener for null on each event, so unset listeners just drop that event.
     */
    private void initPlayer() {
        VcPlayerLog.d(TAG, "initAlivcMediaPlayer surface = " + surface);
        this.mediaPlayer = new AliVcMediaPlayer(context, publicParam);
        this.mediaPlayer.setVideoSurface(surface);
        this.mediaPlayer
                .setVideoSizeChangeListener(new MediaPlayer.MediaPlayerVideoSizeChangeListener() {

                    @Override
                    public void onVideoSizeChange(int width, int height) {
                        if (videoSizeListener != null) {
                            videoSizeListener.onVideoSizeChanged(width, height);
                        }
                    }
                });
        this.mediaPlayer
                .setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {

                    @Override
                    public void onSeekCompleted() {
                        if (seekCompleteListener != null) {
                            seekCompleteListener.onSeekComplete();
                        }
                    }
                });
        this.mediaPlayer
                .setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {

                    @Override
                    public void onCompleted() {
                        if (completionListener != null) {
                            completionListener.onCompletion();
                        }
                    }
                });
        this.mediaPlayer
                .setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {

                    @Override
                    public void onPrepared() {
                        VcPlayerLog.e("avm0115", "AVM prepared =====");
                        if (preparedListener != null) {
                            preparedListener.onPrepared();
                        }
                    }
                });
        this.mediaPlayer
                .setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {

                    @Override
                    public void onError(int errorCode, String message) {
                        if (errorListener != null) {
                            errorListener.onError(errorCode, errorCode, message);
                        }
                    }
                });
        this.mediaPlayer
                .setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {

                    @Override
                    public void onInfo(int infoCode, int extraValue) {
                        if (infoListener != null) {
                            infoListener.onInfo(infoCode, extraValue);
                        }
                    }
                });
        this.mediaPlayer
                .setStoppedListener(new MediaPlayer.MediaPlayerStoppedListener() {

                    @Override
                    public void onStopped() {
                        if (stoppedListener != null) {
                            stoppedListener.onRenderStart();
                        }
                    }
                });
        // Unlike the anonymous bridges above, which hold this object strongly, these two reach it
        // only through a weak reference.
        this.mediaPlayer.setCircleStartListener(new WeakCircleStartListener(this));
        this.mediaPlayer.setPcmDataListener(new WeakPcmDataListener(this));
        // 如果用户开了native log开关，需要在初始化未创建时记录下并在所有player初始化时调用一次
        if (nativeLogEnabled) {
            mediaPlayer.enableNativeLog();
        } else {
            mediaPlayer.disableNativeLog();
        }
        // 传入标签
        setTags(tags);
        // 缓存设置
        if (cacheEnabled) {
            mediaPlayer.setPlayingCache(true, cacheDir, cacheSize,
                    cacheDuration);
        }
        // 设置镜像与旋转
        setCirclePlay(this.circlePlay);
        setMirrorMode(this.mirrorMode);
        setRotation(this.rotation);
        setScalingMode(this.scalingMode);
        setPlaySpeed(this.playSpeed);
    }

    // 循环播放
    public void setCirclePlay(boolean circleEnable) {
        this.circlePlay = circleEnable;
        if (mediaPlayer != null) {
            mediaPlayer.setCirclePlay(this.circlePlay);
        }
    }

    // 设置镜像模式
    public void setMirrorMode(PlayerCallbacks.MirrorMode mode) {
        this.mirrorMode = mode;
        if (mediaPlayer == null) {
            return;
        }

        MediaPlayer.VideoMirrorMode value = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
        if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE.ordinal()) {
            value = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
        } else if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL.ordinal()) {
            value = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL;
        } else if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL.ordinal()) {
            value = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL;
        }
        mediaPlayer.setRenderMirrorMode(value);
    }

    // 设置旋转角度
    public void setRotation(PlayerCallbacks.DecodeMode rotateMode) {
        this.rotation = rotateMode;
        if (mediaPlayer == null) {
            return;
        }
        MediaPlayer.VideoRotate value = MediaPlayer.VideoRotate.ROTATE_0;
        if (rotateMode.getValue() == MediaPlayer.VideoRotate.ROTATE_0.getRotate()) {
            value = MediaPlayer.VideoRotate.ROTATE_0;
        } else if (rotateMode.getValue() == MediaPlayer.VideoRotate.ROTATE_90.getRotate()) {
            value = MediaPlayer.VideoRotate.ROTATE_90;

        } else if (rotateMode.getValue() == MediaPlayer.VideoRotate.ROTATE_180.getRotate()) {
            value = MediaPlayer.VideoRotate.ROTATE_180;
        } else if (rotateMode.getValue() == MediaPlayer.VideoRotate.ROTATE_270.getRotate()) {
            value = MediaPlayer.VideoRotate.ROTATE_270;
        }
        mediaPlayer.setRenderRotate(value);
    }

    // 设置tags
    public void setTags(Map<String, Object> tags) {
        // Tags accumulate through putAll, so later keys overwrite earlier ones, and a player created
        // later gets them all. With a player they also go straight to it.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setTag(tags);
        }
        // 在初始化完成后进行设置
        this.tags.putAll(tags);
    }

    public void setHeader(String header) {
        VcPlayerLog.d(TAG, "header = " + header);
        this.header = header;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * A null or empty proxy is ignored, leaving both the stored proxy and any proxy already on the
     * player unchanged. innerPrepare calls this with the stored proxy, so an unset proxy is
     * skipped there too.
     */
    public void setProxy(String proxy) {
        if (TextUtils.isEmpty(proxy)) {
            return;
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setHttpProxy(proxy);
        }
        this.proxy = proxy;
    }

    /**
     * Reached only through WeakPcmDataListener, which calls it while this object is still
     * reachable.
     */
    private void onPcmData2(byte[] data, int size) {
        if (pcmDataListener != null) {
            pcmDataListener.onAudioData(data, size);
        }
    }

    /**
     * Reached only through WeakCircleStartListener.
     */
    private void onCircleStart2() {
        if (circleStartListener != null) {
            circleStartListener.onCircleStart();
        }
    }

    /**
     * Clears the listeners before tearing the player down, so events arriving during or after
     * destroy are dropped for these listeners. After mediaPlayer becomes null, the other methods
     * do nothing or return fallbacks until the next prepare builds a fresh player.
     */
    private void innerDestroy() {
        videoSizeListener = null;
        stateListener = null;
        seekCompleteListener = null;
        completionListener = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        stoppedListener = null;
        if (mediaPlayer == null) {
            return;
        }
        VcPlayerLog.w(TAG, "innerDestroy start");
        mediaPlayer.destroy();
        mediaPlayer = null;
        VcPlayerLog.w(TAG, "innerDestroy end");
    }

    private void innerStop() {
        if (mediaPlayer == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerStop");
        mediaPlayer.stop();
    }

    private void innerPause() {
        if (mediaPlayer == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerPause");
        mediaPlayer.pause();
    }

    private void innerPlay() {
        if (mediaPlayer == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerPlay");
        // The renderer reports a paused player as playing, so that one resumes; otherwise playback
        // starts.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.resume();
        } else {
            mediaPlayer.play();
        }
    }

    /**
     * Builds the player on first use. The referer and proxy are applied again on every prepare, so
     * changes made since the last one take effect.
     */
    private void innerPrepare() {
        if (mediaPlayer == null) {
            initPlayer();
        }
        // The key is masked in the log and only shown as present or null.
        VcPlayerLog.d(TAG, "innerPrepare，" + " key = " + (key == null ? null : "***"));
        mediaPlayer.setRefer(referer);
        setProxy(proxy);
        mediaPlayer.prepare(url, startPosition, mode, key, circleCount, header);
        // For example, setStartPosition(5000) followed by two prepares passes 5000 the first time
        // and 0 the second.
        startPosition = 0;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer == null) {

            return;
        }
        VcPlayerLog.d(TAG, "setVideoSurface surface = " + surface);
        mediaPlayer.setVideoSurface(surface);
    }

    /**
     * Stores the source values for the next prepare and does not touch the current player. An
     * empty URL is only logged with the call stack; it is still stored and used.
     */
    public void setDataSource(MediaInfo mediaInfo, String accessKey) {
        this.url = mediaInfo.getUrl();
        if (TextUtils.isEmpty(url)) {
            VcPlayerLog.d("===========URL EMPTY===", "playInfo = " + mediaInfo + ", player = " + this);
            for (StackTraceElement info : Thread.currentThread().getStackTrace()) {
                VcPlayerLog.d("===========URL EMPTY===", info.toString() + " , player = " + this);
            }
        }

        // For encrypted media, TBMPlayer derives the key and circle count from the access key and
        // refer URL. Plain media resets them to null and 10, so values from an earlier encrypted
        // source do not carry over.
        if (mediaInfo.isEncrypted()) {
            String referUrl = mediaInfo.getReferUrl();
            this.key = TBMPlayer.getKey(accessKey, referUrl, mediaInfo.getEncryptKey());
            this.circleCount = TBMPlayer.getCircleCount(accessKey, referUrl, "");
        } else {
            this.key = null;
            this.circleCount = 10;
        }
    }

    public void prepare() {
        innerPrepare();
    }

    public void play() {
        innerPlay();
    }

    public void pause() {
        innerPause();
    }

    public void stop() {
        innerStop();
    }

    public void destroy() {
        innerDestroy();
    }

    /**
     * Read and reset by the next prepare only; it does not seek a running player.
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void seekTo(int position) {
        innerSeekTo(position);
    }

    /**
     * Ignored without a player; unlike setStartPosition, the position is not stored.
     */
    public void innerSeekTo(int position) {
        if (mediaPlayer == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerSeekTo " + position);
        mediaPlayer.seekTo(position);
    }

    /**
     * Not stored either, so a volume set before the player exists is lost.
     */
    public void setVolume(int volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume);
        }
    }

    /**
     * Without a player, this and the position, duration and buffer getters return 0.
     */
    public int getVolume() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getVolume();
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    public int getBufferPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getBufferPosition();
    }

    /**
     * Only the exact ordinal of SCALE_TO_FIT selects fitting. Any other integer, negatives
     * included, selects SCALE_TO_FIT_WITH_CROPPING.
     */
    public void setScalingMode(int scalingMode) {
        // 存下来，初始化时会用
        this.scalingMode = scalingMode;
        if (this.mediaPlayer == null) {
            return;
        }
        MediaPlayer.VideoScalingMode scalingMode_tmp = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
        if (scalingMode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT.ordinal()) {
            scalingMode_tmp = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
        } else {
            scalingMode_tmp = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
        }
        this.mediaPlayer.setVideoScalingMode(scalingMode_tmp);
    }

    // 所有的监听接口

    public void setInfoListener(PlayerCallbacks.InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setErrorListener(PlayerCallbacks.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPreparedListener(PlayerCallbacks.PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setCompletionListener(PlayerCallbacks.CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setStoppedListener(PlayerCallbacks.RenderStartListener stoppedListener) {
        this.stoppedListener = stoppedListener;
    }

    public void setPcmDataListener(PlayerCallbacks.AudioDataListener pcmDataListener) {
        this.pcmDataListener = pcmDataListener;
    }

    public void setSeekCompleteListener(PlayerCallbacks.SeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setStateListener(PlayerCallbacks.NoOpListenerType stateListener) {
        this.stateListener = stateListener;
    }

    public void setVideoSizeListener(PlayerCallbacks.VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public void setCircleStartListener(PlayerCallbacks.CircleStartListener listener) {
        this.circleStartListener = listener;
    }

    /**
     * Does nothing without a player; no request is kept for later.
     */
    public void refreshSurface() {
        if (mediaPlayer == null) {
            return;
        }
        this.mediaPlayer.setSurfaceChanged();
    }

    /**
     * Passing enabled=false to a live player forwards the disable, and the stored false flag stops
     * initPlayer from applying a cache to later players.
     */
    public void setPlayingCache(boolean enabled, String cacheDir, int cacheSizeMB, long cacheDurationS) {
        // The settings are stored and applied in initPlayer only when enabled. With a player they
        // also go straight to it.
        // 存下来在初始化时会使用
        this.cacheEnabled = enabled;
        this.cacheDir = cacheDir;
        this.cacheSize = cacheSizeMB;
        this.cacheDuration = cacheDurationS;
        if (this.mediaPlayer == null) {
            return;
        }
        this.mediaPlayer.setPlayingCache(enabled, cacheDir, cacheSizeMB, cacheDurationS);
    }

    /**
     * Stored so initPlayer gives the same speed to a later player.
     */
    public void setPlaySpeed(float speed) {
        this.playSpeed = speed;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setPlaySpeed(speed);
        }
    }

    // 是否开启native log日志
    public void enableNativeLog() {
        // The flag persists, so initPlayer applies the same choice to any player created later.
        nativeLogEnabled = true;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.enableNativeLog();
        }
    }

    public void disableNativeLog() {
        nativeLogEnabled = false;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.disableNativeLog();
        }
    }
    /**
     * False without a player.
     */
    public boolean isSourceCached() {
        if (this.mediaPlayer != null) {
            return mediaPlayer.isSourceCached();
        }
        return false;
    }

    /**
     * Holds PlayerCore weakly, so the player keeping this listener does not keep its owner
     * reachable. Once the owner is collected, circle-start events are dropped.
     */
    private static class WeakCircleStartListener implements MediaPlayer.MediaPlayerCircleStartListener {

        private WeakReference<PlayerCore> ownerRef;

        public WeakCircleStartListener(PlayerCore player) {
            ownerRef = new WeakReference<PlayerCore>(player);
        }

        @Override
        public void onCircleStart() {
            PlayerCore player = ownerRef.get();
            if (player != null) {
                player.onCircleStart2();
            }
        }
    }

    /**
     * Same weak pattern as WeakCircleStartListener: PCM data is dropped once the owner has been
     * collected.
     */
    private static class WeakPcmDataListener implements MediaPlayer.MediaPlayerPcmDataListener {

        private WeakReference<PlayerCore> ownerRef;

        public WeakPcmDataListener(PlayerCore player) {
            ownerRef = new WeakReference<PlayerCore>(player);
        }

        @Override
        public void onPcmData(byte[] data, int size) {
            PlayerCore player = ownerRef.get();
            if (player != null) {
                player.onPcmData2(data, size);
            }
        }
    }
}
