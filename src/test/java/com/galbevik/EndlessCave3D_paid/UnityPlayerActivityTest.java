/*
 * Checks that the app's launch intent opens UnityPlayerActivity and that the activity passes each
 * lifecycle call to its UnityPlayer. The test reads those calls back from the player's
 * "UnityPlayer" log tag in the order they happened.
 */
package com.galbevik.EndlessCave3D_paid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void launcherStartsThePlayerAndHandsItTheLifecycle() {
        // The launch intent comes from the test app's manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galbevik.EndlessCave3D_paid");
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        UnityPlayerActivity activity = controller.get();
        UnityPlayer player = activity.mUnityPlayer;
        // The player is set as the whole content view.
        assertSame(activity.findViewById(android.R.id.content), player.getParent());
        assertTrue(player.hasFocus());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Each controller step fires the matching callback; ORIENTATION_LANDSCAPE is 2, which
        // gives "configurationChanged 2" below.
        controller.windowFocusChanged(true).pause().resume().configurationChange(landscape);
        controller.pause().stop().destroy();

        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            calls.add(item.msg);
        }
        // The first resume comes from setup(); at the end, stop adds no player call, so pause is
        // followed directly by quit.
        assertEquals(List.of("resume", "windowFocusChanged true", "pause", "resume",
                "configurationChanged 2", "pause", "quit"), calls);
    }
}
