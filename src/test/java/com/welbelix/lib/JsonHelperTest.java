/*
 * Checks that JsonHelper turns nested maps and lists into text and back unchanged, and that text
 * which is not a JSON object gives null.
 */
package com.welbelix.lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {
    @Test
    public void nestedMapsAndListsSurviveARoundTrip() {
        Map<String, Object> model = new HashMap<>();
        model.put("id", "poem");
        model.put("size", Arrays.asList(540, 960));
        Map<String, Object> favor = new HashMap<>();
        // Covers a non-ASCII string, a null item and an empty string inside a nested list.
        favor.put("contents", Arrays.asList("你好", null, ""));
        favor.put("model", model);
        Map<String, Object> data = new HashMap<>();
        data.put("favors", Arrays.<Object>asList(favor));

        // Equality needs the small numbers to come back as Integer and the JSON null as Java null.
        assertEquals(data, JsonHelper.toMap(JsonHelper.toJSON(data).toString()));
    }

    @Test
    public void textThatIsNoJsonObjectGivesNull() {
        // A top-level array, truncated text and an empty string each fail the object parse.
        assertNull(JsonHelper.toMap("[1,2]"));
        assertNull(JsonHelper.toMap("{\"a\":"));
        assertNull(JsonHelper.toMap(""));
    }
}
