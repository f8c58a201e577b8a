/*
 * Two static builders each create a request map named after a couple method via
 * ApiUtils.createRequestMap, then add that call's parameters.
 */
package com.telletor.api;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

public class CoupleApi {
    public static HashMap buildClockInRequest() {
        HashMap map = ApiUtils.createRequestMap("couple.clockInTask");
        // Reads the token from the application instance at call time; the cancel-answer builder
        // below adds no token.
        map.put("token", ArbChatApplication.instance.getToken());
        return map;
    }

    public static HashMap buildAnswerCancelCoupleRequest(int couple_uid, int op_type) {
        HashMap map = ApiUtils.createRequestMap("couple.onAnswerCancelCouple");
        map.put("couple_uid", couple_uid);
        map.put("op_type", op_type);
        return map;
    }
}
