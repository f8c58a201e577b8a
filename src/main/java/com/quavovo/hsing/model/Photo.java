/*
 * Describes one photo entry. parseJson copies the keys present in a JSONObject into a new Photo
 * and leaves the rest at their defaults. blurry, isSelect, add and modify are never set by
 * parseJson; they change only through their setter or by direct assignment.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements Serializable {
    public int id;
    public int uid;
    public String path;
    public long create_at;//创建时间
    public long modify;//修改时间
    public long delete_at;//删除时间
    public int be_viewend;
    public int be_viewend_count;
    private int blurry;

    public boolean isSelect;

    public boolean add;


    public int getBlurry() {
        return blurry;
    }

    public void setBlurry(int blurry) {
        this.blurry = blurry;
    }

    /**
     * Each key is optional, and a missing key leaves 0 or null. A present key whose value is not
     * of the requested type makes the get call throw JSONException out of this method. Both
     * timestamps are multiplied by 1000 on read, so "create_at": 1500 becomes 1500000. The keys
     * "unlock" and "unlock_cnt" fill be_viewend and be_viewend_count.
     */
    public static Photo parseJson(JSONObject obj) throws JSONException {
        Photo item = new Photo();
        if (obj.has("id")) {
            item.id = obj.getInt("id");
        }
        if (obj.has("uid")) {
            item.uid = obj.getInt("uid");
        }
        if (obj.has("path")) {
            item.path = obj.getString("path");
        }
        if (obj.has("delete_at")) {
            item.delete_at = obj.getLong("delete_at") * 1000L;
        }
        if (obj.has("create_at")) {
            item.create_at = obj.getLong("create_at") * 1000L;
        }
        if (obj.has("unlock")) {
            item.be_viewend = obj.getInt("unlock");
        }
        if (obj.has("unlock_cnt")) {
            item.be_viewend_count = obj.getInt("unlock_cnt");
        }
        return item;
    }
}
