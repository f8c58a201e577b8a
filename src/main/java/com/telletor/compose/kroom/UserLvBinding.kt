/*
 * Binds an inflated membership-level layout by showing membershipName in levelText. It then passes
 * levelText and userData's vipBgImg to Utils.applyNinePatch.
 */
package com.telletor.compose.kroom

import com.telletor.ar.databinding.KroomLayoutMemeshipUserLvBinding
import com.telletor.kroom.entity.UserData
import com.quavovo.hsing.utils.Utils

internal class UserLvBinding(
    private val membershipName: String,
    private val userData: UserData?,
):(KroomLayoutMemeshipUserLvBinding)-> Unit {
    override fun invoke(p1: KroomLayoutMemeshipUserLvBinding) {
        p1.levelText.setText(membershipName)
        // When userData is null, null is passed as the image.
        Utils.applyNinePatch(p1.levelText, userData?.vipBgImg)
    }
}
