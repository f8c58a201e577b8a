/*
 * Provides an indication that ignores all interactions. Every call returns the same shared
 * instance, which draws only the content and adds no pressed or focus effect.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.telletor.compose

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class NoIndication: Indication {
    @Composable
    override fun rememberUpdatedInstance(interactionSource: InteractionSource): IndicationInstance = NoIndicationInstance

    object NoIndicationInstance : IndicationInstance{
        override fun ContentDrawScope.drawIndication() {
            drawContent()
        }
    }
}
