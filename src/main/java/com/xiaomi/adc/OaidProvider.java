/*
 * Returns the OAID from the OneTrack instance held by the Analytics singleton. When that instance
 * is null it returns "" without calling OneTrack, so callers must treat "" as no OAID.
 */
package com.xiaomi.adc;

import android.content.Context;

import com.xiaomi.onetrack.OnMainThreadException;
import com.xiaomi.onetrack.OneTrack;

/**
 * The device's OAID through OneTrack. The main thread may not block on it, and gets "".
 */
final class OaidProvider {

    private OaidProvider() {
    }

    static String getOaid(Context context) {
        OneTrack oneTrack = Analytics.SingletonHolder.INSTANCE.oneTrack;
        if (oneTrack == null) {
            return "";
        }
        try {
            return oneTrack.getOAID(context);
        } catch (OnMainThreadException e) {
            return "";
        }
    }
}
