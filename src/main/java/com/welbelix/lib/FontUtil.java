package com.welbelix.lib;

import android.graphics.Typeface;

public class FontUtil {

    /**
     * The system font family of that name; the default family when there is none.
     */
    public static Typeface typeFaceWithName(String name) {
        return Typeface.create(name, Typeface.NORMAL);
    }
}
