/*
 * Receives the result of a user-info lookup and acts only when the lookup succeeded and returned a
 * non-null user.
 */
package com.telletor.kroom.game;

import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;

class KTVCore$SingState$1 implements NewUserInfoUtil.OnGetUserInfoCallback {
    @Override
    public final void onUserInfoResult(boolean success, NewUserInfo info) {
        if (success && info != null) {
            info.getUid();
            throw null;
        }
    }
}
