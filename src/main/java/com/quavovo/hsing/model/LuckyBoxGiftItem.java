/*
 * Models a lucky box with a cost, a type and a list of gifts, each gift holding an id, image,
 * name, count and value. Box numbers and gift counts are boxed Integers, so they may be null when
 * unset, while gift id and value are stored as text and converted to int on each read.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class LuckyBoxGiftItem implements Serializable {

    private Integer lucky_box_cost;
    private Integer lucky_box_type;
    private List<GiftListBean> gift_list;

    public List<GiftListBean> getGift_list() {
        return gift_list;
    }

    public Integer getLucky_box_cost() {
        return lucky_box_cost;
    }

    public Integer getLucky_box_type() {
        return lucky_box_type;
    }

    public void setGift_list(List<GiftListBean> gift_list) {
        this.gift_list = gift_list;
    }

    public void setLucky_box_cost(Integer lucky_box_cost) {
        this.lucky_box_cost = lucky_box_cost;
    }

    public void setLucky_box_type(Integer lucky_box_type) {
        this.lucky_box_type = lucky_box_type;
    }

    public static class GiftListBean implements Serializable {

        private String gift_id;
        private String gift_img;
        private String gift_name;
        private Integer gift_num;
        private String gift_value;

        /**
         * Parses the stored text on every call: "12" yields 12, while null or non-numeric text
         * throws NumberFormatException.
         */
        public int getGift_id() {
            return Integer.parseInt(gift_id);
        }

        public String getGift_img() {
            return gift_img;
        }

        public String getGift_name() {
            return gift_name;
        }

        public Integer getGift_num() {
            return gift_num;
        }

        /**
         * Same parsing as getGift_id: the String given to setGift_value is converted on each call,
         * so "300" returns 300.
         */
        public int getGift_value() {
            return Integer.parseInt(gift_value);
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public void setGift_img(String gift_img) {
            this.gift_img = gift_img;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public void setGift_num(Integer gift_num) {
            this.gift_num = gift_num;
        }

        public void setGift_value(String gift_value) {
            this.gift_value = gift_value;
        }
    }
}
