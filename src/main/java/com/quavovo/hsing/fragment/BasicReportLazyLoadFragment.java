package com.quavovo.hsing.fragment;

public abstract class BasicReportLazyLoadFragment extends BasicLazyLoadFragment {
    /**
     * The default does nothing, and subclasses may override it.
     */
    public void onLazyReport() {

    }

    /**
     * Called with each change of visibility (true first); the default does nothing.
     */
    public void onLazyLoad(boolean visible) {
    }

    @Override
    public void onUserVisibleChanged(boolean visible) {
        onLazyLoad(visible);
    }
}
