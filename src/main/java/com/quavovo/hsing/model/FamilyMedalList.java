/*
 * Carries a list of medals, each with its own list of items, as public fields with no accessors.
 * Every value, even sort, level and num, is a String, so ordering or arithmetic needs parsing
 * first.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class FamilyMedalList implements Serializable {
    public List<ListDTO> list;

    public static class ListDTO implements Serializable {
        public String id;
        public String family_medal_level;
        public String name;
        public String type;
        public String sort;
        public String status;
        public List<ItemsDTO> items;

        public static class ItemsDTO implements Serializable {
            public String family_medal_id;
            public String level;
            public String image;
            public String remark;
            public String num;
        }
    }
}
