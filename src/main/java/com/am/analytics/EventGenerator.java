/*
 * Builds analytics events as JSON and hands them to EventWriter, which appends them to one file
 * per event name. Every public generator takes the same path. While LifecycleListener.isStarted is
 * false it drops the event with an error log. Otherwise it wraps an event-specific data object in
 * the shared envelope from createGeneralJson, logs the serialized text at debug level, and passes
 * that text with the event name to EventWriter.writeEvent. All methods are static synchronized on
 * the class, so events are built one at a time. A writer call that waits for an earlier write of
 * the same name also holds back every other generator.
 */
package com.am.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.am.logger.AMLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public class EventGenerator {

    /**
     * Each event name is written into the envelope's "event" field and is also the key EventWriter
     * uses to pick the writer thread and the output file. Changing a value here sends later events
     * of that kind to a different file.
     */
    public static final String APP_INFO_EVENT_NAME = "app_info";
    public static final String DEVICE_INFO_EVENT_NAME = "device_info";
    public static final String GEO_INFO_EVENT_NAME = "geo_info";
    public static final String BUTTON_CLICK_EVENT_NAME = "button_click";
    public static final String START_SCENE_EVENT_NAME = "scene_start";
    public static final String IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME = "inapp_item_button_click";
    public static final String IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME = "inapp_shop_button_click";
    public static final String IN_APP_PURCHASE_COMPLETED_EVENT_NAME = "inapp_purchase_completed";
    public static final String IN_APP_PURCHASE_FAILED_EVENT_NAME = "inapp_purchase_failed";
    public static final String IN_APP_PURCHASE_CANCELED_EVENT_NAME = "inapp_purchase_cancelled";
    public static final String IN_APP_PURCHASE_REFUNDED_EVENT_NAME = "inapp_purchase_refunded";
    public static final String IN_APP_PURCHASE_RESTORED_EVENT_NAME = "inapp_purchase_restored";
    public static final String LEVEL_START_EVENT_NAME = "level_start";
    public static final String LEVEL_WIN_EVENT_NAME = "level_win";
    public static final String LEVEL_LOSE_EVENT_NAME = "level_lose";
    public static final String LOOT_APPEND_EVENT_NAME = "loot_append";
    public static final String LOOT_CONSUME_EVENT_NAME = "loot_consume";
    public static final String APP_INSTALL_EVENT_NAME = "app_install";
    public static final String APP_START_EVENT_NAME = "app_start";
    public static final String GAME_OVER_EVENT_NAME = "game_over";

    /**
     * Keys of the envelope that every event shares. Event-specific fields always sit in a nested
     * object under "data", even when that object is empty, as in app_install and the shop button
     * click.
     */
    private static final String FIELD_EVENT_NAME = "event";
    private static final String FIELD_INNER_ID = "inner_id";
    private static final String FIELD_TIMESTAMP = "timestamp";
    private static final String FIELD_DATA = "data";

    /**
     * Shared logger that every generator uses both for the debug dump of the event and for the
     * error lines when an event is dropped.
     */
    private static AMLogger logger = AMLogger.getInstance();

    /**
     * Builds the envelope from the event name, the value of Analytics.innerId and the value of
     * DeviceInfo.getSystemTimeInSeconds, all read at the moment of the call; the caller attaches
     * "data" afterwards. The timestamp reflects when the generator ran, not when the writer thread
     * later appends the line.
     */
    private static synchronized JSONObject createGeneralJson(String eventName) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(FIELD_EVENT_NAME, eventName);
        jsonObject.put(FIELD_INNER_ID, Analytics.innerId);
        jsonObject.put(FIELD_TIMESTAMP, DeviceInfo.getSystemTimeInSeconds());
        return jsonObject;
    }

    public static synchronized void generateDeviceInfoEvent() {
        // The started check comes before any JSON is built, so nothing is written while stopped.
        // Events requested between stop and the next start are dropped, not queued.
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate device_info event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(DEVICE_INFO_EVENT_NAME);

            JSONObject data = new JSONObject();
            // These values come from android.os.Build constants, which do not change while the app
            // runs, so repeated device_info events differ only in their envelope.
            data.put("manufacturer", Build.MANUFACTURER);
            data.put("model", Build.MODEL);
            data.put("os_version", Build.VERSION.RELEASE);
            jsonObject.put(FIELD_DATA, data);
            // The whole event is logged before it is written; the same serialized text is then
            // passed to the writer.
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), DEVICE_INFO_EVENT_NAME);
        } catch (JSONException e) {
            // A JSONException leaves nothing written, because the event only reaches EventWriter
            // after the data object has been attached.
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateGeoInfoEvent() {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate geo_info event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(GEO_INFO_EVENT_NAME);

            JSONObject data = new JSONObject();
            // Country, language and timezone are read from Locale.getDefault and
            // TimeZone.getDefault at call time, so they follow the defaults in effect when the
            // event is generated.
            data.put("country", Locale.getDefault().getCountry());
            data.put("language", Locale.getDefault().getLanguage());
            data.put("timezone", TimeZone.getDefault().getID());
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), GEO_INFO_EVENT_NAME);
        } catch (JSONException e) {
            // As in the other generators, a failure only produces this log line; the event is not
            // retried.
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateAppInfoEvent() {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate app_info event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(APP_INFO_EVENT_NAME);

            JSONObject data = new JSONObject();
            // Reads the app's own package through the context held by Analytics; with flags 0 only
            // the basic PackageInfo fields, such as name and version, are requested.
            Context context = Analytics.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            data.put("package_name", packageInfo.packageName);
            data.put("version_name", packageInfo.versionName);
            // versionCode is written as a JSON number and versionName as a string; a null
            // versionName leaves that key out, since JSONObject.put with a null value removes the
            // name.
            data.put("version_code", packageInfo.versionCode);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), APP_INFO_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException from the package lookup is logged with its stack trace and
            // the app_info event is dropped.
            logger.log("Can't read the package info", e, AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateButtonClickEvent(String name) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate button_click event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(BUTTON_CLICK_EVENT_NAME);

            JSONObject data = new JSONObject();
            // A null name leaves the "name" key out of data, because JSONObject.put removes a key
            // whose value is null; the event is still written.
            data.put("name", name);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), BUTTON_CLICK_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateStartSceneEvent(int id, String name) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate scene_start event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(START_SCENE_EVENT_NAME);

            JSONObject data = new JSONObject();
            // Example: generateStartSceneEvent(3, "menu") writes data holding name "menu" and id
            // 3, with the id stored as a JSON number.
            data.put("name", name);
            data.put("id", id);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), START_SCENE_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateStartLevelEvent(String levelName, String mode) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate level_start event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(LEVEL_START_EVENT_NAME);

            JSONObject data = new JSONObject();
            // level_start, level_win and level_lose all use the same two data fields, name and
            // mode, filled straight from the arguments.
            data.put("name", levelName);
            data.put("mode", mode);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), LEVEL_START_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateWinLevelEvent(String levelName, String mode) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate level_win event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(LEVEL_WIN_EVENT_NAME);

            JSONObject data = new JSONObject();
            // Same layout as level_start; only the event name, and with it the output file,
            // differs.
            data.put("name", levelName);
            data.put("mode", mode);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), LEVEL_WIN_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateInAppShopButtonClickEvent() {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate inapp_shop_button_click event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME);

            // No parameters are recorded. The data object stays empty, but the envelope still gets
            // a "data" key.
            JSONObject data = new JSONObject();
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateInAppItemButtonClickEvent(String name, String id) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate inapp_item_button_click event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME);

            JSONObject data = new JSONObject();
            // The item id is stored under "inapp_item_id", the same key the completed, failed and
            // canceled purchase events use, so a click and its purchase outcome carry matching
            // values.
            data.put("name", name);
            data.put("inapp_item_id", id);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateInAppPurchaseCompletedEvent(String id) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate inapp_purchase_completed event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(IN_APP_PURCHASE_COMPLETED_EVENT_NAME);

            JSONObject data = new JSONObject();
            // Only the item id is recorded; the outcome of the purchase is told by the event name
            // alone.
            data.put("inapp_item_id", id);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), IN_APP_PURCHASE_COMPLETED_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateInAppPurchaseFailedEvent(String id) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate inapp_purchase_failed event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(IN_APP_PURCHASE_FAILED_EVENT_NAME);

            JSONObject data = new JSONObject();
            // Same layout as inapp_purchase_completed; the failure is carried only by the event
            // name, which also selects a separate output file.
            data.put("inapp_item_id", id);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), IN_APP_PURCHASE_FAILED_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateInAppPurchaseCanceledEvent(String id) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate inapp_purchase_cancelled event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(IN_APP_PURCHASE_CANCELED_EVENT_NAME);

            JSONObject data = new JSONObject();
            // The event name written for this method is the constant's value, spelled
            // "inapp_purchase_cancelled", not the spelling in the method name.
            data.put("inapp_item_id", id);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), IN_APP_PURCHASE_CANCELED_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateLootAppendEvent(String name, int volume) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate loot_append event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(LOOT_APPEND_EVENT_NAME);

            JSONObject data = new JSONObject();
            data.put("name", name);
            // volume is an int written as a JSON number; no sign or range is checked, so any value
            // passes through unchanged.
            data.put("volume", volume);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), LOOT_APPEND_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateLootConsumeEvent(String name, String target, int volume) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate loot_consume event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(LOOT_CONSUME_EVENT_NAME);

            JSONObject data = new JSONObject();
            data.put("name", name);
            // Like loot_append, plus a target string; all three values are stored exactly as
            // given.
            data.put("target", target);
            data.put("volume", volume);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), LOOT_CONSUME_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateLevelLoseEvent(String name, String mode) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate level_lose event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(LEVEL_LOSE_EVENT_NAME);

            JSONObject data = new JSONObject();
            data.put("name", name);
            data.put("mode", mode);
            jsonObject.put(FIELD_DATA, data);
            // The level events keep their data in the same order, name then mode, so their logged
            // lines read alike.
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), LEVEL_LOSE_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateAppStartEvent(String pluginVersion) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate app_start event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(APP_START_EVENT_NAME);

            JSONObject data = new JSONObject();
            // The plugin version comes from the caller. LifecycleListener passes a constant string
            // each time analytics starts, so each successful start writes one app_start event.
            data.put("plugin_version", pluginVersion);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), APP_START_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateAppInstallEvent() {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate app_install event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(APP_INSTALL_EVENT_NAME);

            // app_install carries no fields of its own; the envelope's inner id and timestamp are
            // its only content.
            JSONObject data = new JSONObject();
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), APP_INSTALL_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateGameOverEvent(String mode) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate game_over event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(GAME_OVER_EVENT_NAME);

            JSONObject data = new JSONObject();
            // Only the mode is recorded; a null mode gives an empty data object.
            data.put("mode", mode);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), GAME_OVER_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateInAppPurchaseRefundedEvent(String id) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate inapp_purchase_refunded event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(IN_APP_PURCHASE_REFUNDED_EVENT_NAME);

            JSONObject data = new JSONObject();
            // Here the id is keyed "inapp_id", unlike the "inapp_item_id" key of the other
            // purchase events, so readers of refund lines must look for this key.
            data.put("inapp_id", id);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), IN_APP_PURCHASE_REFUNDED_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }

    public static synchronized void generateInAppPurchaseRestoredEvent(boolean isSuccess) {
        if(!LifecycleListener.isStarted) {
            logger.log("Can't generate inapp_purchase_restored event, AMAnalytics is in stopped state", AMLogger.LogLevel.ERROR);
            return;
        }
        try {
            JSONObject jsonObject = createGeneralJson(IN_APP_PURCHASE_RESTORED_EVENT_NAME);

            JSONObject data = new JSONObject();
            // The restore result is stored as a JSON boolean under "result"; no item id is
            // included, so the event covers the restore attempt as a whole.
            data.put("result", isSuccess);
            jsonObject.put(FIELD_DATA, data);
            logger.log(jsonObject.toString(), AMLogger.LogLevel.DEBUG);
            //write event to file
            EventWriter.writeEvent(jsonObject.toString(), IN_APP_PURCHASE_RESTORED_EVENT_NAME);
        } catch (JSONException e) {
            logger.log("Error while creating JsonObject", AMLogger.LogLevel.ERROR);
        }
    }
}
