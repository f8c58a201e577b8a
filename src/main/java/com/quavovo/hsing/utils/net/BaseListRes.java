/*
 * Holds a response payload that is a list of T.
 */
package com.quavovo.hsing.utils.net;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class BaseListRes<T> {
    @Keep
    public List<T> list;

}
