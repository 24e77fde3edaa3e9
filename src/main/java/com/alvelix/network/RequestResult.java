package com.alvelix.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: its code, its message (null when none) and its values.
 */
public class RequestResult {
    public int code;
    public String message;
    public JSONObject values;

    public RequestResult(String reply) throws JSONException {
        JSONObject o = new JSONObject(reply);
        code = o.getInt("code");
        message = o.isNull("message") ? null : o.getString("message");
        values = o.getJSONObject("values");
    }
}
