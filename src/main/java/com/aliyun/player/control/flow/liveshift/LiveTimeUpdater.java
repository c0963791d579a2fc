/*
 * start sets the play time from the offset or the clock, then posts a tick. Each tick advances the
 * play time, reports it and reposts itself, so the ticks form a loop on the main handler until
 * pause or reset removes it. The running flag keeps resume from starting a second loop. reset also
 * clears the offset so that the next start begins from now.
 */
package com.aliyun.player.control.flow.liveshift;

import android.content.Context;
import android.os.Handler;

import com.alivc.player.VcPlayerLog;
import com.aliyun.player.PlayerCallbacks;
import com.aliyun.player.PlayerSource;

/**
 * Keeps the live time being played, in unix seconds, and reports it once a second on the main
 * looper while it runs: (played time, live time now, live time now).
 */
public class LiveTimeUpdater {
    private final Handler handler;
    private final PlayerSource info;
    private PlayerCallbacks.ProgressListener listener;
    /**
     * -1 means no offset was given, and reset puts this value back.
     */
    private long offset = -1;
    private long playTime;
    /**
     * Guards resume so that only one tick is ever queued. Calling resume twice posts once.
     */
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Advances one second per tick whatever the wall clock does, so a pause is not skipped
            // over. Pausing for 10 seconds leaves the play time 10 seconds behind now.
            playTime++;
            long now = System.currentTimeMillis() / 1000;
            if (listener != null) {
                listener.onProgress(playTime, now, now);
            }
            // Reposting from inside the tick keeps the loop alive, and pause removes whichever
            // post is queued.
            handler.postDelayed(this, 1000);
        }
    };

    public LiveTimeUpdater(Context context, PlayerSource info) {
        this.handler = new Handler(context.getMainLooper());
        this.info = info;
    }

    public void setListener(PlayerCallbacks.ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * The live time to start from; zero or less starts from now.
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void start() {
        VcPlayerLog.d("LiveTimeUpdater", "start " + info.getUrl() + " offset = " + offset);
        // For example, an offset of 1700 starts at 1700, while an offset of 0 or -1 starts at the
        // current unix second.
        playTime = offset > 0 ? offset : System.currentTimeMillis() / 1000;
        // If the updater is already running, start only resets the play time and the existing loop
        // keeps going.
        resume();
    }

    public void pause() {
        // Cleared first so that a later resume can post again.
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!running) {
            running = true;
            // The first report comes a second after resume, already one second past the start
            // time.
            handler.postDelayed(tick, 1000);
        }
    }

    public void reset() {
        pause();
        offset = -1;
    }
}
