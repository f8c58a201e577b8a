/*
 * Click listener that onCreateView sets on the dialog's root view. A tap on that root view
 * dismisses the dialog, and the click is then reported to Sensors auto-tracking.
 */
package com.telletor.kroom.ui.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class RoomThemeFragment$1 implements View.OnClickListener {
  public final RoomThemeFragment fragment;

  public RoomThemeFragment$1(RoomThemeFragment roomThemeFragment) {
    this.fragment = roomThemeFragment;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
