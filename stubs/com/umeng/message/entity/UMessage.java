package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push SDK's message (the SDK is not served by Maven Central): the fields that
 * the program reads, parsed from the message JSON; a field the JSON lacks is null.
 */
public class UMessage {

    public final String title;
    public final String text;
    public final String ticker;
    public final String url;
    public final String img;
    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("no message");
        }
        raw = json;
        title = field(json, "title");
        text = field(json, "text");
        ticker = field(json, "ticker");
        url = field(json, "url");
        img = field(json, "img");
    }

    private static String field(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }

    public JSONObject getRaw() {
        return raw;
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
