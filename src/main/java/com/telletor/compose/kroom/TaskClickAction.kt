/*
 * Click handler for a membership task that forwards the task's clickJump to onTaskClick unless
 * isDone equals 1.
 */
package com.telletor.compose.kroom

import com.telletor.kroom.entity.MebershipTask

internal class TaskClickAction(
    private val task: MebershipTask,
    private val onTaskClick: (url: String) -> Unit,
): () -> Unit {
    override fun invoke() {
        if (task.isDone != 1) {
            // A null clickJump is passed on as an empty string.
            onTaskClick(task.clickJump?: "")
        }
    }
}
