/*
 * Callback that receives the sender's profile before a notification is shown for a message that
 * arrived while the app was in the background. When a profile is returned, it shows a notification
 * using the avatar, the nickname, the session body and the control JSON that targets the private
 * chat. A failed fetch shows nothing.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;

import org.json.JSONException;
import org.json.JSONObject;

class ImUtil$20 implements NewUserInfoUtil.OnGetUserInfoCallback {
   public final SessionItem item;
   public final String jsonNotificationControl;

   public ImUtil$20(SessionItem item, String jsonNotificationControl) {
      this.item = item;
      this.jsonNotificationControl = jsonNotificationControl;
   }

   @Override
   public final void onUserInfoResult(boolean status, NewUserInfo newUserInfo) {
      if (status && newUserInfo != null) {
        String bigImg = newUserInfo.getAvatar();
        String title = newUserInfo.getNick();
        String content = item.mBody;
        String smallImg = "";
        long icon = 0;
        NotifyUtil.showNotificationLegacy(bigImg, title, content, jsonNotificationControl, smallImg, icon);
        // The notification has already been shown at this point; a blank title or body is only
        // reported afterwards, as a push_fail_logs entry with type 2.
        if (Utils.isBlank(title) || Utils.isBlank(content)) {
          JSONObject properties = new JSONObject();
          try {
            properties.put("title", title);
            properties.put("body", content);
            properties.put("type", 2);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          ReportUtil.reportLog("push_fail_logs", properties.toString());
        }
      }
   }
}
