/*
 * Activity base that creates a presenter in onCreate and attaches this activity to it. In
 * onDestroy it calls the presenter's destroy before the superclass teardown. Pause reporting is
 * stubbed out.
 */
package com.telletor.base.ui;

import android.os.Bundle;

import com.quavovo.hsing.activity.BasicUmengReportActivity;

public abstract class BaseMVPActivity<T extends IPresenter> extends BasicUmengReportActivity {

    public T presenter;

    // 创建Presenter
    public abstract T createPresenter();

    public final T getPresenter() {
        // Returns the field when it is set. Otherwise it returns a new presenter without storing
        // it; onCreate does the storing.
        return (null != presenter) ? presenter : createPresenter();
    }

    @Override
    public final void pauseReport() {

    }

    @Override
    public void resumeReport() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (null != presenter) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
