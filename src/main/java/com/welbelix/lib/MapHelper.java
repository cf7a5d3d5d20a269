/*
 * Reads typed values out of the maps JsonHelper builds and writes values back into them. Each
 * reader takes a null map or a missing key as absent and then gives null, the default, or an empty
 * list. The rect and point readers share readNumbers, which accepts only a list of exactly the
 * needed count whose items are all numbers.
 */
package com.welbelix.lib;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes values of JSON maps. Rects are written as [x, y, width, height] and points
 * as [x, y] in every file.
 */
public class MapHelper {

    public static String readString(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        // Any value type becomes text, so a number 12 is read as "12".
        return value == null ? null : value.toString();
    }

    public static int readInt(Map<String, Object> map, String key, int defaultValue) {
        Number number = readNumber(map, key);
        // intValue truncates, so 1.5 in the file reads as 1.
        return number == null ? defaultValue : number.intValue();
    }

    public static float readFloat(Map<String, Object> map, String key, float defaultValue) {
        Number number = readNumber(map, key);
        return number == null ? defaultValue : number.floatValue();
    }

    public static boolean readBool(Map<String, Object> map, String key, boolean defaultValue) {
        Object value = map == null ? null : map.get(key);
        // Only a real Boolean counts; the string "true" gives the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static List<String> readList(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (!(value instanceof List)) {
            return null;
        }
        List<String> ret = new ArrayList<>();
        for (Object item : (List<?>) value) {
            // Items are turned into text one by one, and a null item stays null.
            ret.add(item == null ? null : item.toString());
        }
        return ret;
    }

    /**
     * Never null: a missing key gives an empty list.
     */
    public static List<Object> readObjectList(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof List) {
            // A copy, so adding to or removing from the result leaves the map unchanged.
            return new ArrayList<Object>((List<?>) value);
        }
        return new ArrayList<>();
    }

    public static Map<String, Object> readMap(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        // The cast is unchecked; a list or another type under key gives null.
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    public static Rect readRect(Map<String, Object> map, String key) {
        float[] v = readNumbers(map, key, 4);
        if (v == null) {
            return null;
        }
        int x = Math.round(v[0]);
        int y = Math.round(v[1]);
        // Each value is rounded on its own and width and height are added to the origin. For
        // example, [10, 20, 30, 40] gives left 10, top 20, right 40, bottom 60.
        return new Rect(x, y, x + Math.round(v[2]), y + Math.round(v[3]));
    }

    public static Point readPoint(Map<String, Object> map, String key) {
        float[] v = readNumbers(map, key, 2);
        // Math.round moves halves up, so [0.5, 0.25] gives (1, 0).
        return v == null ? null : new Point(Math.round(v[0]), Math.round(v[1]));
    }

    public static PointF readPointF(Map<String, Object> map, String key) {
        float[] v = readNumbers(map, key, 2);
        return v == null ? null : new PointF(v[0], v[1]);
    }

    public static void writeString(Map<String, Object> map, String key, String value) {
        // Unlike the readers, the write methods need a non-null map.
        map.put(key, value);
    }

    public static void writeList(Map<String, Object> map, String key, List<String> value) {
        map.put(key, value);
    }

    public static void writeMap(Map<String, Object> map, String key, Map<String, Object> value) {
        map.put(key, value);
    }

    private static Number readNumber(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Number ? (Number) value : null;
    }

    private static float[] readNumbers(Map<String, Object> map, String key, int count) {
        Object value = map == null ? null : map.get(key);
        // A list of any other length gives null, so a four-item rect is never read as a point.
        if (!(value instanceof List) || ((List<?>) value).size() != count) {
            return null;
        }
        float[] ret = new float[count];
        for (int i = 0; i < count; i++) {
            Object item = ((List<?>) value).get(i);
            // One item that is not a number voids the whole value.
            if (!(item instanceof Number)) {
                return null;
            }
            ret[i] = ((Number) item).floatValue();
        }
        return ret;
    }
}
