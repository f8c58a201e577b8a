package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/** The party-room decorations on sale (Action/RoomAct.getActDecorateGoodsList). */
public class ActDecorateGoods {
    private List<GoodsDTO> goods;

    public List<GoodsDTO> getGoods() {
        return goods;
    }

    /**
     * One decoration: its kind (type), picture, animation resource and price, whether the user owns
     * it (isBuy) and whether it is the kind's default. select is the picker's own state.
     */
    public static class GoodsDTO implements Serializable {
        private int id;
        private int type;
        private String name;
        private String image;
        private String resource;
        private int price;
        private boolean isBuy;
        private boolean isDefault;
        private boolean select;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getResource() {
            return resource;
        }

        public int getPrice() {
            return price;
        }

        public boolean isIsBuy() {
            return isBuy;
        }

        public void setIsBuy(boolean isBuy) {
            this.isBuy = isBuy;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
