package ht.svbase.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named text properties of a shape, kept in insertion order.
 */
public class SProperties {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public String get(String name) {
        return values.get(name);
    }

    public void set(String name, String value) {
        values.put(name, value);
    }

    public void remove(String name) {
        values.remove(name);
    }

    /**
     * The live map of all properties.
     */
    public Map<String, String> getAll() {
        return values;
    }
}
