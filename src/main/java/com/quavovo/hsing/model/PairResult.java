/*
 * Public fields for a code, msg, uid, avatar, type and a nested PairUInfo, with no logic.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class PairResult implements Serializable {
    public int code;
    public String msg;
    public int uid;
    public String avatar;
    public String type;
    public PairUInfo uinfo;
}
