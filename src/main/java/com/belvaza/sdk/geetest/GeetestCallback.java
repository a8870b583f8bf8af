/*
 * Separates failure and error, each with only a message, from closing, which reports an int
 * status, and from skipping, which carries nothing.
 */
package com.belvaza.sdk.geetest;

import com.belvaza.sdk.model.GeetestVerifySuccessBean;

/**
 * Outcomes of GeetestVerifier.startVerify.
 */
public interface GeetestCallback {
    /**
     * 验证通过，携带二次校验参数
     */
    void onVerifySuccess(GeetestVerifySuccessBean bean);

    void onVerifyFailed(String msg);

    void onVerifyError(String msg);

    void onVerifyClosed(int status);

    /**
     * 服务端离线模式，无需验证
     */
    void onVerifySkipped();
}
