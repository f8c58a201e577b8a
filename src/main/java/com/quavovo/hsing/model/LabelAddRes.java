/*
 * Carries one public integer id, annotated with the project's Keep.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Keep;

public class LabelAddRes {
    @Keep
    public int id;
}
