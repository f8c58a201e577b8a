/*
 * Reads a server reply whose outcome sits under response_status and whose payload sits under
 * response_data. A reply counts as a success when response_status is present and has no code
 * field, the case where getResponseCode yields 0. Each getter catches only JSONException and falls
 * back to -1, null or false, so response must not be null.
 */
package com.quavovo.hsing.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil
{

    /**
     * Returns -1 when response_status is missing or not an object, 0 when it has no code, and
     * otherwise the code.
     */
    public static int getResponseCode(JSONObject response)
    {
        try
        {
            if (response.has("response_status"))
            {
                JSONObject status = response.getJSONObject("response_status");
                if (status.has("code"))
                {
                    return status.getInt("code");
                }
                return 0;
            }
            return -1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns null when response_data is absent or is not an object, such as an array;
     * getResponseDataArray handles the array case.
     */
    public static JSONObject getResponseData(JSONObject response)
    {
        try
        {
            if (response.has("response_data"))
            {
                return response.getJSONObject("response_data");
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONArray getResponseDataArray(JSONObject response)
    {
        try
        {
            if (response.has("response_data"))
            {
                return response.getJSONArray("response_data");
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getResponseError(JSONObject response)
    {
        try
        {
            if (response.has("response_status"))
            {
                JSONObject status = response.getJSONObject("response_status");
                if (status.has("error"))
                {
                    return status.getString("error");
                }
                return null;
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isSuccess(JSONObject response) { return hasStatusWithoutCode(response); }

    public static JSONObject getData(JSONObject response) { return getResponseData(response); }

    /**
     * Returns true only for a status object without code; a missing status, or one that is not an
     * object, gives false.
     */
    public static boolean hasStatusWithoutCode(JSONObject response)
    {
        try
        {
            if ((response.has("response_status")) &&
                    (!response.getJSONObject("response_status").has("code")))
            {
                return true;
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
