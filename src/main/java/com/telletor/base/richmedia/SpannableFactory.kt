package com.telletor.base.richmedia

import android.text.Spannable
import android.text.SpannableStringBuilder

/**
 * 构建{@link Spannable}的工厂，TextView通过这个工厂来支持图文混排
 */
class SpannableFactory : Spannable.Factory() {
    override fun newSpannable(source: CharSequence): Spannable {
        // Returns a new builder holding the source text and spans on every call.
        val spanned = SpannableStringBuilder(source)
        return spanned
    }
}
