package com.quavovo.hsing.model;

/** A song row of the matching search: song and singer names. */
public class BottleCardItem {
    public String songName;
    public String singerName;
}
