/*
 * Looks up resource ids by name in the app's own package, one method per resource type, so
 * layouts, drawables and the rest can be found without compiled constants. Each method returns 0
 * when no resource of that name and type exists.
 */
package com.xiaomi.adc;

import android.content.Context;

public final class ResourceUtils {
    public static int getDrawableId(Context context, String str) {
        return context.getResources().getIdentifier(str, "drawable", context.getPackageName());
    }

    public static int getIdId(Context context, String str) {
        return context.getResources().getIdentifier(str, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String str) {
        return context.getResources().getIdentifier(str, "layout", context.getPackageName());
    }

    public static int getColorId(Context context, String str) {
        return context.getResources().getIdentifier(str, "color", context.getPackageName());
    }

    public static int getStyleId(Context context, String str) {
        return context.getResources().getIdentifier(str, "style", context.getPackageName());
    }
}
