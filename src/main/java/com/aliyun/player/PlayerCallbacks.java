/*
 * Groups the player's callback interfaces, its state and display-mode enums and the DecodeMode
 * constants under one interface, so a class that implements it, such as PlayerWrapper, can name
 * them all unqualified. A caller passes each listener to the matching PlayerWrapper setter, which
 * hands it on to the core player. Members nested in an interface are implicitly public and static,
 * and its int fields are implicitly public static final constants.
 */
package com.aliyun.player;

public interface PlayerCallbacks {

    interface BaseListener {
    }

    interface CircleStartListener {
        void onCircleStart();
    }

    /**
     * Declares no methods; PlayerWrapper.setNoOpListener hands an instance of it to the core's
     * setStateListener.
     */
    interface NoOpListenerType {
    }

    interface MessageListener {
        void onMessage(long param);
    }

    interface AuthExpiredListener {
        void onAuthExpired();
    }

    /**
     * Operation result callback
     */
    interface ChangeQualityListener {
        /**
         * These codes copy ids from ResourceIds.StringIds and are the codes the onError javadoc
         * lists. As compile-time constants they are inlined where used, so any change in
         * ResourceIds needs the users recompiled.
         */
        int NO_MEDIA_PLAYER = ResourceIds.StringIds.alivc_no_mediaplayer;
        int CANNOT_CHANGE_QUALITY = ResourceIds.StringIds.alivc_cannot_change_quality;
        int QUALITY_SAME = ResourceIds.StringIds.alivc_quality_same;

        /**
         * 成功切换清晰度
         */
        void onSuccess(String quality);

        /**
         * 无法正常切换清晰度调用此函数
         *
         * @see #NO_MEDIA_PLAYER
         * @see #CANNOT_CHANGE_QUALITY
         * @see #QUALITY_SAME
         */
        void onError(int code, String error);
    }

    interface HeaderListener {
        void onHeader();
    }

    interface SeekCompleteListener {
        void onSeekComplete();
    }

    interface CompletionListener {
        void onCompletion();
    }

    interface RenderStartListener {
        void onRenderStart();
    }

    interface ProgressListener {
        void onProgress(long percent, long currPostion, long flowSize);
    }

    interface PreparedListener {
        void onPrepared();
    }

    interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface InfoListener {
        void onInfo(int infoCode, int extraValue);
    }

    interface ErrorListener {
        void onError(int errorCode, int lineNumber, String message);
    }

    /**
     * 播放音频数据回调
     */
    interface AudioDataListener {
        void onAudioData(byte[] bytes, int size);
    }

    interface AutoStartListener {
        void onAutoStart();
    }

    interface ReplayListener {
        void onReplay();
    }


    /**
     * 直播流卡顿回调:开始、进度、结束
     */
    interface LiveBufferListener {
        void onLiveBufferStart();

        /**
         * Per the interface comment, this is the middle step, reported between onLiveBufferStart
         * and onLiveBufferEnd with an int percentage.
         */
        void onLiveBufferProgress(int percent);

        void onLiveBufferEnd();
    }

    /**
     * Code that switches over these values must also cover ChangeQuality, Replay, Error and
     * SeekLive, which sit outside the plain Idle-to-Released sequence; PlayerWrapper reports Idle
     * once its core is gone.
     */
    enum PlayerState {
        Idle,
        Prepared,
        Started,
        Paused,
        Stopped,
        /**
         * 视频播放完毕状态
         */
        Completed,
        Released,
        /**
         * 切换清晰度情况
         */
        ChangeQuality,
        /**
         * 点播重播过程
         */
        Replay,
        /**
         * error状态
         */
        Error,
        /**
         * seek到直播状态
         */
        SeekLive,
    }

    /**
     * Each constant keeps its int code in value; the codes 0 and 1 match the declaration order.
     */
    enum ScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT(0),
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING(1);

        private int value;

        ScalingMode(int val) {
            this.value = val;
        }
    }

    /**
     * The codes 0, 1 and 2 follow declaration order, so each constant's value equals its
     * ordinal().
     */
    enum MirrorMode {
        VIDEO_MIRROR_MODE_NONE(0),
        VIDEO_MIRROR_MODE_HORIZONTAL(1),
        VIDEO_MIRROR_MODE_VERTICAL(2);

        private int value;

        MirrorMode(int val) {
            this.value = val;
        }
    }

    /**
     * A class rather than an enum: the private constructor limits instances to the four static
     * fields, and getValue returns the number each was built with, e.g. ROTATE_90 gives 90.
     */
    class DecodeMode {
        public static DecodeMode ROTATE_0 = new DecodeMode(0);
        public static DecodeMode ROTATE_90 = new DecodeMode(90);
        public static DecodeMode ROTATE_180 = new DecodeMode(180);
        public static DecodeMode ROTATE_270 = new DecodeMode(270);

        private DecodeMode(int val) {
            this.value = val;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }

    interface FlowInfoListener {
        void onFlowInfo(String property, String value);
    }
}
