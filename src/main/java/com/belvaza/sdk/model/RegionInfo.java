/*
 * Region list reply. data is null when absent, and each entry pairs a calling code with a region
 * name.
 */
package com.belvaza.sdk.model;

import java.util.List;

/**
 * Reply of the region list request, also kept as the region cache file.
 */
public class RegionInfo extends NormalResult {
    private List<RegionDetail> data;

    public List<RegionDetail> getData() {
        return data;
    }

    public static class RegionDetail {
        /**
         * Kept as the server's string, not a number.
         */
        private String regionNo;//区号
        private String nameZhCn;//地区名

        public String getRegionNo() {
            return regionNo;
        }

        public String getNameZhCn() {
            return nameZhCn;
        }
    }
}
