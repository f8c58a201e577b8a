package com.quavovo.hsing.views;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telletor.utils.BgHandler;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.LogUtil;

/**
 * EditText that, on paste, inserts the clipboard text with its emoji tags expanded.
 */
public class EmojiEditText extends EditText {

    public EmojiEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public EmojiEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EmojiEditText(Context context) {
        super(context);
    }

    @Override
    public final boolean onTextContextMenuItem(final int id) {
        // The clipboard is read and expanded on a background handler. The insertion is posted back
        // to the UI handler, because views and their Editable may only be changed on the UI
        // thread.
        BgHandler.postNow(new Runnable(){

            @Override
            public void run() {
                try {
                    // android.R.id.paste: insert the clipboard text with its emoji expanded
                    if (id == android.R.id.paste) {
                        ClipboardManager clipboardManager = (ClipboardManager)EmojiEditText.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        CharSequence clipText = clipboardManager.getText();
                        // An empty clipboard gives null text, and then nothing is inserted.
                        if (clipText != null) {
                            final CharSequence emojiText = EmojiUtil.expandEmojiTags(24, EmojiEditText.this.getContext(), clipText.toString());
                            final Editable editable = EmojiEditText.this.getEditableText();
                            UIHandler.post(new Runnable(){

                                @Override
                                public void run() {
                                    synchronized (EmojiEditText.this) {
                                        try {
                                            // Replaces the selection as it is when this runnable
                                            // runs, not when the menu item was chosen.
                                            int start = EmojiEditText.this.getSelectionStart();
                                            int end = EmojiEditText.this.getSelectionEnd();
                                            editable.replace(Math.min(start, end), Math.max(start, end), emojiText);
                                        }
                                        catch (Exception e) {
                                            // a failed insertion is ignored
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                catch (Exception e) {
                    // Failures on the background thread are only logged and never reach the
                    // caller.
                    LogUtil.errorWithThrowableNoMessage("EmojiEditText", e);
                }
            }
        });
        // Every menu id except paste goes to the superclass at once, and its result is returned
        // before the background work has finished.
        return id == android.R.id.paste || super.onTextContextMenuItem(id);
    }

}
