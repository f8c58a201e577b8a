/*
 * Marks a span that may expose an InvalidateDrawable, returning null when it has none.
 */
package com.telletor.base.richmedia.span

import com.telletor.base.richmedia.drawable.InvalidateDrawable

/**
 * Description :区别于其它span，设置了drawable callback
 */
interface InvalidateSpan {
    fun getInvalidateDrawable():InvalidateDrawable?
}
