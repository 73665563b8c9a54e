package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {
    /** The app's string resource of that name; throws Resources.NotFoundException when there is none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException("string/" + name);
        }
        return context.getString(id);
    }
}
