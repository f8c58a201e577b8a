/*
 * Response listener typed for a sub-comment page; its onResult reads the ccList out of the
 * response body.
 */
package com.telletor.dynamic.contract;

import com.telletor.dynamic.entity.SubCommentInfo;
import com.telletor.dynamic.entity.SubCommentRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

class SubCommentPresenter$1 extends OnHttpsListener<BaseRes<SubCommentRes>> {
    @Override
    public final void onFailure(int responseCode, String responseMsg, int requestId, Object object) {
        throw null;
    }

    @Override
    public final void onResult(int requestId, BaseRes<SubCommentRes> result, int startPage, Object object) {
        // Both result and its response_data must be non-null for ccList to be read.
        List<SubCommentInfo> ccList = result.response_data.ccList;
        throw null;
    }
}
