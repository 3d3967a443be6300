/*
 * Stand-in for the Facebook SDK's GraphResponse (sign-in service, not rebuilt): the JSON object a request answered,
 * null for an empty response.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
