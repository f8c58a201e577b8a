package com.quavovo.hsing.model;

import java.util.List;

/** A family ranking (growth, tasks, sign-ins) of the month, best first. */
public class GrowthTop {
    public List<ListBean> list;

    /** One ranked member. */
    public static class ListBean {
        public String uid;
        public String avatar;
    }
}
