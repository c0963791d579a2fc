/*
 * Inflates the player layout, builds one PlayerWrapper that draws on its SurfaceView, and passes
 * playback, speed, volume, brightness and listener calls through to it. setLocalSource holds a
 * source while auto-play is off; once auto-play is on, playPending hands it to buildHeaderJson and
 * clears it, so each source is used once. ʾ pauses only a Started player and sets a flag, so ʽ
 * restarts only the playback that ʾ paused. ʻ(a_2) stores the mode, asks an Activity context for
 * landscape or portrait, and then tells the orientation listener.
 */
package com.aliyun.vodplayerview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.player.PlayerCallbacks;
import com.aliyun.player.PlayerOptions;
import com.aliyun.player.PlayerWrapper;
import com.aliyun.vodplayerview.R;
import com.aliyun.vodplayerview.d.g.c;

/**
 * Stand-in for the player view kit's player view: a video surface under a title bar (back,
 * download, more) that drives a PlayerWrapper. A source given while auto-play is off waits until
 * auto-play is turned on. The full screen mode asks the activity for landscape, the small one for
 * portrait.
 */
public class AliyunVodPlayerView extends FrameLayout {

    /**
     * The screen mode changed.
     */
    public interface e {
        void ʻ(boolean isFullScreen, a_2 screenMode);
    }

    /**
     * The player state changed.
     */
    public interface f {
        void ʻ(PlayerCallbacks.PlayerState state);
    }

    /**
     * Title bar colours.
     */
    public enum k {
        Blue(0xff1e88e5), Green(0xff43a047), Orange(0xfffb8c00), Red(0xffe53935);

        private final int color;

        k(int color) {
            this.color = color;
        }
    }

    private final PlayerWrapper player;
    private e orientationChangeListener;
    private com.aliyun.vodplayerview.d.b.a_2.l moreClickListener;
    private a_2 screenMode = a_2.Small;
    private c speed = c.One;
    private PlayerOptions pendingSource;
    private boolean autoPlay;
    private boolean pausedOnStop;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.alivc_player_view, this);
        player = new PlayerWrapper(context);
        player.setDisplayHolder(((SurfaceView) findViewById(R.id.alivc_surface)).getHolder());
        findViewById(R.id.alivc_title_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) moreClickListener.f_();
            }
        });
    }

    public void setLocalSource(PlayerOptions source) {
        pendingSource = source;
        if (autoPlay) playPending();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        player.setAutoStart(autoPlay);
        if (autoPlay) playPending();
    }

    private void playPending() {
        if (pendingSource != null) {
            player.buildHeaderJson(pendingSource);
            pendingSource = null;
        }
    }

    public PlayerCallbacks.PlayerState getPlayerState() {
        return player.getPlayerState();
    }

    /**
     * Start.
     */
    public void ˈ() {
        player.start2();
    }

    /**
     * Pause.
     */
    public void ˉ() {
        player.pause();
    }

    /**
     * The screen resumed: playback that ʾ paused goes on.
     */
    public void ʽ() {
        if (pausedOnStop) {
            pausedOnStop = false;
            player.start2();
        }
    }

    /**
     * The screen stopped: playback pauses.
     */
    public void ʾ() {
        if (player.getPlayerState() == PlayerCallbacks.PlayerState.Started) {
            player.pause();
            pausedOnStop = true;
        }
    }

    /**
     * The screen is gone: the player stops and is released.
     */
    public void ʿ() {
        player.stop2();
        player.destroy();
    }

    /**
     * Native log off.
     */
    public void ˊ() {
        player.disableHardwareDecode();
    }

    public void ʻ(a_2 mode) {
        screenMode = mode;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(mode == a_2.Full
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (orientationChangeListener != null) {
            orientationChangeListener.ʻ(mode == a_2.Full, mode);
        }
    }

    /**
     * Back in full screen returns to the small screen and is consumed (false); any other key is
     * left to the caller (true).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && screenMode == a_2.Full) {
            ʻ(a_2.Small);
            return false;
        }
        return true;
    }

    public void setTheme(k theme) {
        findViewById(R.id.alivc_title_bar).setBackgroundColor(theme.color);
    }

    public void ʻ(c speed) {
        this.speed = speed;
        player.setPlaybackRate(speed.getRate());
    }

    public c getCurrentSpeed() {
        return speed;
    }

    public void setCurrentVolume(int volume) {
        player.setVolume(volume);
    }

    public int getCurrentVolume() {
        return player.getVolume();
    }

    public void setCurrentScreenBrigtness(int brightness) {
        player.setScreenBrightness(brightness);
    }

    public int getCurrentScreenBrigtness() {
        return player.getScreenBrightness();
    }

    public void setOrientationChangeListener(e listener) {
        orientationChangeListener = listener;
    }

    public void setOnShowMoreClickListener(com.aliyun.vodplayerview.d.b.a_2.l listener) {
        moreClickListener = listener;
    }

    public void setOnPreparedListener(PlayerCallbacks.PreparedListener listener) {
        player.setPreparedListener(listener);
    }

    public void setOnStoppedListener(PlayerCallbacks.RenderStartListener listener) {
        player.setRenderStartListener(listener);
    }

    public void setOnCompletionListener(PlayerCallbacks.CompletionListener listener) {
        player.setCompletionListener(listener);
    }

    public void setOnAutoPlayListener(PlayerCallbacks.AutoStartListener listener) {
        player.setAutoStartListener(listener);
    }

    public void setOnRePlayListener(PlayerCallbacks.ReplayListener listener) {
        player.setReplayListener(listener);
    }

    public void setOnTimeExpiredErrorListener(PlayerCallbacks.AuthExpiredListener listener) {
        player.setAuthExpiredListener(listener);
    }

    public void setOnFirstFrameStartListener(PlayerCallbacks.HeaderListener listener) {
        player.setHeaderListener(listener);
    }

    public void setOnSeekCompleteListener(PlayerCallbacks.SeekCompleteListener listener) {
        player.setSeekCompleteListener(listener);
    }

    public void setOnBufferingUpdateListener(PlayerCallbacks.NoOpListenerType listener) {
        player.setNoOpListener(listener);
    }

    public void setOnErrorListener(PlayerCallbacks.ErrorListener listener) {
        player.setErrorListener(listener);
    }
}
