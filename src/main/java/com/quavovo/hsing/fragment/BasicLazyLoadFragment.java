/*
 * Lazy-loading base class for pager pages. The first time a page has a view and becomes visible,
 * it calls markDataLoaded and onUserVisibleChanged(true). Later visibility changes are passed on
 * too, with resources released when the page is hidden. getUserVisibleHint returns userVisible,
 * and visibility is pushed down recursively to the current page of any nested viewPager.
 * onDestroyView resets all three flags, so a recreated view loads again. The triggers are
 * setUserVisibleHint, onStart, and a parent's propagateVisibility.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.Utils;

public abstract class BasicLazyLoadFragment extends BasicFragment {
    public RTLSupportViewPager viewPager;
    public boolean userVisible;
    public boolean dataLoaded;
    public boolean activityCreated;

    /**
     * Called with true on first load, and with the new value on each later change from
     * setUserVisibleHint or propagateVisibility.
     */
    public abstract void onUserVisibleChanged(boolean visible);

    // passes the visibility on to the current page of a nested pager
    public static void propagateVisibility(RTLSupportViewPager viewPager, boolean visible) {
        // Nothing is propagated without a pager, without an adapter, or when the adapter has no
        // pages.
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
            return;
        }

        int targetIndex = viewPager.getCurrentItem();
        // In RTL layouts the index is mirrored. For example, with 4 pages, current item 0 maps to
        // adapter item 3 (4 - 1 - 0).
        if (Utils.isRtlLayout()) {
            targetIndex = viewPager.getAdapter().getCount() - 1 - targetIndex;
        }
        // The casts require a FragmentStatePagerAdapter whose pages are BasicLazyLoadFragment
        // instances; anything else throws ClassCastException.
        Fragment fragment = ((FragmentStatePagerAdapter) viewPager.getAdapter()).getItem(
                targetIndex);
        BasicLazyLoadFragment lazyLoadFragment = (BasicLazyLoadFragment) fragment;
        // A page whose activity is not yet created is skipped, and so is everything nested under
        // it.
        if (!lazyLoadFragment.activityCreated) {
            return;
        }
        // Uses the same branch logic as setUserVisibleHint on the child page, then recurses into
        // that page's own pager.
        if (!lazyLoadFragment.dataLoaded && visible) {
            lazyLoadFragment.markDataLoaded();
            lazyLoadFragment.userVisible = true;
            lazyLoadFragment.onUserVisibleChanged(true);
            propagateVisibility(lazyLoadFragment.viewPager, visible);
        } else {
            lazyLoadFragment.userVisible = visible;
            if (!visible) {
                lazyLoadFragment.releaseResources();
            }
            lazyLoadFragment.onUserVisibleChanged(visible);
            propagateVisibility(lazyLoadFragment.viewPager, visible);
        }
    }

    public final boolean isVisibleToUser() {
        // Walks up while the parent is a BasicLazyLoadFragment and returns the framework hint of
        // the last fragment reached. This fragment's own hint decides the result only when its
        // parent is absent or is not a BasicLazyLoadFragment.
        Fragment visibleParentFragment = getParentFragment();
        if (visibleParentFragment == null) {
            return super.getUserVisibleHint();
        } else {
            if (visibleParentFragment instanceof BasicLazyLoadFragment) {
                return ((BasicLazyLoadFragment) visibleParentFragment).isVisibleToUser();
            } else {
                return super.getUserVisibleHint();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // propagateVisibility reads this flag before touching the page.
        activityCreated = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void markDataLoaded() {
        dataLoaded = true;
    }

    @Override
    public void onDestroyView() {
        dataLoaded = false;
        userVisible = false;
        activityCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A first load here needs this fragment's framework hint and the hint of its outermost
        // lazy-load parent both to be true.
        if (!dataLoaded && super.getUserVisibleHint() && isVisibleToUser()) {
            markDataLoaded();
            userVisible = true;
            onUserVisibleChanged(true);
        }
        userVisible = getUserVisibleHint();
    }

    @Override
    public void onStop() {
        super.onStop();
        userVisible = getUserVisibleHint();
    }

    @Override
    public final boolean getUserVisibleHint() {
        // Callers get the tracked userVisible value, not the hint that was passed to
        // setUserVisibleHint.
        return userVisible;
    }

    @Override
    public final void setInitialSavedState(SavedState state) {
        // Do Nothing
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // super stores the framework hint first. Without a view, only the hint is recorded, and
        // the first load waits for onStart.
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() == null) {
            return;
        }
        // The first visible call marks the data as loaded and notifies without releasing anything.
        // A hidden call releases resources before notifying. Either way, the change is then pushed
        // into the nested pager.
        if (!dataLoaded && isVisibleToUser) {
            markDataLoaded();
            userVisible = true;
            onUserVisibleChanged(true);
            propagateVisibility(viewPager, isVisibleToUser);
        } else {
            userVisible = isVisibleToUser;
            if (!isVisibleToUser) {
                releaseResources();
            }
            onUserVisibleChanged(isVisibleToUser);
            propagateVisibility(viewPager, isVisibleToUser);
        }
    }
}
