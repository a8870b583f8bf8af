/*
 * Response holder for the third-party binding query: an error code and message as strings, plus a
 * Data object wrapping the list of bindings.
 */
package com.belvaza.sdk.model;

import java.util.List;

public class ThirdBindInfo {

    private String errorCode;
    private String errorMsg;
    private Data data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * An inner, not static nested, class, so creating one in code needs a ThirdBindInfo instance.
     */
    public class Data {
        private List<ThirdBindInfoDetail> thirdBindInfo;

        /**
         * Returns the stored list itself, or null if none was set.
         */
        public List<ThirdBindInfoDetail> getThirdBindInfoDetailsList() {
            return thirdBindInfo;
        }

        public void setThirdBindInfo(List<ThirdBindInfoDetail> thirdBindInfoDetailsList) {
            this.thirdBindInfo = thirdBindInfoDetailsList;
        }
    }
}
