/*
 * Wraps a list of rooms, each holding owner, pic_url, rid and rname as Strings.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class FamilyRooms implements Serializable {

    /**
     * Null until setList is called. getList returns this same list object, not a copy.
     */
    private List<FamilyRoom> list;

    public List<FamilyRoom> getList() {
        return list;
    }

    public void setList(List<FamilyRoom> list) {
        this.list = list;
    }


    /**
     * Must stay Serializable: serializing the outer object serializes its list, which in turn
     * serializes each entry.
     */
    public static class FamilyRoom implements Serializable {

        private String owner;
        private String pic_url;
        private String rid;
        private String rname;

        public String getOwner() {
            return owner;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getRid() {
            return rid;
        }

        public String getRname() {
            return rname;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setRname(String rname) {
            this.rname = rname;
        }
    }
}
