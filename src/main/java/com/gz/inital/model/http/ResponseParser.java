/*
 * Turns reply text into a JSONObject and decides success by whether an "error" key is present.
 * parse never returns null, so its result can go straight into isSuccess, which also shows any
 * server error as a toast.
 */
package com.gz.inital.model.http;

import com.gz.inital.model.beans.ServerError;
import com.gz.inital.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回: 成功为 {"data": ...}, 失败为 {"error": {"type", "code", "message", "detail"}}
 */
public class ResponseParser {

    /**
     * A reply that is not a JSON object gives an empty object, never null.
     */
    public static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
            return new JSONObject();
        }
    }

    /**
     * A reply is a success when it holds no "error"; otherwise the error's message is shown as a
     * toast and false is returned.
     */
    public static boolean isSuccess(JSONObject response) {
        // Any "error" key means failure, even when "data" is present too.
        if (!response.has("error")) {
            return true;
        }
        // optJSONObject gives null when "error" is not an object, for example a plain string; then
        // no toast is shown, but the result is still false.
        JSONObject error = response.optJSONObject("error");
        if (error != null) {
            // optString turns each missing field into an empty string, so a partial error object
            // still builds a ServerError.
            new ServerError(error.optString("type"), error.optString("code"), error.optString("message"),
                    error.optString("detail")).showErrorMessage();
        }
        return false;
    }
}
