/*
 * Wraps a video player view as a plugin view that other code drives through broadcasts and that
 * reports what happens back as JSON events. A broadcast receiver filters intents by action and
 * player id, then starts, resumes, pauses, loads a source or goes full screen. Player callbacks
 * and full-screen changes become numeric event codes. These go through postEvent to the
 * ResultCallback set by setCallback. Full screen either uses the base view's own mode switch or
 * moves the view into the nested FullScreenDialog and back. fullScreenHelper is the flag that
 * tells the toggle, rotation, back-key and dismiss paths whether that dialog is open.
 */
package com.lt.plugin.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lt.plugin.BroadcastUtil;
import com.lt.plugin.CallbackHelper;
import com.lt.plugin.PluginView;
import com.lt.plugin.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own DismissCallback, so the FullScreenDialog it opens reports back through
 * onFullScreenDismissed and the view can clear its state.
 */
public class VodPlayerView extends AliyunVodPlayerView implements PluginView, com.lt.plugin.DismissCallback<DialogFragment> {


    /**
     * Targets a single view: an intent needs the "v_action_xplayer" action and a "v_player_id"
     * equal to this view's id. Otherwise it is ignored.
     */
    final private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("v_action_xplayer".equals(intent.getAction())) {
                // A missing "v_player_id" reads as 0, so an intent without it only reaches a view
                // whose id is 0. A view left at View.NO_ID (-1) never matches.
                if (intent.getIntExtra("v_player_id", 0) == getId()) {
                    // 按动作码控制播放器
                    switch (intent.getIntExtra("v_action", 0)) {
                        case 7:
                            onPlayerStart();
                            break;
                        case 5:
                            // In the Idle state only the autoplay flag is set. In any other state
                            // the ˈ() override below runs, which also reports event 1.
                            if (getPlayerState() == com.aliyun.player.PlayerCallbacks.PlayerState.Idle) {
                                setAutoPlay(true);
                            } else {
                                ˈ();
                            }
                            break;
                        case 6:
                            // Goes through the ˉ() override, so event 2 is reported as well.
                            ˉ();
                            break;
                        case 1:
                            // Action 1 swaps the source in place using the intent's extras.
                            setSourceFromIntent(intent);
                            break;
                        case 8:
                            // Action 8 goes through this class's ʻ override, so with
                            // originalFullScreen set it toggles the dialog instead of asking for
                            // Full mode.
                            ʻ(com.aliyun.vodplayerview.widget.a_2.Full);
                            break;
                    }
                }
            }
        }
    };

    public VodPlayerView(Context context) {
        super(context);
        init();
    }

    /**
     * Copies "v_url", "v_title" and "v_cover" into the source options. Autoplay defaults to true
     * when "v_autoplay" is absent.
     */
    private void setSourceFromIntent(Intent intent) {
        com.aliyun.player.PlayerOptions.Builder builder = new com.aliyun.player.PlayerOptions.Builder();
        builder.setSourcePath(intent.getStringExtra("v_url"));
        builder.setSourceName(intent.getStringExtra("v_title"));
        builder.setSourceType(intent.getStringExtra("v_cover"));
        setLocalSource(builder.build());
        setAutoPlay(intent.getBooleanExtra("v_autoplay", true));
    }

    /**
     * Holds the keep-screen-on value from before init forced it on; ʿ() puts it back.
     */
    private boolean savedKeepScreenOn = false;

    private void init() {
        // Read before setKeepScreenOn(true); after that call the earlier value would be lost.
        savedKeepScreenOn = getKeepScreenOn();
        setKeepScreenOn(true);
        ˊ();
        // Leaving for Small mode while the "more" dialog is open dismisses it, and only in that
        // case records the new mode.
        setOrientationChangeListener(new AliyunVodPlayerView.e() {
            @Override
            public void ʻ(boolean isOrientationPortrait, com.aliyun.vodplayerview.widget.a_2 screenMode) {
                if (dialog != null && screenMode == com.aliyun.vodplayerview.widget.a_2.Small) {
                    dialog.dismiss();
                    VodPlayerView.this.screenMode = screenMode;
                }
            }
        });
        // Each player callback maps to a fixed code: prepared 10, render start 3, completion 11,
        // auto start 12, replay 13, auth expired 14, header 15, seek complete 16.
        setOnPreparedListener(new com.aliyun.player.PlayerCallbacks.PreparedListener() {
            @Override
            public void onPrepared() {
                sendEvent(10);
            }
        });
        setOnStoppedListener(new com.aliyun.player.PlayerCallbacks.RenderStartListener() {
            @Override
            public void onRenderStart() {
                sendEvent(3);
            }
        });
        setOnCompletionListener(new com.aliyun.player.PlayerCallbacks.CompletionListener() {
            @Override
            public void onCompletion() {
                sendEvent(11);
            }
        });
        setOnAutoPlayListener(new com.aliyun.player.PlayerCallbacks.AutoStartListener() {
            @Override
            public void onAutoStart() {
                sendEvent(12);
            }
        });
        setOnRePlayListener(new com.aliyun.player.PlayerCallbacks.ReplayListener() {
            @Override
            public void onReplay() {
                sendEvent(13);
            }
        });
        setOnTimeExpiredErrorListener(new com.aliyun.player.PlayerCallbacks.AuthExpiredListener() {
            @Override
            public void onAuthExpired() {
                sendEvent(14);
            }
        });
        setOnFirstFrameStartListener(new com.aliyun.player.PlayerCallbacks.HeaderListener() {
            @Override
            public void onHeader() {
                sendEvent(15);
            }
        });
        setOnSeekCompleteListener(new com.aliyun.player.PlayerCallbacks.SeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                sendEvent(16);
            }
        });
        setOnBufferingUpdateListener(new com.aliyun.player.PlayerCallbacks.NoOpListenerType() {
        });
        setOnErrorListener(new com.aliyun.player.PlayerCallbacks.ErrorListener() {
            @Override
            public void onError(int code, int extra, String errorMsg) {
                // Errors report code 99 with the message as "d". The numeric code and extra are
                // not sent, and a null message leaves "d" out.
                postEvent(99, errorMsg);
            }
        });

        setOnShowMoreClickListener(new com.aliyun.vodplayerview.d.b.a_2.l() {
            @Override
            public void f_() {
                // A new dialog is built on each "more" click and stored in the field, so the
                // orientation listener dismisses the latest one.
                final Context context = getContext();
                dialog = new com.aliyun.vodplayerview.d.a.a_2(context);

                // The panel starts from the player's current speed, volume and brightness, so its
                // controls open at the live values.
                com.aliyun.vodplayerview.d.g.a_2 info = new com.aliyun.vodplayerview.d.g.a_2();
                info.ʻ(getCurrentSpeed());
                info.ʻ(getCurrentVolume());
                info.ʼ(getCurrentScreenBrigtness());
                com.aliyun.vodplayerview.d.g.b tipsView = new com.aliyun.vodplayerview.d.g.b(context, info);
                // Download, cast and barrage are hidden. Their click listeners below still pass
                // the same placeholder text to c.a_2.ʻ.
                tipsView.findViewById(R.id.tv_download).setVisibility(GONE);
                tipsView.findViewById(R.id.tv_cast_screen).setVisibility(GONE);
                tipsView.findViewById(R.id.tv_barrage).setVisibility(GONE);
                dialog.setContentView(tipsView);
                dialog.show();
                tipsView.setOnDownloadButtonClickListener(new com.aliyun.vodplayerview.d.g.b.b_2() {
                    @Override
                    public void ʻ() {
                        com.aliyun.vodplayerview.c.a_2.ʻ(context, "功能开发中, 敬请期待...");
                    }
                });
                tipsView.setOnScreenCastButtonClickListener(new com.aliyun.vodplayerview.d.g.b.d() {
                    @Override
                    public void ʻ() {
                        com.aliyun.vodplayerview.c.a_2.ʻ(context, "功能开发中, 敬请期待...");
                    }
                });
                tipsView.setOnBarrageButtonClickListener(new com.aliyun.vodplayerview.d.g.b.a_2() {
                    @Override
                    public void ʻ() {
                        com.aliyun.vodplayerview.c.a_2.ʻ(context, "功能开发中, 敬请期待...");
                    }
                });
                tipsView.setOnSpeedCheckedChangedListener(new com.aliyun.vodplayerview.d.g.b.e() {
                    @Override
                    public void ʻ(RadioGroup group, int checkedId) {
                        // Maps each speed radio id to a speed value. An id that matches none
                        // leaves the speed unchanged.
                        if (checkedId == R.id.rb_speed_normal) {
                            VodPlayerView.this.ʻ(com.aliyun.vodplayerview.d.g.c.One);
                        } else if (checkedId == R.id.rb_speed_onequartern) {
                            VodPlayerView.this.ʻ(com.aliyun.vodplayerview.d.g.c.OneQuartern);
                        } else if (checkedId == R.id.rb_speed_onehalf) {
                            VodPlayerView.this.ʻ(com.aliyun.vodplayerview.d.g.c.OneHalf);
                        } else if (checkedId == R.id.rb_speed_twice) {
                            VodPlayerView.this.ʻ(com.aliyun.vodplayerview.d.g.c.Twice);
                        }

                    }
                });
                tipsView.setOnLightSeekChangeListener(new com.aliyun.vodplayerview.d.g.b.c() {
                    @Override
                    public void ʻ(SeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser is not checked, so changes the code makes itself also set
                        // brightness. Volume below works the same way.
                        setCurrentScreenBrigtness(progress);
                    }

                    @Override
                    public void ʻ(SeekBar seekBar) {

                    }

                    @Override
                    public void ʼ(SeekBar seekBar) {

                    }
                });
                tipsView.setOnVoiceSeekChangeListener(new com.aliyun.vodplayerview.d.g.b.f() {
                    @Override
                    public void ʻ(SeekBar seekBar, int progress, boolean fromUser) {
                        setCurrentVolume(progress);
                    }

                    @Override
                    public void ʻ(SeekBar seekBar) {

                    }

                    @Override
                    public void ʼ(SeekBar seekBar) {

                    }
                });
            }
        });
        // Hides the base layout's title back button.
        findViewById(R.id.alivc_title_back).setVisibility(GONE);
        // Registered only for the single action the receiver checks; ʿ() unregisters it.
        BroadcastUtil.register(getContext(), actionReceiver, "v_action_xplayer");
    }

    /**
     * Null until the first "more" click, and never reset afterwards.
     */
    private com.aliyun.vodplayerview.d.a.a_2 dialog;
    private com.aliyun.vodplayerview.widget.a_2 screenMode;

    /**
     * Non-null while a FullScreenDialog opened by this view is showing. Every toggle and rotation
     * path tests it to decide whether to open or close.
     */
    private FullScreenDialog fullScreenHelper = null;
    private ResultCallback callback = null;

    /**
     * True routes full screen through FullScreenDialog; false leaves it to the base class's ʻ.
     */
    private boolean originalFullScreen = false;

    public void setOriginalFullScreen(boolean originalFullScreen) {
        this.originalFullScreen = originalFullScreen;
    }

    @Override
    public void ʻ(com.aliyun.vodplayerview.widget.a_2 mode) {
        // In dialog mode the argument is ignored and each call flips state. The first call opens
        // the dialog and sends 4, the next closes it and sends 5.
        if (originalFullScreen) {
            if (fullScreenHelper == null) {
                // The view's context must be a com.lt.plugin.BaseActivity, or this cast throws
                // ClassCastException.
                com.lt.plugin.BaseActivity activity = (com.lt.plugin.BaseActivity) getContext();
                fullScreenHelper = new FullScreenDialog();
                fullScreenHelper.showFullScreen(activity.getSupportFragmentManager(), this, this);
                sendEvent(4);
            } else {
                fullScreenHelper.dismiss();
                fullScreenHelper = null;
                sendEvent(5);
            }
        } else {
            super.ʻ(mode);
        }
    }


    /**
     * 监听配置改变
     *
     * @param newConfig 新的配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation drives the dialog whatever originalFullScreen is set to.
        handleOrientationChange();
    }

    @Override
    public void onPlayerStart() {
        // Wired to action 7 in the receiver.
        super.ʾ();
    }

    @Override
    public void ʿ() {
        // Puts back the keep-screen-on value and removes the receiver. A second call would throw
        // IllegalArgumentException from unregisterReceiver.
        super.ʿ();
        setKeepScreenOn(savedKeepScreenOn);
        getContext().unregisterReceiver(actionReceiver);
    }

    @Override
    public void onFullScreenDismissed(DialogFragment fragment) {
        // Without originalFullScreen the view is returned to Small through ʻ, which goes to the
        // base class. Clearing the helper lets the next toggle open a new dialog.
        if (!originalFullScreen)
            VodPlayerView.this.ʻ(com.aliyun.vodplayerview.widget.a_2.Small);
        fullScreenHelper = null;
    }

    @Override
    public void ˈ() {
        super.ˈ();
        sendEvent(1);
    }

    @Override
    public void ˉ() {
        super.ˉ();
        sendEvent(2);
    }

    // 竖屏时退出全屏, 横屏时进入全屏
    private void handleOrientationChange() {
        // Portrait closes an open dialog and landscape opens one if none is shown. Any other
        // orientation value changes nothing.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (fullScreenHelper != null) {
                fullScreenHelper.dismiss();
                fullScreenHelper = null;
                sendEvent(5);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && fullScreenHelper == null) {
            com.lt.plugin.BaseActivity activity = (com.lt.plugin.BaseActivity) getContext();
            fullScreenHelper = new FullScreenDialog();
            fullScreenHelper.showFullScreen(activity.getSupportFragmentManager(), this, this);
            sendEvent(4);
        }
    }

    /**
     * Moves the player view out of its layout into a full-screen dialog and back on dismiss.
     * showFullScreen must be used, because onCreateView reads playerView.
     */
    public static class FullScreenDialog extends DialogFragment implements DialogInterface.OnKeyListener {

        private VodPlayerView playerView;
        private ViewGroup originalParent;
        private ViewGroup.LayoutParams originalLayoutParams;
        private ViewGroup contentContainer;

        private com.lt.plugin.DismissCallback<DialogFragment> listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Full-screen light theme with no title bar.
            setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (getDialog() != null) {
                // 监听按键以处理返回键
                getDialog().setOnKeyListener(this);
            }
            if (container != null) {
                container.setBackgroundColor(0xff000000);
            }
            // Parent and layout params are saved before removal so onDismiss can put the view
            // back. The view needs a ViewGroup parent here.
            originalLayoutParams = playerView.getLayoutParams();
            originalParent = (ViewGroup) playerView.getParent();
            originalParent.removeView(playerView);
            FrameLayout contentView = new FrameLayout(inflater.getContext());
            contentView.setBackgroundColor(0xff000000);
            // -1 is MATCH_PARENT, so the black frame and the player fill the dialog.
            ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(-1, -1);
            contentView.setLayoutParams(llp);
            contentView.addView(playerView, -1, -1);

            contentContainer = contentView;


            return contentView;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // addView(view, params) appends, so the player returns as the parent's last child, not
            // at its old index.
            contentContainer.removeView(playerView);
            originalParent.addView(playerView, originalLayoutParams);
            // The listener runs before super.onDismiss, while the player is already back in its
            // original parent.
            if (listener != null)
                listener.onFullScreenDismissed(this);
            super.onDismiss(dialog);
        }

        public void showFullScreen(FragmentManager manager, VodPlayerView playerView, com.lt.plugin.DismissCallback<DialogFragment> listener) {
            this.playerView = playerView;
            this.listener = listener;
            // Shown under the tag "v_fullscreen".
            show(manager, "v_fullscreen");
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Keys go to the player first; back acts only when the player's onKeyDown returns
            // true.
            if (playerView.onKeyDown(keyCode, event)) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // In dialog mode back closes the dialog directly and sends 5. onDismiss then
                    // calls onFullScreenDismissed, which clears fullScreenHelper.
                    if (playerView.originalFullScreen) {
                        dismiss();
                        playerView.sendEvent(5);
                    } else
                        playerView.ʻ(com.aliyun.vodplayerview.widget.a_2.Small);
                }
            }
            // Returning true consumes every key, so the dialog's own back handling never dismisses
            // it.
            return true;
        }
    }


    /**
     * Until a callback is set, postEvent drops every event.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    private void sendEvent(int event) {
        postEvent(event, null);
    }

    // 通过回调发送事件: p 为播放器 id, e 为事件码, d 为附加数据
    private void postEvent(int event, Object data) {
        // Sample payload for an error: {"p":12,"e":99,"d":"timeout"}, where p is getId() and d is
        // present only when data is non-null.
        if (callback == null) return;
        JSONObject jo = new JSONObject();
        try {
            jo.put("p", getId())
                    .put("e", event);
            if (data != null)
                jo.put("d", data);
        } catch (JSONException e) {
            // A JSONException is only printed, and the callback is still invoked with whatever was
            // built.
            e.printStackTrace();
        }
        CallbackHelper.invoke(0, jo.toString(), callback, true);
    }

    @Override
    public View getView() {
        // The plugin view is this player itself.
        return this;
    }
}
