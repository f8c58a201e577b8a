package com.quavovo.hsing.model;

import com.android.billingclient.api.SkuDetails;

/** A coin pack of the store: its product id, and its name, price and details once the billing service has them. */
public class CoinProduct {
    public String mProductId;
    /** Coins the pack gives. */
    public int mCount;
    public String mProductName;
    public String mProductPrice;
    public SkuDetails mSku;
}
