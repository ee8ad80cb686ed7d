/*
 * Turns a JSON object string into a HashMap of its top-level keys. Nested objects and arrays stay
 * as the values JSONObject.get returns and are not converted to maps.
 */
package com.obsalio.x3dgame.jh669;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommonUtils {

    /**
     * JSON 对象转 Map, 只取第一层
     */
    public static Map<String, Object> jsonToMap(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object, so malformed input or a
        // top-level array never yields a map.
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
