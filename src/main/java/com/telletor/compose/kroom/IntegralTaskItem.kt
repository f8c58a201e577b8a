/*
 * Wraps a MebershipTaskList so its integralTask content can be emitted from a lazy list item
 * scope.
 */
package com.telletor.compose.kroom

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telletor.kroom.entity.MebershipTaskList

internal class IntegralTaskItem(private val mebershipTaskList: MebershipTaskList) {
    @Composable
    fun LazyItemScope.IntegralTask() {
        integralTask(mebershipTaskList)
    }
}
