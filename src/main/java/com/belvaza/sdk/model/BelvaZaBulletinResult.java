/*
 * Maps the bulletin reply. NormalResult supplies errorCode and errorMsg, and the nested holder has
 * only getters, so JSON mapping fills its fields.
 */
package com.belvaza.sdk.model;

/**
 * Reply of the current bulletin request; data is null when there is none.
 */
public class BelvaZaBulletinResult extends NormalResult {
    /**
     * Null when the reply holds no bulletin. isSuccess says nothing about this field, so check it
     * before reading any bulletin field.
     */
    private BelvaZaBulletin data;

    public BelvaZaBulletin getData() {
        return data;
    }

    /**
     * status "on"/"off", popType "beforeLogin"/"afterLogin", dates in ms, content in HTML.
     */
    public static class BelvaZaBulletin {
        private String status;
        private long startDate;
        private long endDate;
        private String popType;
        private String title;
        private String content;
        /**
         * Kept as the server sends it; nothing here checks its value.
         */
        private String linkOpenMode;

        public String getStatus() {
            return status;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public String getPopType() {
            return popType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLinkOpenMode() {
            return linkOpenMode;
        }
    }
}
