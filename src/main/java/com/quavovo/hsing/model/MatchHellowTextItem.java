package com.quavovo.hsing.model;

/** A ready-made greeting that a matched user can send. */
public class MatchHellowTextItem {
    private String txt;

    public String getTxt() {
        return txt;
    }
}
