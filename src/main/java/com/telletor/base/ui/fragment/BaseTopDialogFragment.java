package com.telletor.base.ui.fragment;

import com.quavovo.hsing.fragment.BaseDialogFragment;

/** Dialog base for panels at the top of the screen: BaseDialogFragment gives them Theme_Panel. */
public class BaseTopDialogFragment extends BaseDialogFragment {
}
