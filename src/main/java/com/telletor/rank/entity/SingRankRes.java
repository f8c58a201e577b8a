/*
 * Singing ranking response: the caller's RankUserInfo plus the ranked users list.
 */
package com.telletor.rank.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class SingRankRes {
    @Keep
    public RankUserInfo myself;
    @Keep
    public List<RankUserInfo> users; // 列表
}
