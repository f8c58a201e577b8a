package com.quavovo.hsing.model;

import com.quavovo.hsing.activity.ModifyActivity;

import java.io.Serializable;

/** What the text editor screen edits: its title, text, limits and what to do on save. */
public class EditParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mTitle;
    public String mContent;
    public String mHint;
    /** Longest allowed text, in the editor's length units. */
    public double mMaxLength;
    /** Shortest allowed text, in the editor's length units. */
    public double mMinByteLength;
    /** 0 keeps the edit box's own minimum. */
    public int mMinLines;
    /** Whether spaces are dropped while typing. */
    public boolean mFilterSpace;
    /** Event posted after a successful save, so the screen that opened the editor refreshes. */
    public int mEventId;
    public ModifyActivity.OnSaveListener mOnSaveListener;
}
