package com.telletor.kroom.entity;

import com.quavovo.hsing.utils.Keep;

/**
 * Plain holder; unset ints stay 0 and unset strings stay null.
 */
@Keep
public class KUTimingPKInfo {
    public int uid;
    public int charm;
    public String nick;
    public String avatar;
}
