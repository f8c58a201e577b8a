/*
 * Runs on the short executor after a successful customize purchase and deletes the picture file
 * that was sent with the request.
 */
package com.telletor.kroom.ui.fragment;

import com.quavovo.hsing.utils.FileUtil;

import java.io.File;

class RoomThemeFragment$3$1$1$2$2 implements Runnable {
  public final Object file;

  public RoomThemeFragment$3$1$1$2$2(Object obj) {
    this.file = obj;
  }

  @Override
  public final void run() {
    FileUtil.deleteFolder((File) this.file);
  }
}
