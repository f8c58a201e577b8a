package com.quavovo.hsing.model;

/** One timed word of a lyric line: its text, its length in ms (lineTime), its end time and its drawn width. */
public class LyricWord {
    public String word;
    public long lineTime;
    public long endTime;
    public float txtLength;

    public LyricWord(String word, long lineTime) {
        this.word = word;
        this.lineTime = lineTime;
    }
}
