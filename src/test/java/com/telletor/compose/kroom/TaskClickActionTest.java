/*
 * Runs TaskClickAction against a navigate callback that only records each URL it receives, with no
 * Android runtime involved.
 */
package com.telletor.compose.kroom;

import static org.junit.Assert.assertEquals;

import com.telletor.kroom.entity.MebershipTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Room membership tasks: a task row opens the page that does the task, unless it is done. */
public class TaskClickActionTest {

    private static MebershipTask task(int isDone, String clickJump) {
        // Builds a task whose done flag and jump link vary per call; the other constructor
        // arguments are fixed sample values.
        return new MebershipTask("+10", clickJump, null, isDone, 10, "sing a song", "Singer");
    }

    @Test
    public void aDoneTaskOpensNothingAndAnOpenOneItsPage() {
        List<String> opened = new ArrayList<>();
        Function1<String, Unit> navigate = url -> {
            opened.add(url);
            return Unit.INSTANCE;
        };

        new TaskClickAction(task(1, "app://sing"), navigate).invoke();
        new TaskClickAction(task(0, "app://sing"), navigate).invoke();
        new TaskClickAction(task(0, null), navigate).invoke();

        // The done task adds nothing. The open task adds its link, and the task with a null link
        // passes an empty string.
        assertEquals(Arrays.asList("app://sing", ""), opened);
    }
}
