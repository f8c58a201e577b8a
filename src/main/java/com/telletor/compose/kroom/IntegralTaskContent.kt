/*
 * Wraps a MebershipTaskList as composable content that renders IntegralTask for that list,
 * ignoring the composer and change flags.
 */
package com.telletor.compose.kroom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.telletor.kroom.entity.MebershipTaskList

private class IntegralTaskContent(private val taskList: MebershipTaskList) : Function2<Composer?, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer?, changed: Int) {
        IntegralTask(taskList)
    }
}
