/*
 * Plays one video full-window, building the player source from intent extras such as v_url,
 * v_title, v_cover, v_autoplay, v_fullscreen and v_theme. It applies a colour theme and hides the
 * download button. The screen is kept awake while resumed; on pause the view's earlier
 * keep-screen-on value is restored, and the player is released on destroy. Resume, configuration
 * and focus changes all rerun updateOrientation, which switches between portrait with system bars
 * and landscape immersive full screen. The activity is also the player's more-button and
 * orientation listener; the more button builds a dialog for speed, brightness and volume.
 */
package com.lt.plugin.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alivc.player.VcPlayerLog;
import com.aliyun.player.PlayerCallbacks;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lt.plugin.PluginInitializer;

/**
 * 阿里云播放视频类
 * */ 

public class VideoAliActivity extends AppCompatActivity implements com.aliyun.vodplayerview.d.b.a_2.l
        , AliyunVodPlayerView.e, AliyunVodPlayerView.f{

    /**
     * Assigned in onCreate and nulled in onDestroy; the null checks elsewhere cover callbacks that
     * arrive after destroy.
     */
    private AliyunVodPlayerView playerView;

    /**
     * Starts as Small and changes only in the orientation callback below.
     */
    private com.aliyun.vodplayerview.widget.a_2 screenMode = com.aliyun.vodplayerview.widget.a_2.Small;

    /**
     * Captured in onCreate before onResume forces true, so onPause can put it back.
     */
    private boolean keepScreenOnDefault = false;

    /**
     * Null until the first more-button click; replaced by a new dialog on every click.
     */
    private com.aliyun.vodplayerview.d.a.a_2 moreDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ali);

        PluginInitializer.initialize(this);

        //处理播放信息
        Intent intent = getIntent();
        com.aliyun.player.PlayerOptions.Builder sourceBuilder = new com.aliyun.player.PlayerOptions.Builder();
        // When launched from Video.handleUrl only v_url is set, so the title and cover extras are
        // null.
        sourceBuilder.setSourcePath(intent.getStringExtra("v_url"));
        sourceBuilder.setSourceName(intent.getStringExtra("v_title"));
        sourceBuilder.setSourceType(intent.getStringExtra("v_cover"));

        playerView = (AliyunVodPlayerView) findViewById(R.id.player);
        playerView.setOnShowMoreClickListener(this);
        playerView.setOrientationChangeListener(this);
        playerView.setLocalSource(sourceBuilder.build());
        // Defaults to true when absent, matching Video.play.
        playerView.setAutoPlay(intent.getBooleanExtra("v_autoplay", true));

        // Also defaults to true, so URLs opened through handleUrl start in Full mode.
        if(intent.getBooleanExtra("v_fullscreen", true)){
            playerView.ʻ(com.aliyun.vodplayerview.widget.a_2.Full);
        }

        String theme = intent.getStringExtra("v_theme");
        // Needed because switching on a null String throws NullPointerException; handleUrl never
        // sets v_theme.
        if (theme == null) {
            theme = "";
        }
        // Unknown or empty themes fall back to Blue, the same mapping as Video.addPlayer.
        switch (theme) {
            case "orange":
                playerView.setTheme(AliyunVodPlayerView.k.Orange);
                break;
            case "red":
                playerView.setTheme(AliyunVodPlayerView.k.Red);
                break;
            case "green":
                playerView.setTheme(AliyunVodPlayerView.k.Green);
                break;
            default:
                playerView.setTheme(AliyunVodPlayerView.k.Blue);
                break;
        }

        // If the layout lacks this id, findViewById returns null and the next line throws.
        View downloadView =  playerView.findViewById(R.id.alivc_title_download);
        downloadView.setVisibility(View.GONE);

        keepScreenOnDefault =  playerView.getKeepScreenOn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the player calls so the layout already fits the current orientation.
        updateOrientation();

        if(playerView!=null){
            // Keeps the display awake only while this activity is in the foreground.
            playerView.setKeepScreenOn(true);
            playerView.ʽ();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(playerView!=null){
            // Restores the value captured at the end of onCreate.
            playerView.setKeepScreenOn(keepScreenOnDefault);
            playerView.ʾ();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }

    @Override
    protected void onDestroy() {
        // 结束播放器
        if (playerView != null) {
            // Once playerView is nulled, later key, focus or orientation callbacks skip the
            // player.
            playerView.ʿ();
            playerView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 让播放器尝试处理按键
        if (playerView != null && !playerView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the full-screen flags when focus returns, for example after the settings
        // dialog closes.
        updateOrientation();
    }

    @Override
    public void ʻ(boolean isFullScreen, com.aliyun.vodplayerview.widget.a_2 screenMode) {
        // Acts only when a dialog has been created and the new mode is Small; other switches leave
        // screenMode as it was.
        if(moreDialog != null && screenMode == com.aliyun.vodplayerview.widget.a_2.Small){
            moreDialog.dismiss();
            this.screenMode = screenMode;
        }
    }

    @Override
    public void ʻ(PlayerCallbacks.PlayerState state) {
        if(state != PlayerCallbacks.PlayerState.Started && state != PlayerCallbacks.PlayerState.Paused){

        }
    }

    @Override
    public void f_() {

        //自定义更多设置对话框
        moreDialog = new com.aliyun.vodplayerview.d.a.a_2(this);
        com.aliyun.vodplayerview.d.g.a_2 moreSettings = new com.aliyun.vodplayerview.d.g.a_2();
        // Seeds the controls with the player's current speed, volume and brightness so they open
        // at live values.
        moreSettings.ʻ(playerView.getCurrentSpeed());
        moreSettings.ʻ(playerView.getCurrentVolume());	//查询播放器音量的当前值
        moreSettings.ʼ(playerView.getCurrentScreenBrigtness());//查询播放器亮度的当前值

        com.aliyun.vodplayerview.d.g.b moreView  = new com.aliyun.vodplayerview.d.g.b(this, moreSettings);
        // These three entries are hidden, yet their click listeners below are still attached.
        moreView.findViewById(R.id.tv_download).setVisibility(View.GONE);
        moreView.findViewById(R.id.tv_cast_screen).setVisibility(View.GONE);
        moreView.findViewById(R.id.tv_barrage).setVisibility(View.GONE);
        moreDialog.setContentView(moreView);

        moreDialog.show();

        // Kept so the anonymous listeners can pass the activity as a context.
        final VideoAliActivity activity = this;
        moreView.setOnDownloadButtonClickListener(new com.aliyun.vodplayerview.d.g.b.b_2() {
            @Override
            public void ʻ() {
                // 下载点击
                com.aliyun.vodplayerview.c.a_2.ʻ(activity, "功能开发中, 敬请期待...");
            }
        });

        moreView.setOnScreenCastButtonClickListener(new com.aliyun.vodplayerview.d.g.b.d() {
            @Override
            public void ʻ() {
                // 投屏点击
                com.aliyun.vodplayerview.c.a_2.ʻ(activity, "功能开发中, 敬请期待...");
            }
        });

        moreView.setOnBarrageButtonClickListener(new com.aliyun.vodplayerview.d.g.b.a_2() {
            @Override
            public void ʻ() {
                // 弹幕点击
                com.aliyun.vodplayerview.c.a_2.ʻ(activity, "功能开发中, 敬请期待...");
            }
        });

        moreView.setOnSpeedCheckedChangedListener(new com.aliyun.vodplayerview.d.g.b.e() {
            @Override
            public void ʻ(RadioGroup group, int checkedId) {
                // Maps each radio id to a speed constant; any other id leaves the speed unchanged.
                if(checkedId == R.id.rb_speed_normal){
                    playerView.ʻ(com.aliyun.vodplayerview.d.g.c.One);
                } else if (checkedId == R.id.rb_speed_onequartern){
                    playerView.ʻ(com.aliyun.vodplayerview.d.g.c.OneQuartern);
                } else if (checkedId == R.id.rb_speed_onehalf){
                    playerView.ʻ(com.aliyun.vodplayerview.d.g.c.OneHalf);
                } else if (checkedId == R.id.rb_speed_twice){
                    playerView.ʻ(com.aliyun.vodplayerview.d.g.c.Twice);
                }
            }
        });

        moreView.setOnLightSeekChangeListener(new com.aliyun.vodplayerview.d.g.b.c() {
            @Override
            public void ʼ(SeekBar seekBar) {
            }

            @Override
            public void ʻ(SeekBar seekBar) {
            }

            @Override
            public void ʻ(SeekBar seekBar, int progress, boolean fromUser) {
                // 时刻监听进度条变化，设置显示播放器亮度
                playerView.setCurrentScreenBrigtness(progress);
            }
        });

        moreView.setOnVoiceSeekChangeListener(new com.aliyun.vodplayerview.d.g.b.f() {
            @Override
            public void ʼ(SeekBar seekBar) {
            }

            @Override
            public void ʻ(SeekBar seekBar) {
            }

            @Override
            public void ʻ(SeekBar seekBar, int progress, boolean fromUser) {
                // Applies volume on every progress change, the same way as brightness above.
                playerView.setCurrentVolume(progress);
            }
        });
    }

    private void updateOrientation() {
        if (playerView != null) {
            // Orientations other than portrait or landscape leave window flags and layout
            // untouched.
            int orientation = getResources().getConfiguration().orientation;
            // 竖屏
            if (orientation ==  Configuration.ORIENTATION_PORTRAIT) {

                // View.VISIBLE is 0, so passing it clears every system UI hide flag and shows the
                // bars again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                playerView.setSystemUiVisibility(View.VISIBLE);
                // Both branches end with the view set to MATCH_PARENT in width and height.
                ViewGroup.LayoutParams layoutParams =   playerView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
                // Listed devices keep their system bars in landscape but still get the
                // match-parent size.
                if (!isStrangeDevice()){
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    // API 16 adds the layout and full-screen flags; from API 19 sticky immersive
                    // lets swiped-in bars hide again on their own.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    }
                    playerView.setSystemUiVisibility(uiOptions);
                }
                ViewGroup.LayoutParams layoutParams =  playerView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    // 判断是否为横屏时不设置全屏标记的机型
    protected boolean isStrangeDevice() {

        boolean isStrange = false;
        // Device names are compared ignoring case; two entries also require a matching
        // manufacturer.
        if ("mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER))) {
            isStrange = true;
        }
        // Logs on every call, so each landscape update writes one log line.
        VcPlayerLog.e("playerlog ", " Build.Device = " + Build.DEVICE + " , isStrange = " + isStrange);
        return isStrange;
    }

}
