/*
 * Builds the request map for Action/RoomAct.joinAct from roomId and actId.
 */
package com.telletor.api;

import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

public class RoomActApi {
    public static HashMap buildJoinActRequest(int roomId, String actId) {
        HashMap map = ApiUtils.createRequestMap("Action/RoomAct.joinAct");
        // roomId goes out under the key rid.
        map.put("rid", roomId);
        map.put("actId", actId);
        return map;
    }
}
