/*
 * Button handler that posts EventBus event 6601, reads the report app name, builds a JSONObject
 * with admin set to 0, and reads the local uid and the object's text.
 */
package com.telletor.kroom;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcDialog;

import org.json.JSONException;
import org.json.JSONObject;

class SendAdminJsonListener implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        // put throws the checked JSONException, which is caught and printed here, so that
        // exception does not leave the handler.
        try {
            EventBus.getInstance().post(new EventBus.Event(6601));
            String eventData = ReportUtil.appName;
            JSONObject object = new JSONObject();
            object.put("admin", 0);
            ArbChatApplication.instance.getUid();
            object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
