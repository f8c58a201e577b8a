/*
 * Declares OnGetPushRids, an empty nested interface with no methods to implement.
 */
package com.quavovo.hsing.utils;

public class RoomGuideManage {

    public interface OnGetPushRids {
    }
}
