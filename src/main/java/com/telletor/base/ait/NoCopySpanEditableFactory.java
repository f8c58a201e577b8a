/*
 * Builds each Editable as a SpannableStringBuilder copy of the source and attaches every span in
 * the list given at construction across its full length.
 */
package com.telletor.base.ait;

import android.text.Editable;
import android.text.NoCopySpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

public class NoCopySpanEditableFactory extends Editable.Factory {
    /**
     * The list is kept by reference, and the same span instances are attached to every Editable
     * this factory creates.
     */
    public final List<NoCopySpan> spans;

    public NoCopySpanEditableFactory(ArrayList<NoCopySpan> spans) {
        this.spans = spans;
    }

    @Override
    public final Editable newEditable(CharSequence source) {
        SpannableStringBuilder editable = SpannableStringBuilder.valueOf(source);
        for (NoCopySpan span : this.spans) {
            // The span grows with inserts at either end
            // and keeps covering the whole text.
            editable.setSpan(span, 0, source.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return editable;
    }
}
