package com.quavovo.hsing.model;

/** The viewer's special roles: coin merchant and BD. */
public class UserIdentity {
    public boolean isCoinsMerchant;
    public boolean isBD;
}
