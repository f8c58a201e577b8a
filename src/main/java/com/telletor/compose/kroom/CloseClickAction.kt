/*
 * Wraps onCloseClick as a function object; each invocation calls it once.
 */
package com.telletor.compose.kroom

private class CloseClickAction(
  private val onCloseClick: () -> Unit
) : () -> Unit {
  override fun invoke() {
    onCloseClick()
  }
}
