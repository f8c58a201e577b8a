package com.quavovo.hsing.model;

import java.util.List;

/** The hall of fame of the square page; its entries are kept as the server sends them. */
public class HallOfFameBean {
    private List<Object> list;

    public List<Object> getList() {
        return list;
    }
}
