/*
 * Pairs an int rid with a pic_url string through plain accessors, with no logic. It is the element
 * type of PushInfo's pushRids list.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class PushRids implements Serializable{
    private String pic_url;
    private int rid;

    public String getPic_url() {
        return pic_url;
    }

    public int getRid() {
        return rid;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }
}
