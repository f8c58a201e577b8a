/*
 * Handles the reply to the use-theme request sent from onClick. On HTTP 200 with a status flag in
 * the body, it posts event -627 on the app EventBus and finishes the hosting activity. Other
 * statuses and parse errors only dismiss the progress dialog; a parse exception is also printed.
 */
package com.telletor.kroom.ui.fragment;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

class RoomThemeFragment$6 implements HttpsUtils.OnHttpsRequestListener {
  public final RoomThemeFragment fragment;

  public RoomThemeFragment$6(RoomThemeFragment roomThemeFragment) {
    this.fragment = roomThemeFragment;
  }

  @Override
  public final void onResult(int status, Object object, int originCode, Object requestParams) {
    String json = (String) object;
    RcProgressDialog.dismissProgress();
    if (status == 200) {
      try {
        if (JSONUtil.hasStatusWithoutCode(new JSONObject(json))) {
          EventBus.getInstance().post(new EventBus.Event(-627));
          this.fragment.getActivity().finish();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
