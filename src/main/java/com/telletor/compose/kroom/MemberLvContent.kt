/*
 * Composable content that passes a possibly null LevelInfo straight to MemberLv, ignoring the
 * composer and change flags.
 */
package com.telletor.compose.kroom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.telletor.kroom.entity.LevelInfo

private class MemberLvContent(private val levelInfo: LevelInfo?): Function2<Composer?, Int, Unit> {

    @Composable
    override fun invoke(composer: Composer?, changed: Int) {
        MemberLv(levelInfo)
    }
}
