// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose service needs its native library and Tencent's servers:
// an in-process replacement (see V2TIMManager).
package com.tencent.imsdk.message;

/** One element of a message as the SDK keeps it inside. */
public class MessageBaseElement {
}
