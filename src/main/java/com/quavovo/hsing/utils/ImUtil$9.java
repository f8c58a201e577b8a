/*
 * Response listener for the getNewToken request made by requestNewToken. An HTTP 200 whose body
 * status is also 200 passes the returned identifier and userSig straight to login2. An HTTP
 * failure posts a non-sticky -400 event and schedules a retry with the old credentials in 60
 * seconds.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ImUtil$9 implements HttpsUtils.OnHttpsRequestListener {
   public final ImUtil util;

   public ImUtil$9(ImUtil util) {
      this.util = util;
   }

   @Override
   public final void onResult(int status, Object result, int errorCode, Object obj) {
      String response = (String)result;
      if (status == 200) {
         try {
            JSONObject root = new JSONObject(response);
            int code = root.getInt("status");
            // A body status other than 200, or a JSON parse error, ends the handling here without
            // scheduling any retry.
            if (code == 200) {
               String identifier = root.getString("identifier");
               String userSig = root.getString("userSig");
               util.login2(identifier, userSig);
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else {
         EventBus.Event event = new EventBus.Event(-400);
         event.sticky = false;
         EventBus.getInstance().post(event);
         util.mainHandler.sendEmptyMessageDelayed(0, 60 * 1000);
      }
   }
}
