/*
 * Captures List<KTVSongInfo> as a TypeToken for parsing the songs entry.
 */
package com.telletor.kroom.game;

import com.google.gson.reflect.TypeToken;
import com.telletor.kroom.entity.KTVSongInfo;

import java.util.List;

class KTVCore$2$2 extends TypeToken<List<KTVSongInfo>> {
    public KTVCore$2$2() {
    }
}
