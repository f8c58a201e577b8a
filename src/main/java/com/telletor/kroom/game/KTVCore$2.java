/*
 * Handles the response to a KTV song request. onTransformRes first parses the body into a generic
 * map envelope and copies its status into a new BaseRes. On success it turns the map's songs entry
 * into a KTVSongInfo list.
 */
package com.telletor.kroom.game;

import com.google.gson.stream.JsonReader;
import com.telletor.kroom.KtvSongListManager;
import com.telletor.kroom.entity.KTVSongInfo;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

class KTVCore$2 extends OnHttpsListener<BaseRes<List<KTVSongInfo>>> {

    @Override
    public final void onFailure(int statusCode, String eMsg, int method, Object obj) {
        // The request object is used as a key only when it is a String.
        if (obj instanceof String) {
            String key = (String) obj;
            throw null;
        }
    }

    @Override
    public final void onResult(int statusCode, BaseRes<List<KTVSongInfo>> baseRes, int method,
                               Object requestObj) {
        throw null;
    }

    @Override
    public final BaseRes<List<KTVSongInfo>> onTransformRes(Response response) {
        // Reads straight from the body's character stream instead of loading the body as one
        // string.
        BaseRes<Map<String, Object>> baseRes = (BaseRes<Map<String, Object>>) JsonParser.parseFromReader(new JsonReader(
                        response.body().charStream()),
                new KTVCore$2$1().getType());
        BaseRes<List<KTVSongInfo>> backRes = new BaseRes<>();
        backRes.response_status = baseRes.response_status;
        // On failure, or when there is no data, the body is closed and the result carries only the
        // status, with null data.
        if (!baseRes.isSuccess() || baseRes.response_data == null) {
            response.close();
            return backRes;
        }
        // After the first parse the songs value is in generic map form, so it is written back to
        // JSON and parsed again with the element type.
        String songs = JsonParser.toJsonString(baseRes.response_data.get("songs"));
        List<KTVSongInfo> songInfos = (List<KTVSongInfo>) JsonParser.parseFromStringWithType(songs,
                new KTVCore$2$2().getType());
        // A missing or unparsable songs entry becomes an empty list, so response_data is not null
        // past this point.
        if (songInfos == null) {
            songInfos = new ArrayList<>();
        }
        backRes.response_data = songInfos;
        Iterator<KTVSongInfo> iterator = songInfos.iterator();
        if (iterator.hasNext()) {
            KTVSongInfo info = iterator.next();
            throw null;
        }
        KtvSongListManager.getInstance();
        throw null;
    }
}
