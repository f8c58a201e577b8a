package com.quavovo.hsing.utils;

/**
 * Runs after a login: records the day of the user's first login of today under "first_for_today",
 * which the push click report reads.
 */
class LoginedSPUtil$1 implements Runnable {

    public final LoginedSPUtil spUtil;

    public LoginedSPUtil$1(LoginedSPUtil spUtil) {
        this.spUtil = spUtil;
    }

    @Override
    public final void run() {
        String today = DateUtil.formatDate(System.currentTimeMillis());
        if (!today.equals(spUtil.getString("first_for_today", ""))) {
            spUtil.saveString("first_for_today", today);
        }
    }
}
