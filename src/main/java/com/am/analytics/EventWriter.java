/*
 * Appends event JSON lines to one file per event name under the app's files directory, doing each
 * write on its own background thread. writeEvent keeps at most one thread per event name in the
 * static threads list. Before starting a new writer it joins the previous one of that name, so
 * lines for one name are appended in call order, while different names can write at the same time.
 */
package com.am.analytics;

import com.am.analytics.utils.HashHelper;
import com.am.logger.AMLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class EventWriter {

    private static ArrayList<Thread> threads = new ArrayList<Thread>();

    /**
     * Relative path of two MD5-named levels below getFilesDir; LifecycleListener deletes this same
     * folder on start.
     */
    public static final String FOLDER_NAME = HashHelper.MD5("statistics") + "/" + HashHelper.MD5("events");

    public static void writeEvent(String jsonString, String eventName) {
        if(jsonString == null || eventName == null) {
            AMLogger.getInstance().log("message = " + jsonString + ", eventName = " + eventName, AMLogger.LogLevel.ERROR);
            return;
        }

        // The loop keeps the last match, and names are replaced rather than added twice. Example:
        // the first button_click call finds nothing and creates a placeholder that is never
        // started. Its isAlive is false, and it is swapped for the started writer below.
        Thread t = null;
        for (Thread thread: threads) {
            if(thread.getName().equals(eventName)) {
                t = thread;
            }
        }
        if(t == null) {
            t = createThreadObject(eventName, jsonString);
            threads.add(t);
        }
        if(t.isAlive()){
            AMLogger.getInstance().debug("thread " + t.getName() + "is blocked");
            try {
                AMLogger.getInstance().debug("Wait...");
                // join blocks the caller, which from EventGenerator holds that class's lock, until
                // the earlier write of this name ends. An interrupt is only logged, and the new
                // write still starts.
                t.join();
                AMLogger.getInstance().debug("thread " + t.getName() + "is unlocked");
            } catch (InterruptedException e) {
                AMLogger.getInstance().wtf("", e);
            }
        }
        Thread thread = createThreadObject(eventName, jsonString);
        // keep the running writer so the next event of this name waits for it
        threads.remove(t);
        threads.add(thread);
        thread.start();
    }

    public static Thread createThreadObject(final String eventName, final String jsonString) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                if (Analytics.getContext() == null) {
                    // Thrown on the writer thread, not to the caller of writeEvent, so only this
                    // event is lost.
                    throw new IllegalArgumentException("Set the context to Analytics class");
                }
                File eventDir = new File(Analytics.getContext().getApplicationContext().getFilesDir().toString() + "/" + FOLDER_NAME);
                // Another writer may create the folder in between, so exists is asked again.
                if (!eventDir.exists() && !eventDir.mkdirs() && !eventDir.exists()) {
                    AMLogger.getInstance().warn("Can't create directory");
                    return;
                }
                // The file name is the MD5 of the event name, so every event of one name is
                // appended to the same file as one JSON object per line.
                File eventFile = new File(eventDir.toString() + "/" + HashHelper.MD5(eventName));
                addDataToFile(jsonString, eventFile);
            }
        }, eventName);
    }

    private static void addDataToFile(String data, File file) {
        if (file == null) {
            AMLogger.getInstance().warn("param file == null");
            return;
        }

        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    AMLogger.getInstance().warn("File is not created");
                    return;
                }
            } catch (IOException exception) {
                AMLogger.getInstance().error("", exception);
                return;
            }
        }

        try {
            // FileWriter opens in append mode. PrintWriter does not throw IOException, so
            // checkError after close is how a failed write or close is noticed.
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            out.append(data).append("\n");
            out.close();
            if (out.checkError()) {
                AMLogger.getInstance().error("Can't write event to " + file);
            }
        } catch (Exception ex) {
            AMLogger.getInstance().error("", ex);
        }
    }
}
