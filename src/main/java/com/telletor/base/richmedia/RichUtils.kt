/*
 * Builds one-image SpannableStrings for rich text. createProxySpan sizes a ProxyDrawable
 * placeholder, gives it image options and wraps it in a RichImageSpan. applySpan lays that span
 * over the url's whole text. The other functions supply a placeholder or forward their arguments,
 * unchanged or in other slots.
 */
package com.telletor.base.richmedia

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import com.telletor.base.richmedia.drawable.ProxyDrawable
import com.telletor.base.richmedia.span.RichImageSpan
import com.telletor.image.ImageOptions
import com.quavovo.hsing.ArbChatApplication

/** 构建富文本片段
 * @param url 图片（资源、远程图片等）的地址
 * @param circleRadio 圆角大小
 * @param defdrawable 图片展示前的占位图
 * @param sizeLimit 图片大小限制
 */
fun createProxySpan(
    url: Any, fallbackRes: Int, emptyRes: Int, circleRadio: Float,
    defdrawable:Drawable,
    heightRatio:Float=0f, sizeLimit:Int=0, skipMemory: Boolean=false
): SpannableString {
    // fallbackRes doubles as the placeholder width and emptyRes as its height; zero or less takes
    // the placeholder's intrinsic size, e.g. fallbackRes 0 with a 48×32 placeholder gives width
    // 48.
    var w = fallbackRes
    if (w <= 0) {
        w = defdrawable.intrinsicWidth
    }
    var h = emptyRes
    if (h <= 0) {
        h = defdrawable.intrinsicHeight
    }
    val imageOptions = ImageOptions.Builder()
        .setFallbackRes(fallbackRes)
        .setEmptyRes(emptyRes)
        .setSkipMemory(skipMemory)
        .apply {
            // A positive heightRatio wins over circleRadio: it turns on circle crop, overrides the
            // height with its truncated value (2.9 gives 2) and applies sizeLimit. Otherwise only
            // a positive circleRadio turns on circle crop; its size is not passed on.
            if (heightRatio>0.0f) {
                setCircleCrop(true)
                setOverrideHeight(heightRatio.toInt())
                setSizeLimit(sizeLimit)
            }else if (circleRadio > 0) setCircleCrop(true)
        }.build()
    val placeholder = ProxyDrawable(defdrawable, url, imageOptions)
    // The bounds give the span its size in the line before the real image arrives.
    placeholder.setBounds(0, 0, w, h)
    return applySpan(url,RichImageSpan(placeholder, url.toString()))
}


/**
 * 构建富文本资源片段
 */
@JvmOverloads
fun createResSpan(url: Any, fallbackRes: Int, emptyRes: Int, drawableRes: Int, skipMemory: Boolean = false): SpannableString {
    // A positive drawableRes is loaded from the application's resources; otherwise an empty
    // GradientDrawable is the placeholder.
    val drawable = if (drawableRes > 0) {
        ArbChatApplication.getInstance().resources.getDrawable(drawableRes)
    } else {
        GradientDrawable()
    }
    return createProxySpan(url, fallbackRes, emptyRes,0.0f, drawable, skipMemory = skipMemory)
}

/**
 * 使用指定占位图构建富文本片段
 */
fun createResSpanFlag(
    url: String, fallbackRes: Int, emptyRes: Int, circleRadio: Float, defdrawable:Drawable, heightRatio:Float=0f, sizeLimit:Int=0)
= createProxySpan(url, fallbackRes, emptyRes,  circleRadio, defdrawable, heightRatio, sizeLimit)

/**
 * 将图片或资源片段注入文本中
 */
fun applySpan(url: Any, span: ImageSpan): SpannableString {
    val start = 0
    val str = url.toString().let {
        // A blank url is replaced by a fixed non-blank filler so the span covers a non-empty
        // range.
        if (it.isBlank()) "[aa [aa [aa [aa [aa " else it
    }
    return SpannableString.valueOf(str).apply {
        val end = length
        // The span covers the whole text and is exclusive at both ends, so text later inserted at
        // either edge is not covered.
        setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

// The same spans under the names that callers use.

/** Image span of url (a resource id, file or address) w by h, with placeholderRes until it loads. */
fun createImageSpan(url: Any, w: Int, h: Int, placeholderRes: Int): SpannableString = createResSpan(url, w, h, placeholderRes)

/**
 * Like createImageSpan, these aliases pass w as fallbackRes and h as emptyRes, so each value both
 * sizes the placeholder and goes into the image options.
 */
fun buildImageSpan(url: Any, w: Int, h: Int, placeholderRes: Int): SpannableString = createResSpan(url, w, h, placeholderRes)

fun imageSpan(url: Any, w: Int, h: Int, placeholderRes: Int): SpannableString = createResSpan(url, w, h, placeholderRes)

fun createRichImage(url: Any, w: Int, h: Int, placeholderRes: Int): SpannableString = createResSpan(url, w, h, placeholderRes)

fun image(url: Any, w: Int, h: Int, placeholderRes: Int): SpannableString = createResSpan(url, w, h, placeholderRes)

fun createImageSpanText(url: Any, w: Int, h: Int, placeholderRes: Int): SpannableString = createResSpan(url, w, h, placeholderRes)

fun createImageSpannable(url: Any, w: Int, h: Int, placeholderRes: Int): SpannableString = createResSpan(url, w, h, placeholderRes)

fun getImageSpannable(url: Any, w: Int, h: Int, placeholderRes: Int): SpannableString = createResSpan(url, w, h, placeholderRes)

fun buildImageSpanText(url: Any, w: Int, h: Int, placeholderRes: Int): SpannableString = createResSpan(url, w, h, placeholderRes)

/**
 * The receiver Int is the url, such as a resource id.
 */
fun Int.createRichSpan(w: Int, h: Int, placeholderRes: Int): SpannableString = createResSpan(this, w, h, placeholderRes)

/** The given span over the text of url. */
fun buildImageSpanText(url: Any, span: ImageSpan): SpannableString = applySpan(url, span)

/**
 * The text fills the url slot, so blank text gets the filler string.
 */
fun spanText(text: String, span: ImageSpan): SpannableString = applySpan(text, span)

/** An icon span, mirrored for right-to-left layouts when rtl is set. */
fun createIconSpannable(url: Any, w: Int, h: Int, placeholderRes: Int, rtl: Boolean): SpannableString {
    val text = createResSpan(url, w, h, placeholderRes)
    // Only spans whose drawable is a ProxyDrawable get the flag; the safe cast skips others.
    text.getSpans(0, text.length, RichImageSpan::class.java).forEach { (it.drawable as? ProxyDrawable)?.mirrored = rtl }
    return text
}

/** A round image of url with a border of borderWidth pixels in borderColor. */
fun createAvatarSpan(url: String, w: Int, h: Int, radius: Float, placeholder: Drawable, borderWidth: Int, borderColor: Int): SpannableString =
    createResSpanFlag(url, w, h, radius, placeholder, borderWidth.toFloat(), borderColor)

/**
 * Forwards to createAvatarSpan, which puts borderWidth in the heightRatio slot and borderColor in
 * sizeLimit: a positive borderWidth turns on circle crop with that override height, otherwise only
 * a radius above zero turns it on.
 */
fun roundImage(url: String, w: Int, h: Int, radius: Float, placeholder: Drawable, borderWidth: Int, borderColor: Int): SpannableString =
    createAvatarSpan(url, w, h, radius, placeholder, borderWidth, borderColor)
