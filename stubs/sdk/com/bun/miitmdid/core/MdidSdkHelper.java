// Stand-in for the MSA OAID service, a device-id service that can't be had here. It answers as a
// device that does not support OAID, unless a test's own call to setDeviceOAID gives it an id.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Base64;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    private static final String BEGIN = "-----BEGIN CERTIFICATE-----";
    private static final String END = "-----END CERTIFICATE-----";
    private static boolean certInit;
    private static String deviceOAID;

    /** Test hook: the OAID this device answers with; null for a device without OAID support. */
    public static void setDeviceOAID(String oaid) {
        deviceOAID = oaid;
    }

    /** Accepts a PEM that parses as a certificate block; refuses anything else. */
    public static boolean InitCert(Context context, String cert) {
        String pem = cert == null ? "" : cert.trim();
        certInit = false;
        // Only the PEM framing and a non-empty Base64 body are checked here; the MSA SDK also
        // validates the certificate itself, so a cert accepted here may still be refused there.
        if (pem.startsWith(BEGIN) && pem.endsWith(END)) {
            try {
                certInit = Base64.decode(pem.substring(BEGIN.length(), pem.length() - END.length()), Base64.DEFAULT).length > 0;
            } catch (IllegalArgumentException e) {
                certInit = false;
            }
        }
        return certInit;
    }

    /**
     * 1008616 without an accepted certificate, 1008612 on a device without OAID support, else the
     * id goes to the listener at once and 1008610 (result ok, sync) is returned.
     */
    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (!certInit) {
            return 1008616;
        }
        final String oaid = deviceOAID;
        if (oaid == null) {
            return 1008612;
        }
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 1008610;
    }
}
