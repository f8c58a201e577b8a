/*
 * Data holder for a guide song with plain and _cn text fields, storing its id as a String but
 * exposing it as an int.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

import unnamed.UiHelpersKt;

public class GuideSongItem implements Serializable {

    private String artist;
    private String artist_cn;

    private String id;
    private String lyric;
    private String lyric_cn;
    private String name;
    private String name_cn;
    private String sing_count;

    private boolean max_limit;


    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtist_cn() {
        return artist_cn;
    }

    public void setArtist_cn(String artist_cn) {
        this.artist_cn = artist_cn;
    }

    public int getId() {
        // Empty, null or the literal text "null" give 0; otherwise the text must be a plain
        // integer, so "12" gives 12 while "12a" makes Integer.parseInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(id) || id.equals("null")) return 0;
        return Integer.parseInt(id);
    }

    public void setId(int id) {
        // Stores the text that UiHelpersKt.concatStringInt builds from an empty prefix and the
        // number, so later getId calls parse it back.
        this.id = UiHelpersKt.concatStringInt("", id);
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getLyric_cn() {
        return lyric_cn;
    }

    public void setLyric_cn(String lyric_cn) {
        this.lyric_cn = lyric_cn;
    }

    public boolean isMax_limit() {
        return max_limit;
    }

    public void setMax_limit(boolean max_limit) {
        this.max_limit = max_limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getSing_count() {
        return sing_count;
    }

    public void setSing_count(String sing_count) {
        this.sing_count = sing_count;
    }

    public void setId(String id) {
        // Takes the raw text unchanged; a value that is not an integer is accepted here but fails
        // later in getId.
        this.id = id;
    }
}
