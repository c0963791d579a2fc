/*
 * Drives PlayerWrapper under Robolectric. It records each listener callback as a string in calls
 * and each reported event from the AlivcEventReporter log, then asserts both along with the
 * wrapper's state. Work the wrapper posts to the main looper runs only when a test idles that
 * looper, so an assertion made before idling sees only what the call did at once. playing() gives
 * an auto-started player with calls cleared, so later lists hold only the operation under test.
 */
package com.aliyun.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.player.PlayerCallbacks.PlayerState;
import com.aliyun.player.api.StsSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The player library's jobs, through PlayerWrapper as the view kit uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerWrapperTest {
    /**
     * An application context, not an Activity; the two brightness tests depend on that difference.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every player a test builds and kept in callback order; a test that builds a second
     * player clears it first.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each callback becomes a string, so one list assertion checks which callbacks fired and in
     * what order. Error strings carry the code and message but not the line argument.
     */
    private PlayerWrapper player(Context context) {
        PlayerWrapper player = new PlayerWrapper(context);
        player.setPreparedListener(() -> calls.add("prepared"));
        player.setAutoStartListener(() -> calls.add("autoStart"));
        player.setReplayListener(() -> calls.add("replay"));
        player.setErrorListener((code, line, message) -> calls.add("error " + code + " " + message));
        player.setChangeQualityListener(new PlayerCallbacks.ChangeQualityListener() {
            @Override
            public void onSuccess(String quality) {
                calls.add("quality " + quality);
            }

            @Override
            public void onError(int code, String error) {
                calls.add("quality error " + code + " " + error);
            }
        });
        return player;
    }

    /**
     * No source type is set, so MediaFlow.create gives a LocalFlow whose single OD stream is the
     * path and whose title is Title.
     */
    private static PlayerOptions source(String path) {
        PlayerOptions.Builder builder = new PlayerOptions.Builder();
        builder.setSourcePath(path);
        builder.setSourceName("Title");
        return builder.build();
    }

    private PlayerWrapper playing() {
        return playing("https://a.com/x.mp4");
    }

    private PlayerWrapper playing(String path) {
        PlayerWrapper player = player(context);
        player.setAutoStart(true);
        player.buildHeaderJson(source(path));
        // Runs the posted prepare and auto start so that their callbacks are cleared below, not
        // left for the caller.
        shadowOf(getMainLooper()).idle();
        calls.clear();
        return player;
    }

    /**
     * Public and static so that PlayerRulesTest can count reports too.
     */
    public static List<String> reports(int event) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AlivcEventReporter")) {
            // The space after the number stops a search for e=200 from matching an e=2009 entry.
            if (item.msg.startsWith("e=" + event + " ")) found.add(item.msg);
        }
        return found;
    }

    private String noInputFile() {
        // Errors arrive as the code's number followed by the localized message, so the expected
        // string is built the same way.
        return "error " + AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE.getCode() + " " + context.getString(ResourceIds.StringIds.alivc_err_no_inputfile);
    }

    @Test
    public void aSourcePreparesThenStartsWhenAutoStartIsOn() {
        PlayerWrapper player = player(context);
        player.setAutoStart(true);
        player.buildHeaderJson(source("https://a.com/x.mp4"));
        shadowOf(getMainLooper()).idle();
        // prepared fires before autoStart, and both fire only after the looper is idled.
        assertEquals(List.of("prepared", "autoStart"), calls);
        assertEquals(PlayerState.Started, player.getPlayerState());
        // The name set through setSourceName comes back as the title of the flow's MediaInfo.
        assertEquals("Title", player.getMediaInfo().getTitle());

        calls.clear();
        PlayerWrapper waiting = player(context);
        waiting.buildHeaderJson(source("https://a.com/x.mp4"));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("prepared"), calls);
        // Without autoStart the player rests in Prepared, and only prepared fires.
        assertEquals(PlayerState.Prepared, waiting.getPlayerState());
    }

    @Test
    public void sourcesWithoutMediaEndInTheNoInputFileError() {
        PlayerWrapper player = player(context);
        player.buildHeaderJson(source(""));
        // Checked before the looper idles, so the empty path is rejected at once.
        assertEquals(PlayerState.Stopped, player.getPlayerState());
        player.setPlayerSource(new PlayerSource());
        player.setPlayerConfig(new StsSource());
        shadowOf(getMainLooper()).idle();
        // Each failure gives exactly one error and nothing else; prepared never fires.
        assertEquals(List.of(noInputFile(), noInputFile(), noInputFile()), calls);
    }

    @Test
    public void aMissingLocalFileEndsInTheRenderersError() {
        PlayerWrapper player = player(context);
        player.buildHeaderJson(source("/no/such/file.mp4"));
        shadowOf(getMainLooper()).idle();
        // A path that fails when opened gets itself appended after a colon, and the failure also
        // stops the player.
        assertEquals(List.of(noInputFile() + ": /no/such/file.mp4"), calls);
        assertEquals(PlayerState.Stopped, player.getPlayerState());
    }

    @Test
    public void pauseAndStartFollowTheState() {
        PlayerWrapper player = player(context);
        player.buildHeaderJson(source("https://a.com/x.mp4"));
        shadowOf(getMainLooper()).idle();
        // Pause is allowed only in Started, so in Prepared it changes nothing.
        player.pause();
        assertEquals(PlayerState.Prepared, player.getPlayerState());
        // start2 from Prepared starts the player, so the next pause takes effect.
        player.start2();
        player.pause();
        assertEquals(PlayerState.Paused, player.getPlayerState());
        player.start2();
        assertTrue(player.isPlaying());
        player.stop2();
        assertEquals(PlayerState.Stopped, player.getPlayerState());
    }

    @Test
    public void aSeekBeforePrepareIsTheNextPrepareStartPosition() {
        PlayerWrapper player = player(context);
        // Seek is not allowed in Idle, yet the position is kept and used by the next prepare.
        player.seekTo(5000);
        player.buildHeaderJson(source("https://a.com/x.mp4"));
        shadowOf(getMainLooper()).idle();
        assertEquals(5000, player.getCurrentPosition());
        // The pending position is used only once, so the next source starts at 0.
        player.buildHeaderJson(source("https://a.com/y.mp4"));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, player.getCurrentPosition());
        player.stop2();
        // A seek in Stopped, also outside Seek's states, again becomes the next start position.
        player.seekTo(3000);
        player.buildHeaderJson(source("https://a.com/z.mp4"));
        shadowOf(getMainLooper()).idle();
        assertEquals(3000, player.getCurrentPosition());
    }

    @Test
    public void volumeMuteSpeedIndexAndVideoSizeAreKeptApart() {
        PlayerWrapper player = playing();
        // Neither the seek nor the speed index touches the volume or the video size.
        player.seekTo(3000);
        player.setVolume(40);
        player.setPlaybackSpeedIndex(2);
        assertEquals(40, player.getVolume());
        // The sum is 0, so both the width and the height are 0.
        assertEquals(0, player.getVideoWidth() + player.getVideoHeight());
        player.setMuted(true);
        // Mute reads as volume 0 but keeps the 40 for unmute.
        assertEquals(0, player.getVolume());
        player.setMuted(false);
        assertEquals(40, player.getVolume());
    }

    @Test
    public void aDestroyedPlayerAnswersDefaults() {
        PlayerWrapper player = playing();
        player.destroy();
        // Start after destroy leaves the player Idle, and every getter below falls back to a zero,
        // false, null or -1 default instead of throwing.
        player.start2();
        assertEquals(PlayerState.Idle, player.getPlayerState());
        assertEquals(0, player.getCurrentPosition() + player.getDuration() + player.getVideoWidth() + player.getVideoHeight());
        assertFalse(player.isPlaying());
        assertNull(player.getMediaInfo());
        assertNull(player.getCurrentQualityName());
        assertNull(player.getAllStats());
        assertEquals(-1, player.getScreenBrightness());
    }

    @Test
    public void replayRestartsAndIsReported() {
        PlayerWrapper player = playing();
        player.replay();
        // Replay is visible as a state before the looper runs; idling carries it through to
        // Started.
        assertEquals(PlayerState.Replay, player.getPlayerState());
        shadowOf(getMainLooper()).idle();
        assertEquals(PlayerState.Started, player.getPlayerState());
        assertEquals(List.of("replay"), calls);
        // One replay gives exactly one report, and that report marks success.
        assertEquals(1, reports(2009).size());
        assertTrue(reports(2009).get(0).contains("replay_sucess=1"));
    }

    @Test
    public void aReplayThatFailsIsReportedAsFailed() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        PlayerWrapper player = playing(file.getPath());
        // The file existed for the first prepare and is gone before replay, so only the replay
        // fails.
        assertTrue(file.delete());
        player.replay();
        shadowOf(getMainLooper()).idle();
        // Only the error fires, naming the path; there is no replay callback.
        assertEquals(List.of(noInputFile() + ": " + file.getPath()), calls);
        assertEquals(1, reports(2009).size());
        assertTrue(reports(2009).get(0).contains("replay_sucess=0"));
    }

    @Test
    public void changeQualityAnswersAndSwitches() {
        PlayerWrapper idle = player(context);
        idle.changeQuality("HD");
        // A player with no source answers through the quality listener, with code 1 and the
        // no-mediaplayer message, and not through the error listener.
        assertEquals(List.of("quality error 1 " + context.getString(ResourceIds.StringIds.alivc_no_mediaplayer)), calls);

        PlayerWrapper player = playing();
        // OD is the current quality, so both OD and an empty name succeed at once and log no
        // switch report.
        player.changeQuality("OD");
        player.changeQuality("");
        assertEquals(List.of("quality OD", "quality "), calls);
        assertEquals(0, reports(2007).size());
        calls.clear();
        // HD is not among the flow's streams, so the failure arrives as the general no-input-file
        // error rather than a quality error, and one switch report is logged.
        player.changeQuality("HD");
        assertEquals(List.of(noInputFile()), calls);
        assertEquals(1, reports(2007).size());
    }

    @Test
    public void changeQualityCodesAreTheStringsOfResourceIds() {
        // The listener codes are string resource ids, and their entry names tie each code to its
        // message.
        assertEquals("alivc_no_mediaplayer", context.getResources().getResourceEntryName(PlayerCallbacks.ChangeQualityListener.NO_MEDIA_PLAYER));
        assertEquals("alivc_cannot_change_quality", context.getResources().getResourceEntryName(PlayerCallbacks.ChangeQualityListener.CANNOT_CHANGE_QUALITY));
        assertEquals("alivc_quality_same", context.getResources().getResourceEntryName(PlayerCallbacks.ChangeQualityListener.QUALITY_SAME));
    }

    @Test
    public void statsNameEachKeyWithItsUnit() {
        // A fresh player shows each kind's zero in its own format: decimal rates, plain counts,
        // msec durations, byte sizes and an empty string.
        Map<String, String> stats = playing().getAllStats();
        assertEquals("0.0", stats.get("dec-fps"));
        assertEquals("0", stats.get("v-dec"));
        assertEquals("0 msec", stats.get("acache-dur"));
        assertEquals("0 B", stats.get("vcache-bytes"));
        assertEquals("0.0", stats.get("open-stream"));
        assertEquals("", stats.get("cnd-via"));
    }

    @Test
    public void brightnessSetsTheWindowInAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerWrapper player = player(activity);
        // Before any set, the wrapper in an activity reads 10.
        assertEquals(10, player.getScreenBrightness());
        player.setScreenBrightness(60);
        // 0 does not change the window, which still holds 0.6 from the earlier set of 60.
        player.setScreenBrightness(0);
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(60, player.getScreenBrightness());
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Written straight to the window, so the read below comes from the window, not from the
        // wrapper's last set.
        attributes.screenBrightness = 1.5f;
        activity.getWindow().setAttributes(attributes);
        // 1.5 is above the window's 1.0 maximum and reads back clamped to 100.
        assertEquals(100, player.getScreenBrightness());
    }

    @Test
    public void brightnessSetsTheSystemSettingOutsideAnActivity() throws Exception {
        PlayerWrapper player = player(context);
        // Without an activity the wrapper writes the system setting and switches the brightness
        // mode to manual.
        player.setScreenBrightness(50);
        // 50 percent of the system's 0 to 255 scale is stored as 127.
        assertEquals(127, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // 127 read back as a percent gives 49, not 50, so the round trip loses a step.
        assertEquals(49, player.getScreenBrightness());
    }

    @Test
    public void everyPrepareReportsItsFlowAndResult() {
        PlayerWrapper player = playing();
        player.buildHeaderJson(source("https://a.com/y.mp4"));
        shadowOf(getMainLooper()).idle();
        List<String> loads = reports(1003);
        // Two prepares give two 1003 reports and two 1004 reports, one pair each.
        assertEquals(2, loads.size());
        // A url source is reported with it=saas and liveshift=0, since a LocalFlow is not a live
        // shift.
        assertTrue(loads.get(0), loads.get(0).contains("it=saas") && loads.get(0).contains("liveshift=0"));
        assertEquals(2, reports(1004).size());
        // The first prepare is reported as a success.
        assertTrue(reports(1004).get(0).contains("suc=1"));
    }
}
