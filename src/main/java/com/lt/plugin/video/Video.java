/*
 * Opens video URLs and plugin play requests in VideoAliActivity, and manages player views embedded
 * in the host page. handleUrl accepts a URL when its lowercased path ends in .mp4, .m3u8 or .flv,
 * or when its scheme is rtmp. addPlayer places a VodPlayerView at a dp-based absolute position and
 * replies with a numeric id. resource, start, pause, stop and fullScreen reach that view by id
 * only through a broadcast carrying an action code. Every plugin entry point first calls initSdk,
 * so the media player library is initialised before any player is created or addressed.
 */
package com.lt.plugin.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHost;
import com.lt.plugin.PluginResult;
import com.lt.plugin.UrlHandler;

import org.json.JSONObject;

public class Video implements UrlHandler{

    /**
     * Static, so ids keep rising across all Video instances; incremented before use, so the first
     * id is 1 and the id < 1 checks reject missing ids.
     */
    private static int playerIdCounter = 0; //播放器id计数

    /**
     * Per-instance flag, so a second Video instance initialises the library again.
     */
    private boolean sdkInitialized = false; //sdk初始化标记

    /**
     * 视频播放url处理解析注册器
     */
    @Override
    public boolean handleUrl(Context context, String url) {
        // Null or empty URLs are reported as not handled, leaving them to other handlers.
        if (TextUtils.isEmpty(url)){
            return false;
        }
        try {
            boolean video = false;
            Uri uri = Uri.parse(url);
            // Uri.getPath excludes the query and is lowercased here, so "/A.MP4?t=1" matches
            // ".mp4".
            String path = uri.getPath()!=null ? uri.getPath().toLowerCase() : "";
            if (!TextUtils.isEmpty(path) && (path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".flv"))) {
                video = true;
            }
            if (video || ("rtmp").equals(uri.getScheme())) {
                Intent intent = new Intent(context, VideoAliActivity.class);
                intent.putExtra("v_url", url);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //播放视频
    public void play(JSONObject params, PluginHost host, PluginCallback callback){
        initSdk(host);
        Intent intent = new Intent(host, VideoAliActivity.class);
        // Missing keys fall back to "" or true; VideoAliActivity reads these same extra names.
        intent.putExtra("v_url", params.optString("url",""));
        intent.putExtra("v_title", params.optString("title",""));
        intent.putExtra("v_cover", params.optString("cover",""));
        intent.putExtra("v_fullscreen", params.optBoolean("fullscreen",true));
        intent.putExtra("v_autoplay", params.optBoolean("autoplay",true));
        intent.putExtra("v_theme", params.optString("theme",""));
        host.startActivity(intent);
    }

    public void addPlayer(JSONObject params, PluginHost host, PluginCallback callback) {
        initSdk(host);
        int top = params.optInt("top",0);
        int left = params.optInt("left",0);
        // -1 is the default because it equals MATCH_PARENT for layout params.
        int width = params.optInt("width",-1);
        int height = params.optInt("height",-1);

        // Only positive offsets are converted; zero or negative offsets become 0.
        top = top > 0 ? dpToPx(host,top) : 0;
        left = left > 0 ? dpToPx(host,left) : 0;
        // At density 2.0, width 100 gives 200 px, width -5 gives -1 (match parent), and 0 stays 0.
        width = width > 0 ? dpToPx(host,width) : width < 0 ? -1 : 0;
        height = height > 0 ? dpToPx(host,height) : height < 0 ? -1 : 0;

        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width,height,left,top);
        boolean originalFullScreen = params.optBoolean("originalFullScreen",false);

        VodPlayerView vodPlayerView = new VodPlayerView(host);
        host.addView(vodPlayerView,layoutParams);

        // Incremented before setId, so the view id equals the value sent in the reply;
        // removePlayer later finds the view by this id.
        playerIdCounter++;
        vodPlayerView.setId(playerIdCounter);
        vodPlayerView.setOriginalFullScreen(originalFullScreen);
        switch (params.optString("theme","")){
            case "orange":
                vodPlayerView.setTheme(AliyunVodPlayerView.k.Orange);
                break;
            case "red":
                vodPlayerView.setTheme(AliyunVodPlayerView.k.Red);
                break;
            case "green":
                vodPlayerView.setTheme(AliyunVodPlayerView.k.Green);
                break;
            default:
                vodPlayerView.setTheme(AliyunVodPlayerView.k.Blue);
                break;
        }
        // Replies with code 0 and the id as text, before any event callback is attached.
        PluginResult.respond(0,""+playerIdCounter,callback,true);

        //播放监听
        boolean needEvent = params.optBoolean("e",false);
        if (needEvent){
            vodPlayerView.setCallback(callback);
        }
    }

    //删除播放器
    public void removePlayer(JSONObject params, PluginHost host, PluginCallback callback){
        initSdk(host);
        // removePlayer and the playback commands read key "p", while resource reads "player".
        int id = params.optInt("p",0);
        if (id < 1) return;
        // The view's cleanup releases its player and unregisters its broadcast receiver.
        View view = host.findViewById(id);
        if (view instanceof VodPlayerView) ((VodPlayerView) view).ʿ();
        host.removeView(id);

    }

    //切换播放资源
    public void resource(JSONObject params, PluginHost host, PluginCallback callback) {
        initSdk(host);
        int id = params.optInt("player",0);
        // A missing or non-positive id is ignored without any reply.
        if (id < 1) return;

        Intent intent = createPlayerIntent(id);
        // Each command carries its own code: 1 here, 5 for start, 6 for pause, 7 for stop, 8 for
        // full screen.
        intent.putExtra("v_action", 1);
        intent.putExtra("v_url", params.optString("url",""));
        intent.putExtra("v_title", params.optString("title",""));
        intent.putExtra("v_cover", params.optString("cover",""));
        intent.putExtra("v_theme", params.optString("theme",""));
        host.sendBroadcast(intent);
    }

    //开始播放
    public void start(JSONObject params, PluginHost host, PluginCallback callback) {
        initSdk(host);
        int id = params.optInt("p",0);
        if (id < 1) return;

        Intent intent = createPlayerIntent(id);
        intent.putExtra("v_action", 5);
        host.sendBroadcast(intent);
    }

    //暂停
    public void pause(JSONObject params, PluginHost host, PluginCallback callback) {
        initSdk(host);
        int id = params.optInt("p",0);
        if (id < 1) return;

        Intent intent = createPlayerIntent(id);
        intent.putExtra("v_action", 6);
        host.sendBroadcast(intent);
    }

    //停止
    public void stop(JSONObject params, PluginHost host, PluginCallback callback) {
        initSdk(host);
        int id = params.optInt("p",0);
        if (id < 1) return;

        Intent intent = createPlayerIntent(id);
        intent.putExtra("v_action", 7);
        host.sendBroadcast(intent);
    }

    //全屏
    public void fullScreen(JSONObject params, PluginHost host, PluginCallback callback) {
        initSdk(host);
        int id = params.optInt("p",0);
        if (id < 1) return;

        Intent intent = createPlayerIntent(id);
        intent.putExtra("v_action", 8);
        host.sendBroadcast(intent);
    }

    //新建播放器广播意图
    private Intent createPlayerIntent(int id){
        // Every command shares one action string; only v_player_id tells players apart.
        Intent intent = new Intent("v_action_xplayer");
        intent.putExtra("v_player_id",id);
        return intent;
    }

    private void initSdk(Context context){
        if (sdkInitialized){
            return;
        }
        // Passes the application context rather than the host.
        AliVcMediaPlayer.init(context.getApplicationContext());
        sdkInitialized = true;
    }

    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
