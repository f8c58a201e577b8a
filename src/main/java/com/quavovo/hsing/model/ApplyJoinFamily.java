package com.quavovo.hsing.model;

/** The answer to a family join request: result tells whether the user joined or the request waits for approval. */
public class ApplyJoinFamily {
    private int result;

    public int getResult() {
        return result;
    }
}
