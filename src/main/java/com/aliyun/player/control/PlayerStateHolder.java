/*
 * Tracks one PlayerCore's lifecycle state, starting at Idle, and decides per Operation whether
 * that state allows an action. Callers ask canPerform before acting, and code in this package
 * records each transition with setState. Neither method moves the state by itself: canPerform only
 * reads it, so the caller must report the resulting state afterwards. The player reference and the
 * id appear only in log lines, which makes refused transitions traceable.
 */
package com.aliyun.player.control;

import com.alivc.player.VcPlayerLog;
import com.aliyun.player.PlayerCallbacks;
import com.aliyun.player.control.core.PlayerCore;

public class PlayerStateHolder {
    private static final String TAG = "b";


    private PlayerCallbacks.PlayerState state = PlayerCallbacks.PlayerState.Idle; // 默认是Idle
    /**
     * Read only to name the player in log messages; it is never called here.
     */
    private PlayerCore player;
    private String playerId;
    public PlayerStateHolder(PlayerCore player) {
        this.player = player;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * Checks the requested operation against the states it may run from and never changes state.
     * For example, from Paused, Start, Seek and ChangeQuality pass but Pause fails. Stop and
     * Release pass from any state, and NoLimit passes from anything except Error.
     */
    public boolean canPerform(Operation operation) {
        boolean ret = false;
        if (operation == Operation.Prepare) {
            ret = (state == PlayerCallbacks.PlayerState.Idle
                    || state == PlayerCallbacks.PlayerState.Stopped
                    || state == PlayerCallbacks.PlayerState.Replay
                    || state == PlayerCallbacks.PlayerState.ChangeQuality
                    || state == PlayerCallbacks.PlayerState.Completed
                    || state == PlayerCallbacks.PlayerState.SeekLive);

        } else if (operation == Operation.Start) {
            ret = (state == PlayerCallbacks.PlayerState.Prepared
                    || state == PlayerCallbacks.PlayerState.Paused
                    || state == PlayerCallbacks.PlayerState.Started);
        } else if (operation == Operation.Seek) {
            ret = (state == PlayerCallbacks.PlayerState.Started
                    || state == PlayerCallbacks.PlayerState.Paused
                    || state == PlayerCallbacks.PlayerState.Prepared);
        } else if (operation == Operation.ChangeQuality) {
            ret = (state == PlayerCallbacks.PlayerState.Prepared
                    || state == PlayerCallbacks.PlayerState.Started
                    || state == PlayerCallbacks.PlayerState.Paused
                    || state == PlayerCallbacks.PlayerState.Stopped
                    || state == PlayerCallbacks.PlayerState.Error);
        } else if (operation == Operation.Pause) {
            ret = (state == PlayerCallbacks.PlayerState.Started);
        } else if (operation == Operation.Stop
                || operation == Operation.Release) {
            ret = true;
        } else if (operation == Operation.NoLimit) {
            ret = (state != PlayerCallbacks.PlayerState.Error);
        }
        // A refusal logs a warning plus the whole call stack so the caller that tried the illegal
        // step can be found. An allowed call logs one debug line.
        if (!ret) {
            VcPlayerLog.w(TAG, "播放器 " + player + " 无法在" + this.state + "状态下进行" + operation + "的操作 ，" +
                    " id = " + playerId);
            for (StackTraceElement info : Thread.currentThread().getStackTrace()) {
                VcPlayerLog.d(TAG, "播放器 " + player + " , [Stack] " + info.toString());
            }
        } else {
            VcPlayerLog.d(TAG, "播放器" + player + " 进行操作：" + operation + " ，" +
                " id = " + playerId);
        }
        return ret;
    }

    /**
     * Package-private, so only code in this package can change the state. Reaching Prepared also
     * dumps the call stack to the debug log.
     */
    void setState(PlayerCallbacks.PlayerState state) {
        this.state = state;
        VcPlayerLog.d(TAG, "切换播放器 " + player + " 状态 为：" + this.state + " ，" +
            " id = " + playerId);
        if (state == PlayerCallbacks.PlayerState.Prepared) {
            for (StackTraceElement info : Thread.currentThread().getStackTrace()) {
                VcPlayerLog.d(TAG, "切换播放器 " + player + " , [Stack] " + info.toString());
            }
        }
    }

    /**
     * Logs every read, so polling this often fills the debug log.
     */
    public PlayerCallbacks.PlayerState getState() {
        VcPlayerLog.d(TAG, "获取播放器 " + player + " 状态 为：" + this.state + " ，" +
                " id = " + playerId);
        return this.state;
    }

    enum Operation {
        Prepare, Start, Pause, Release, Stop, Seek, ChangeQuality, NoLimit
    }

}
