package com.quavovo.hsing.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quavovo.hsing.utils.ActivityUtil;

/**
 * The screen the user is on, for dialogs that background work opens.
 */
public class ActivityManage {
    /** The fragment manager of the app's top activity. */
    public static FragmentManager current() {
        return ((FragmentActivity) ActivityUtil.getTopActivity()).getSupportFragmentManager();
    }
}
