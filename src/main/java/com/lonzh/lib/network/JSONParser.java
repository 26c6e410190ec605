package com.lonzh.lib.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns server JSON into plain maps. */
public class JSONParser {

    /** Each key of the object to its value as a string. */
    public static Map<String, String> parseOne(JSONObject json) throws JSONException {
        // A HashMap, so the object's key order is lost; every value is read through getString and
        // stored in its string form.
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
