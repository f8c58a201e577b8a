/*
 * Gson type token that supplies the generic List of KRoomApplyToMicUser type used to parse the
 * apply list.
 */
package com.telletor.kroom.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KRoomApplyToMicUser;

import java.util.List;

class RoomApplyToMicFragment$2$1 extends TypeToken<List<KRoomApplyToMicUser>> {

    public RoomApplyToMicFragment$2$1() {
    }
}
