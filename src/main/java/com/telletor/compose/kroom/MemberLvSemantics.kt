/*
 * Publishes the ConstraintLayout measurer as the design info provider in the semantics tree, where
 * anything reading semantics can query it.
 */
package com.telletor.compose.kroom

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class MemberLvSemantics(private val measurer: Measurer) : Function1<SemanticsPropertyReceiver, Unit> {
     override fun invoke(semantics: SemanticsPropertyReceiver) {
         semantics.designInfoProvider = measurer
     }
}
