/*
 * Result callback for an IM logout. A failure is only logged, while a success empties the
 * registered message callbacks and clears loggedIn.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMCallback;

class ImUtil$4 implements V2TIMCallback {
  public final ImUtil util;

  public ImUtil$4(ImUtil util) {
    this.util = util;
  }

  public void onError(int code, String desc) {
    Log.d(this.util.logTag, "logout failed. code: " + code + " errmsg: " + desc);
  }

  public void onSuccess() {
    this.util.callbacks.clear();
    this.util.loggedIn = false;
  }
}
