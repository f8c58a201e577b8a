/*
 * Carries one public integer, push_uid, annotated with the project's Keep.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Keep;

public class MatchRes {

    @Keep
    public int push_uid;
}
