/*
 * Holds one list of NewUserInfo users, with the field marked @Keep.
 */
package com.telletor.kroom.entity;

import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class CallFansListRes {

    @Keep
    public List<NewUserInfo> list;

}
