/*
 * Every listener call is posted to the main looper rather than made inside prepare, play, stop or
 * seekTo, so tests must idle the looper before they see an effect. stop and destroy first drop
 * every callback still queued, so a prepared or first-frame answer never arrives after them.
 */
package com.alivc.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native renderer. It decodes and draws nothing: it keeps what it is told and
 * answers through its listeners on the main looper, as the renderer's callbacks arrive. Prepare
 * fails for an empty url or a local file that is not there and succeeds otherwise; play shows the
 * first frame (info 3) once per prepare. No frames run, so size, completion, loop and audio
 * callbacks never come.
 */
public class AliVcMediaPlayer {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlivcEventPublicParam publicParam;
    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private MediaPlayer.MediaPlayerInfoListener infoListener;
    private MediaPlayer.MediaPlayerStoppedListener stoppedListener;
    private MediaPlayer.MediaPlayerSeekCompleteListener seekCompleteListener;

    private Surface surface;
    private String url;
    private String refer;
    private String proxy;
    private final Map<String, Object> tags = new HashMap<>();
    private int position;
    private int volume;
    private float speed = 1;
    private boolean circlePlay;
    private boolean nativeLog;
    private boolean playing;
    private boolean frameShown;

    public static void init(Context context) {
        // The renderer loads its native library here; the stand-in has none.
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public AliVcMediaPlayer(Context context, AlivcEventPublicParam publicParam) {
        this.context = context;
        this.publicParam = publicParam;
    }

    public void setPublicParameter(AlivcEventPublicParam publicParam) {
        this.publicParam = publicParam;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setSurfaceChanged() {
    }

    public void setVideoSizeChangeListener(MediaPlayer.MediaPlayerVideoSizeChangeListener listener) {
    }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener listener) {
    }

    public void setCircleStartListener(MediaPlayer.MediaPlayerCircleStartListener listener) {
    }

    public void setPcmDataListener(MediaPlayer.MediaPlayerPcmDataListener listener) {
    }

    public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(MediaPlayer.MediaPlayerInfoListener listener) {
        infoListener = listener;
    }

    public void setStoppedListener(MediaPlayer.MediaPlayerStoppedListener listener) {
        stoppedListener = listener;
    }

    public void enableNativeLog() {
        nativeLog = true;
    }

    public void disableNativeLog() {
        nativeLog = false;
    }

    public void setPlayingCache(boolean enabled, String dir, int sizeMB, long durationS) {
    }

    public boolean isSourceCached() {
        return false;
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setRenderMirrorMode(MediaPlayer.VideoMirrorMode mode) {
    }

    public void setRenderRotate(MediaPlayer.VideoRotate rotate) {
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
    }

    public void setTag(Map<String, Object> tags) {
        this.tags.putAll(tags);
    }

    public void setHttpProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setPlaySpeed(float speed) {
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public void prepare(String url, int startPosition, int mode, String key, int circleCount, String header) {
        this.url = url;
        position = startPosition;
        playing = false;
        frameShown = false;
        if (TextUtils.isEmpty(url) || isMissingFile(url)) {
            final AliyunErrorCode code = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
            final String message = code.getDescription(context) + ": " + url;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(code.getCode(), message);
                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                }
            });
        }
    }

    private static boolean isMissingFile(String url) {
        Uri uri = Uri.parse(url);
        boolean local = uri.getScheme() == null || "file".equals(uri.getScheme());
        return local && !new File(uri.getPath()).exists();
    }

    public void play() {
        playing = true;
        if (!frameShown) {
            frameShown = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (infoListener != null) {
                        infoListener.onInfo(3, 0);
                    }
                }
            });
        }
    }

    public void resume() {
        playing = true;
    }

    public void pause() {
        // A paused player still counts as playing, until stop or the next prepare, so that the
        // core's play resumes it.
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stoppedListener != null) {
                    stoppedListener.onStopped();
                }
            }
        });
    }

    public void seekTo(int position) {
        this.position = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekCompleted();
                }
            }
        });
    }

    public void destroy() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return 0;
    }

    public int getBufferPosition() {
        return position;
    }

    public long getPropertyLong(int id, long defaultValue) {
        return defaultValue;
    }

    public double getPropertyDouble(int id, double defaultValue) {
        return defaultValue;
    }

    public String getPropertyString(int id, String defaultValue) {
        return defaultValue;
    }
}
