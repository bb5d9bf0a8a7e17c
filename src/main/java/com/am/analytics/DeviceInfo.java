/*
 * Current wall-clock time in whole epoch seconds, truncated toward zero.
 */
package com.am.analytics;

public class DeviceInfo {

    public static long getSystemTimeInSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
