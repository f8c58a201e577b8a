/*
 * Checks that a moment's sub-comment renders its author and the user it answers, and that a tap
 * reports the comment's own author. A Comment by Ann (id 7) answering Bob (id 9) is set on the
 * view, and a listener records its three arguments. The view is placed in an activity and tapped,
 * then the text and recorded arguments are compared.
 */
package com.telletor.view.commend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import apphost.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A moment's sub-comment: its line names author and answered user, and a tap answers its author. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentTextViewTest {

    @Test
    public void showsTheReplyAndATapAnswersTheCommentsAuthor() {
        CommentTextView view = new CommentTextView(RuntimeEnvironment.getApplication());
        Comment comment = new Comment();
        comment.commendId = "42";
        comment.content = "nice song";
        comment.userId = "7";
        comment.userName = "Ann";
        comment.targetuserId = "9";
        comment.targetuserName = "Bob";
        // The slots hold comment id, user id and parent name in the listener's order. They stay
        // null if the tap never reaches the listener.
        String[] answered = new String[3];
        view.setClickLister((commentId, userId, parentComment) -> {
            answered[0] = commentId;
            answered[1] = userId;
            answered[2] = parentComment;
        });
        view.setCommend(comment);
        // Start.tap only reaches views that are shown with a size, so the view must sit in a
        // resumed activity's window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        // Idling runs the layout that was posted when the view was attached, before the tap
        // measures it.
        shadowOf(Looper.getMainLooper()).idle();
        Start.tap(view);
        assertEquals("Ann: Reply to Bob: nice song", view.getText().toString());
        assertEquals("42", answered[0]);
        assertEquals("7", answered[1]);
        // The third argument is the author's name, Ann, not the answered user Bob.
        assertEquals("Ann", answered[2]);
    }
}
