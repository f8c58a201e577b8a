/*
 * Callback taking a key and a total count. A null count makes it return null and do nothing else.
 */
package com.telletor.kroom.game;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class KTVCore$1 implements Function2<String, Integer, Unit> {
    @Override
    public final Unit invoke(String key, Integer totalCount) {
        if (totalCount != null) {
            totalCount.intValue();
            throw null;
        }
        return null;
    }
}
