package com.quavovo.hsing.model;

import java.util.List;

/** A page of the users to whom a store item can be given. */
public class GiveAwayUserList {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    /** One user: uid, nick and avatar. */
    public static class ListDTO {
        private int uid;
        private String nick;
        private String avatar;

        public int getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
