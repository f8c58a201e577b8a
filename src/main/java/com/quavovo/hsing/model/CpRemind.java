package com.quavovo.hsing.model;

/** A CP pair's state in a private chat: whether today's check-in is open (1) and the days to their anniversary. */
public class CpRemind {
    private int clock_in_status;
    private int commemoration_day;

    public int getClock_in_status() {
        return clock_in_status;
    }

    public int getCommemoration_day() {
        return commemoration_day;
    }
}
