package com.am.analytics;

import android.content.Context;

import com.am.analytics.utils.HashHelper;
import com.am.logger.AMLogger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Holds the session of one analytics start: the context the writer threads use, the inner id put
 * in every event, and where the session's events are sent on stop.
 */
public class Analytics {

    public static volatile String innerId;
    private static volatile Context context;

    private final String statsPath;
    private final String statsUrl;
    private final String sessionId;

    public Analytics(Context context, String statsPath, String innerID, String statsUrl, String sessionId) {
        Analytics.context = context;
        Analytics.innerId = innerID;
        this.statsPath = statsPath;
        this.statsUrl = statsUrl;
        this.sessionId = sessionId;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * POSTs the lines of every event file to the stats URL on a background thread. The files stay;
     * the next start clears them.
     */
    public void onStop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] eventFiles = new File(statsPath + "/" + HashHelper.MD5("events")).listFiles();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(statsUrl + "?session_id=" + sessionId).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    if (eventFiles != null) {
                        for (File file : eventFiles) {
                            out.write(Files.readAllBytes(file.toPath()));
                        }
                    }
                    out.close();
                    AMLogger.getInstance().info("Stats sent, response code = " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    AMLogger.getInstance().error("Can't send stats", e);
                }
            }
        }, "stats_upload").start();
    }
}
