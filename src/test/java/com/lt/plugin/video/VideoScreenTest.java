/*
 * Tests VideoAliActivity, the full-screen player screen, as Video opens it through handleUrl and
 * play. In each test Video starts an intent from a PluginHost, the test takes that intent from the
 * host's shadow, and the screen is built from it, since Robolectric does not launch started
 * activities by itself. The checks cover autoplay, theme colour, requested orientation, system
 * bars on rotation and on listed devices, the lifecycle, back handling and the settings dialog.
 */
package com.lt.plugin.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aliyun.player.MediaInfo;
import com.aliyun.player.PlayerCallbacks.PlayerState;
import com.aliyun.player.PlayerWrapper;
import com.aliyun.vodplayerview.d.g.c;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lt.plugin.HostExample;
import com.lt.plugin.PluginHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The full-screen player screen, opened as Video opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    /**
     * Built anew for each test instance, so no intents are left over from another test.
     */
    private final PluginHost host = Robolectric.buildActivity(PluginHost.class).setup().get();

    /**
     * Each call takes the next started intent off the queue; it gives null when none is left.
     */
    private Intent started() {
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * The idle lets the renderer's posted prepared and first-frame callbacks run, so the player's
     * state is settled before it is checked.
     */
    private ActivityController<VideoAliActivity> open(Intent intent) {
        ActivityController<VideoAliActivity> controller = Robolectric.buildActivity(VideoAliActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static AliyunVodPlayerView player(VideoAliActivity screen) {
        return screen.findViewById(R.id.player);
    }

    /**
     * The title bar's background is a ColorDrawable; the theme is read back as its colour.
     */
    private static int themeColor(AliyunVodPlayerView player) {
        return ((ColorDrawable) player.findViewById(R.id.alivc_title_bar).getBackground()).getColor();
    }

    @Test
    public void handleUrlOpensVideoAddressesOnly() {
        Video video = new Video();
        // Addresses are accepted by extension in any letter case, even with a query after it, and
        // rtmp addresses are accepted without one. The address reaches the screen unchanged in the
        // extra "v_url".
        for (String url : new String[]{"https://a.com/v/x.MP4", "https://a.com/live.m3u8?t=1", "http://a.com/x.Flv", "rtmp://a.com/app/s"}) {
            assertTrue(url, video.handleUrl(host, url));
            assertEquals(url, started().getStringExtra("v_url"));
        }
        // A page, an empty string and a bare host are refused, and nothing is started.
        for (String url : new String[]{"https://a.com/page.html", "", "https://a.com"}) {
            assertFalse(url, video.handleUrl(host, url));
            assertNull(url, started());
        }
    }

    @Test
    public void aScreenOpenedByUrlPlaysFullScreenInBlue() {
        new Video().handleUrl(host, "https://a.com/x.mp4");
        VideoAliActivity screen = open(started()).get();
        assertEquals(PlayerState.Started, player(screen).getPlayerState());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(0xff1e88e5, themeColor(player(screen)));
    }

    @Test
    public void playOpensTheScreenWithItsSettings() throws Exception {
        // play carries the title, cover and theme through to the screen; "fullscreen":false leaves
        // the orientation unspecified, and the download button is hidden. A null callback is
        // accepted.
        new Video().play(new JSONObject("{\"url\":\"https://a.com/x.mp4\",\"title\":\"T\",\"cover\":\"c.jpg\",\"theme\":\"red\",\"fullscreen\":false}"), host, null);
        VideoAliActivity screen = open(started()).get();
        assertEquals(PlayerState.Started, player(screen).getPlayerState());
        MediaInfo media = ReflectionHelpers.<PlayerWrapper>getField(player(screen), "player").getMediaInfo();
        assertEquals("T c.jpg", media.getTitle() + " " + media.getCover());
        assertEquals(0xffe53935, themeColor(player(screen)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
        assertEquals(View.GONE, screen.findViewById(R.id.alivc_title_download).getVisibility());

        // With autoplay false the player stays Idle; leaving out "fullscreen" requests landscape.
        new Video().play(new JSONObject("{\"url\":\"https://a.com/x.mp4\",\"autoplay\":false}"), host, null);
        screen = open(started()).get();
        assertEquals(PlayerState.Idle, player(screen).getPlayerState());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void theScreenPausesResumesAndReleasesWithItsLife() {
        new Video().handleUrl(host, "https://a.com/x.mp4");
        ActivityController<VideoAliActivity> controller = open(started());
        AliyunVodPlayerView player = player(controller.get());
        assertTrue(player.getKeepScreenOn());
        controller.pause();
        assertEquals(PlayerState.Paused, player.getPlayerState());
        assertFalse(player.getKeepScreenOn());
        controller.resume();
        assertEquals(PlayerState.Started, player.getPlayerState());
        assertTrue(player.getKeepScreenOn());
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        assertEquals(PlayerState.Idle, player.getPlayerState());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeHidesTheBarsAndPortraitShowsThem() {
        new Video().handleUrl(host, "https://a.com/x.mp4");
        ActivityController<VideoAliActivity> controller = open(started());
        VideoAliActivity screen = controller.get();
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(immersive, player(screen).getSystemUiVisibility() & immersive);
        HostExample.rotate(controller, "port");
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(0, player(screen).getSystemUiVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player(screen).getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "land")
    public void listedDevicesKeepTheirBarsInLandscape() {
        // On the listed device "MX5" the bars stay even in landscape, and the player only fills
        // the width.
        ShadowBuild.setDevice("MX5");
        new Video().handleUrl(host, "https://a.com/x.mp4");
        VideoAliActivity screen = open(started()).get();
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(0, player(screen).getSystemUiVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player(screen).getLayoutParams().width);
    }

    @Test
    public void theDeviceListMatchesNamesAndMakers() {
        new Video().handleUrl(host, "https://a.com/x.mp4");
        VideoAliActivity screen = open(started()).get();
        // A name can count alone, as hermes does with any maker, or only together with a maker, as
        // m1metal does with Meizu but not Meitu. One screen serves every case because
        // isStrangeDevice reads Build afresh at each call.
        String[][] cases = {{"hermes", "any", "true"}, {"v4", "MEITU", "true"}, {"V4", "Meizu", "false"},
                {"m1metal", "Meizu", "true"}, {"m1metal", "Meitu", "false"}, {"pixel", "Google", "false"}};
        for (String[] device : cases) {
            ShadowBuild.setDevice(device[0]);
            ShadowBuild.setManufacturer(device[1]);
            assertEquals(device[0] + " " + device[1], Boolean.parseBoolean(device[2]), screen.isStrangeDevice());
        }
    }

    @Test
    public void backLeavesFullScreenFirstThenTheScreen() {
        new Video().handleUrl(host, "https://a.com/x.mp4");
        VideoAliActivity screen = open(started()).get();
        // Back takes a full key press, down and then up. The first press leaves landscape by
        // requesting portrait and does not finish the screen; only the second finishes it.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        screen.dispatchKeyEvent(down);
        screen.dispatchKeyEvent(up);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(down);
        screen.dispatchKeyEvent(up);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreOpensTheSettingsAndClosesWithFullScreen() {
        new Video().handleUrl(host, "https://a.com/x.mp4");
        VideoAliActivity screen = open(started()).get();
        AliyunVodPlayerView player = player(screen);
        // The settings act on this screen as on an embedded player: twice gives c.Twice, light 40
        // gives a window brightness of 0.4, and voice 70 gives volume 70. Reopening keeps the
        // chosen values, and back closes the reopened dialog.
        player.findViewById(R.id.alivc_title_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.tv_download, R.id.tv_cast_screen, R.id.tv_barrage}) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }
        ((RadioGroup) dialog.findViewById(R.id.rg_speed)).check(R.id.rb_speed_twice);
        ((SeekBar) dialog.findViewById(R.id.seek_light)).setProgress(40);
        ((SeekBar) dialog.findViewById(R.id.seek_voice)).setProgress(70);
        assertEquals(c.Twice, player.getCurrentSpeed());
        assertEquals(0.4f, screen.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(70, player.getCurrentVolume());

        player.findViewById(R.id.alivc_title_more).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertEquals(R.id.rb_speed_twice, ((RadioGroup) reopened.findViewById(R.id.rg_speed)).getCheckedRadioButtonId());
        assertEquals(40, ((SeekBar) reopened.findViewById(R.id.seek_light)).getProgress());
        assertEquals(70, ((SeekBar) reopened.findViewById(R.id.seek_voice)).getProgress());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(reopened.isShowing());
    }
}
