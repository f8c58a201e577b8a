/*
 * Handles the response to the birthday-info request sent by the main screen's handler. If the
 * response's data map holds "is_birthday" as a number whose int value is 1, it shows a birthday
 * dialog fragment on the owning activity. Any other value, a missing key, a null response and
 * every failure are ignored.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.fragment.NobleBirthdayFragment;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.Map;

class MainActivity$1$1 extends OnHttpsListener<BaseRes<Map<String, Object>>> {
    public final MainActivity$1 handler;

    public MainActivity$1$1(MainActivity$1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onFailure(int code, String err, int requestId, Object tag) {
    }

    @Override
    public final void onResult(int code, BaseRes<Map<String, Object>> res, int requestId, Object tag) {
        Map<String, Object> data;
        Object result;

        // Any null along res, response_data or the "is_birthday" value ends the callback without
        // showing anything.
        if (res != null && (data = res.response_data) != null) {
            result = data.get("is_birthday");
            if (result != null) {
                if (result instanceof Number) {
                    // A non-numeric value such as the string "1" fails the instanceof check above
                    // and is not shown.
                    if (((Number) result).intValue() == 1) {
                        NobleBirthdayFragment fragment = new NobleBirthdayFragment();
                        fragment.show(handler.activity.getSupportFragmentManager(), "birthday");
                    }
                }
            }
        }
    }
}
