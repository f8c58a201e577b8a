package com.quavovo.hsing.model;

import java.util.ArrayList;

/**
 * One line of timed lyrics: its text, start time (ms) and words. mType picks the line's colour
 * (which singer), mIsPart marks a part line and mIsAllLine a line highlighted across its width.
 */
public class LyricObject {
    public String lrc;
    public long begintime;
    public int mType;
    public boolean mIsPart;
    public boolean mIsAllLine;
    public ArrayList<LyricWord> wordList;
}
