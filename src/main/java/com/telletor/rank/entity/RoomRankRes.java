/*
 * Room ranking response; myself is a list of RoomRankInfo, like ranklist.
 */
package com.telletor.rank.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class RoomRankRes {

    @Keep
    public List<RoomRankInfo> myself;  // ---我

    @Keep
    public List<RoomRankInfo> ranklist; // ----列表
}
