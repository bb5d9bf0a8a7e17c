package com.am.analytics.configs;

/**
 * Gson target of the asset am_builds.txt.
 */
public class Builds {

    private BuildParam buildParam;

    public BuildParam getBuildParam() {
        return buildParam;
    }

    /**
     * A missing build type is allowed; a missing inner id is not.
     */
    public boolean validate() {
        return buildParam != null && buildParam.innerID != null && !buildParam.innerID.isEmpty();
    }

    public static class BuildParam {
        private String build_type;
        private String innerID;

        public String getBuild_type() {
            return build_type;
        }

        public String getInnerID() {
            return innerID;
        }
    }
}
