package com.telletor.base.ui.fragment;

import com.quavovo.hsing.fragment.BaseDialogFragment;

/**
 * A dialog fragment shown at the top of the screen: BaseDialogFragment gives every subclass of
 * this one its top-panel theme (see BaseDialogFragment.isTopDialog).
 */
public class BaseTopDialogFragment extends BaseDialogFragment {
}
