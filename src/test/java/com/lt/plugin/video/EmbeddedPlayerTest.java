/*
 * Tests Video's embedded-player calls by making them as the host does: each call is made by
 * reflection with a JSON argument on a PluginHost activity, and the test then checks the view
 * tree, player state and the list of callback answers. Every call idles the main looper
 * afterwards, so the renderer's posted callbacks and the events they trigger have arrived before
 * any assertion. Answers are kept as "code data" strings: addPlayer answers "0 <id>", and events
 * read "0 {"p":id,"e":code}". The helpers build on each other: add creates a player and takes its
 * id from the answer, and playing also gives it a source and clears the answers.
 */
package com.lt.plugin.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aliyun.player.MediaInfo;
import com.aliyun.player.PlayerCallbacks.PlayerState;
import com.aliyun.player.PlayerWrapper;
import com.aliyun.vodplayerview.d.g.c;
import com.lt.plugin.HostExample;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Video's calls on embedded players, made as the host makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedPlayerTest {
    /**
     * JUnit makes a new instance for each test, so the host, the Video and the answer list all
     * start fresh.
     */
    private ActivityController<PluginHost> controller;
    private PluginHost host;
    private final Video video = new Video();
    private final List<String> results = new ArrayList<>();
    /**
     * The keep flag is dropped; only the code and data are recorded, in arrival order.
     */
    private final PluginCallback callback = (code, data, keep) -> results.add(code + " " + data);

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(PluginHost.class).setup();
        host = controller.get();
    }

    private void call(String method, String json) throws Exception {
        Video.class.getMethod(method, JSONObject.class, PluginHost.class, PluginCallback.class)
                .invoke(video, new JSONObject(json), host, callback);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Clearing first makes the id answer the first entry; substring(2) strips the leading "0 ",
     * and removing the entry leaves the list holding only later events.
     */
    private VodPlayerView add(String json) throws Exception {
        results.clear();
        call("addPlayer", json);
        VodPlayerView player = host.findViewById(Integer.parseInt(results.remove(0).substring(2)));
        return player;
    }

    /**
     * resource names its target with "player", while the other calls use "p". The clear afterwards
     * drops the start-up events, so a test sees only what its own calls cause.
     */
    private VodPlayerView playing(String json) throws Exception {
        VodPlayerView player = add(json);
        call("resource", "{\"player\":" + player.getId() + ",\"url\":\"https://example.com/a.mp4\"}");
        results.clear();
        return player;
    }

    private static String event(VodPlayerView player, int code) {
        return "0 {\"p\":" + player.getId() + ",\"e\":" + code + "}";
    }

    /**
     * Players live in the first child of the content view, the same container HostExample prints.
     */
    private ViewGroup hostViews() {
        return (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
    }

    private DialogFragment fullScreenDialog() {
        // Gives null while no full-screen dialog fragment is attached under the tag
        // "v_fullscreen".
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("v_fullscreen");
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void addPlayerPlacesThePlayerInPixelsAndAnswersCountingIds() throws Exception {
        // xhdpi has a density of 2, so left 5 becomes x 10, top 10 becomes y 20 and width 100
        // becomes 200; the height of -1 is passed through without scaling.
        call("addPlayer", "{\"top\":10,\"left\":5,\"width\":100,\"height\":-1}");
        int id = Integer.parseInt(results.get(0).substring(2));
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) host.findViewById(id).getLayoutParams();
        assertEquals("10 20 200 -1", lp.x + " " + lp.y + " " + lp.width + " " + lp.height);
        assertEquals("0 " + id, results.get(0));

        // A second Video instance answers id+1, so the id counter is not held per Video instance.
        // A negative left becomes 0, width 0 stays 0, a missing top gives 0 and a missing height
        // gives -1.
        new Video().addPlayer(new JSONObject("{\"left\":-4,\"width\":0}"), host, callback);
        assertEquals("0 " + (id + 1), results.get(1));
        lp = (AbsoluteLayout.LayoutParams) host.findViewById(id + 1).getLayoutParams();
        assertEquals("0 0 0 -1", lp.x + " " + lp.y + " " + lp.width + " " + lp.height);
    }

    /**
     * hdpi has a density of 1.5: top 7 gives 10.5, which becomes 11, and width 3 gives 4.5, which
     * becomes 5, so halves round up.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void dpRoundToTheNearestPixel() throws Exception {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) add("{\"top\":7,\"width\":3}").getLayoutParams();
        assertEquals(11, lp.y);
        assertEquals(5, lp.width);
    }

    @Test
    public void addPlayerSetsTheThemeOnTheTitleBar() throws Exception {
        // Each theme name is paired by index with the title-bar colour it must produce.
        String[] themes = {"orange", "red", "green", "purple"};
        int[] colors = {0xfffb8c00, 0xffe53935, 0xff43a047, 0xff1e88e5};
        for (int i = 0; i < themes.length; i++) {
            View bar = add("{\"theme\":\"" + themes[i] + "\"}").findViewById(R.id.alivc_title_bar);
            assertEquals(themes[i], colors[i], ((ColorDrawable) bar.getBackground()).getColor());
        }
    }

    @Test
    public void resourcePlaysAndSendsEventsOnlyWhenAsked() throws Exception {
        VodPlayerView player = playing("{\"e\":true}");
        assertEquals(PlayerState.Started, player.getPlayerState());
        // A new source on a player that is already started sends events 10, 12 and 15 in that
        // order. Its title and cover reach the media info, which is read through the private field
        // "player".
        call("resource", "{\"player\":" + player.getId() + ",\"url\":\"https://example.com/b.m3u8\",\"title\":\"T\",\"cover\":\"c.jpg\"}");
        assertEquals(List.of(event(player, 10), event(player, 12), event(player, 15)), results);
        MediaInfo media = ReflectionHelpers.<PlayerWrapper>getField(player, "player").getMediaInfo();
        assertEquals("T c.jpg", media.getTitle() + " " + media.getCover());

        // Without "e" the player still starts, but no event reaches the callback.
        VodPlayerView silent = playing("{}");
        assertEquals(PlayerState.Started, silent.getPlayerState());
        assertEquals(List.of(), results);
    }

    @Test
    public void resourceWithoutUrlSendsTheErrorEvent() throws Exception {
        VodPlayerView player = add("{\"e\":true}");
        // An empty url makes the renderer post its no-input-file error, which arrives as event 99.
        // Its "d" field carries the localized alivc_err_no_inputfile string.
        call("resource", "{\"player\":" + player.getId() + ",\"url\":\"\"}");
        JSONObject event = new JSONObject(results.get(0).substring(2));
        assertEquals(99, event.getInt("e"));
        assertEquals(host.getString(R.string.alivc_err_no_inputfile), event.getString("d"));
    }

    @Test
    public void startPauseAndStopDriveTheNamedPlayer() throws Exception {
        VodPlayerView player = playing("{\"e\":true}");
        String p = "{\"p\":" + player.getId() + "}";
        // pause sends event 2 and start sends event 1. stop then leaves the player Paused rather
        // than Idle.
        call("pause", p);
        assertEquals(PlayerState.Paused, player.getPlayerState());
        call("start", p);
        assertEquals(PlayerState.Started, player.getPlayerState());
        assertEquals(List.of(event(player, 2), event(player, 1)), results);
        call("stop", p);
        assertEquals(PlayerState.Paused, player.getPlayerState());
    }

    @Test
    public void callsForAnotherIdOrBelowOneChangeNothing() throws Exception {
        // The pause goes to the second player, which was added without "e", so the first player is
        // untouched and nothing is sent. Ids below 1 match no player, and removePlayer with 0
        // leaves both views in place.
        VodPlayerView player = playing("{\"e\":true}");
        VodPlayerView other = add("{}");
        call("pause", "{\"p\":" + other.getId() + "}");
        call("pause", "{\"p\":0}");
        call("removePlayer", "{\"p\":0}");
        assertEquals(PlayerState.Started, player.getPlayerState());
        assertEquals(List.of(), results);
        assertEquals(2, hostViews().getChildCount());
    }

    @Test
    public void startOnAnIdlePlayerPlaysOnceASourceIsGiven() throws Exception {
        // A start made before any source leaves the player Idle and sends nothing. The source
        // given later starts playback without a second start.
        VodPlayerView player = add("{\"e\":true}");
        call("start", "{\"p\":" + player.getId() + "}");
        assertEquals(PlayerState.Idle, player.getPlayerState());
        assertEquals(List.of(), results);
        call("resource", "{\"player\":" + player.getId() + ",\"url\":\"https://example.com/a.mp4\"}");
        assertEquals(PlayerState.Started, player.getPlayerState());
    }

    @Test
    public void originalFullScreenTogglesTheDialog() throws Exception {
        // With originalFullScreen, each fullScreen call toggles: the first moves the player into
        // the dialog's view, and the second puts it back into the host container with the very
        // same LayoutParams object, so its place is kept. Entering sends event 4 and leaving sends
        // event 5.
        VodPlayerView player = playing("{\"e\":true,\"originalFullScreen\":true}");
        String p = "{\"p\":" + player.getId() + "}";
        ViewGroup.LayoutParams lp = player.getLayoutParams();
        call("fullScreen", p);
        assertSame(fullScreenDialog().getView(), player.getParent());
        call("fullScreen", p);
        assertSame(hostViews(), player.getParent());
        assertSame(lp, player.getLayoutParams());
        assertEquals(List.of(event(player, 4), event(player, 5)), results);
    }

    @Test
    public void fullScreenAsksForLandscapeAndFollowsTheRotation() throws Exception {
        // Without originalFullScreen, fullScreen requests landscape, and placement is checked only
        // after each rotation: landscape puts the player in the dialog and portrait brings it
        // back. Events 4 and 5 are each still sent once.
        VodPlayerView player = playing("{\"e\":true}");
        call("fullScreen", "{\"p\":" + player.getId() + "}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
        HostExample.rotate(controller, "land");
        // The configuration change may post work of its own, so the looper is idled before the
        // player's parent is checked.
        shadowOf(getMainLooper()).idle();
        assertSame(fullScreenDialog().getView(), player.getParent());
        HostExample.rotate(controller, "port");
        shadowOf(getMainLooper()).idle();
        assertSame(hostViews(), player.getParent());
        assertEquals(List.of(event(player, 4), event(player, 5)), results);
    }

    @Test
    public void backInTheDialogLeavesFullScreen() throws Exception {
        VodPlayerView original = playing("{\"e\":true,\"originalFullScreen\":true}");
        call("fullScreen", "{\"p\":" + original.getId() + "}");
        // Back pressed in the dialog returns the player to the host container, and event 5 is the
        // last answer.
        fullScreenDialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertSame(hostViews(), original.getParent());
        assertEquals(event(original, 5), results.get(results.size() - 1));

        // For a player that entered full screen by rotation, back requests portrait. The
        // orientation is checked without idling, so it is requested while the key event is
        // handled.
        VodPlayerView rotating = playing("{}");
        call("fullScreen", "{\"p\":" + rotating.getId() + "}");
        HostExample.rotate(controller, "land");
        shadowOf(getMainLooper()).idle();
        fullScreenDialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
    }

    @Test
    public void removePlayerTakesTheViewOutOfTheHostAndReleasesIt() throws Exception {
        VodPlayerView player = playing("{\"e\":true}");
        // Removal detaches the view and releases the player to Idle. A later call with the removed
        // id finds nothing and sends no event.
        call("removePlayer", "{\"p\":" + player.getId() + "}");
        assertNull(host.findViewById(player.getId()));
        assertEquals(PlayerState.Idle, player.getPlayerState());
        call("pause", "{\"p\":" + player.getId() + "}");
        assertEquals(List.of(), results);
    }

    @Test
    public void moreOpensTheSettingsThatDriveThePlayer() throws Exception {
        VodPlayerView player = playing("{}");
        // The more button opens the settings dialog with its download, cast and barrage entries
        // hidden. The controls act at once: one-and-a-half speed gives c.OneHalf, light 60 gives a
        // window brightness of 0.6, and voice 30 gives volume 30.
        player.findViewById(R.id.alivc_title_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.tv_download, R.id.tv_cast_screen, R.id.tv_barrage}) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }
        ((RadioGroup) dialog.findViewById(R.id.rg_speed)).check(R.id.rb_speed_onehalf);
        ((SeekBar) dialog.findViewById(R.id.seek_light)).setProgress(60);
        ((SeekBar) dialog.findViewById(R.id.seek_voice)).setProgress(30);
        assertEquals(c.OneHalf, player.getCurrentSpeed());
        assertEquals(0.6f, host.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(30, player.getCurrentVolume());

        // A dialog opened again shows the values chosen last, so the settings outlive the dialog
        // that set them.
        dialog.dismiss();
        player.findViewById(R.id.alivc_title_more).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertEquals(R.id.rb_speed_onehalf, ((RadioGroup) reopened.findViewById(R.id.rg_speed)).getCheckedRadioButtonId());
        assertEquals(60, ((SeekBar) reopened.findViewById(R.id.seek_light)).getProgress());
        assertEquals(30, ((SeekBar) reopened.findViewById(R.id.seek_voice)).getProgress());
    }

    @Test
    public void leavingFullScreenThroughThePlayerClosesTheSettings() throws Exception {
        VodPlayerView player = playing("{}");
        call("fullScreen", "{\"p\":" + player.getId() + "}");
        // In full screen, with the settings dialog open, the player's own back handling returns
        // false and dismisses the dialog.
        player.findViewById(R.id.alivc_title_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(dialog.isShowing());
    }
}
