/*
 * The static create methods choose the flow subclass from the kind of source. The player then sets
 * a callback and calls start, and when the subclass's resolve() calls onResolved, the callback
 * hears the request id. The stopped flag is cleared by start and set by stop, and it gates that
 * report. A null flow from create means there is nothing to play, which hasSource checks.
 */
package com.aliyun.player.control.flow;

import android.content.Context;

import com.aliyun.player.MediaInfo;
import com.aliyun.player.PlayerOptions;
import com.aliyun.player.PlayerSource;
import com.aliyun.player.api.StsSource;
import com.aliyun.player.control.PlayerFacade;
import com.aliyun.player.control.flow.liveshift.LiveShiftFlow;
import com.aliyun.player.control.flow.local.LocalFlow;

/**
 * Turns a source into play info: the streams to choose from (the quality chooser), the quality
 * to start with and the media's title and cover. start() resolves them and reports to the
 * callback; a flow stopped before it reports says nothing.
 */
public abstract class MediaFlow {

    public interface FlowCallback {
        void onFlowUrl(String requestId);

        void onFlowError(int code, String message, String requestId);
    }

    private FlowCallback callback;
    /**
     * Only start clears this flag, so a flow that was stopped and not restarted never reports.
     */
    private boolean stopped = false;

    public static MediaFlow create(Context context, PlayerOptions options) {
        // Options always yield a LocalFlow, whatever kind of path they hold.
        return new LocalFlow(options.getSourcePath(), options.getSourceName(), options.getSourceType());
    }

    public static MediaFlow create(Context context, PlayerSource source) {
        // A live source is checked first so that it gets a LiveShiftFlow, whose isLiveShift is
        // true; every other source plays its url as it is.
        if (source.isLive()) {
            return new LiveShiftFlow(source);
        }
        return new LocalFlow(source.getUrl(), source.getDisplayName(), null);
    }

    /**
     * An StsSource names media by an id that only the media service resolves, and this player
     * reaches no such service: there is no flow for it.
     */
    public static MediaFlow create(Context context, StsSource source) {
        return null;
    }

    public static boolean hasSource(MediaFlow flow) {
        // Holds because create returns null only for a source it cannot turn into a flow, the
        // StsSource.
        return flow != null;
    }

    public void setCallback(FlowCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // Cleared before resolve so that a flow stopped earlier and started again reports.
        // LocalFlow resolves inside this very call.
        stopped = false;
        resolve();
    }

    public void stop() {
        // Only blocks a later report; it undoes nothing that resolve already did.
        stopped = true;
    }

    protected abstract void resolve();

    protected void onResolved(String requestId) {
        // Both guards are needed: a stopped flow stays silent, and a flow with no callback set
        // drops the result instead of failing on null.
        if (!stopped && callback != null) {
            callback.onFlowUrl(requestId);
        }
    }

    /**
     * The id the media service gave the media, null when none did.
     */
    public String getBusinessId() {
        // The flows that create returns do not override this, so for them it is null.
        return null;
    }

    public boolean isLiveShift() {
        return false;
    }

    public abstract MediaInfo getPlayerState();

    public abstract PlayerFacade getQualityChooser();

    public abstract String getTargetQuality();
}
