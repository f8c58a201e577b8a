/*
 * Handles the server's reply to a courting answer. It always hides the progress dialog first. On
 * status 200, it parses the body and tells the fragment's callback whether the server marked the
 * answer as ok. On any other status, it shows an error toast instead.
 */
package com.quavovo.hsing.dialog;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

class CourtingCardDialogFragment$2 implements HttpsUtils.OnHttpsRequestListener {
    public final int opType;
    public final CourtingCardDialogFragment fragment;

    public CourtingCardDialogFragment$2(CourtingCardDialogFragment fragment, int opType) {
        this.fragment = fragment;
        this.opType = opType;
    }

    @Override
    public void onResult(int requestCode, Object result, int fromCache, Object extra) {
        // The result is cast to String, so the request helper must deliver the body as text.
        String resStr = (String) result;
        RcProgressDialog.hideProgress();
        // Only 200 counts as a reply; any other code skips the callback and shows the toast.
        if (requestCode == 200) {
            Type mType = new CourtingCardDialogFragment$2$1().getType();
            BaseRes<HashMap<String, Integer>> baseRes = (BaseRes<HashMap<String, Integer>>) JsonParser.parseFromStringWithType(resStr, mType);
            // Stays false when parsing fails or the response is not a success, so the callback
            // still runs and is told false.
            boolean isOk = false;
            if (baseRes != null && baseRes.isSuccess()) {
                HashMap<String, Integer> responseData = baseRes.response_data;
                // An is_ok value of 1 gives true; any other value gives false.
                int isOkValue = responseData.get("is_ok");
                isOk = isOkValue == 1;
            }
            // Passes back the op type the request was sent with, for example 1 from the long press
            // or 3 from the refuse confirmation.
            fragment.callback.onCoupleAnswered(opType, isOk);
        } else {
            RCToast.showToast(fragment.getActivity(), null, null, ArbChatApplication.getResString(R.string.deal_error));
        }
    }
}
