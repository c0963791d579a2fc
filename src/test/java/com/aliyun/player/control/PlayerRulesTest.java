/*
 * Checks rules below PlayerWrapper directly: PlayerStateHolder's state table, PlayerCore's
 * quality-change gate and stat formatting, the PlayerFacade choosers, PlayerSource display names
 * and MediaFlow.hasSource. ReflectionHelpers reads and writes private fields to reach states and
 * values that no public call sets up.
 */
package com.aliyun.player.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alivc.player.MediaPlayer;
import com.aliyun.player.PlayerCallbacks;
import com.aliyun.player.PlayerCallbacks.PlayerState;
import com.aliyun.player.PlayerOptions;
import com.aliyun.player.PlayerSource;
import com.aliyun.player.PlayerWrapperTest;
import com.aliyun.player.control.config.PlayerConfig;
import com.aliyun.player.control.flow.MediaFlow;
import com.aliyun.player.control.source.model.media.MediaInfo;
import com.aliyun.player.control.source.model.media.MediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rules under the player library's jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    @Test
    public void eachOperationIsAllowedOnlyInItsStates() {
        // Each line gives an operation name, a colon, then exactly the states where it is allowed,
        // and every state not listed must be refused, so the table checks both ways. For example,
        // Error allows only Release, Stop and ChangeQuality, and NoLimit covers every state except
        // Error.
        String[] allowed = {
                "Prepare: Idle Stopped Completed Replay ChangeQuality SeekLive",
                "Start: Prepared Started Paused",
                "Pause: Started",
                "Release: Idle Prepared Started Paused Stopped Completed Released ChangeQuality Replay Error SeekLive",
                "Stop: Idle Prepared Started Paused Stopped Completed Released ChangeQuality Replay Error SeekLive",
                "Seek: Prepared Started Paused",
                "ChangeQuality: Prepared Started Paused Stopped Error",
                "NoLimit: Idle Prepared Started Paused Stopped Completed Released ChangeQuality Replay SeekLive"};
        // Only setState and canPerform are used, so the holder is built with null.
        PlayerStateHolder holder = new PlayerStateHolder(null);
        for (String line : allowed) {
            // The part before the colon must be an Operation constant, and the part after ": "
            // lists state names separated by spaces; a typo fails valueOf or the assertion.
            PlayerStateHolder.Operation operation = PlayerStateHolder.Operation.valueOf(line.split(":")[0]);
            List<String> states = List.of(line.split(": ")[1].split(" "));
            for (PlayerState state : PlayerState.values()) {
                holder.setState(state);
                // The message names the pair, such as Pause in Paused, so a failure shows which
                // cell of the table differs.
                assertEquals(operation + " in " + state, states.contains(state.name()), holder.canPerform(operation));
            }
        }
    }

    @Test
    public void aSecondQualityChangeWaitsForThePendingOne() {
        PlayerCore core = new PlayerCore(RuntimeEnvironment.getApplication());
        PlayerOptions.Builder builder = new PlayerOptions.Builder();
        builder.setSourcePath("https://a.com/x.mp4");
        core.setSource(builder.build());
        List<String> calls = new ArrayList<>();
        core.setErrorListener((code, line, message) -> calls.add("error"));
        core.setChangeQualityListener(new PlayerCallbacks.ChangeQualityListener() {
            @Override
            public void onSuccess(String quality) {
                calls.add("success");
            }

            @Override
            public void onError(int code, String error) {
                calls.add("quality error");
            }
        });
        // The private stateMachine field holds the holder, and setting ChangeQuality fakes a
        // switch that is already pending.
        PlayerStateHolder holder = ReflectionHelpers.getField(core, "stateMachine");
        holder.setState(PlayerState.ChangeQuality);
        // ChangeQuality is not allowed in the ChangeQuality state, so the call leaves no callback,
        // no state change and no 2007 report.
        core.changeQuality("HD");
        assertEquals(List.of(), calls);
        assertEquals(PlayerState.ChangeQuality, core.getPlayerState());
        assertEquals(0, PlayerWrapperTest.reports(2007).size());
    }

    @Test
    public void statsAreFormattedByKind() {
        // An array so that the anonymous subclass can see a value the test changes between calls.
        long[] decoder = {1};
        PlayerCore core = new PlayerCore(RuntimeEnvironment.getApplication()) {
            @Override
            public long getLongStat(int item, long defValue) {
                // Each long item returns its own value so that each formatted stat can be traced
                // to its input, and every item not named returns 7.
                return item == 20003 ? decoder[0] : item == 20004 ? 1 : item == 20007 ? 250000 : item == 20008 ? 5000
                        : item == 20005 ? 1500 : item == 20006 ? 999 : item == 20009 ? 42 : 7;
            }

            @Override
            public double getDoubleStat(int item, double defValue) {
                return 2.5;
            }

            @Override
            public String getStringStat(int item, String defValue) {
                return "cdn";
            }
        };
        Map<String, String> stats = core.getAllStats();
        assertEquals("AVCodec", stats.get("v-dec"));
        assertEquals("1", stats.get("a-dec"));
        // Sizes scale by 1000, not 1024: 250000 bytes shows as 0.25 MB and 5000 as 5.0 KB.
        assertEquals("0.25 MB", stats.get("vcache-bytes"));
        assertEquals("5.0 KB", stats.get("acache-bytes"));
        // 1500 msec turns into 1.50 sec, while 999 stays in msec.
        assertEquals("1.50 sec", stats.get("vcache-dur"));
        assertEquals("999 msec", stats.get("acache-dur"));
        assertEquals("42", stats.get("vcache-pkts"));
        // Every double stat shows 2.5 as it is given.
        assertEquals("2.5", stats.get("plybk-rate"));
        assertEquals("2.5", stats.get("create_player"));
        assertEquals("cdn", stats.get("cnd-via"));
        // The map holds one entry under a null key, filled with the unnamed value 7.
        assertEquals("7", stats.get(null));
        assertEquals(19, stats.size());
        decoder[0] = 2;
        // v-dec shows 1 as AVCodec and 2 as MediaCodec, and any other value as its number.
        assertEquals("MediaCodec", core.getAllStats().get("v-dec"));
        decoder[0] = 3;
        assertEquals("3", core.getAllStats().get("v-dec"));
    }

    @Test
    public void theFacadePicksTheTranscodedChooserOnlyForMts() {
        MediaSource source = new MediaSource();
        source.put(new MediaInfo("HD", "https://a.com/hd.mp4"));
        // Only the Mts chooser knows FHD; the source's contents play no part in getDefinition.
        assertEquals(MediaPlayer.Definition.FHD, new PlayerFacade(source, "t", PlayerConfig.PlayerType.Mts).getDefinition("FHD"));
        assertNull(new PlayerFacade(source, "t", PlayerConfig.PlayerType.Saas).getDefinition("FHD"));
        // A null type falls back to the Saas chooser, so XLD, a name only Mts knows, gives null.
        assertNull(new PlayerFacade(source, "t", null).getDefinition("XLD"));
        // The constructor without a type is also Saas, so 2K goes through its hand mapping to K2.
        assertEquals(MediaPlayer.Definition.K2, new PlayerFacade(source, "t").getDefinition("2K"));
    }

    @Test
    public void theChooserKeepsTheCurrentQuality() {
        MediaSource source = new MediaSource();
        source.put(new MediaInfo("HD", "https://a.com/hd.mp4"));
        PlayerFacade chooser = new PlayerFacade(source, "tag");
        // A miss before any switch leaves the name null.
        assertNull(chooser.createSource("SD", false));
        assertNull(chooser.getServerName());
        assertEquals("https://a.com/hd.mp4", chooser.createSource("HD", false).getUrl());
        // A miss after a switch keeps HD current.
        assertNull(chooser.createSource("SD", false));
        assertEquals("HD", chooser.getServerName());
        // A missing stream gives a metric of 0 rather than an error.
        assertEquals(0, chooser.getMetric("SD", false), 0);
    }

    @Test
    public void displayNamesFallBackFromFileToUrlToId() {
        PlayerSource source = new PlayerSource();
        // Fields are set directly, lowest priority first, so each new field must win over every
        // field set before it.
        ReflectionHelpers.setField(source, "id", "id-1");
        assertEquals("id-1", source.getDisplayName());
        ReflectionHelpers.setField(source, "url", "https://a.com/v/clip.mp4?x=1");
        // The query is dropped, so the last path segment is clip.mp4.
        assertEquals("clip.mp4", source.getDisplayName());
        ReflectionHelpers.setField(source, "fileName", "file.mp4");
        assertEquals("file.mp4", source.getDisplayName());
        ReflectionHelpers.setField(source, "displayName", "Shown");
        // displayName, once set, wins over the file name, the url and the id.
        assertEquals("Shown", source.getDisplayName());
    }

    @Test
    public void onlyAFlowIsASource() {
        assertFalse(MediaFlow.hasSource(null));
        // Even an empty PlayerSource yields a flow, so hasSource is true; the missing url only
        // fails at prepare, as PlayerWrapperTest shows.
        assertTrue(MediaFlow.hasSource(MediaFlow.create(RuntimeEnvironment.getApplication(), new PlayerSource())));
    }
}
