/*
 * Looks up resource ids and strings by name, and classes by fully qualified name.
 */
package com.melbevan.fordservice.util;

import android.content.Context;

public class ResourceHelper {

    public static int getResourceId(Context context, String resourceFileName, String resourceType, String packageName) {
        // Stays -1 only if the lookup throws; getIdentifier itself returns 0 for an unknown name.
        int result = -1;
        try {
            result = context.getResources().getIdentifier(resourceFileName, resourceType, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getStringForName(Context context, String name) {
        int id = getResourceId(context, name, "string", context.getPackageName());
        // An unknown name gives id 0, which makes getString throw Resources.NotFoundException.
        return context.getResources().getString(id);
    }

    public static Class getClassFromString(String name) {

        // Stays null when no class has that name.
        Class clazz = null;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return clazz;
    }

}
