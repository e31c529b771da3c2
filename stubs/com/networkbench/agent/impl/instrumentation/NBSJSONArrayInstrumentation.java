// Stand-in for the Tingyun APM agent (not served by Maven Central): only the members this app calls.
// Pass-through: new JSONArray(json) and JSONArray.toString(), unmeasured.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }

    public static String toString(JSONArray jsonArray) {
        return jsonArray.toString();
    }
}
