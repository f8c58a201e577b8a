/*
 * A shared callback for places that need a () -> Unit but should do nothing.
 */
package com.telletor.compose.kroom

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
