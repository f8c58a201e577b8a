/*
 * Four public fields (uid, avatar, nick and an int sex), used as the element type of the
 * PairStatus lists and of PairResult.uinfo.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class PairUInfo implements Serializable {
    public int uid;
    public String avatar;
    public String nick;
    public int sex;

}
