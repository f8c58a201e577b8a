package com.quavovo.hsing.views;

import java.util.Calendar;

/**
 * Date helpers of the date pickers.
 */
public class Utility {

    /**
     * Days of the month written "year-month" (month 1 to 12, "2024-2" or "2024-02"): 29 for
     * "2024-2".
     */
    public static int getDaysInMonth(String yearMonth) {
        String[] parts = yearMonth.trim().split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
