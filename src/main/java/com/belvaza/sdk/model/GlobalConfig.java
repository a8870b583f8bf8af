/*
 * Response holder for the global configuration call: an error code plus a detail object of four
 * feature switches, each read through an is-getter.
 */
package com.belvaza.sdk.model;

public class GlobalConfig {

    /**
     * Held as a String rather than a number; it is null until set.
     */
    private String errorCode;
    private GlobalConfig.GlobalConfigDetail data;

    public GlobalConfig.GlobalConfigDetail getData() {
        return data;
    }

    public void setData(GlobalConfig.GlobalConfigDetail data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * An inner, not static nested, class: creating one in code needs an enclosing instance, as in
     * config.new GlobalConfigDetail().
     */
    public class GlobalConfigDetail {
        //是否开启游戏反馈
        private boolean enableFeedback;
        //是否开启QQ登录
        private boolean enableQqLogin;
        //是否开启注册保护
        private boolean enableRegisterProtect;
        //是否开启微信登录
        private boolean enableWeixinLogin;

        /**
         * Each flag is a primitive boolean, so a flag that was never set reads as false, meaning
         * off.
         */
        public boolean isEnableFeedback() {
            return enableFeedback;
        }

        public void setEnableFeedback(boolean enableFeedback) {
            this.enableFeedback = enableFeedback;
        }

        public boolean isEnableQqLogin() {
            return enableQqLogin;
        }

        public void setEnableQqLogin(boolean enableQqLogin) {
            this.enableQqLogin = enableQqLogin;
        }

        public boolean isEnableRegisterProtect() {
            return enableRegisterProtect;
        }

        public void setEnableRegisterProtect(boolean enableRegisterProtect) {
            this.enableRegisterProtect = enableRegisterProtect;
        }

        public boolean isEnableWeixinLogin() {
            return enableWeixinLogin;
        }

        public void setEnableWeixinLogin(boolean enableWeixinLogin) {
            this.enableWeixinLogin = enableWeixinLogin;
        }
    }
}
