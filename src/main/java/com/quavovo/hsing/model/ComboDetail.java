package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/** A store combo (a bundle of items sold together): its cover, prices, colour and items. */
public class ComboDetail {
    private String id;
    private String name;
    private String cover;
    private String bg_color;
    private String original_price;
    private String real_price;
    private List<ItemsDTO> items;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getReal_price() {
        return real_price;
    }

    public List<ItemsDTO> getItems() {
        return items;
    }

    /** One item of the combo: its kind, picture, count (or days) and preview resource. */
    public static class ItemsDTO implements Serializable {
        private String item_id;
        private String type;
        private String img;
        private String num;
        private String url_resource;

        public String getItem_id() {
            return item_id;
        }

        public String getType() {
            return type;
        }

        public String getImg() {
            return img;
        }

        public String getNum() {
            return num;
        }

        public String getUrl_resource() {
            return url_resource;
        }
    }
}
