/*
 * Handles two custom tags, fontsize and lineSpacing, as SAX elements are fed in by
 * WrapperContentHandler. Tag names match case-insensitively. Returning true consumes the tag;
 * false lets the caller pass it on to the default HTML handling. fontsize works in two phases: the
 * opening tag leaves a zero-length marker span, and the closing tag turns it into a real span over
 * the text added in between. lineSpacing does all its work at the opening tag.
 */
package com.telletor.utils.htmltag;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import org.xml.sax.Attributes;

public class HtmlTagHandler implements WrapperTagHandler {

    public final boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (opening) {
            if (tag.equalsIgnoreCase("fontsize")) {
                String fontSize = attributes.getValue("", "size");
                int fontSi = Utils.parseIntSafe(fontSize);
                // Non-positive sizes add no span, yet the tag is still consumed, so the matching
                // close finds no fresh mark.
                if (fontSi > 0) {
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(fontSi, true);
                    int len = output.length();
                    // The MARK_MARK flag keeps this zero-length span at its offset as text is
                    // appended, so it records where the sized text starts; true means the size is
                    // in dip.
                    output.setSpan(absoluteSizeSpan, len, len, Spanned.SPAN_MARK_MARK);
                }
                return true;
            } else if ("lineSpacing".equalsIgnoreCase(tag)) {
                String strHeight = attributes.getValue("", "size");
                int dpHeight = Utils.parseIntSafe(strHeight);
                int pxHeight = ViewUtil.dp2px(dpHeight);
                // The drawable is 1 px wide and transparent, so it adds no visible mark, only
                // height; a 10 dp request makes the line at least that tall.
                if (pxHeight > 0) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setBounds(0, 0, 1, pxHeight);
                    drawable.setColor(ArbChatApplication.getResColor(R.color.transparent));
                    int start = output.length();
                    // ImageSpan needs text to cover, so a placeholder word is appended and drawn
                    // as the drawable instead.
                    output.append("lineSpacing");
                    output.setSpan(new ImageSpan(drawable), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return true;
            }
        } else {
            if (tag.equalsIgnoreCase("fontsize")) {
                // The closing tag pairs with the last AbsoluteSizeSpan still held as an open mark.
                AbsoluteSizeSpan absoluteSizeSpan = getLastMark(output);

                if (absoluteSizeSpan != null) {
                    // The copy is made before removal because only a new span can be re-added with
                    // EXCLUSIVE_EXCLUSIVE flags.
                    AbsoluteSizeSpan absoluteSizeSpanCopy = new AbsoluteSizeSpan(absoluteSizeSpan.getSize(), absoluteSizeSpan.getDip());

                    int where = output.getSpanStart(absoluteSizeSpan);
                    int len = output.length();
                    output.removeSpan(absoluteSizeSpan);

                    // Example: the mark sits at 2 in "ab", "cd" follows, and close sees where 2
                    // and len 4, so 20 dip covers "cd"; empty content (where == len) leaves no
                    // span.
                    if (where != len) {
                        output.setSpan(absoluteSizeSpanCopy, where, len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                return true;
            } else if ("lineSpacing".equalsIgnoreCase(tag)) {
                // Consumed with nothing to do, since the opening tag already appended the spacer.
                return true;
            }
        }
        return false;
    }

    private static AbsoluteSizeSpan getLastMark(Editable output) {
        AbsoluteSizeSpan[] marks = output.getSpans(0, output.length(), AbsoluteSizeSpan.class);
        for (int i = marks.length - 1; i >= 0; i--) {
            // Only spans still flagged MARK_MARK count, so sizes already closed and applied are
            // skipped; the scan runs from the array's end.
            if ((output.getSpanFlags(marks[i]) & Spanned.SPAN_POINT_MARK_MASK) == Spanned.SPAN_MARK_MARK) {
                return marks[i];
            }
        }
        return null;
    }

}
