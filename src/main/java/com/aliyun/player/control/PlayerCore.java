/*
 * Drives playback for one player instance. A source becomes a MediaFlow, and the flow's
 * asynchronous result supplies media info and a quality chooser. From these a play URL is built
 * and handed to the native player core, whose events are relayed to the listeners registered here.
 * A PlayerStateHolder wrapped around the native player gates each operation and records states
 * such as ChangeQuality, Replay and SeekLive, which the prepared callback reads to choose what
 * happens next. Settings such as rate, mirror, scaling and looping are kept in fields and pushed
 * again on every prepare, so they also reach a native player that is created later.
 */
package com.aliyun.player.control;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.CacheRuleChecker;
import com.alivc.player.VcPlayerLog;
import com.alivc.player.logreport.ErrorEvent;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.player.PlayerCallbacks;
import com.aliyun.player.PlayerOptions;
import com.aliyun.player.PlayerSource;
import com.aliyun.player.api.StsSource;
import com.aliyun.player.control.flow.MediaFlow;
import com.aliyun.player.control.source.model.media.MediaInfo;
import com.aliyun.player.control.flow.liveshift.LiveShiftFlow;
import com.aliyun.player.control.flow.liveshift.LiveTimeUpdater;
import com.aliyun.player.control.flow.local.LocalFlow;
import com.aliyun.player.control.flow.mts.MtsFlow;
import com.aliyun.player.control.flow.saas.SaasFlow;
import com.aliyun.player.control.flow.vod.VodFlow;
import com.aliyun.report.DefinitionReporter;
import com.aliyun.report.LiveShiftReporter;
import com.aliyun.report.ReplayReporter;
import com.aliyun.player.util.Base64Helper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlayerCallbacks so its nested listener and mode types can be named without
 * qualification. It keeps the caller's listeners, the current flow and the native player, and
 * wires the native player's callbacks back through its inner listener classes.
 */
public class PlayerCore implements PlayerCallbacks {
    private static final String TAG = "lfj0913" + PlayerCore.class.getSimpleName();
    private Context context = null;

    /**
     * Null until initPlayer first runs and again after destroy, and most public operations do
     * nothing while it is null. initPlayer replaces it unless its state is ChangeQuality.
     */
    private PlayerStateHolder stateMachine = null;
    /**
     * Created lazily by the first prepareAsyncActual. Later prepares reuse the same instance and
     * only rebind the inner listeners.
     */
    private com.aliyun.player.control.core.PlayerCore nativePlayer = null;

    /**
     * Each relay below checks its listener for null before calling it, so any of these may be left
     * unset.
     */
    private PlayerCallbacks.InfoListener infoListener = null;
    private PlayerCallbacks.ErrorListener errorListener = null;
    private PlayerCallbacks.ReplayListener replayListener = null;
    private PlayerCallbacks.AutoStartListener autoStartListener = null;
    private PlayerCallbacks.PreparedListener preparedListener = null;
    private PlayerCallbacks.CompletionListener completionListener = null;
    private PlayerCallbacks.RenderStartListener renderStartListener = null;
    private PlayerCallbacks.AudioDataListener audioDataListener = null;
    private PlayerCallbacks.SeekCompleteListener seekCompleteListener = null;
    private PlayerCallbacks.NoOpListenerType noOpListener = null;
    private PlayerCallbacks.VideoSizeListener videoSizeListener = null;
    private PlayerCallbacks.CircleStartListener circleStartListener = null;
    private PlayerCallbacks.ProgressListener progressListener = null;
    /**
     * Despite its name, this listener receives the seek offset after a SeekLive prepare completes.
     * Buffering events go to bufferingListener instead.
     */
    private PlayerCallbacks.MessageListener liveBufferListener = null;
    private PlayerCallbacks.AuthExpiredListener authExpiredListener = null;
    private PlayerCallbacks.FlowInfoListener flowInfoListener = null;
    private PlayerCallbacks.LiveBufferListener bufferingListener = null;
    private PlayerCallbacks.ChangeQualityListener changeQualityListener = null;
    private PlayerCallbacks.HeaderListener headerListener = null;

    private PlayerCallbacks.ScalingMode scalingMode = PlayerCallbacks.ScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    /**
     * Read only in the plain prepare branch of onPrepared. Quality changes and replays start
     * playback whether or not this is set.
     */
    private boolean autoStart = false;
    /**
     * Passed to cacheFlow as its enable flag, together with cacheKey, cacheSize and cacheDuration
     * as path, count and size.
     */
    private boolean looping = false;
    /**
     * Holds the value given to setReferer and reapplied on each prepare.
     */
    private String userAgent;
    private String cacheKey = null;
    private int cacheSize = 0;
    private long cacheDuration = 0;
    /**
     * The flow for the latest source. A success result from any other flow is dropped in
     * onFlowResultSuccess2.
     */
    private MediaFlow currentFlow;

    /**
     * Shared with the native player and every reporter. Its request id is refreshed on each
     * prepare after the first, and log recording restarts under the new id.
     */
    private AlivcEventPublicParam eventParam = null;
    /**
     * Request id from the flow's service, copied into each error event sent from here.
     */
    private String requestId = "";
    /**
     * Quality asked for by changeQuality. getPlayInfo uses it only while the state is
     * ChangeQuality or Replay.
     */
    private String targetQualityName = null;
    /**
     * Together with prepareStartTime, gives the from-quality and the elapsed time reported once a
     * quality switch is prepared.
     */
    private String previousQuality = null;
    private long prepareStartTime;

    /**
     * Static, so one executor is shared by every instance and setExecutorService replaces it for
     * all of them.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();
    private Surface surface = null;
    private PlayerMessageHandler messageHandler = null;

    /**
     * Set on completion and cleared by each prepareAsyncActual. While it is set,
     * getCurrentPosition returns the duration.
     */
    private boolean completed = false;
    /**
     * -1 means no live-shift start. When both this and liveOffsetUnixSeconds are positive,
     * prepareAsyncActual adds the offset to the URL. The SeekLive prepare branch resets it to -1.
     */
    private long seekLiveOffset = -1;
    private long liveOffsetUnixSeconds = -1;

    /**
     * The SeekLive prepare branch resumes playback only when this is Started, and otherwise leaves
     * playback paused.
     */
    private PlayerState stateBeforeSeek = null;

    /**
     * Proxy string handed to the native player through setProxy, applied again on each prepare.
     */
    private String savedUrl = null;

    /**
     * The first prepare keeps the request id created in the constructor, and every later one
     * refreshes it.
     */
    private boolean firstPrepare = true;

    /**
     * True from prepareAsyncInner until the player is prepared, an error occurs or stop2 runs.
     * While true, setSource and prepareAsyncInner return at once.
     */
    private boolean inPrepare = false;

    /**
     * Position in ms to restore on the next prepareAsyncActual, or -1 for none.
     */
    private int startPositionMs = -1;
    /**
     * In the shown code this flag only toggles logging: VcPlayerLog and the native log are enabled
     * or disabled to match it before each prepare.
     */
    private boolean hardwareDecode = false;

    private float playbackRate = 1.0f;
    private boolean loopEnabled = false;
    private boolean muted = false;
    /**
     * Native volume captured when muting, given back on unmute.
     */
    private int volumeBeforeMute = 0;
    /**
     * Last size from the native size callback, returned by the getters while a native player
     * exists.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private MirrorMode mirrorMode = MirrorMode.VIDEO_MIRROR_MODE_NONE;
    private DecodeMode decodeMode = DecodeMode.ROTATE_0;
    /**
     * The flow's media description from getPlayerState. This type differs from the imported
     * MediaInfo that getPlayInfo returns for the play URL.
     */
    private com.aliyun.player.MediaInfo mediaInfo;
    /**
     * Supplied by the flow. It builds play info per quality name and gives the current server
     * quality name.
     */
    private PlayerFacade qualityChooser;
    /**
     * The flow's default quality, used by getPlayInfo when no switch or replay target applies.
     */
    private String targetQuality;
    /**
     * Created on the first live-shift prepare and reset on later ones. Its progress reaches
     * progressListener through ProgressNotifier.
     */
    private LiveTimeUpdater liveTimeUpdater;

    /**
     * Builds the report parameters and the message handler, then starts log recording under the
     * initial request id, which the first prepare keeps. The handler uses no explicit Looper, so
     * it binds to the Looper of the constructing thread, and the constructor must run on a thread
     * that has one.
     */
    public PlayerCore(Context context) {
        this.context = context;

        eventParam = new AlivcEventPublicParam(context);
        eventParam.setModule("saas_player");
        eventParam.setVideoType(AlivcEventPublicParam.VideoType.vod);
        eventParam.setProduct("player");
        eventParam.setSubModule("play");
        eventParam.setLogStore("newplayer");
        eventParam.setAppVersion("3.4.10");
        messageHandler = new PlayerMessageHandler(this);
        VcPlayerLog.startRecord(context, eventParam.getRequestId());
        VcPlayerLog.e(TAG, "切换清晰度 $ new player  ");
    }

    /**
     * Runs when the delayed message 0 posted by prepareAsyncActual fires. It does nothing if the
     * native player reports the source as cached, or if there is no flow, play info or media info.
     * Otherwise, for VOD, Saas and Mts flows only, it passes the title and the current quality
     * name to flowInfoListener.
     */
    private void reportPlayInfo(Message msg) {
        if (msg.what == 0) {
            if (nativePlayer != null && nativePlayer.isSourceCached())
                return;
            if (currentFlow == null) return;
            if (getPlayInfo() == null) return;
            if (mediaInfo == null) return;
            String title = mediaInfo.getTitle();
            String quality = getCurrentQualityName();
            if (currentFlow instanceof VodFlow ||
                    currentFlow instanceof SaasFlow ||
                    currentFlow instanceof MtsFlow) {
                if (flowInfoListener != null) {
                    flowInfoListener.onFlowInfo(title, quality);
                }
            }
        }
    }

    /**
     * Called by ProgressNotifier with the live time updater's positions.
     */
    private void notifyProgress(long startPos, long progressPos, long stopPos) {
        if (progressListener != null) {
            progressListener.onProgress(startPos, progressPos, stopPos);
        }
    }

    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    public void setHeaderListener(HeaderListener listener) {
        headerListener = listener;
    }

    public void setSeekCompleteListener(SeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setRenderStartListener(RenderStartListener listener) {
        renderStartListener = listener;
    }

    public void setCircleStartListener(CircleStartListener listener) {
        circleStartListener = listener;
    }

    public void setLiveBufferListener(LiveBufferListener listener) {
        bufferingListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setVideoSizeListener(VideoSizeListener listener) {
        videoSizeListener = listener;
    }

    public void setChangeQualityListener(ChangeQualityListener listener) {
        changeQualityListener = listener;
        VcPlayerLog.e(TAG, "切换清晰度 $ setChangeQualityListener = " + changeQualityListener);
    }

    public void setReplayListener(ReplayListener listener) {
        replayListener = listener;
    }

    public void setAutoStartListener(AutoStartListener listener) {
        autoStartListener = listener;
    }

    public void setDisplayHolder(SurfaceHolder holder) {
        setDisplaySurface(holder.getSurface());
    }

    /**
     * The surface is kept so initPlayer can attach it to a native player created later.
     */
    public void setDisplaySurface(Surface surface) {
        this.surface = surface;
        if (nativePlayer != null) {
            nativePlayer.setVideoSurface(this.surface);
        }
    }


    /**
     * Only asks the native player to refresh its surface, and releases nothing here.
     */
    public void releaseInternal() {
        if (nativePlayer != null) {
            nativePlayer.refreshSurface();
        }
    }

    /**
     * Ignored while a prepare is running. Otherwise it resets the state to Idle, tags the state
     * holder with the source id, builds a flow for the source and starts the asynchronous prepare
     * straight away.
     */
    public void setSource(PlayerSource vidSts) {
        if (inPrepare) {
            return;
        }
        if (stateMachine != null) {
            stateMachine.setState(PlayerState.Idle);
            stateMachine.setPlayerId(vidSts.getId());
        }
        currentFlow = MediaFlow.create(context, vidSts);
        prepareAsyncInner();
    }

    /**
     * Same path as the other overloads, except the flow is built before the state is reset, and
     * the source name serves as the id.
     */
    public void setSource(PlayerOptions dataSource) {
        if (inPrepare) {
            return;
        }
        currentFlow = MediaFlow.create(context, dataSource);
        if (stateMachine != null) {
            stateMachine.setState(PlayerState.Idle);
            stateMachine.setPlayerId(dataSource.getSourceName());
        }
        prepareAsyncInner();
    }

    /**
     * Same path as the first overload, for an STS source.
     */
    public void setSource(StsSource stsSource) {
        if (inPrepare) {
            return;
        }
        if (stateMachine != null) {
            stateMachine.setState(PlayerState.Idle);
            stateMachine.setPlayerId(stsSource.getId());
        }
        currentFlow = MediaFlow.create(context, stsSource);
        prepareAsyncInner();
    }

    public void setPcmDataListener(AudioDataListener l) {
        audioDataListener = l;
    }

    public void setStateListener(NoOpListenerType l) {
        noOpListener = l;
    }

    public void setAuthExpiredListener(AuthExpiredListener listener) {
        authExpiredListener = listener;
    }

    public void setFlowInfoListener(FlowInfoListener listener) {
        flowInfoListener = listener;
    }

    /**
     * An empty value is ignored and the previous one stays. A value set before the native player
     * exists is applied by prepareAsyncActual.
     */
    public void setSavedUrl(String savedUrl) {
        if (TextUtils.isEmpty(savedUrl)) return;
        if (nativePlayer != null) {
            nativePlayer.setProxy(savedUrl);
        }
        this.savedUrl = savedUrl;
    }

    /**
     * Entry to a prepare. It syncs the log mode, refreshes the request id on all prepares but the
     * first, marks inPrepare, then starts the flow. The flow's callback continues the prepare in
     * onFlowResultSuccess2 or onFlowResultFail.
     */
    private void prepareAsyncInner() {
        if (inPrepare) {
            return;
        }
        if (hardwareDecode) {
            enableHardwareDecode();
        } else {
            disableHardwareDecode();
        }
        if (firstPrepare) {
            firstPrepare = false;
        } else {
            eventParam.refreshRequestId();
            VcPlayerLog.startRecord(context, eventParam.getRequestId());
        }
        VcPlayerLog.d("lfj0115", "prepareAsyncInner inPrepare = true");
        inPrepare = true;
        // No usable source: inPrepare is cleared and the no-input error goes out through
        // sendErrorToOut, which stops everything first. The same error is also sent as a report
        // event.
        if (!MediaFlow.hasSource(currentFlow)) {
            VcPlayerLog.w(TAG, "！！！！！BaseFlow.hasSetSource");
            VcPlayerLog.d("lfj0115", "prepareAsyncInner BaseFlow.hasSetSource inPrepare = false");
            inPrepare = false;
            AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
            sendErrorToOut(errorCode.getCode(), 2, errorCode.getDescription(context));
            ErrorEvent.ErrorEventArgs errorEvent = new ErrorEvent.ErrorEventArgs();
            errorEvent.error_code = errorCode.getCode();
            errorEvent.error_msg = errorCode.getDescription(context);
            errorEvent.videoTimeStampMs = 0;
            errorEvent.servier_requestID = requestId;
            ErrorEvent.sendEvent(errorEvent, eventParam);
            return;
        }

        // flowName is "mts" for an Mts flow. It is empty only for a flow that is both LocalFlow
        // and LiveShiftFlow, and "saas" for every other flow.
        boolean isLiveShift = currentFlow instanceof LiveShiftFlow;
        String flowName = "";
        if (currentFlow instanceof MtsFlow) {
            flowName = "mts";
        } else if (currentFlow instanceof LocalFlow && currentFlow instanceof LiveShiftFlow) {
            flowName = "";
        } else {
            flowName = "saas";
        }
        LiveShiftReporter.reportLiveShift(eventParam, flowName, isLiveShift);
        // The callback holds this instance weakly and pins the started flow, so a result from a
        // replaced flow can be recognised later.
        currentFlow.setCallback(new FlowResultListener(this, currentFlow));
        currentFlow.start();
    }

    /**
     * Drops results from a flow that is no longer current. inPrepare stays true from
     * prepareAsyncInner. The flow's media info, chooser and default quality are copied into fields
     * before prepareAsyncActual reads them.
     */
    private void onFlowResultSuccess2(MediaFlow flow, String requestID) {
        if (flow != currentFlow) return;
        if (!TextUtils.isEmpty(requestID)) {
            requestId = requestID;
        }
        if (currentFlow != null) {
            String businessId = currentFlow.getBusinessId();
            if (!TextUtils.isEmpty(businessId)) {
                eventParam.setBusinessId(businessId);
            }
        }
        VcPlayerLog.d(TAG, "onFlowResultSuccess()");
        LiveShiftReporter.reportResult(eventParam, true);
        if (currentFlow != null) {
            mediaInfo = currentFlow.getPlayerState();
            qualityChooser = currentFlow.getQualityChooser();
            targetQuality = currentFlow.getTargetQuality();
            prepareAsyncActual();
        }
    }

    /**
     * Moves to the Error state, clears inPrepare and sends an error event. An auth-expired code
     * goes only to authExpiredListener, skipping stop2 and the error listener, and any other code
     * goes through sendErrorToOut.
     */
    private void onFlowResultFail(int arg0, String message, String outerId) {
        if (!TextUtils.isEmpty(outerId)) {
            requestId = outerId;
        }
        LiveShiftReporter.reportResult(eventParam, false);
        VcPlayerLog.e(TAG, "VideoPlayInfoRequest fail : code = " + arg0 + ", msg = " + message);
        if (stateMachine != null) {
            stateMachine.setState(PlayerState.Error);
        }
        VcPlayerLog.d("lfj0115", "onFlowResultFail inPrepare = false");
        inPrepare = false;
        ErrorEvent.ErrorEventArgs errorEvent = new ErrorEvent.ErrorEventArgs();
        errorEvent.error_code = arg0;
        errorEvent.error_msg = message;
        errorEvent.servier_requestID = requestId;
        ErrorEvent.sendEvent(errorEvent, eventParam);
        if (AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode() == arg0 && authExpiredListener != null) {
            authExpiredListener.onAuthExpired();
            return;
        }
        sendErrorToOut(arg0, 2, message);
    }

    /**
     * Second half of a prepare, reached from a flow result, replay or changeQuality. It makes or
     * rebinds the native player, builds the play URL, sets tags, header, data source and every
     * stored setting, restores a saved position, then calls prepare. The result arrives in
     * InnerPreparedListener or InnerErrorListener.
     */
    private void prepareAsyncActual() {
        if (hardwareDecode) {
            enableHardwareDecode();
        } else {
            disableHardwareDecode();
        }
        VcPlayerLog.d(TAG, "prepareAsyncActual（）。。。。");
        completed = false;
        // The first run creates the native player and the state holder. Later runs keep both and
        // only replace the inner listeners.
        if (nativePlayer == null) {
            initPlayer();
        } else {
            initPlayer2();
        }
        // Without a state holder, or when Prepare is not allowed in the current state, the prepare
        // ends quietly: inPrepare is cleared and no error is reported.
        if (stateMachine == null) {
            VcPlayerLog.d("lfj0115", "mStateChecker == null inPrepare = false");
            inPrepare = false;
            return;
        } else if (!stateMachine.canPerform(PlayerStateHolder.Operation.Prepare)) {
            VcPlayerLog.d("lfj0115", "!canDo inPrepare = false");
            inPrepare = false;
            return;
        }
        VcPlayerLog.d(TAG, "prepareAsync（）。。。。");
        // Picks the quality-specific source as described at getPlayInfo.
        MediaInfo playInfo = getPlayInfo();
        VcPlayerLog.d("lfj0915" + TAG, "playInfo = " + playInfo);
        AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
        if (playInfo == null) {
            inPrepare = false;
            sendErrorToOut(errorCode.getCode(), 2, errorCode.getDescription(context));
            ErrorEvent.ErrorEventArgs errorEvent = new ErrorEvent.ErrorEventArgs();
            errorEvent.error_code = errorCode.getCode();
            errorEvent.error_msg = errorCode.getDescription(context);
            errorEvent.servier_requestID = requestId;
            ErrorEvent.sendEvent(errorEvent, eventParam);
            return;
        }
        String url = playInfo.getUrl();
        // live shift: append the requested start offset to the play url
        if (currentFlow instanceof LiveShiftFlow && seekLiveOffset > 0 && liveOffsetUnixSeconds > 0) {
            // With no query, the pair is added after "?". With a query, it is added after "&".
            // When the URL already ends in "?" or "&", the pair is added with no separator.
            String query = Uri.parse(url).getQuery();
            if (!url.endsWith("?") && !url.endsWith("&")) {
                if (TextUtils.isEmpty(query)) {
                    url += "?" + "lhs_offset_unix_s_0=" + liveOffsetUnixSeconds + "&lhs_start=1";
                } else {
                    url += "&" + "lhs_offset_unix_s_0=" + liveOffsetUnixSeconds + "&lhs_start=1";
                }
            } else {
                url += "lhs_offset_unix_s_0=" + liveOffsetUnixSeconds + "&lhs_start=1";
            }
            playInfo.setUrl(url);
        }

        Map<String, Object> map = new HashMap<>();
        // qualityChooser is not null here, because getPlayInfo returns null whenever it is null.
        map.put("definition", qualityChooser.getDefinition(qualityChooser.getServerName()).name());
        nativePlayer.setTags(map);
        String finalUrl = playInfo.getUrl();
        VcPlayerLog.w(TAG, "prepareAsync  url  = " + finalUrl);
        // Same no-input error path as a missing play info.
        if (TextUtils.isEmpty(finalUrl)) {
            VcPlayerLog.d("lfj0115", "isEmpty(url) inPrepare = false");
            inPrepare = false;
            sendErrorToOut(errorCode.getCode(), 2, errorCode.getDescription(context));
            ErrorEvent.ErrorEventArgs errorEvent = new ErrorEvent.ErrorEventArgs();
            errorEvent.error_code = errorCode.getCode();
            errorEvent.error_msg = errorCode.getDescription(context);
            errorEvent.videoTimeStampMs = 0;
            errorEvent.servier_requestID = requestId;
            ErrorEvent.sendEvent(errorEvent, eventParam);
            return;
        }

        // Only VOD, Mts and Saas flows send the encoded header. Any other flow clears it with
        // null, so a header from an earlier source is not carried over.
        if (currentFlow instanceof VodFlow || currentFlow instanceof MtsFlow || currentFlow instanceof SaasFlow) {
            String header = buildHeaderJson(playInfo);
            nativePlayer.setHeader(header);
        } else {
            nativePlayer.setHeader((String) null);
        }

        if (qualityChooser != null) {
            nativePlayer.setDataSource(playInfo, qualityChooser.getTag());
        } else {
            nativePlayer.setDataSource(playInfo, null);
        }

        // Decides whether this source may be cached, as described at cacheFlow.
        cacheFlow(looping, cacheKey, cacheSize, cacheDuration);

        // These calls push every stored setting to the native player. A value set before this
        // player existed takes effect here.
        setCirclePlay(loopEnabled);

        setMirrorMode(mirrorMode);
        setDecodeMode(decodeMode);
        setScalingMode(scalingMode);
        setReferer(userAgent);

        setPlaybackRate(playbackRate);
        // Before Prepare is done, seekTo cannot seek. It passes the position as the start position
        // instead, which is how the position saved by changeQuality is restored. A value of -1
        // means no start position, and keeps one that an earlier refused seek passed on.
        if (startPositionMs >= 0) seekTo(startPositionMs);

        setSavedUrl(savedUrl);

        // Cleared after being passed on, so a later prepare does not seek to the same place again.
        startPositionMs = -1;

        nativePlayer.prepare();

        // Restarts the info timer on every prepare. 2*60*60*1000 - 60*1000 = 7,140,000 ms, one
        // minute short of two hours, after which reportPlayInfo runs. sendErrorToOut and stop2
        // remove the pending message.
        if (messageHandler != null) {
            messageHandler.removeMessages(0);
            messageHandler.sendEmptyMessageDelayed(0, 2 * 60 * 60 * 1000 - 60 * 1000);
        }
    }

    /**
     * The "mid" value comes from the field this.mediaInfo, while every other value comes from the
     * play info passed in. If a put throws, the keys added so far are still encoded. Line breaks
     * are stripped from the Base64 text so the header is a single line.
     */
    private String buildHeaderJson(MediaInfo mediaInfo) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("type", "v");
            jsonData.put("mid", this.mediaInfo.getTitle());
            jsonData.put("jid", mediaInfo.getJobId());
            jsonData.put("bit", mediaInfo.getBitrate());
            jsonData.put("fps", mediaInfo.getFps());
            jsonData.put("size", mediaInfo.getSize());
            jsonData.put("ht", mediaInfo.getHeight());
            jsonData.put("wd", mediaInfo.getWidth());
            jsonData.put("def", mediaInfo.getDefinition());
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
        }
        String hJson = jsonData.toString();
        VcPlayerLog.d(TAG, "header json = " + hJson);
        hJson = Base64Helper.encode(hJson).replaceAll("\n", "").replaceAll("\r", "");
        VcPlayerLog.d(TAG, "header base64 = " + hJson);
        return hJson;
    }

    /**
     * The info timer is cancelled first, even for code -1, which then goes no further. Any other
     * code calls stop2 before the error listener, so the player is already stopped when the
     * listener runs, and log recording is closed afterwards.
     */
    private void sendErrorToOut(int arg0, int arg1, String message) {
        if (messageHandler != null) {
            messageHandler.removeMessages(0);
        }
        VcPlayerLog.d(TAG, "sendErrorToOut arg1  = " + arg0 + " ,arg2 = " + arg1 + " , des = " + message);
        if (arg0 == -1) {
            return;
        }
        stop2();
        if (errorListener != null) {
            errorListener.onError(arg0, arg1, message);
        }
        VcPlayerLog.close(context, false);
    }

    /**
     * With a chooser, the state ChangeQuality or Replay, and a non-empty targetQualityName, that
     * name is used; otherwise the flow's default targetQuality is used. For example, after
     * changeQuality("HD") the state is ChangeQuality, so "HD" is built. Without a chooser, or when
     * it builds nothing, the result is null. The returned value comes from MediaInfo.copyOf.
     */
    private MediaInfo getPlayInfo() {
        boolean isLiveshift = currentFlow != null ? currentFlow.isLiveShift() : false;
        MediaInfo playInfo = null;
        VcPlayerLog.d("lfj1018", "mQualityChooser = " + qualityChooser + " , mTargetQuality = " + targetQuality);
        if (qualityChooser != null &&
                (stateMachine.getState() == PlayerState.ChangeQuality ||
                        stateMachine.getState() == PlayerState.Replay) &&
                !TextUtils.isEmpty(targetQualityName)) {
            playInfo = qualityChooser.createSource(targetQualityName, isLiveshift);
        } else if (qualityChooser != null) {
            playInfo = qualityChooser.createSource(targetQuality, isLiveshift);
        }
        VcPlayerLog.d("lfj0915" + TAG, "playInfo = " + playInfo);
        if (playInfo == null) {
            VcPlayerLog.d("lfj0115", "playInfo == null inPrepare = false");
            return null;
        }

        return MediaInfo.copyOf(playInfo);
    }

    /**
     * Creates the native player, binds the inner listeners, report parameters, surface and log
     * mode. A fresh state holder in Idle is made unless the current holder is in ChangeQuality,
     * which is kept so the switch is still seen in onPrepared.
     */
    private void initPlayer() {
        Log.e("0403", "initPlayer()");
        nativePlayer = new com.aliyun.player.control.core.PlayerCore(context);
        initPlayer2();
        nativePlayer.setPublicParam(eventParam);
        nativePlayer.setVideoSurface(surface);
        if (hardwareDecode) {
            nativePlayer.enableNativeLog();
        } else {
            nativePlayer.disableNativeLog();
        }
        if (stateMachine == null || stateMachine.getState() != PlayerState.ChangeQuality) {
            stateMachine = new PlayerStateHolder(nativePlayer);
            stateMachine.setState(PlayerState.Idle);
        }
    }

    /**
     * Each call installs new wrapper instances in place of the native player's previous listeners.
     */
    private void initPlayer2() {
        nativePlayer.setInfoListener(new InnerInfoListener());
        nativePlayer.setErrorListener(new InnerErrorListener());
        nativePlayer.setPreparedListener(new InnerPreparedListener());
        nativePlayer.setCompletionListener(new InnerCompletionListener());
        nativePlayer.setStoppedListener(new InnerRenderStartListener());
        nativePlayer.setPcmDataListener(new InnerAudioDataListener());
        nativePlayer.setSeekCompleteListener(new InnerSeekCompleteListener());
        nativePlayer.setStateListener(new NoOpListener());
        nativePlayer.setVideoSizeListener(new InnerVideoSizeChangedListener());
        nativePlayer.setCircleStartListener(new InnerCircleStartListener());
    }


    /**
     * Needs both a native player and a state holder, and the holder must allow Start. Starting
     * also resumes the live time updater.
     */
    public void start2() {
        VcPlayerLog.d("lfj0115", "start(url) , player = " + this);
        if (nativePlayer != null && stateMachine != null) {
            if (!stateMachine.canPerform(PlayerStateHolder.Operation.Start)) {
                return;
            }
            nativePlayer.play();
            if (liveTimeUpdater != null) {
                liveTimeUpdater.resume();
            }
            stateMachine.setState(PlayerState.Started);
        }
    }

    /**
     * Gated by Pause. It also pauses the live time updater so live progress stops with playback.
     */
    public void pause() {
        if (nativePlayer != null && stateMachine != null) {
            if (!stateMachine.canPerform(PlayerStateHolder.Operation.Pause)) {
                return;
            }
            nativePlayer.pause();
            if (liveTimeUpdater != null) {
                liveTimeUpdater.pause();
            }
            stateMachine.setState(PlayerState.Paused);
        }
    }

    /**
     * Three cases. With no native player or state holder, the position goes to startPositionMs for
     * the next prepareAsyncActual. If the holder refuses Seek, for example before Prepared, it
     * becomes the native start position. Otherwise it is a real seek. For example, seekTo(30000)
     * during a prepare sets a 30000 ms start position.
     */
    public void seekTo(int position) {
        if (nativePlayer != null && stateMachine != null) {
            if (!stateMachine.canPerform(PlayerStateHolder.Operation.Seek)) {
                nativePlayer.setStartPosition(position);
                return;
            }
            nativePlayer.seekTo(position);
            return;
        }
        startPositionMs = position;
    }

    /**
     * Always stops the flow and clears inPrepare. The Stopped state is recorded even when the
     * holder then refuses Stop, and in that case the native stop, the timer cancel and the updater
     * reset are skipped.
     */
    public void stop2() {
        VcPlayerLog.d("lfj0115", "stop(url) inPrepare = " + inPrepare + " , player = " + this);
        if (currentFlow != null) {
            currentFlow.stop();
        }
        inPrepare = false;
        if (nativePlayer != null && stateMachine != null) {
            stateMachine.setState(PlayerState.Stopped);
            if (!stateMachine.canPerform(PlayerStateHolder.Operation.Stop)) {
                return;
            }
            if (liveTimeUpdater != null) {
                liveTimeUpdater.reset();
            }
            if (messageHandler != null) {
                messageHandler.removeMessages(0);
            }
            nativePlayer.stop();
        }
    }

    /**
     * After this, the state holder, native player and flow are all null. Stored settings and
     * listeners stay, so a new setSource builds a fresh native player in prepareAsyncActual.
     */
    public void destroy() {
        releasePlayer();
        stateMachine = null;
        nativePlayer = null;
        currentFlow = null;
    }

    /**
     * Gated by Release. It stops before destroying, and does nothing when either object is
     * missing.
     */
    private void releasePlayer() {
        if (nativePlayer != null && stateMachine != null) {
            if (!stateMachine.canPerform(PlayerStateHolder.Operation.Release)) {
                return;
            }
            nativePlayer.stop();
            if (liveTimeUpdater != null) {
                liveTimeUpdater.reset();
            }
            nativePlayer.destroy();
            if (stateMachine != null) stateMachine.setState(PlayerState.Released);
        }
    }

    /**
     * The int is used as the rate itself, so 2 becomes 2.0f.
     */
    public void setPlaybackSpeedIndex(int speed) {
        setPlaybackRate(speed);
    }

    /**
     * Applied only to an existing native player and not stored, so a later native player does not
     * receive it.
     */
    public void setVolume(int volume) {
        if (nativePlayer == null) {
            return;
        }
        nativePlayer.setVolume(volume);
    }

    public int getVolume() {
        if (nativePlayer == null) {
            return 0;
        }
        return nativePlayer.getVolume();
    }

    /**
     * Returns 0 without a native player, even if a size was received earlier.
     */
    public int getVideoWidth() {
        if (nativePlayer == null) {
            return 0;
        }
        return videoWidth;
    }

    /**
     * Null is ignored. The value is stored so the next prepare applies it.
     */
    public void setMirrorMode(MirrorMode mirrorMode) {
        if (mirrorMode == null) return;
        this.mirrorMode = mirrorMode;
        if (nativePlayer != null) nativePlayer.setMirrorMode(mirrorMode);
    }

    public void setAutoStart(boolean auto) {
        autoStart = auto;
    }

    /**
     * Without a native player this becomes a full prepare. A second call while already replaying
     * is ignored. Otherwise the player is stopped and the state set to Replay, and the flow's
     * outputs are read again for prepareAsyncActual. onPrepared then starts playback and calls
     * replayListener.
     */
    public void replay() {
        if (nativePlayer == null) {
            prepareAsyncInner();
            return;
        }
        if (getPlayerState() == PlayerState.Replay) {
            return;
        }
        nativePlayer.stop();
        stateMachine.setState(PlayerState.Replay);
        // Any exception while reading the flow clears all three fields, which sends the replay
        // through a full prepareAsyncInner instead.
        try {
            mediaInfo = currentFlow.getPlayerState();
            qualityChooser = currentFlow.getQualityChooser();
            targetQuality = currentFlow.getTargetQuality();

        }catch (Exception e){
            mediaInfo = null;
            qualityChooser = null;
            targetQuality = null;
        }
        VcPlayerLog.d("lfj1110", "replay ");
        if (mediaInfo == null || qualityChooser == null) {
            VcPlayerLog.d("lfj1110", "replay mAliyunMediaInfo = null || mQualityChooser = null ");
            prepareAsyncInner();
            return;
        }
        // This path skips prepareAsyncInner, so the request id refresh it would do is done here.
        if (firstPrepare) {
            firstPrepare = false;
        } else {
            eventParam.refreshRequestId();
            VcPlayerLog.startRecord(context, eventParam.getRequestId());
        }
        prepareAsyncActual();
    }

    /**
     * defValue reaches only the native player. With no player the result is 0 whatever defValue
     * is, and the same holds for the two getters below.
     */
    public double getDoubleStat(int item, double defValue) {
        if (nativePlayer != null) {
            return nativePlayer.getDoubleProperty(item, defValue);
        } else {
            return 0.0;
        }
    }

    public long getLongStat(int item, long defValue) {
        if (nativePlayer != null) {
            return nativePlayer.getLongProperty(item, defValue);
        } else {
            return 0;
        }
    }

    public String getStringStat(int item, String defValue) {
        if (nativePlayer != null) {
            return nativePlayer.getStringProperty(item, defValue);
        } else {
            return "";
        }
    }

    /**
     * For example, 1500 gives "1.50 sec" and 999 gives "999 msec".
     */
    private static String formatDuration(long value) {
        if (value >= 1000) {
            double valueInSecond = value / 1000f;
            return String.format(Locale.US, "%.2f sec", valueInSecond);
        } else {
            return String.format(Locale.US, "%d msec", value);
        }
    }

    /**
     * For example, 250000 gives "0.25 MB", 1500 gives "1.5 KB" and 99 gives "99 B". 100000 is the
     * first value shown in MB, as "0.10 MB".
     */
    private static String formatBytes(long value) {
        if (value >= 100000) {
            double valueInMB = (value / 1000f) / 1000;
            return String.format(Locale.US, "%.2f MB", valueInMB);
        } else if (value >= 100) {
            double valueInKB = value / 1000f;
            return String.format(Locale.US, "%.1f KB", valueInKB);
        } else {
            return String.format(Locale.US, "%d B", value);
        }
    }

    /**
     * Adds one entry to ans for the code if it lies in a known range. The entry key is the
     * PlayerInfoKey name for the code, and the map is returned for chaining. Codes 10001 to 10003
     * are doubles with the unit from the enum appended.
     */
    private Map<String, String> collectStat(int info_code, Map<String, String> ans) {
        if (info_code <= 10003 && 10001 <= info_code) {
            double result = getDoubleStat(info_code, 0);
            String unit = PlayerInfoKey.fromCodeDescription(info_code);
            ans.put(PlayerInfoKey.fromCode(info_code), Double.
                    toString(result).concat(unit));
        }
        // Codes 18000 to 18003 are doubles with no unit. Other codes near them match no branch and
        // add nothing.
        if (info_code >= 18000 && 18003 >= info_code) {
            double result = getDoubleStat(info_code, 0);
            ans.put(PlayerInfoKey.fromCode(info_code), Double.
                    toString(result));
        }
        if (info_code <= 20024 && 20001 <= info_code) {
            long result = getLongStat(info_code, 0);
            // Byte counts and cache durations are formatted, and the decoder code maps 1 and 2 to
            // names. Any other value in 20001 to 20024 gets its enum unit appended. Codes with no
            // enum entry, such as 20011 to 20024, map to a null key, which HashMap accepts, so
            // they overwrite one another.
            if (info_code == 20007 || info_code == 20008) {
                ans.put(PlayerInfoKey.fromCode(info_code), formatBytes(result));
            } else if (info_code == 20005 || info_code == 20006) {
                ans.put(PlayerInfoKey.fromCode(info_code), formatDuration(result));
            } else if (info_code == 20003) {
                if (result == 1) {
                    ans.put(PlayerInfoKey.fromCode(info_code), "AVCodec");
                } else if (result == 2) {
                    ans.put(PlayerInfoKey.fromCode(info_code), "MediaCodec");
                } else {
                    String unit = PlayerInfoKey.fromCodeDescription(info_code);
                    ans.put(PlayerInfoKey.fromCode(info_code), Long.toString(result).concat(unit));
                }
            } else {
                String unit = PlayerInfoKey.fromCodeDescription(info_code);
                ans.put(PlayerInfoKey.fromCode(info_code), Long.toString(result).concat(unit));
            }
        }
        // The only string statistic, read with an empty default.
        if (20102 == info_code) {
            String result = getStringStat(info_code, "");
            ans.put(PlayerInfoKey.fromCode(info_code), result);
        }
        return ans;
    }

    /**
     * Walks each code range through collectStat into one map. With no native player every value
     * comes back as 0 or an empty string.
     */
    public Map<String, String> getAllStats() {
        Map<String, String> ans = new HashMap<>();
        for (int i = 10001; i <= 10003; i++) {
            ans = collectStat(i, ans);
        }
        for (int i = 18000; i <= 18004; i++) {
            ans = collectStat(i, ans);
        }
        for (int i = 20001; i <= 20024; i++) {
            ans = collectStat(i, ans);
        }
        ans = collectStat(20102, ans);
        return ans;
    }

    /**
     * In an Activity the window brightness is set from a percent: 60 becomes 0.6, and values of 0
     * or less are ignored. Otherwise the system setting is switched to manual and set on a 0 to
     * 255 scale, so 60 becomes 153. That needs the write-settings permission, and a failure is
     * only logged.
     */
    public void setScreenBrightness(int brightness) {
        if (context instanceof Activity) {
            VcPlayerLog.d("Player", "setScreenBrightness mContext instanceof Activity brightness = " + brightness);
            if (brightness > 0) {
                Activity activity = (Activity) context;
                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                float level = brightness / 100f;
                layoutParams.screenBrightness = level;
                window.setAttributes(layoutParams);
            }
        } else {
            try {
                ContentResolver resolver = context.getContentResolver();
                boolean isSuc = Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                int value = (int) (brightness * 2.55f);
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, value);
                VcPlayerLog.d("Player", "setScreenBrightness suc " + isSuc);
            } catch (Exception e) {
                VcPlayerLog.e("Player", "cannot set brightness cause of no write_setting permission e = " + e.getMessage());
            }

        }
    }

    /**
     * In an Activity the window value is clamped to 0.1..1 and returned as a percent. A negative
     * value, which a window has when it has no override, reads as 10. Otherwise the system setting
     * is scaled from 0 to 255, so 153 gives 60, and a missing setting gives -1.
     */
    public int getScreenBrightness() {
        if (context instanceof Activity) {
            Activity activity = (Activity) this.context;
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            float brightness = layoutParams.screenBrightness;
            if (brightness > 1.0f) {
                brightness = 1.0f;
            } else {
                if (brightness < 0.1) {
                    brightness = 0.1f;
                }
            }

            VcPlayerLog.d(TAG, "getActivityBrightness layoutParams.screenBrightness = " + brightness);
            return (int) (brightness * 100);
        } else {
            int brightness;
            try {
                brightness = Settings.System.getInt(
                        this.context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                VcPlayerLog.e(TAG, "getScreenBrightness failed: " + e.getMessage());
                return -1;
            }

            int result = (int) (brightness * 100 / 255.0F);
            return result;
        }
    }


    public int getVideoHeight() {
        if (nativePlayer == null) {
            return 0;
        }
        return videoHeight;
    }

    public long getDuration() {
        if (null == nativePlayer) {
            return 0;
        }
        return nativePlayer.getDuration();
    }

    /**
     * After completion this reports the duration rather than the native position, until the next
     * prepare clears the flag.
     */
    public long getCurrentPosition() {
        if (null == nativePlayer) {
            return 0;
        }
        VcPlayerLog.d(TAG, "getCurrentPosition isCompletion = " + completed);
        if (completed) {
            return getDuration();
        }
        return nativePlayer.getCurrentPosition();
    }

    /**
     * Paused counts as playing here, as well as Started.
     */
    public boolean isPlaying() {
        PlayerState state = getPlayerState();
        return state == PlayerState.Started || state == PlayerState.Paused;
    }


    /**
     * Idle stands in when no state holder exists, before the first prepare and after destroy.
     */
    public PlayerState getPlayerState() {
        return stateMachine == null ? PlayerState.Idle : stateMachine
                .getState();
    }

    public com.aliyun.player.MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public String getCurrentQualityName() {
        return qualityChooser != null ? qualityChooser.getServerName() : null;
    }

    /**
     * Switches quality by stopping the native player and preparing the same flow again for the new
     * name. The current position is restored as a start position. Success or failure is reported
     * through changeQualityListener, success only once the new source is prepared.
     */
    public void changeQuality(String quality) {
        VcPlayerLog.w(TAG, "切换清晰度。。changeQuality。。。");
        // An empty or unchanged name reports success at once without reloading, and clears any
        // pending start position. With no listener, nothing happens and the pending position
        // stays.
        if (TextUtils.isEmpty(quality) || quality.equals(getCurrentQualityName())) {
            VcPlayerLog.w(TAG, "切换清晰度。。changeQuality。。。相同，就不切换");
            if (changeQualityListener != null) {
                startPositionMs = -1;
                changeQualityListener.onSuccess(quality);
            }
            return;
        }
        if (nativePlayer == null) {
            if (changeQualityListener != null) {
                changeQualityListener.onError(1, context.getString(ChangeQualityListener.NO_MEDIA_PLAYER));
            }
            return;
        }
        if (stateMachine == null) {
            if (changeQualityListener != null) {
                changeQualityListener.onError(2, context.getString(ChangeQualityListener.CANNOT_CHANGE_QUALITY));
            }
            return;
        } else if (stateMachine.getState() == PlayerState.ChangeQuality) {
            VcPlayerLog.w(TAG, "切换清晰度。。changeQuality中。等待前一个切换有结果。。不切换");
            return;
        } else if (!stateMachine.canPerform(PlayerStateHolder.Operation.ChangeQuality)) {
            if (changeQualityListener != null) {
                changeQualityListener.onError(2, context.getString(ChangeQualityListener.CANNOT_CHANGE_QUALITY));
            }
            return;
        }
        DefinitionReporter.reportDefinitionSwitch(eventParam);
        prepareStartTime = System.currentTimeMillis();
        previousQuality = getCurrentQualityName();
        // A position still pending is kept. Otherwise the current position, for example 42000 ms,
        // is saved, and prepareAsyncActual restores it through seekTo.
        if (startPositionMs < 0) {
            startPositionMs = (int) getCurrentPosition();
        }
        targetQualityName = quality;
        // Set before stopping, so initPlayer keeps the holder, getPlayInfo builds
        // targetQualityName, and onPrepared takes the switch branch.
        stateMachine.setState(PlayerState.ChangeQuality);
        if (nativePlayer != null) {
            nativePlayer.stop();
        }

        // Same fallback as replay: if the flow yields no media info or chooser, the switch goes
        // through a full prepareAsyncInner.
        try {
            mediaInfo = currentFlow.getPlayerState();
            qualityChooser = currentFlow.getQualityChooser();
            targetQuality = currentFlow.getTargetQuality();
        }catch (Exception e){
            mediaInfo = null;
            qualityChooser = null;
            targetQuality = null;
        }
        if (mediaInfo == null || qualityChooser == null) {
            prepareAsyncInner();
        } else {
            if (firstPrepare) {
                firstPrepare = false;
            } else {
                eventParam.refreshRequestId();
                VcPlayerLog.startRecord(context, eventParam.getRequestId());
            }
            prepareAsyncActual();
        }
    }

    /**
     * Turns on VcPlayerLog and, if present, the native log. prepareAsyncInner and
     * prepareAsyncActual call this or its counterpart according to the flag.
     */
    public void enableHardwareDecode() {
        hardwareDecode = true;
        VcPlayerLog.enableLog();
        if (nativePlayer != null) {
            nativePlayer.enableNativeLog();
        }
    }

    public void disableHardwareDecode() {
        hardwareDecode = false;
        VcPlayerLog.disableLog();
        if (nativePlayer != null) {
            nativePlayer.disableNativeLog();
        }
    }

    /**
     * Assigns the static field, so the change affects every instance and the static getter.
     */
    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    /**
     * Stored and reapplied on each prepare, and applied now only if a native player exists.
     */
    public void setPlaybackRate(float rate) {
        playbackRate = rate;
        if (nativePlayer != null) nativePlayer.setPlaySpeed(playbackRate);
    }

    /**
     * Stored in loopEnabled and reapplied on each prepare.
     */
    public void setCirclePlay(boolean enable) {
        loopEnabled = enable;
        if (nativePlayer != null) nativePlayer.setCirclePlay(loopEnabled);
    }

    /**
     * Mutes through the native volume, which unmuting gives back.
     */
    public void setMuted(boolean muted) {
        // Without a native player, or with no change, the call is dropped and the flag stays as it
        // was. For example, muting at volume 70 stores 70 and sets 0, and unmuting sets 70 again,
        // replacing any volume set while muted.
        if (nativePlayer == null || this.muted == muted) return;
        this.muted = muted;
        if (muted) {
            volumeBeforeMute = nativePlayer.getVolume();
            nativePlayer.setVolume(0);
        } else {
            nativePlayer.setVolume(volumeBeforeMute);
        }
    }

    /**
     * The mode is stored and passed to the native player's setRotation.
     */
    public void setDecodeMode(DecodeMode decodeMode) {
        if (decodeMode == null) return;
        this.decodeMode = decodeMode;
        if (nativePlayer != null) nativePlayer.setRotation(decodeMode);
    }

    /**
     * The native player receives the enum ordinal, so reordering ScalingMode changes the value
     * sent.
     */
    public void setScalingMode(ScalingMode scalingMode) {
        if (scalingMode == null) return;
        this.scalingMode = scalingMode;
        if (nativePlayer != null)
            nativePlayer.setScalingMode(this.scalingMode.ordinal());
    }

    /**
     * Stored in userAgent and reapplied on each prepare.
     */
    public void setReferer(String referer) {
        userAgent = referer;
        if (nativePlayer != null) {
            nativePlayer.setReferer(userAgent);
        }
    }

    /**
     * Passed as the path argument of cacheFlow on the next prepare.
     */
    public void setCacheKey(String key) {
        cacheKey = key;
    }

    /**
     * For a local flow, caching is enabled only when enable is set and the chooser can build a
     * source named "OD". For any other flow, a CacheRuleChecker built from path, count and size
     * decides from the media quality and the duration for the current server quality. Each branch
     * also tags the native player with whether the flow is local.
     */
    private void cacheFlow(boolean enable, String path, int count, long size) {
        if (currentFlow != null && currentFlow instanceof LocalFlow) {
            Map<String, Object> map = new HashMap<>();
            map.put("isLocalFlow", true);
            nativePlayer.setTags(map);
            if (enable) {
                if (qualityChooser.createSource("OD", false) != null) {
                    nativePlayer.setPlayingCache(enable, path, count, size);
                } else {
                    nativePlayer.setPlayingCache(false, path, count, size);
                }
            } else {
                nativePlayer.setPlayingCache(false, path, count, size);
            }
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("isLocalFlow", false);
            nativePlayer.setTags(map);
            boolean caCache = enable;
            if (enable) {
                CacheRuleChecker checker = new CacheRuleChecker(path, count, size);
                caCache = checker.canCache(mediaInfo.getQuality(), mediaInfo.getDuration(qualityChooser.getServerName()));
            }
            VcPlayerLog.d("lfj0913" + TAG, "caCache = " + caCache);
            nativePlayer.setPlayingCache(caCache, path, count, size);
        }
    }

    /**
     * Static access to the shared executor.
     */
    public static ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Handles a few native info codes before forwarding every code, handled or not, to
     * infoListener.
     */
    private class InnerInfoListener implements InfoListener {
        @Override
        public void onInfo(int arg0, int arg1) {
            VcPlayerLog.d(TAG, "InnerInfoListener $ onInfo == arg0 = " + arg0 + ", arg1 = "
                    + arg1);
            // Code 3 calls headerListener.onHeader, and in ChangeQuality it is only logged.
            if (3 == arg0) {
                if (stateMachine != null && stateMachine.getState() == PlayerState.ChangeQuality) {
                    VcPlayerLog.d(TAG, "切换清晰度 $ 首帧播放");
                }
                if (headerListener != null) {
                    headerListener.onHeader();
                }
            } else if (101 == arg0) {
                VcPlayerLog.d(TAG, "开始缓冲");
                // Code 101 pauses the live time updater and reports buffer start. Code 102 resumes
                // it and reports buffer end, and code 105 passes arg1 as the buffer percentage.
                if (liveTimeUpdater != null) {
                    liveTimeUpdater.pause();
                }
                if (bufferingListener != null) {
                    bufferingListener.onLiveBufferStart();
                }
            } else if (102 == arg0) {
                VcPlayerLog.d(TAG, "缓冲结束 liveTimeUpdater = " + liveTimeUpdater);
                if (liveTimeUpdater != null) {
                    liveTimeUpdater.resume();
                }
                if (bufferingListener != null) {
                    bufferingListener.onLiveBufferEnd();
                }
            } else if (105 == arg0) {
                VcPlayerLog.d(TAG, "缓冲进度  " + arg1 + "%");
                if (bufferingListener != null) {
                    bufferingListener.onLiveBufferProgress(arg1);
                }
            } else if (4 == arg0) {
                // Code 4 moves the state from Error back to Started.
                if (stateMachine.getState() == PlayerState.Error) {
                    stateMachine.setState(PlayerState.Started);
                }
            }
            if (infoListener != null) {
                infoListener.onInfo(arg0, arg1);
            }
        }
    }

    /**
     * Records Error, clears inPrepare and hands the error to sendErrorToOut, which stops playback
     * before notifying the caller.
     */
    private class InnerErrorListener implements ErrorListener {
        @Override
        public void onError(int arg0, int arg1, String message) {
            // Read before the state is overwritten with Error, so a failed replay can still be
            // reported.
            boolean replaying = getPlayerState() == PlayerState.Replay;
            stateMachine.setState(PlayerState.Error);
            VcPlayerLog.d("lfj0115", "InnerErrorListener $ onError inPrepare = false");
            inPrepare = false;
            VcPlayerLog.w(TAG, "InnerErrorListener $ onError == arg0 = " + arg0 + ", arg1 = " + arg1);
            sendErrorToOut(arg0, arg1, message);

            if (replaying) {
                ReplayReporter.reportReplay(eventParam, false);
            }
        }
    }

    /**
     * Empty implementation installed as the native state listener.
     */
    private class NoOpListener implements NoOpListenerType {
    }

    private class InnerAudioDataListener implements AudioDataListener {
        @Override
        public void onAudioData(byte[] data, int size) {
            if (audioDataListener != null) {
                audioDataListener.onAudioData(data, size);
            }
        }
    }

    /**
     * Installed through setStoppedListener in initPlayer2, and relays to renderStartListener.
     */
    private class InnerRenderStartListener implements RenderStartListener {
        @Override
        public void onRenderStart() {
            if (renderStartListener != null) {
                renderStartListener.onRenderStart();
            }
        }
    }

    /**
     * The completed flag makes getCurrentPosition report the full duration afterwards.
     */
    private class InnerCompletionListener implements CompletionListener {
        @Override
        public void onCompletion() {
            VcPlayerLog.d(TAG, " InnerCompletionListener $ onCompletion");
            stateMachine.setState(PlayerState.Completed);
            completed = true;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    }

    private class InnerSeekCompleteListener implements SeekCompleteListener {
        @Override
        public void onSeekComplete() {
            VcPlayerLog.d(TAG, "InnerSeekCompleteListener $ onSeekComplete  ");
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        }
    }

    /**
     * Ends a prepare by clearing inPrepare and tagging the bitrate, then branches on the state
     * that started it. ChangeQuality and Replay start playback and notify their listeners.
     * SeekLive restarts the live clock at the seek offset. Any other state is a plain prepare that
     * notifies preparedListener and starts only when autoStart is set.
     */
    private class InnerPreparedListener implements PreparedListener {
        @Override
        public void onPrepared() {
            VcPlayerLog.d(TAG, "InnerPreparedListener $ onPrepared");
            VcPlayerLog.d("lfj0115", "onPrepared player = " + PlayerCore.this);
            inPrepare = false;

            // After destroy the state holder is null, and a late callback is ignored.
            if (stateMachine == null) {
                VcPlayerLog.w(TAG, "InnerPreparedListener $ onPrepared released, return");
                return;
            }
            // Bitrate metric of the current quality, sent to the native player as a tag.
            double bit_rate = qualityChooser.
                    getMetric(PlayerCore.this.getCurrentQualityName(), false);
            Map<String, Object> map = new HashMap<>();
            map.put("bitRate", bit_rate);
            nativePlayer.setTags(map);
            // The reported switch time is startTS - prepareStartTime. For example, a switch
            // requested at 1000 ms and prepared at 1800 ms reports 800.
            if (stateMachine.getState() == PlayerState.ChangeQuality) {
                VcPlayerLog.d(TAG, "切换清晰度 $ onPrepared");
                long startTS = System.currentTimeMillis();
                stateMachine.setState(PlayerState.Prepared);
                start2();
                VcPlayerLog.e(TAG, "切换清晰度 $ onPrepared mOutChangeQualityListener = " + changeQualityListener);
                if (changeQualityListener != null) {
                    startPositionMs = -1;
                    changeQualityListener.onSuccess(getCurrentQualityName());
                }
                DefinitionReporter.reportDefinitionChange(eventParam, previousQuality, getCurrentQualityName(), startTS - prepareStartTime);
            } else if (stateMachine.getState().equals(PlayerState.Replay)) {
                // Replay starts playback, then reports a successful replay.
                VcPlayerLog.d(TAG, "重播 $ onPrepared");
                stateMachine.setState(PlayerState.Prepared);
                start2();
                if (replayListener != null) {
                    replayListener.onReplay();
                }
                ReplayReporter.reportReplay(eventParam, true);
            } else if (stateMachine.getState().equals(PlayerState.SeekLive)) {
                // A live-shift prepare after a seek. The live time updater is created or reset and
                // started at seekLiveOffset, then playback resumes or stays paused to match
                // stateBeforeSeek.
                stateMachine.setState(PlayerState.Prepared);
                if (currentFlow instanceof LiveShiftFlow) {
                    if (liveTimeUpdater != null) {
                        liveTimeUpdater.reset();
                    } else {
                        liveTimeUpdater = new LiveTimeUpdater(context, ((LiveShiftFlow) currentFlow).getLiveInfo());
                        liveTimeUpdater.setListener(new ProgressNotifier(PlayerCore.this));
                    }
                    liveTimeUpdater.setOffset(seekLiveOffset);
                    liveTimeUpdater.start();
                }
                // Start2 sets Started itself, and the state is set again here.
                if (stateBeforeSeek == PlayerState.Started) {
                    start2();
                    stateMachine.setState(PlayerState.Started);
                } else {
                    stateMachine.setState(PlayerState.Paused);
                    liveTimeUpdater.pause();
                }
                if (liveBufferListener != null) {
                    liveBufferListener.onMessage(seekLiveOffset);
                }
                // Reset so a later plain prepare appends no offset to the URL.
                seekLiveOffset = -1;
            } else {
                // Plain prepare. A live-shift flow starts the live time updater with offset -1.
                stateMachine.setState(PlayerState.Prepared);
                if (currentFlow instanceof LiveShiftFlow) {
                    if (liveTimeUpdater != null) {
                        liveTimeUpdater.reset();
                    } else {
                        liveTimeUpdater = new LiveTimeUpdater(context, ((LiveShiftFlow) currentFlow).getLiveInfo());
                        liveTimeUpdater.setListener(new ProgressNotifier(PlayerCore.this));
                    }
                    liveTimeUpdater.setOffset(-1);
                    liveTimeUpdater.start();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }

                if (autoStart) {
                    start2();
                    if (autoStartListener != null) {
                        autoStartListener.onAutoStart();
                    }
                }
            }

        }
    }

    /**
     * The size is kept for getVideoWidth and getVideoHeight before being relayed.
     */
    private class InnerVideoSizeChangedListener implements VideoSizeListener {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            VcPlayerLog.d(TAG, "InnerVideoSizeChangedListener $ onVideoSizeChanged"
                    + "  width = " + width + " , height = " + height);
            videoWidth = width;
            videoHeight = height;
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(width, height);
            }
        }
    }

    private class InnerCircleStartListener implements CircleStartListener {
        @Override
        public void onCircleStart() {
            VcPlayerLog.d(TAG, "InnerCircleStartListener $ onCircleStart  ");
            if (circleStartListener != null) {
                circleStartListener.onCircleStart();
            }
        }
    }

    /**
     * Maps statistic codes to short keys and an optional unit. collectStat appends the unit only
     * in its plain value branches, so the "sec" units are not appended to the formatted cache
     * durations.
     */
    enum PlayerInfoKey {
        FLT_VIDEO_DECODE_FPS("dec-fps", 10001),
        FLT_VIDEO_OUTPUT_FSP("out-fps", 10002),
        FLT_FFP_PLAYBACK_RATE("plybk-rate", 10003),
        INT64_SELECT_VIDEO_STREAM("select-v", 20001),
        INT64_SELECT_AUDIO_STREAM("select_a", 20002),

        INT64_VIDEO_DECODER("v-dec", 20003),
        INT64_AUDIO_DECODER("a-dec", 20004),
        INT64_VIDEO_CACHE_DURATION("vcache-dur", "sec", 20005),
        INT64_AUDIO_CACHE_DURATION("acache-dur", "sec", 20006),
        INT64_VIDEO_CACHE_BYTES("vcache-bytes", 20007),
        INT64_AUDIO_CACHE_BYTES("acache-bytes", 20008),
        INT64_VIDEO_CACHE_PACKETS("vcache-pkts", 20009),
        INT64_AUDIO_CACHE_PACKETS("acache-pkts", 20010),

        DOUBLE_CREATE_PLAY_TIME("create_player", 18000),
        DOUBLE_OPEN_FORMAT_TIME("open-url", 18001),
        DOUBLE_FIND_STREAM_TIME("find-stream", 18002),
        DOUBLE_OPEN_STREAM_TIME("open-stream", 18003),

        STRING_CDN_VIA("cnd-via", 20102);

        /**
         * Entries built with this constructor have an empty unit.
         */
        PlayerInfoKey(String key, int code) {
            this.key = key;
            this.code = code;
            this.unit = new String("");
        }

        PlayerInfoKey(String key, String unit, int code) {
            this.key = key;
            this.code = code;
            this.unit = unit;
        }


        private String key;
        private int code;
        private String unit;

        /**
         * Linear search over all entries. An unknown code gives null.
         */
        public static String fromCode(int _code) {
            for (PlayerInfoKey code : PlayerInfoKey.values()) {
                if (code.getCode() == _code) {
                    return code.key;
                }
            }
            return null;
        }

        /**
         * An unknown code gives an empty unit, so appending it changes nothing.
         */
        public static String fromCodeDescription(int _code) {
            for (PlayerInfoKey code : PlayerInfoKey.values()) {
                if (code.getCode() == _code) {
                    return code.unit;
                }
            }
            return new String("");
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Holds the core weakly, so a live time updater that outlives it does not keep it reachable.
     * Once the core is collected, progress is dropped.
     */
    private static class ProgressNotifier implements ProgressListener {
        private WeakReference<PlayerCore> weakCore;

        public ProgressNotifier(PlayerCore core) {
            this.weakCore = new WeakReference<>(core);
        }

        @Override
        public void onProgress(long cur_pos, long buf_pos, long total_pos) {
            PlayerCore core = weakCore.get();
            if (core != null) {
                core.notifyProgress(cur_pos, buf_pos, total_pos);
            }
        }
    }

    /**
     * Holds the core weakly so a pending delayed message does not keep it reachable. It runs on
     * the Looper it was bound to at construction.
     */
    private static class PlayerMessageHandler extends Handler {
        private WeakReference<PlayerCore> weakCore;

        public PlayerMessageHandler(PlayerCore core) {
            this.weakCore = new WeakReference<>(core);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerCore core = weakCore.get();
            if (core != null) {
                core.reportPlayInfo(msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Pins the flow it was made for, so onFlowUrl can tell the core which flow finished.
     */
    private static class FlowResultListener implements MediaFlow.FlowCallback {

        public FlowResultListener(PlayerCore core, MediaFlow flow) {
            this.weakCore = new WeakReference<>(core);
            this.flow = flow;
        }

        private WeakReference<PlayerCore> weakCore;
        private MediaFlow flow;

        /**
         * Passes the pinned flow so onFlowResultSuccess2 can ignore a result from a replaced flow.
         */
        @Override
        public void onFlowUrl(String requestID) {
            PlayerCore core = weakCore.get();
            if (core != null) {
                core.onFlowResultSuccess2(flow, requestID);
            }
        }

        /**
         * Unlike onFlowUrl, no flow is passed, so onFlowResultFail acts on a failure whichever
         * flow sent it.
         */
        @Override
        public void onFlowError(int code, String message, String requestID) {
            PlayerCore core = weakCore.get();
            if (core != null) {
                core.onFlowResultFail(code, message, requestID);
            }
        }
    }
}
