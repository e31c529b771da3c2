// Stand-in for the Tingyun APM agent (not served by Maven Central): only the members this app calls.
// Pass-through: new JSONObject(json) and JSONObject.toString(), unmeasured.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
