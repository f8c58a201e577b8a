/*
 * Lazy-load page base that adds onLazyReport, a hook that does nothing unless a subclass overrides
 * it.
 */
package com.quavovo.hsing.fragment;

public abstract class BasicReportLazyLoadFragment extends BasicLazyLoadFragment {
    public void onLazyReport() {

    }
}
