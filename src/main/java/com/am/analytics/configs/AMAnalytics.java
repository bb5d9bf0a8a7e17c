package com.am.analytics.configs;

/**
 * Gson target of the asset am_analytics_config.txt.
 */
public class AMAnalytics {

    private String statUrl;

    public String getStatUrl() {
        return statUrl;
    }

    public boolean validate() {
        return statUrl != null && !statUrl.isEmpty();
    }
}
