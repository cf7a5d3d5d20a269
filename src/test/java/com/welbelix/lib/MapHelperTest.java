/*
 * Checks MapHelper's readers against one map parsed from JSON: rects and points from number lists,
 * values in their types, and null, default or empty results for missing or wrongly typed keys.
 */
package com.welbelix.lib;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapHelperTest {
    /**
     * short has three items, and text holds a string among numbers, so both fail the rect shape.
     */
    private final Map<String, Object> map = JsonHelper.toMap(
            "{\"rect\":[10,20,30,40],\"size\":[540,960],\"center\":[0.5,0.25],\"short\":[1,2,3],\"text\":[1,2,3,\"a\"],"
                    + "\"n\":12,\"f\":1.5,\"b\":true,\"name\":\"热门\",\"list\":[\"a\",null]}");

    @Test
    public void rectsArePositionAndSizeAndPointsArePairs() {
        // [10, 20, 30, 40] gives right 10 + 30 and bottom 20 + 40.
        assertEquals(new Rect(10, 20, 40, 60), MapHelper.readRect(map, "rect"));
        assertEquals(new Point(540, 960), MapHelper.readPoint(map, "size"));
        assertEquals(new PointF(0.5f, 0.25f), MapHelper.readPointF(map, "center"));
        assertNull(MapHelper.readRect(map, "short"));
        assertNull(MapHelper.readRect(map, "text"));
        // A four-item list is not a point, since readNumbers needs exactly two.
        assertNull(MapHelper.readPoint(map, "rect"));
    }

    @Test
    public void missingKeysGiveNullsDefaultsAndEmptyLists() {
        assertNull(MapHelper.readRect(map, "none"));
        assertNull(MapHelper.readPoint(null, "size"));
        assertNull(MapHelper.readString(map, "none"));
        assertNull(MapHelper.readList(map, "none"));
        // A list under the key gives null, not a map.
        assertNull(MapHelper.readMap(map, "rect"));
        assertEquals(7, MapHelper.readInt(map, "none", 7));
        // A string value gives the float default.
        assertEquals(3f, MapHelper.readFloat(map, "name", 3f), 0);
        assertFalse(MapHelper.readBool(map, "none", false));
        assertTrue(MapHelper.readObjectList(map, "none").isEmpty());
        // A null map still gives an empty list, never null.
        assertTrue(MapHelper.readObjectList(null, "list").isEmpty());
    }

    @Test
    public void presentValuesAreReadInTheirType() {
        assertEquals(12, MapHelper.readInt(map, "n", 0));
        assertEquals(1.5f, MapHelper.readFloat(map, "f", 0), 0);
        assertTrue(MapHelper.readBool(map, "b", false));
        assertEquals("热门", MapHelper.readString(map, "name"));
        // The null item in the list is kept as null.
        assertEquals(Arrays.asList("a", null), MapHelper.readList(map, "list"));
    }
}
