/*
 * Holds one gift event with a few private fields behind getters and setters and many public ones
 * used directly. It keeps prize figures, SVGA animation details and a per-gift list of reback
 * multiples, and can carry client-side dynamic image and text entries for an animation player.
 */
package com.quavovo.hsing.model;

import androidx.core.util.Pair;

import com.telletor.view.animplay.IAnimPlayView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GiftBean implements Serializable {
    public static int MODEL_ROOM_ALL = 2;
    public static int MODEL_ROOM_HIGH = 1;
    public static int MODEL_ROOM_MIDD = 3;

    private String bid;
    private int gid;
    private int hide_window;
    private String name;
    private int price;
    /**
     * Public and also exposed by getter and setter, so it can be changed either way; may be null
     * when no list was supplied.
     */
    public List<RebackMultipeListDTO> rebackMultipeList;
    private String resource_idx;
    private String resource_url;
    private String url;
    public int num;
    public int prize_coins;
    public int prize_percent;
    public int process;
    public int lucky_box;
    public int bind_uid;
    public int box_type;
    public int surplus;
    public int limit;
    public int prize_type;
    public int prize_level;
    public int reback_type;
    public String uids;
    /**
     * Starts false on each new instance; nothing in this class sets it.
     */
    public boolean showPrizeConins = false;
    public String drawXY;
    public float drawRatio;
    public String svga_url;
    public int svga_type;
    public int model;
    public String continuous;
    public String continuous_url;
    public String sub_image;
    public long svga_expire;
    public int source;

    /**
     * The first map keys image entries and the second keys text entries, both by String; the Pair
     * itself stays null until something assigns it.
     */
    public Pair<HashMap<String, IAnimPlayView.ImageInfo>, HashMap<String, IAnimPlayView.TextInfo>> clientSvgaDynamics;

    public String getBid() {
        return bid;
    }

    public int getGid() {
        return gid;
    }

    public int getHide_window() {
        return hide_window;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public List<RebackMultipeListDTO> getRebackMultipeList() {
        return rebackMultipeList;
    }

    public String getResource_idx() {
        return resource_idx;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public String getUrl() {
        return url;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix to reach
     * the field.
     */
    public void setHide_window(int hideWindow) {
        hide_window = hideWindow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRebackMultipeList(List<RebackMultipeListDTO> rebackMultipeList) {
        this.rebackMultipeList = rebackMultipeList;
    }

    public void setResource_idx(String resourceIdx) {
        resource_idx = resourceIdx;
    }

    public void setResource_url(String resourceUrl) {
        resource_url = resourceUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * One entry of the reback list; isShow, multiple and reback are plain ints stored with no
     * checks, and the class is Serializable so the list can travel with its GiftBean.
     */
    public static class RebackMultipeListDTO implements Serializable {
        private int isShow;
        private int multiple;
        private int reback;

        public int getIsShow() {
            return isShow;
        }

        public int getMultiple() {
            return multiple;
        }

        public int getReback() {
            return reback;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public void setMultiple(int multiple) {
            this.multiple = multiple;
        }

        public void setReback(int reback) {
            this.reback = reback;
        }
    }
}
