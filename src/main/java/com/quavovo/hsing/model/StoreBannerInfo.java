package com.quavovo.hsing.model;

import java.util.List;

/** The combo packages shown as the store's banner. */
public class StoreBannerInfo {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    /** A package: its id and banner picture. */
    public static class ListDTO {
        private String id;
        private String banner;

        public String getId() {
            return id;
        }

        public String getBanner() {
            return banner;
        }
    }
}
