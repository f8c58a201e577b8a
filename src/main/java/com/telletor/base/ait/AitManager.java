/*
 * Prepares an EditText for mentions. It empties the text, makes each new Editable carry a
 * DirtySpanWatcher over its full length, and installs the delete listener that removes a mention
 * as one unit.
 */
package com.telletor.base.ait;

import android.text.NoCopySpan;
import android.widget.EditText;

import com.telletor.base.ait.watcher.DirtySpanWatcher;

import java.util.ArrayList;

public class AitManager {
    public static void setup(EditText editText) {
        editText.setText((CharSequence) null);
        ArrayList<NoCopySpan> removed = new ArrayList<>();
        removed.add(new DirtySpanWatcher());
        editText.setEditableFactory(new NoCopySpanEditableFactory(removed));
        editText.setOnKeyListener(new AitManager$1(editText));
    }
}
