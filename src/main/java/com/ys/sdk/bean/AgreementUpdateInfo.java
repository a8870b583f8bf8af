package com.ys.sdk.bean;

/**
 * Envelope of the latest agreement update: its id, title and HTML content. data is null when the
 * game has none.
 */
public class AgreementUpdateInfo extends MixResult<AgreementUpdateInfo.Agreement> {

    public static class Agreement {

        private long id;

        private String title;

        private String content;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
