/*
 * Turns a Comment into styled text and reports taps on it. setCommend keeps the comment and
 * rebuilds the text, and the click listener set at construction reads the kept comment, so a tap
 * reports whichever comment was set last.
 */
package com.telletor.view.commend;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telletor.ar.R;

/**
 * Shows a comment as "author: reply to target: text" (the parts it has, names in bold); a tap asks
 * the listener to answer it, with the comment's id, its author's id and name.
 */
public class CommentTextView extends AppCompatTextView {

    public interface ClickLister {
        /**
         * The third argument, named parentComment, receives the author's name.
         */
        void onCommentClick(String commentId, String userId, String parentComment);
    }

    private Comment comment;
    private ClickLister clickLister;

    public CommentTextView(Context context) {
        super(context);
        init();
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(v -> {
            // A tap does nothing until both a listener and a comment are set.
            if (clickLister != null && comment != null) {
                clickLister.onCommentClick(comment.commendId, comment.userId, comment.userName);
            }
        });
    }

    public void setClickLister(ClickLister clickLister) {
        this.clickLister = clickLister;
    }

    /**
     * comment must not be null; each null part is skipped with its separator, e.g. author "A",
     * target "B" and content "hi" give "A: " + the reply-to string + " B: hi", while content alone
     * shows just the text.
     */
    public void setCommend(Comment comment) {
        this.comment = comment;
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (comment.userName != null) {
            appendBold(text, comment.userName);
            text.append(": ");
        }
        if (comment.targetuserName != null) {
            text.append(getContext().getString(R.string.comment_reply_to)).append(' ');
            appendBold(text, comment.targetuserName);
            text.append(": ");
        }
        if (comment.content != null) {
            text.append(comment.content);
        }
        setText(text);
    }

    private static void appendBold(SpannableStringBuilder text, String name) {
        int start = text.length();
        text.append(name);
        // EXCLUSIVE_EXCLUSIVE keeps later text such as ": " from taking on the bold.
        text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
