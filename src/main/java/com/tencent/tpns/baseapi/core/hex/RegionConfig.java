package com.tencent.tpns.baseapi.core.hex;

/** The push server regions an app may name by a region-type meta-data value. */
public class RegionConfig {
    public enum RegionType {
        PRIMARY("primary", "primary"),
        SECONDARY("secondary", "secondary");

        private final String keyword;
        private final String region;

        RegionType(String keyword, String region) {
            this.keyword = keyword;
            this.region = region;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getRegion() {
            return region;
        }
    }
}
