/*
 * Response envelope that pairs a status (code and error text) with a payload of type T.
 */
package com.quavovo.hsing.utils.net;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Keep;

public class BaseRes<T> implements IRes<T> {
    @Keep
    public ResStatus response_status;

    @Keep
    public T response_data;

    public BaseRes() {
    }

    public BaseRes(int code, String msg) {
        this.response_status = new ResStatus();
        this.response_status.code = code;
        this.response_status.error = msg;
    }

    public final String getErrorMessage() {
        if (response_status == null) {
            return ArbChatApplication.getResString(R.string.unknown_error);
        }
        return response_status.error;
    }

    /**
     * A missing status counts as success, while getErrorMessage then returns the unknown_error
     * string; with a status present, only code 0 succeeds.
     */
    public final boolean isSuccess() {
        return response_status == null || response_status.code == 0;
    }
}
