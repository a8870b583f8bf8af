/*
 * Inherits every static helper of its parent and adds showToast as a plain alias for show.
 */
package com.belvaza.sdk.tools;

/**
 * The mix core's toast (show), also under the name showToast that the belvaza screens call.
 */
public class ToastUtils extends com.ys.sdk.utils.ToastUtils {

    public static void showToast(String text) {
        show(text);
    }
}
