// Stands in for Capacitor, which Maven Central does not serve: only what this app calls.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONObject;

/** One call from the page: its options, and what the plugin resolved or rejected it with. */
public class PluginCall {

    private final JSONObject options;
    private JSObject result;
    private String errorMessage;

    public PluginCall(JSONObject options) {
        this.options = options;
    }

    public String getString(String name, String defaultValue) {
        return options.has(name) ? options.optString(name) : defaultValue;
    }

    /** The option as a whole number, or null where it is missing or not a number. */
    public Integer getInt(String name) {
        Object value = options.opt(name);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    /** The option as an array, or null where it is missing or not an array. */
    public JSONArray getArray(String name) {
        return options.optJSONArray(name);
    }

    public void resolve(JSObject data) {
        result = data;
    }

    public void reject(String message) {
        errorMessage = message;
    }

    /** What the plugin resolved the call with; null until it resolves. */
    public JSObject getResult() {
        return result;
    }

    /** The message the plugin rejected the call with; null unless it rejected. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
