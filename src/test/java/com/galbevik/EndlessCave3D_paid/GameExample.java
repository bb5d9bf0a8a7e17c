/*
 * Runs one scripted session end to end under Robolectric. It starts analytics, writes a few
 * events, sets up ads and fires one scene change. It then prints each event's stored line, stops
 * analytics and prints what the local stats server received.
 */
package com.galbevik.EndlessCave3D_paid;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.am.analytics.EventGenerator;
import com.am.analytics.EventLines;
import com.am.analytics.Install;
import com.am.analytics.LifecycleListener;
import com.am.analytics.configs.AMAnalytics;
import com.am.analytics.utils.AssetsUtils;
import com.example.user.storage.qqSDK;
import com.google.gson.Gson;
import com.ssd.events.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;

import stats.StatsServer;

/**
 * The start: launches the game and does, once each, what its scripts do with the plug-ins.
 * Run it with: mvn -B -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void playOnce() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        // Reads the stat URL from the same asset that AMAnalytics maps, so the upload on stop
        // reaches this server.
        String statUrl = new Gson().fromJson(new InputStreamReader(
                AssetsUtils.getFileInputStream(activity, "am_analytics_config.txt")), AMAnalytics.class).getStatUrl();
        // The server must be listening before onApplicationStop, whose background upload is made
        // only once.
        StatsServer server = new StatsServer(statUrl);

        LifecycleListener.onApplicationStart(activity);
        // isFirstLaunch records the launch as it answers, so app_install appears only on a fresh
        // install.
        if (Install.isFirstLaunch(activity)) {
            EventGenerator.generateAppInstallEvent();
        }
        EventGenerator.generateStartSceneEvent(1, "Menu");
        EventGenerator.generateButtonClickEvent("play");
        EventGenerator.generateStartLevelEvent("cave_1", "endless");
        EventGenerator.generateWinLevelEvent("cave_1", "endless");
        EventGenerator.generateInAppPurchaseCompletedEvent("remove_ads");

        qqSDK.banner(activity);
        qqSDK.interstitial(activity);
        // Delivers the posted ad-load answers before the scene change.
        shadowOf(getMainLooper()).idle();
        Event.getUnityAppListener().onNewScene();
        shadowOf(getMainLooper()).idle();

        System.out.println("Event lines written:");
        for (String name : new String[] {"app_start", "app_install", "scene_start", "button_click",
                "level_start", "level_win", "inapp_purchase_completed"}) {
            // read waits up to 5 s for the writer threads; get(0) throws if a line never appears.
            System.out.println("  " + EventLines.read(activity, name, 1).get(0));
        }

        LifecycleListener.onApplicationStop();
        // Waits up to 10 s and prints null if nothing arrives.
        System.out.println("Stats server received: " + server.nextRequest(10));
        // Finishes the activity lifecycle before the server shuts down.
        controller.pause().stop().destroy();
        server.stop();
    }
}
