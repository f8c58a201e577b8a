/*
 * Builds the parameter maps sent with backend requests. createRequestMap starts from a map holding
 * the action, adds the current token, and passes the map with "_login_uid" to
 * UiHelpersKt.putAppValue. buildParams returns that map unchanged, and buildUrl writes each entry
 * into the query of Constants.indexUrl. The nested classes are empty apart from Activity, whose
 * getBannerList adds a type to the activity.getBannerList map.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.ArbChatApplication;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;

public class ApiUtils {

    public static final class Moment {
    }

    public static final class MatchOnline {

    }

    public static class Heartmatch {

    }

    public static class Family {

    }

    public static final class KTV {
    }

    public static final class Talk {
    }

    public static final class LuckyBox {
    }

    public static final class MakePair {
    }

    public static final class VoiceSweetheart {
    }

    public static class UserLabel {
    }

    public static class Comment {
    }

    public static class Report {
    }
    public static class Couple {

    }
    public static class CoinsMerchant{

    }
    public static class LuckyNumber {
    }


    public static class Activity {

        public static HashMap getBannerList(int type) {
            HashMap params = ApiUtils.createRequestMap("activity.getBannerList");
            params.put("type", type);
            return params;
        }

    }

    public static HashMap<String, Object> buildParams(String action) { return createRequestMap(action); }

    /** The action endpoint with the request map of createRequestMap in its query, for a plain GET. */
    public static String buildUrl(String action) {
        Uri.Builder builder = Uri.parse(Constants.indexUrl).buildUpon();
        for (Map.Entry<String, Object> entry : createRequestMap(action).entrySet()) {
            // Values go through String.valueOf, so a null token is sent as the text "null".
            // appendQueryParameter encodes each key and value.
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }

    public static HashMap<String, Object> createRequestMap(String action) {
        HashMap params = ComposeHelpers.singletonMap("action", action);
        params.put("token", ArbChatApplication.instance.getToken());
        UiHelpersKt.putAppValue(ArbChatApplication.instance, params, "_login_uid");
        return params;
    }
}
