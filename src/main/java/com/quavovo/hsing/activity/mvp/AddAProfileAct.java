/*
 * Presenter for the add-profile screen. createDelegate supplies the view, and clicks are only
 * passed on to Sensors analytics tracking, with no other handling.
 */
package com.quavovo.hsing.activity.mvp;

import android.view.View;

import com.kymjs.frame.presenter.ActivityPresenter;
import com.kymjs.frame.view.IDelegate;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AddAProfileAct extends ActivityPresenter<AddAProfileDelegate> implements View.OnClickListener {


    @Override
    public final IDelegate createDelegate() {
        return new AddAProfileDelegate();
    }



    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
