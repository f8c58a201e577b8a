/*
 * Captures the full generic type of a response that carries a string-to-integer map, so the JSON
 * parser can rebuild it with its type arguments.
 */
package com.quavovo.hsing.dialog;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.utils.net.BaseRes;

import java.util.HashMap;

class CourtingCardDialogFragment$2$1 extends TypeToken<BaseRes<HashMap<String, Integer>>> {
    public CourtingCardDialogFragment$2$1() {
    }
}
