/*
 * Background worker that performs a customize-theme purchase once the wallet check passes. For an
 * uploaded theme (id 0 or below with a local image path), it first copies the image into the photo
 * folder. If that copy fails, it posts the failure notice to the UI thread and stops. It then
 * records a purchase analytics event with theme_type 1 and posts mall.buyCustomizeTheme with the
 * owner, room and day count. The request carries either the theme id or the saved file, and its
 * result goes to the response listener.
 */
package com.telletor.kroom.ui.fragment;

import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.HashMap;

class RoomThemeFragment$3$1$1 implements Runnable {
  public final RoomThemeFragment$3$1 parent;

  public RoomThemeFragment$3$1$1(RoomThemeFragment$3$1 roomThemeFragment$3$1) {
    this.parent = roomThemeFragment$3$1;
  }

  @Override
  public final void run() {
    int id = this.parent.owner.product.getId();
    RoomThemeFragment$3 owner = this.parent.owner;
    File file;
    // Example: id 5 skips the copy and sends gid 5 with no file. Id 0 with a local path sends the
    // saved copy as photo.
    if (id > 0 || Utils.isBlank(owner.product.getLocal_imga_url())) {
      file = null;
    } else {
      String url = PhotoUtil.saveToFolder(owner.product.getLocal_imga_url(), FileUtil.photoPath());
      if (Utils.isBlank(url)) {
        BasicActivity activity = (BasicActivity) owner.fragment.getActivity();
        if (owner.fragment.isActive()) {
          activity.runOnUiThread(new RoomThemeFragment$3$1$1$1(this, activity));
        }
        return;
      }
      file = new File(url);
    }
    SensorsReport.Builder reportBuilder = new SensorsReport.Builder("app_theme_purchase");
    reportBuilder.put("theme_type", String.valueOf(1));
    reportBuilder.build().track2();
    int ownerId = owner.fragment.ownerId;
    int roomId = owner.fragment.roomId;
    int numPurchases = this.parent.days.intValue();
    HashMap<String, Object> params = ApiUtils.createRequestMap("mall.buyCustomizeTheme");
    params.put("owner", ownerId);
    params.put("rid", roomId);
    params.put("days", numPurchases);
    if (id > 0) {
      params.put("gid", id);
    } else {
      params.put("photo", file);
    }
    HttpsUtils.postWithExtra(Constants.indexUrl, params, 0, new RoomThemeFragment$3$1$1$2(this), file, false);
  }
}
