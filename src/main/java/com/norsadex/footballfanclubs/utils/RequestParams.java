/*
 * Builds a JSON object string with the keys time, package and type from the three arguments.
 */
package com.norsadex.footballfanclubs.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    public static String build(String time, String packageName, String type) throws JSONException {
        return new JSONObject().put("time", time).put("package", packageName).put("type", type).toString();
    }
}
