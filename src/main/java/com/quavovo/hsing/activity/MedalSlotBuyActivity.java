/*
 * Only shows the slot-purchase layout; any behavior comes from that layout and BasicActivity.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.telletor.ar.R;

public class MedalSlotBuyActivity extends BasicActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_buy);
    }
}
