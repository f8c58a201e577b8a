/*
 * Carries a list of ListDTO entries whose fields are plain properties, plus one derived value.
 * getTypeName parses the string type with Utils.parseIntSafe and maps the resulting code to a
 * string resource read through ArbChatApplication.getResString. The TYPE_ constants are the codes
 * that the switch tests. Apart from charm and select, every entry field is a String, and type is
 * the only one the class converts.
 */
package com.quavovo.hsing.model;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class NobleGoodsList implements Serializable {
    /**
     * Codes compared with the parsed type in getTypeName. The values are not consecutive: 3, 4, 7
     * and 9 to 19 have no constant. TYPE_AVATAR has no case of its own and is reached through the
     * default branch.
     */
    public static final int TYPE_AVATAR = 0;
    public static final int TYPE_CAR = 1;
    public static final int TYPE_RING = 2;
    public static final int TYPE_SHOW = 5;
    public static final int TYPE_BUBBLE = 6;
    public static final int TYPE_INFO_CARD = 8;
    public static final int TYPE_GIFT = 20;

    /**
     * The only field of the outer class; it stays null until setList is called.
     */
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /**
     * One goods entry. All fields are private and reached through accessors named after the field,
     * underscores included.
     */
    public static class ListDTO implements Serializable {
        private String belong;
        private String belong_id;
        private int charm;
        private String expire_day;
        private String id;
        private String img;
        private String info;
        private String intro;
        private String name;
        private String noble_level;
        private String num;
        private String price;
        private boolean select;
        private String sweet_value;
        /**
         * Kept as text. getTypeName parses it on each call instead of storing a number.
         */
        private String type;
        private String url_resource;

        public String getBelong() {
            return belong;
        }

        public void setBelong(String belong) {
            this.belong = belong;
        }

        public String getBelong_id() {
            return belong_id;
        }

        public void setBelong_id(String belong_id) {
            this.belong_id = belong_id;
        }

        public int getCharm() {
            return charm;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public String getExpire_day() {
            return expire_day;
        }

        public void setExpire_day(String expire_day) {
            this.expire_day = expire_day;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNoble_level() {
            return noble_level;
        }

        public void setNoble_level(String noble_level) {
            this.noble_level = noble_level;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getSweet_value() {
            return sweet_value;
        }

        public void setSweet_value(String sweet_value) {
            this.sweet_value = sweet_value;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl_resource() {
            return url_resource;
        }

        public void setUrl_resource(String url_resource) {
            this.url_resource = url_resource;
        }

        /**
         * Picks a label per type code: for example, "6" gives the bubble_box string, "20" the
         * kroom_gift string and "8" the info_card string. Whatever parseIntSafe returns for null
         * or non-numeric text decides which branch such input takes.
         */
        public String getTypeName() {
            String name;
            switch (Utils.parseIntSafe(type)) {
                case TYPE_BUBBLE:
                    name = ArbChatApplication.getResString(R.string.bubble_box);
                    break;
                case TYPE_SHOW:
                    name = ArbChatApplication.getResString(R.string.pager_show);
                    break;
                case TYPE_CAR:
                    name = ArbChatApplication.getResString(R.string.pager_vehicle);
                    break;
                case TYPE_INFO_CARD:
                    name = ArbChatApplication.getResString(R.string.info_card);
                    break;
                case TYPE_RING:
                    name = ArbChatApplication.getResString(R.string.ring);
                    break;
                case TYPE_GIFT:
                    name = ArbChatApplication.getResString(R.string.kroom_gift);
                    break;
                // The default covers TYPE_AVATAR and every unlisted code, so "0", "3" and "99" all
                // give the pager_avatar string. A new type needs its own case, or it will show
                // that label.
                default:
                    name = ArbChatApplication.getResString(R.string.pager_avatar);
                    break;
            }
            return name;
        }
    }
}
