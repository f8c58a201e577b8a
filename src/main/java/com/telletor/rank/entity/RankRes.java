/*
 * Generic ranking response: the caller's own entry of type T plus the ranked list.
 */
package com.telletor.rank.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class RankRes<T> {

    @Keep
    public T myself; // ---- 我

    @Keep
    public List<T> ranklist; // ---- 列表
}
