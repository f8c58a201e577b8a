package com.quavovo.hsing.model;

/**
 * A karaoke song: its id, title, singer, length and, once downloaded, the paths of its mp3 and
 * lyric files. statu 1 marks a song already on the mic list; type is 0 for a singer row and 1 for
 * a song row of the search results.
 */
public class KtvSongItem {
    private int id;
    private String name;
    private String artist;
    private int total;
    private String path_mp3;
    private String path_lyric;
    private int statu;
    private int type;
    /** The search that found it: 0 by keyword, 1 by singer. */
    private int searchType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getPath_mp3() {
        return path_mp3;
    }

    public void setPath_mp3(String path_mp3) {
        this.path_mp3 = path_mp3;
    }

    public String getPath_lyric() {
        return path_lyric;
    }

    public void setPath_lyric(String path_lyric) {
        this.path_lyric = path_lyric;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(Integer searchType) { this.searchType = searchType; }

    public int getType() { return type; }

    public void setType(int type) {
        this.type = type;
    }
}
