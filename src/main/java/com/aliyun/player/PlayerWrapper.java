/*
 * Gives callers a facade over one PlayerCore created in the constructor: each instance method
 * forwards its call to the core behind a null check. Listeners, the display surface, sources and
 * playback commands all pass straight through. Once destroy runs, the core is dropped; from then
 * on every command is ignored and every query returns a fixed default. Implementing
 * PlayerCallbacks only brings its nested types into scope, since that interface declares no
 * methods of its own.
 */
package com.aliyun.player;

import android.content.Context;
import android.view.SurfaceHolder;

import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.player.control.PlayerCore;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class PlayerWrapper implements PlayerCallbacks {

    /**
     * Null only after destroy; the null checks in every method rely on this, so a destroyed
     * wrapper does nothing instead of throwing.
     */
    private PlayerCore core;

    public PlayerWrapper(Context context) {
        // The Context goes to the new PlayerCore; this is the only place a core is created.
        core = new PlayerCore(context);
    }

    public void setPreparedListener(PreparedListener preparedListener) {
        if (core != null) {
            core.setPreparedListener(preparedListener);
        }
    }

    public void setHeaderListener(HeaderListener headerListener) {
        if (core != null) {
            core.setHeaderListener(headerListener);
        }
    }

    public void setSeekCompleteListener(SeekCompleteListener listener) {
        if (core != null) {
            core.setSeekCompleteListener(listener);
        }
    }

    public void setCompletionListener(CompletionListener listener) {
        if (core != null) {
            core.setCompletionListener(listener);
        }
    }

    public void setRenderStartListener(RenderStartListener listener) {
        if (core != null) {
            core.setRenderStartListener(listener);
        }
    }

    /**
     * The audio listener is registered through the core's PCM data setter.
     */
    public void setAudioDataListener(AudioDataListener listener) {
        if (core != null) {
            core.setPcmDataListener(listener);
        }
    }

    public void setCircleStartListener(CircleStartListener listener) {
        if (core != null) {
            core.setCircleStartListener(listener);
        }
    }

    public void setLiveBufferListener(LiveBufferListener listener) {
        if (core != null) {
            core.setLiveBufferListener(listener);
        }
    }

    /**
     * The listener is registered through the core's state-listener setter.
     */
    public void setNoOpListener(NoOpListenerType listener) {
        if (core != null) {
            core.setStateListener(listener);
        }
    }

    public void setErrorListener(ErrorListener listener) {
        if (core != null) {
            core.setErrorListener(listener);
        }
    }

    public void setInfoListener(InfoListener listener) {
        if (core != null) {
            core.setInfoListener(listener);
        }
    }

    public void setVideoSizeListener(VideoSizeListener listener) {
        if (core != null) {
            core.setVideoSizeListener(listener);
        }
    }

    public void setChangeQualityListener(ChangeQualityListener listener) {
        if (core != null) {
            core.setChangeQualityListener(listener);
        }
    }

    public void setReplayListener(ReplayListener listener) {
        if (core != null) {
            core.setReplayListener(listener);
        }
    }

    public void setAutoStartListener(AutoStartListener listener) {
        if (core != null) {
            core.setAutoStartListener(listener);
        }
    }

    /**
     * The SurfaceHolder is handed on as is; the wrapper keeps no reference to it.
     */
    public void setDisplayHolder(SurfaceHolder displayHolder) {
        if (core != null) {
            core.setDisplayHolder(displayHolder);
        }
    }

    /**
     * Unlike destroy, this keeps core set, so later calls are still forwarded to it.
     */
    public void releaseInternal() {
        if (core != null) {
            core.releaseInternal();
        }
    }

    /**
     * Three methods feed the same overloaded core.setSource, and the argument type picks the
     * overload: PlayerSource here, PlayerOptions in buildHeaderJson and StsSource in
     * setPlayerConfig.
     */
    public void setPlayerSource(PlayerSource source) {
        if (core != null) {
            core.setSource(source);
        }
    }

    public void buildHeaderJson(PlayerOptions option) {
        if (core != null) {
            core.setSource(option);
        }
    }

    public void setPlayerConfig(com.aliyun.player.api.StsSource config) {
        if (core != null) {
            core.setSource(config);
        }
    }

    public void setAuthExpiredListener(AuthExpiredListener authExpiredListener) {
        if (core != null) {
            core.setAuthExpiredListener(authExpiredListener);
        }
    }

    public void start2() {
        if (core != null) {
            core.start2();
        }
    }

    public void pause() {
        if (core != null) {
            core.pause();
        }
    }

    /**
     * The position is passed on unchanged; no range check is done here.
     */
    public void seekTo(int seekPos) {
        if (core != null) {
            core.seekTo(seekPos);
        }
    }

    public void stop2() {
        if (core != null) {
            core.stop2();
        }
    }

    /**
     * The core is destroyed first and then dropped. No method creates a new core, so a destroyed
     * wrapper stays inert, and playing again needs a new PlayerWrapper.
     */
    public void destroy() {
        if (core != null) {
            core.destroy();
        }
        core = null;
    }

    /**
     * Speed can be set here by index or through setPlaybackRate by a float rate; the two go to
     * separate core methods.
     */
    public void setPlaybackSpeedIndex(int playbackSpeedIndex) {
        if (core != null) {
            core.setPlaybackSpeedIndex(playbackSpeedIndex);
        }
    }

    public void setVolume(int volume) {
        if (core != null) core.setVolume(volume);
    }

    /**
     * Without a core, queries fall back to fixed values: 0 for volume, sizes and times, false for
     * isPlaying, Idle for state, and null for media info, quality name and stats.
     */
    public int getVolume() {
        if (core != null) return core.getVolume();
        return 0;
    }

    public int getVideoWidth() {
        if (core != null) return core.getVideoWidth();
        return 0;
    }

    public long getDuration() {
        if (core != null) return core.getDuration();
        return 0;
    }

    public long getCurrentPosition() {
        if (core != null) return core.getCurrentPosition();
        return 0;
    }

    public boolean isPlaying() {
        if (core != null) return core.isPlaying();
        return false;
    }

    public PlayerState getPlayerState() {
        if (core != null) return core.getPlayerState();
        return PlayerState.Idle;
    }

    public MediaInfo getMediaInfo() {
        if (core != null) return core.getMediaInfo();
        return null;
    }

    public String getCurrentQualityName() {
        if (core != null) return core.getCurrentQualityName();
        return null;
    }

    public void changeQuality(String sourceName) {
        if (core != null) core.changeQuality(sourceName);
    }

    public void enableHardwareDecode() {
        if (core != null) core.enableHardwareDecode();
    }

    public void disableHardwareDecode() {
        if (core != null) core.disableHardwareDecode();
    }

    /**
     * The executor is only handed to the core; the wrapper neither starts it nor shuts it down.
     */
    public void setExecutorService(ExecutorService executorService) {
        if (core != null) core.setExecutorService(executorService);
    }

    public void setPlaybackRate(float rate) {
        if (core != null) core.setPlaybackRate(rate);
    }

    public void setScalingMode(ScalingMode scalingMode) {
        if (core != null) core.setScalingMode(scalingMode);
    }

    public void setAutoStart(boolean autoStart) {
        if (core != null) core.setAutoStart(autoStart);
    }

    public void replay() {
        if (core != null) core.replay();
    }

    public Map<String, String> getAllStats() {
        if (core != null) return core.getAllStats();
        return null;
    }

    public void setScreenBrightness(int brightness) {
        if (core != null) core.setScreenBrightness(brightness);
    }

    /**
     * Unlike the other numeric getters, this one returns -1 rather than 0 when there is no core.
     */
    public int getScreenBrightness() {
        if (core != null) return core.getScreenBrightness();
        return -1;
    }

    public int getVideoHeight() {
        if (core != null) return core.getVideoHeight();
        return 0;
    }

    public void setMuted(boolean isMuted) {
        if (core != null) core.setMuted(isMuted);
    }

    public void setMirrorMode(MirrorMode mode) {
        if (core != null) core.setMirrorMode(mode);
    }

    public void setDecodeMode(DecodeMode mode) {
        if (core != null) core.setDecodeMode(mode);
    }

    public void setFlowInfoListener(FlowInfoListener flowInfoListener) {
        if (core != null) core.setFlowInfoListener(flowInfoListener);
    }


    /**
     * Static and independent of any core, so it works before construction and after destroy; it
     * asks AliVcMediaPlayer directly.
     */
    public static String getSdkVersion() {
        return AliVcMediaPlayer.getSDKVersion();
    }
}
