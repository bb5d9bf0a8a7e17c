/*
 * Reports a first launch from a stored boolean that defaults to true and is set to false on the
 * first call. Only the first call returns true until the preference is cleared.
 */
package com.am.analytics;

import android.content.Context;

import com.am.analytics.utils.SharedPreferenceUtils;
import com.am.logger.AMLogger;

public class Install {
    public static final String PREF_INSTALL = "an_inst";

    public static final String KEY_DISABLE = "isDisable";
    public static final String KEY_FIRST_LAUNCH = "first_launch";

    public static boolean isFirstLaunch(Context context) {
        boolean isFirstLaunch = SharedPreferenceUtils.getBoolean(context, PREF_INSTALL, KEY_FIRST_LAUNCH, true);
        if (isFirstLaunch) {
            SharedPreferenceUtils.putBoolean(context, PREF_INSTALL, KEY_FIRST_LAUNCH, false);
            AMLogger.getInstance().debug("First app launch");
        }
        return isFirstLaunch;
    }
}
