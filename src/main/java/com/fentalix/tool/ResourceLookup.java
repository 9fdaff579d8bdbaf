/*
 * Maps resource names to ids at run time through Resources.getIdentifier in the app's own package,
 * with one helper per resource type. A name that does not exist yields 0, which each helper
 * returns unchanged, so callers must handle that case.
 */
package com.fentalix.tool;

import android.content.Context;

/**
 * Looks the app's resources up by name, so that no code refers to a generated R class.
 */
public final class ResourceLookup {

    private static int lookup(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return lookup(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return lookup(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return lookup(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return lookup(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return lookup(context, name, "color");
    }
}
