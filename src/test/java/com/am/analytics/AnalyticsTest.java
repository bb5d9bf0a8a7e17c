/*
 * Robolectric tests that drive analytics only through its public entry points and read the results
 * back from event files and captured logs. The tests assert that start deletes old event files and
 * writes app_start, and that each generator appends one JSON line to a file named by the MD5 of
 * its event name. They also assert that stop uploads the session and that later events are
 * refused. EventLines polls the files because the writes happen on other threads. The @After hook
 * stops analytics whenever a test left it started, so each test begins from the stopped state.
 */
package com.am.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.am.analytics.utils.HashHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stats.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The Robolectric application; its files directory holds the events folder.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopAnalytics() {
        if (LifecycleListener.isStarted) {
            LifecycleListener.onApplicationStop();
        }
    }

    /**
     * endsWith skips the thread, class and method prefix that AMLogger puts before the message.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    /** Asserts that the single event of this name carries the envelope and the given data. */
    private void assertEvent(String eventName, String data) throws Exception {
        // Waits for one line; a file with more lines fails the size check below.
        List<JSONObject> events = EventLines.read(context, eventName, 1);
        assertEquals(1, events.size());
        JSONObject event = events.get(0);
        assertEquals(eventName, event.getString("event"));
        assertEquals("endless_cave_3d_paid", event.getString("inner_id"));
        // Timestamps are in seconds and must fall within 60 s of now, which leaves room for slow
        // writer threads.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - event.getLong("timestamp")) < 60);
        // Compares serialized strings, so the keys must appear in the file in the same order as in
        // the expected text.
        assertEquals(data, event.getJSONObject("data").toString());
    }

    @Test
    public void startClearsOldEventsWritesAppStartAndIgnoresASecondStart() throws Exception {
        // A leftover file named the way event files are; start must delete it.
        File stale = new File(context.getFilesDir(), EventWriter.FOLDER_NAME + "/" + HashHelper.MD5("old"));
        // mkdirs returns false if the folder already exists, so this also asserts that the test
        // starts with no events folder.
        assertTrue(stale.getParentFile().mkdirs() && stale.createNewFile());

        LifecycleListener.onApplicationStart(context);

        assertFalse(stale.exists());
        assertEvent("app_start", "{\"plugin_version\":\"2.1.1\"}");
        // A second start must only log. read(…, 1) returns as soon as one line exists, so the
        // sleep gives a stray second write time to land before the count is checked.
        LifecycleListener.onApplicationStart(context);
        assertTrue(logged("Analytics already started!!!"));
        Thread.sleep(100);
        assertEquals(1, EventLines.read(context, "app_start", 1).size());
    }

    @Test
    public void gameEventsAreWrittenToTheFileOfTheirName() throws Exception {
        LifecycleListener.onApplicationStart(context);
        // Both clicks go to one file, and the test expects them in call order.
        EventGenerator.generateButtonClickEvent("play");
        EventGenerator.generateButtonClickEvent("shop");
        EventGenerator.generateStartSceneEvent(2, "Cave");
        EventGenerator.generateStartLevelEvent("cave_1", "endless");
        EventGenerator.generateWinLevelEvent("cave_1", "endless");
        EventGenerator.generateLevelLoseEvent("cave_2", "endless");
        EventGenerator.generateLootAppendEvent("coin", 5);
        EventGenerator.generateLootConsumeEvent("coin", "shield", 3);
        EventGenerator.generateGameOverEvent("endless");
        EventGenerator.generateInAppShopButtonClickEvent();
        EventGenerator.generateInAppItemButtonClickEvent("No ads", "remove_ads");

        List<JSONObject> clicks = EventLines.read(context, "button_click", 2);
        assertEquals("play", clicks.get(0).getJSONObject("data").getString("name"));
        assertEquals("shop", clicks.get(1).getJSONObject("data").getString("name"));
        assertEvent("scene_start", "{\"name\":\"Cave\",\"id\":2}");
        assertEvent("level_start", "{\"name\":\"cave_1\",\"mode\":\"endless\"}");
        assertEvent("level_win", "{\"name\":\"cave_1\",\"mode\":\"endless\"}");
        assertEvent("level_lose", "{\"name\":\"cave_2\",\"mode\":\"endless\"}");
        assertEvent("loot_append", "{\"name\":\"coin\",\"volume\":5}");
        assertEvent("loot_consume", "{\"name\":\"coin\",\"target\":\"shield\",\"volume\":3}");
        assertEvent("game_over", "{\"mode\":\"endless\"}");
        // An event with no fields still carries an empty data object.
        assertEvent("inapp_shop_button_click", "{}");
        assertEvent("inapp_item_button_click", "{\"name\":\"No ads\",\"inapp_item_id\":\"remove_ads\"}");
    }

    @Test
    public void purchaseEventsAreWritten() throws Exception {
        LifecycleListener.onApplicationStart(context);
        EventGenerator.generateInAppPurchaseCompletedEvent("remove_ads");
        EventGenerator.generateInAppPurchaseFailedEvent("coins_100");
        EventGenerator.generateInAppPurchaseCanceledEvent("coins_500");
        EventGenerator.generateInAppPurchaseRefundedEvent("remove_ads");
        EventGenerator.generateInAppPurchaseRestoredEvent(true);

        assertEvent("inapp_purchase_completed", "{\"inapp_item_id\":\"remove_ads\"}");
        assertEvent("inapp_purchase_failed", "{\"inapp_item_id\":\"coins_100\"}");
        assertEvent("inapp_purchase_cancelled", "{\"inapp_item_id\":\"coins_500\"}");
        assertEvent("inapp_purchase_refunded", "{\"inapp_id\":\"remove_ads\"}");
        assertEvent("inapp_purchase_restored", "{\"result\":true}");
    }

    @Test
    public void installIsRecordedOnlyOnTheFirstLaunch() throws Exception {
        LifecycleListener.onApplicationStart(context);
        // True and then false: the check records the launch as it answers.
        assertTrue(Install.isFirstLaunch(context));
        assertFalse(Install.isFirstLaunch(context));
        // The install event is written only when the caller asks for it.
        EventGenerator.generateAppInstallEvent();
        assertEvent("app_install", "{}");
    }

    @Test
    public void appDeviceAndGeoInfoAreReadFromTheRunningApp() throws Exception {
        LifecycleListener.onApplicationStart(context);
        EventGenerator.generateAppInfoEvent();
        EventGenerator.generateDeviceInfoEvent();
        EventGenerator.generateGeoInfoEvent();

        // The expected values are the package name and version of the running test app.
        assertEvent("app_info", "{\"package_name\":\"com.galbevik.EndlessCave3D_paid\",\"version_name\":\"1.0\",\"version_code\":1}");
        // Built with JSONObject in the same key order, so the string comparison holds on any host.
        assertEvent("device_info", new JSONObject().put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL)
                .put("os_version", Build.VERSION.RELEASE).toString());
        assertEvent("geo_info", new JSONObject().put("country", Locale.getDefault().getCountry())
                .put("language", Locale.getDefault().getLanguage()).put("timezone", TimeZone.getDefault().getID()).toString());
    }

    @Test
    public void stopSendsTheSessionAndDropsLaterEvents() throws Exception {
        // Loads the config first so the server can listen on the stat URL before stop uploads to
        // it.
        LifecycleListener.parseConfigs(context);
        StatsServer server = new StatsServer(LifecycleListener.amAnalyticsTxt.getStatUrl());
        try {
            LifecycleListener.onApplicationStart(context);
            EventGenerator.generateButtonClickEvent("play");
            // Waiting for both lines ensures they are on disk, since onStop reads the folder only
            // when it runs.
            EventLines.read(context, "button_click", 1);
            EventLines.read(context, "app_start", 1);

            LifecycleListener.onApplicationStop();
            // The previous test's stop may upload to the same URL, so its request is skipped.
            String[] request;
            do {
                request = server.nextRequest(10).split("\n");
            } while (!String.join("\n", request).contains("\"name\":\"play\""));
            // The server puts the query first; session_id must be followed by a 36-character id of
            // hex digits and dashes.
            assertTrue(request[0].matches("session_id=[0-9a-f-]{36}"));
            // The query plus exactly two event lines; split drops trailing empty strings, so a
            // final newline adds no element.
            assertEquals(3, request.length);
            // listFiles gives no fixed order, so the click may be either line.
            assertTrue(request[1].contains("\"event\":\"") && request[2].contains("\"event\":\""));
            assertTrue((request[1] + request[2]).contains("\"name\":\"play\""));

            // Once stopped, generators only log and write nothing.
            EventGenerator.generateButtonClickEvent("after stop");
            assertTrue(logged("Can't generate button_click event, AMAnalytics is in stopped state"));
            // A second stop must only log.
            LifecycleListener.onApplicationStop();
            assertTrue(logged("Analytics already stopped!!!"));
            // The sleep lets any late write land; the file must still hold only the click from
            // before the stop.
            Thread.sleep(100);
            assertEquals(1, EventLines.read(context, "button_click", 1).size());
        } finally {
            server.stop();
        }
    }
}
