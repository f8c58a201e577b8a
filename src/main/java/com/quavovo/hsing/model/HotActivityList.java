package com.quavovo.hsing.model;

import java.util.List;

/** The hot activities shown as the party page's banner (activity.getHotActivityList). */
public class HotActivityList {
    private List<BannerInfo> list;

    public List<BannerInfo> getList() {
        return list;
    }
}
