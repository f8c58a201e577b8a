package com.quavovo.hsing.model;

import java.util.List;

/** The pretty-number store's categories, one tab each. */
public class GoodNumPage {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** A category: its id and name. */
    public static class ListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
