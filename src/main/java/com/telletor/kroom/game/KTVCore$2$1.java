/*
 * Captures BaseRes<HashMap<String, Object>> as a TypeToken so the parser keeps the generic
 * arguments at runtime.
 */
package com.telletor.kroom.game;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.utils.net.BaseRes;

import java.util.HashMap;

class KTVCore$2$1 extends TypeToken<BaseRes<HashMap<String, Object>>> {
    public KTVCore$2$1() {
    }
}
