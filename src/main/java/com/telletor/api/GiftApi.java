/*
 * Builds the request map for gift.songGiftRank with a paging window of start and get_count.
 */
package com.telletor.api;

import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

public class GiftApi {
    public static HashMap buildSongGiftRankRequest(int music_id, int start, int get_count) {
        HashMap map = ApiUtils.createRequestMap("gift.songGiftRank");
        // music_id is sent under the key usid.
        map.put("usid", music_id);
        map.put("start", start);
        map.put("get_count", get_count);
        return map;
    }
}
