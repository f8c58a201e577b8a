/*
 * Builds the request map for singWeek.singTopRankNew from a type, a music id and a page.
 */
package com.telletor.api;

import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

public class SingWeekApi {
    public static HashMap buildSingTopRankRequest(int type, int music_id, int page) {
        HashMap map = ApiUtils.createRequestMap("singWeek.singTopRankNew");
        map.put("music_id", music_id);
        map.put("type", type);
        // page is sent under the key start as given, with no scaling.
        map.put("start", page);
        return map;
    }

}
