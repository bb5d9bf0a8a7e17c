/*
 * Finds an event's file using the same MD5 naming that the writer uses and parses each line as one
 * JSON object.
 */
package com.am.analytics;

import android.content.Context;

import com.am.analytics.utils.HashHelper;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Reads the events that the writer threads append, waiting up to 5 s for the expected count. */
public class EventLines {

    public static List<JSONObject> read(Context context, String eventName, int count) throws Exception {
        File file = new File(context.getFilesDir(), EventWriter.FOLDER_NAME + "/" + HashHelper.MD5(eventName));
        long deadline = System.currentTimeMillis() + 5000;
        List<String> lines = new ArrayList<>();
        // Rereads the whole file every 10 ms until it has count lines or 5 s pass; a missing file
        // counts as empty.
        while (System.currentTimeMillis() < deadline
                && (lines = file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<>()).size() < count) {
            Thread.sleep(10);
        }
        List<JSONObject> events = new ArrayList<>();
        // Returns every line found, which can be fewer than count after a timeout or more than
        // count, so callers assert the size.
        for (String line : lines) {
            events.add(new JSONObject(line));
        }
        return events;
    }
}
