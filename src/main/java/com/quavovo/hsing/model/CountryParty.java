package com.quavovo.hsing.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The countries whose party rooms can be browsed (room.getCountryList). */
public class CountryParty {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** One country tab: its id, name and flag; defaultX 1 marks the tab selected first. */
    public static class ListBean {
        private String country_id;
        private String name;
        private String icon;
        @SerializedName("default")
        private int defaultX;

        public String getCountry_id() {
            return country_id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getDefaultX() {
            return defaultX;
        }

        public void setDefaultX(int defaultX) {
            this.defaultX = defaultX;
        }
    }
}
