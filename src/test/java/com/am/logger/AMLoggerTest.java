/*
 * Checks the log tag and message format of the shared AMLogger and of builder-made loggers, using
 * the logs Robolectric captures.
 */
package com.am.logger;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AMLoggerTest {

    @Test
    public void sharedLoggerPrefixesThreadClassAndMethod() {
        // The shared logger uses the tag "$$$ AMLogger" and prefixes the upper-cased thread name,
        // the calling class and the method.
        AMLogger.getInstance().info("hello");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("$$$ AMLogger");
        assertEquals(1, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        String thread = Thread.currentThread().getName().toUpperCase();
        assertEquals(thread + ": AMLoggerTest: sharedLoggerPrefixesThreadClassAndMethod > hello", logs.get(0).msg);
    }

    @Test
    public void builtLoggerUsesItsTagFlagsAndLevels() {
        // The tag becomes "<loggerName> <tag>", and thread names are on, so each message starts
        // with the thread.
        AMLogger logger = new AMLogger.Builder().setTag("game").loggerName("##").enableThreadNames(true).build();
        logger.log("lost", AMLogger.LogLevel.WARNING);
        // wtf logs at ERROR level, with "WTF??? " before the thread name.
        logger.wtf("broken");
        // Without loggerName the tag prefix is "$$$", and without enableThreadNames the message
        // has no thread prefix.
        new AMLogger.Builder().setTag("game").build().debug("plain");

        String thread = Thread.currentThread().getName().toUpperCase();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("## game");
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals(thread + ": lost", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("WTF??? " + thread + ": broken", logs.get(1).msg);
        assertEquals("plain", ShadowLog.getLogsForTag("$$$ game").get(0).msg);
    }
}
