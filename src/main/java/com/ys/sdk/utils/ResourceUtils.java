/*
 * Looks up resource ids and R-class values from names written as "R.type.name". It uses either
 * Resources.getIdentifier or reflection over the R class of the context's package. A name that is
 * not found, or that does not split into three parts, gives 0, an empty array or null rather than
 * throwing.
 */
package com.ys.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtils {

    /**
     * 根据资源名称获取资源id
     *
     * @param context 上下文
     * @param resName 资源全名，格式为 R.类型.名称
     */
    public static int getResourceId(Context context, String resName) {
        int resourceId = 0;

        if (resName != null) {
            // The limit of 3 keeps any further dots inside the name part. "R.drawable.icon" gives
            // type "drawable" and name "icon", while "drawable.icon" has only two parts and leaves
            // the id at 0. The leading part is never checked.
            String[] nameParts = resName.split("\\.", 3);
            if (nameParts.length == 3) {
                resourceId = context.getResources().getIdentifier(nameParts[2], nameParts[1], context.getPackageName());
            }
        }

        return resourceId;
    }

    /**
     * 通过反射读取应用包名下R文件中的资源值
     *
     * @param context      上下文
     * @param resourceName 资源名称
     * @param resourceType R文件中的资源类型，如R.drawable，就填入drawable
     */
    private static Object findRClassField(Context context, String resourceName, String resourceType) {
        // Searches the R class named after the context's package, matching its nested classes,
        // such as drawable, by simple name. Any reflection failure is printed and yields null.
        String sdkRName = context.getPackageName() + ".R";
        try {
            Class[] cs = Class.forName(sdkRName).getClasses();
            for (Class c : cs) {
                if (c.getSimpleName().equals(resourceType)) {
                    Field[] fs = c.getFields();
                    for (Field f : fs) {
                        if (f.getName().equals(resourceName)) {
                            // R fields are static, so no instance is passed.
                            return f.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取int类型数组资源
     *
     * @param context      上下文
     * @param resourceName 资源全名，格式为 R.类型.名称
     */
    public static int[] getIntArrayRes(Context context, String resourceName) {
        String[] nameParts = resourceName.split("\\.", 3);
        if (nameParts.length == 3) {
            Object res = findRClassField(context, nameParts[2], nameParts[1]);
            if (res == null) {
                return new int[0];
            } else {
                // The field must hold an int array, or this cast fails.
                return (int[]) res;
            }
        }

        return new int[0];
    }

    /**
     * 获取int类型资源
     *
     * @param context      上下文
     * @param resourceName 资源全名，格式为 R.类型.名称
     */
    public static int getIntRes(Context context, String resourceName) {
        String[] nameParts = resourceName.split("\\.", 3);
        if (nameParts.length == 3) {
            Object res = findRClassField(context, nameParts[2], nameParts[1]);
            if (res == null) {
                return 0;
            } else {
                return (Integer) res;
            }
        }

        return 0;
    }
}
