/*
 * Yes handler of the refuse confirmation: it sends the courting answer with op type 3, using the
 * fragment's stored sender uid and ring id.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.RcDialog;

class CourtingCardDialogFragment$5 implements GTDialogInterface.OnClickListener {
    public final CourtingCardDialogFragment fragment;

    public CourtingCardDialogFragment$5(CourtingCardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        fragment.answerCouple(fragment.fromUid, fragment.ringId, 3);
    }
}
