/*
 * Starts and stops analytics for the app, gated by a build type read from asset config files.
 * onApplicationStart parses the configs, sets the shared isStarted flag that EventGenerator
 * checks, clears old event files, creates the Analytics instance and generates an app_start event.
 * onApplicationStop clears the flag and calls Analytics.onStop. Stop reads buildsTxt, which only
 * parseConfigs sets, so onApplicationStart must run first.
 */
package com.am.analytics;

import android.content.Context;

import com.am.analytics.configs.AMAnalytics;
import com.am.analytics.configs.Builds;
import com.am.analytics.utils.AssetsUtils;
import com.am.analytics.utils.HashHelper;
import com.am.logger.AMLogger;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class LifecycleListener {

    private static Analytics analytics;
    private static AMLogger logger = new AMLogger.Builder().setTag("testLifecycle").build();
    /**
     * volatile so generator calls on other threads see start and stop without extra locking.
     */
    public static volatile boolean isStarted = false;
    static Builds buildsTxt;
    static AMAnalytics amAnalyticsTxt;

    public static void onApplicationStart(Context context, String apiUrl, String innerID, String statsUrl, String sessionId) {
        parseConfigs(context);

        logger.info("Build type = " + buildsTxt.getBuildParam().getBuild_type());
        // Analytics runs for every build type except "test" and "screenshot"; a null build type
        // also enables it.
        if (buildsTxt.getBuildParam().getBuild_type() == null || !(buildsTxt.getBuildParam().getBuild_type().equals("test") || buildsTxt.getBuildParam().getBuild_type().equals("screenshot"))) {
            if (isStarted) {
                logger.warn("Analytics already started!!!");
                return;
            }
            isStarted = true;
            logger.debug("Start analytics");
            // Event files left from before this start are deleted before the new Analytics object
            // is created.
            clearEventsFolder(context);
            String statsPath = context.getFilesDir() + "/" + HashHelper.MD5("statistics");
            // The passed innerID, statsUrl and sessionId are replaced by config values and a
            // random UUID, so every start gets a new session id.
            innerID = buildsTxt.getBuildParam().getInnerID();
            statsUrl = amAnalyticsTxt.getStatUrl();
            sessionId = String.valueOf(UUID.randomUUID());
            analytics = new Analytics(context, statsPath, innerID, statsUrl, sessionId);
            // Runs after isStarted is set, since the generator drops events while the flag is
            // false.
            EventGenerator.generateAppStartEvent("2.1.1");
        } else {
            logger.warn("AM_ANALYTICS is DISABLED!!!!!");
        }
    }

    private static boolean deleteDir(File path) {
        if (path == null) {
            AMLogger.getInstance().warn("Incorrect param path = " + path);
            return false;
        }
        if (!path.exists()) {
            AMLogger.getInstance().warn("Path " + path + " is not exist");
            return false;
        }

        // Results of deleting children are ignored. The return value only says whether the top
        // directory itself was removed, which fails if anything inside remained.
        for (File file : path.listFiles()) {
            if (file.isDirectory()) {
                deleteDir(file);
            } else {
                file.delete();
            }
        }
        return (path.delete());
    }

    private static void clearEventsFolder(Context context) {
        File eventDir = new File(context.getFilesDir().toString()+ "/" + EventWriter.FOLDER_NAME);
        // When no event has been written yet the folder is absent, so deleteDir returns false and
        // the error line is logged even though nothing needed clearing.
        if (deleteDir(eventDir)) {
            AMLogger.getInstance().info("Folder " + eventDir.toString() + " is cleared");
        } else {
            AMLogger.getInstance().error("Folder " + eventDir.toString() + " is not cleared");
        }
    }

    public static void onApplicationStart(Context context) {
        onApplicationStart(context, null, null, null, null);
    }

    public static void onApplicationStop() {
        if (buildsTxt.getBuildParam().getBuild_type() == null || !(buildsTxt.getBuildParam().getBuild_type().equals("test") || buildsTxt.getBuildParam().getBuild_type().equals("screenshot"))) {
            if (!isStarted) {
                logger.warn("Analytics already stopped!!!");
                return;
            }
            logger.debug("Stop analytics");

            isStarted = false;
            analytics.onStop();
        } else {
            logger.warn("AM_ANALYTICS is DISABLED!!!!!");
        }
    }

    public static void parseConfigs(Context context) {

        Gson gson = new Gson();
        try {
            InputStream isBuilds = AssetsUtils.getFileInputStream(context, "am_builds.txt");
            InputStreamReader fileReaderBuilds = new InputStreamReader(isBuilds);
            // Any exception while reading, parsing or validating either file becomes a
            // RuntimeException, so startup does not go on with partial configs.
            buildsTxt =  gson.fromJson(fileReaderBuilds, Builds.class);
            fileReaderBuilds.close();
            if(!buildsTxt.validate())
                throw  new Exception("am_builds.txt is not valid");

            InputStream isConfig = AssetsUtils.getFileInputStream(context, "am_analytics_config.txt");
            InputStreamReader fileReaderConfig = new InputStreamReader(isConfig);
            amAnalyticsTxt = gson.fromJson(fileReaderConfig, AMAnalytics.class);
            fileReaderConfig.close();
            if(!amAnalyticsTxt.validate())
                throw  new Exception("am_analytics_config.txt is not valid");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
