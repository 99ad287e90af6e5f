/*
 * Unwraps the server envelope from a JSONObject, and a null object becomes CODE_PARSE. A missing
 * error_code counts as 0, and a missing or JSON-null result becomes an empty string.
 */
package com.lorvotra.core.http.res;

import org.json.JSONObject;

/**
 * 服务器回复的外层：error_code（0为成功）、error_message、result（原样的JSON文本）
 */
public class Response {

    public int error_code;
    public String error_message;
    public String result;

    public Response(JSONObject response) {
        if (response == null) {
            error_code = NetCode.CODE_PARSE;
            error_message = "empty response";
            result = "";
            return;
        }
        error_code = response.optInt("error_code", 0);
        error_message = response.optString("error_message", "");
        Object value = response.opt("result");
        // Objects and arrays are kept as JSON text so they can be parsed later.
        result = value == null || value == JSONObject.NULL ? "" : value.toString();
    }
}
