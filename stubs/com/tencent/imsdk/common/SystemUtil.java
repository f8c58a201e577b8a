// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement (see V2TIMManager).
package com.tencent.imsdk.common;

/** Whether the SDK's library is loaded: here, whether the SDK was initialised once in this process. */
public final class SystemUtil {
    private static volatile boolean libraryLoaded;

    private SystemUtil() {
    }

    public static boolean loadIMLibrary() {
        libraryLoaded = true;
        return true;
    }

    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }
}
