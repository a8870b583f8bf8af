/*
 * Checks that the target service package is installed and signed with one expected RSA key, and
 * only then reads its version. getServiceVersionCode first calls isServiceSignatureValid. That
 * method takes the first signing certificate, turns its public key into text with
 * toPublicKeyString, and compares that text against a fixed suffix. On success it stores the
 * version name in MiAdc.serviceVersionName; any failure yields 0.
 */
package com.xiaomi.adc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class PackageVerifier {
    /**
     * Returns 0 both when the signature check fails and when the package lookup throws, so callers
     * cannot tell the two cases apart.
     */
    public static long getServiceVersionCode(Context context) {
        if (!PackageVerifier.isServiceSignatureValid(context)) {
            return 0L;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.xiaomi.gamecenter.sdk.service", 64);
            // getLongVersionCode exists from API 28; older releases only offer the int
            // versionCode, widened here to long.
            long versionCode = Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : (long)packageInfo.versionCode;
            // The version name is published as a side effect, and only on the success path.
            MiAdc.serviceVersionName = packageInfo.versionName;
            return versionCode;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0L;
        }
    }

    // Accepts only the game center service signed with the expected RSA key (64 = GET_SIGNATURES).
    private static boolean isServiceSignatureValid(Context context) {
        String string;
        String string2;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.xiaomi.gamecenter.sdk.service", 64);
            // Only the first signature is examined; a failed lookup or an empty signatures array
            // ends in the catch and returns false.
            Signature signature = packageInfo.signatures[0];
            string = packageInfo.packageName;
            string2 = PackageVerifier.toPublicKeyString(signature.toByteArray());
        } catch (Exception exception) {
            SdkLog.error("", Log.getStackTraceString(exception));
            return false;
        }
        SdkLog.error("for3thd", "packageName=" + string);
        SdkLog.error("for3thd", "pubKey=" + string2);
        if (!TextUtils.isEmpty(string) && string.equals("com.xiaomi.gamecenter.sdk.service")) {
            String string4 = "9643933db422075411bda24ac36b56ad57c997e9ca0d27ed8e8e40d6f199e6aabde81e87a28b61e5b0f6ab26cbd080dfdc41a2b74b75b611350ebbed1c3de0d77ff4f0988d4a608f07bfaebf20d029af7edff1d5e578a12568ef07c58804625d0c9730d377420c8b116f2b77f4ad9e5c48c4fc8e00dd305ac16db701bb67860d";
            // The key text must end with the expected modulus and exponent in the platform's RSA
            // public key toString format; a null key string fails the isEmpty test.
            if (!TextUtils.isEmpty(string2) && string2.endsWith("OpenSSLRSAPublicKey{modulus=" + string4 + ",publicExponent=10001}")) {
                return true;
            }
            SdkLog.error("for3thd", "signature valid fail");
            return false;
        }
        SdkLog.error("for3thd", "pkgName valid fail");
        return false;
    }

    private static String toPublicKeyString(byte[] certificateBytes) {
        try {
            // The signature bytes are parsed as an X.509 certificate; a parse failure is logged
            // and gives null.
            X509Certificate x509Certificate = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificateBytes));
            return x509Certificate.getPublicKey().toString();
        } catch (Exception exception) {
            SdkLog.error("", Log.getStackTraceString(exception));
            return null;
        }
    }
}
