/*
 * Replays a script of host calls against one Video instance inside a Robolectric PluginHost
 * activity, and prints what a host would see after each call: callbacks, started activities, where
 * each embedded player sits and its state, and the requested orientation. The first word of a line
 * picks the route: "url" goes to handleUrl, "rotate" goes to rotate, and any other word is looked
 * up by reflection as a Video method taking (JSONObject, PluginHost, PluginCallback). After every
 * call the main looper is idled, so posted player callbacks have run before anything is printed.
 * The tests also use rotate to turn the device.
 */
package com.lt.plugin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsoluteLayout;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lt.plugin.video.R;
import com.lt.plugin.video.Video;
import com.lt.plugin.video.VideoAliActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's part, as a host app plays it: reads plug-in calls from examples/host-calls.txt (or
 * -Dcalls=FILE), makes each on Video and prints what the host sees after it.
 * Lines: "<method> <json>", "url <address>", "rotate land|port".
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // setup() runs the activity through create, start and resume, so the content view exists
        // before the first call.
        ActivityController<PluginHost> controller = Robolectric.buildActivity(PluginHost.class).setup();
        PluginHost host = controller.get();
        Video video = new Video();
        // The keep flag is ignored; every answer is printed with its code and data.
        PluginCallback callback = (code, data, keep) -> System.out.println("  callback " + code + " " + data);
        // The path is relative to the working directory unless -Dcalls names another file; the
        // whole file is read before the first call.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/host-calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Splitting only at the first space keeps a JSON argument whole even when it holds
            // spaces.
            String[] call = line.split(" ", 2);
            if (call[0].equals("url")) {
                System.out.println("  handleUrl " + video.handleUrl(host, call.length > 1 ? call[1] : ""));
            } else if (call[0].equals("rotate")) {
                // A rotate line must name land or port, because call[1] is read without a length
                // check.
                rotate(controller, call[1]);
            } else {
                // The method must be public on Video with exactly this signature, or getMethod
                // throws and the run stops; a missing JSON argument becomes {}.
                Video.class.getMethod(call[0], JSONObject.class, PluginHost.class, PluginCallback.class)
                        .invoke(video, new JSONObject(call.length > 1 ? call[1] : "{}"), host, callback);
            }
            // Without this, prepared, first-frame and error callbacks posted to the main looper
            // would not yet have run when the state is printed.
            shadowOf(getMainLooper()).idle();
            printStarted(host);
            ViewGroup content = host.findViewById(android.R.id.content);
            // The first child of the content view is taken to be the container of embedded
            // players; each child is cast to AliyunVodPlayerView with AbsoluteLayout params, whose
            // x, y, width and height are already in pixels.
            ViewGroup players = (ViewGroup) content.getChildAt(0);
            for (int i = 0; i < players.getChildCount(); i++) {
                AliyunVodPlayerView player = (AliyunVodPlayerView) players.getChildAt(i);
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) player.getLayoutParams();
                System.out.println("  host view " + player.getId() + " at " + lp.x + "," + lp.y + " size "
                        + lp.width + "x" + lp.height + " px " + player.getPlayerState());
            }
            System.out.println("  host orientation request " + host.getRequestedOrientation());
        }
    }

    /**
     * Drains every intent the host has started since the last call; Robolectric does not launch
     * them itself, so a VideoAliActivity intent is built into a real screen here to show whether
     * it plays.
     */
    private static void printStarted(PluginHost host) {
        Intent intent;
        while ((intent = shadowOf(host).getNextStartedActivity()) != null) {
            System.out.println("  started " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
            if (VideoAliActivity.class.getName().equals(intent.getComponent().getClassName())) {
                VideoAliActivity screen = Robolectric.buildActivity(VideoAliActivity.class, intent).setup().get();
                shadowOf(getMainLooper()).idle();
                AliyunVodPlayerView player = screen.findViewById(R.id.player);
                System.out.println("  screen player " + player.getPlayerState());
            }
        }
    }

    /**
     * The device turns: the new orientation reaches the activity and every other window of the app.
     */
    public static void rotate(ActivityController<? extends Activity> controller, String orientation) {
        // The "+" adds the orientation to the current qualifiers instead of replacing them, so
        // density and other qualifiers stay as they were.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange();
        Configuration config = controller.get().getResources().getConfiguration();
        View activityRoot = controller.get().getWindow().getDecorView();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The controller hands the new configuration only to the activity, so every other window
        // root, such as a dialog's, gets it here by hand; the activity's own decor view is skipped
        // so that it is not told twice.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != activityRoot) root.dispatchConfigurationChanged(config);
        }
    }
}
