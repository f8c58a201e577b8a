/*
 * Holds a list of entries, each describing one item with category, level, price and sort fields.
 * Every entry field is a String, including numbers and the is_recommend flag, so callers must
 * parse them and should not sort on them as text, where "10" comes before "9".
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class GoodNumList implements Serializable {
    /**
     * Null until setList is called; no empty list is created by default.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Serializable like the outer class so list entries travel with it.
     */
    public static class ListBean implements Serializable {
        private String category_id;
        private String id;
        /**
         * A String rather than a boolean, so its values are whatever text the source supplies.
         */
        private String is_recommend;
        private String level;
        private String pretty_uid;
        /**
         * Text, not a number; parse before comparing or adding prices.
         */
        private String price;
        private String recommend_sort;
        private String sort;
        private String sub_category_id;

        public String getCategory_id() {
            return category_id;
        }

        public String getId() {
            return id;
        }

        public String getIs_recommend() {
            return is_recommend;
        }

        public String getLevel() {
            return level;
        }

        public String getPretty_uid() {
            return pretty_uid;
        }

        public String getPrice() {
            return price;
        }

        public String getRecommend_sort() {
            return recommend_sort;
        }

        public String getSort() {
            return sort;
        }

        public String getSub_category_id() {
            return sub_category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_recommend(String is_recommend) {
            this.is_recommend = is_recommend;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setPretty_uid(String pretty_uid) {
            this.pretty_uid = pretty_uid;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRecommend_sort(String recommend_sort) {
            this.recommend_sort = recommend_sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setSub_category_id(String sub_category_id) {
            this.sub_category_id = sub_category_id;
        }
    }
}
