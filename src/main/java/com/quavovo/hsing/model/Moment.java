/*
 * Holds a page of DynamicItem users with a result code and two separate next-index values, one
 * priority and one normal. Every field is read and written only through plain accessors.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class Moment {
    @Keep
    private int rescode;
    @Keep
    private int next_priority_index;
    @Keep
    private List<DynamicItem> users;
    @Keep
    private int next_normal_index;

    /**
     * The two index values are independent; setting one never changes the other.
     */
    public int getNext_normal_index() {
        return next_normal_index;
    }

    public void setNext_normal_index(int next_normal_index) {
        this.next_normal_index = next_normal_index;
    }

    public int getNext_priority_index() {
        return next_priority_index;
    }

    public void setNext_priority_index(int next_priority_index) {
        this.next_priority_index = next_priority_index;
    }

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    /**
     * Returns the stored reference, which is null until setUsers runs.
     */
    public List<DynamicItem> getUsers() {
        return users;
    }

    public void setUsers(List<DynamicItem> users) {
        this.users = users;
    }
}
