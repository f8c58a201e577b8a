/*
 * Presenter base that is itself a CoroutineScope and cancels that scope when destroy() is called.
 */
package com.telletor.base.ui

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

abstract class BaseScopePresenter<T : BaseView> : BasePresenter<T>(), CoroutineScope {
    final override val coroutineContext: CoroutineContext
        get() = throw NullPointerException()

    override fun destroy() {
        cancel()
    }
}
