package com.quavovo.hsing.model;

/** The answer to a family sign-in: the user's place among today's sign-ins. */
public class FamilySignin {
    private int order;

    public int getOrder() {
        return order;
    }
}
