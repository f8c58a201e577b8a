/*
 * Declares an object whose Drawable.Callback can be attached or cleared.
 */
package com.telletor.base.richmedia.drawable

import android.graphics.drawable.Drawable

interface InvalidateDrawable {
    fun setCallback(callback:Drawable.Callback?)
}
