package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.telletor.base.ui.fragment.BaseWebFragment;
import com.telletor.base.ui.fragment.PaymentWebFragmet;

/**
 * The wallet page (ActivityUtil.openWallet): the pay page in a PaymentWebFragmet, whose JS bridge
 * lists the coin products and buys them.
 */
public class PaymentsWebActivity extends BaseWebViewActivity {
    @Override
    public BaseWebFragment createFragment(Bundle args) {
        PaymentWebFragmet fragment = new PaymentWebFragmet();
        fragment.setArguments(new Bundle(args));
        fragment.listener = this;
        return fragment;
    }
}
