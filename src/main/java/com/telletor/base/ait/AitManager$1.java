/*
 * Key listener that setup attaches to a mention-enabled EditText. It acts only on key-down delete
 * presses and returns false on every path, so it never consumes the key.
 */
package com.telletor.base.ait;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.telletor.base.ait.span.DataBindingSpan;

// On backspace right after a mention, selects the whole mention so it is deleted at once.
class AitManager$1 implements View.OnKeyListener {
    public final EditText editText;

    public AitManager$1(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            Editable editable = editText.getText();
            int start = Selection.getSelectionStart(editable);
            int end = Selection.getSelectionEnd(editable);
            // Only a collapsed cursor is handled; when a range is already selected, delete
            // proceeds as normal.
            if (end == start) {
                DataBindingSpan[] spans = editable.getSpans(start, end, DataBindingSpan.class);
                DataBindingSpan span = null;
                int i = 0;
                while (true) {
                    if (i < spans.length) {
                        // Takes the first mention span that ends exactly at the cursor; spans that
                        // merely contain the cursor are skipped.
                        if (start != editable.getSpanEnd(spans[i])) {
                            i++;
                        } else {
                            span = spans[i];
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (span != null) {
                    // Returning false after selecting the span lets the normal delete handling
                    // remove the whole selected mention in one keystroke.
                    Selection.setSelection(editable, editable.getSpanStart(span), editable.getSpanEnd(span));
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }
}
