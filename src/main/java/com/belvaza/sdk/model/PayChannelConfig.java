/*
 * Five independent channel switches. Each reads false when the JSON omits it, so a missing field
 * leaves that channel off, and a null data means no switches arrived at all.
 */
package com.belvaza.sdk.model;

/**
 * Which pay channels the global config enables.
 */
public class PayChannelConfig extends NormalResult {
    private PayChannels data;

    public PayChannels getData() {
        return data;
    }

    public static class PayChannels {
        private boolean enableWeixinPay;
        private boolean enableAliPay;
        private boolean enableJalvetixPay;
        /**
         * The QR-code flags are separate from the app-pay flags, so enabling a channel's app pay
         * does not enable its QR form.
         */
        private boolean enableAliQrCodePay;
        private boolean enableWeixinQrCodePay;

        public boolean isEnableWeixinPay() {
            return enableWeixinPay;
        }

        public boolean isEnableAliPay() {
            return enableAliPay;
        }

        public boolean isEnableJalvetixPay() {
            return enableJalvetixPay;
        }

        public boolean isEnableAliQrCodePay() {
            return enableAliQrCodePay;
        }

        public boolean isEnableWeixinQrCodePay() {
            return enableWeixinQrCodePay;
        }
    }
}
