/*
 * Plain Serializable holder of medal fields that callers set directly, with an availability window
 * in mFrom and mTo.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class Medal implements Serializable {

    public int mId;     // 勋章ID
    public String mType;
    public String mUrl; // 勋章URL

    public String mName;    // 勋章名称
    public String mDesc;    // 勋章描述
    public boolean mHasOwn; // 是否拥有
    public long mFrom;      // 可拥有此勋章的开始时间
    public long mTo;        // 可拥有此勋章的结束时间

}
