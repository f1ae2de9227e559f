package com.alrovo.lib_animation.flashsupport.parser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plist &lt;dict&gt;: values by key, as PListParser reads them (String, Long, Double, Boolean,
 * PListDict or PListArray).
 */
public class PListDict {

    private final Map<String, Object> mValues = new LinkedHashMap<>();

    void put(String key, Object value) {
        mValues.put(key, value);
    }

    /**
     * Null when the key is missing or holds no array.
     */
    public PListArray getPListArray(String key) {
        Object value = mValues.get(key);
        return value instanceof PListArray ? (PListArray) value : null;
    }

    /**
     * A string value as it is; a number or boolean as text; null when missing or a container.
     */
    public String getString(String key) {
        Object value = mValues.get(key);
        if (value == null || value instanceof PListDict || value instanceof PListArray) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * &lt;true/&gt; or the text "true"/"YES"/"1" is true; anything else, or a missing key, is false.
     */
    public boolean getBool(String key) {
        Object value = mValues.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Long) {
            return (Long) value != 0;
        }
        return value instanceof String && ("true".equalsIgnoreCase((String) value)
                || "yes".equalsIgnoreCase((String) value) || "1".equals(value));
    }
}
