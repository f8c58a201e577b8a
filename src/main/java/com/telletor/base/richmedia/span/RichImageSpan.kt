/*
 * Draws an image inline with text at a set height, keeping its aspect ratio, and adds top and
 * vertically centered alignment to the framework's bottom and baseline modes. getSize, draw and
 * getInvalidateDrawable all go through getScaledDrawable, which resizes the drawable's bounds to
 * targetHeight. During layout, getSize stores the current height back into targetHeight and
 * rewrites the line's font metrics so the line fits the image. draw then places the image using
 * the same bounds and alignment.
 */
package com.telletor.base.richmedia.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import com.telletor.base.richmedia.drawable.InvalidateDrawable
import com.quavovo.hsing.ArbChatApplication

open class RichImageSpan:ImageSpan,InvalidateSpan {
    /**
     * Height in pixels the drawable is scaled to; 0 leaves bounds untouched, and getSize
     * overwrites it each layout pass.
     */
    var targetHeight = 0
    constructor(context:ArbChatApplication,resourceId:Int):super(context,resourceId,ALIGN_VERTICAL_CENTER)
    constructor(drawable:BitmapDrawable):super(drawable)
    constructor(drawable:Drawable,source:String):super(drawable,source,ALIGN_VERTICAL_CENTER)

    final override fun getInvalidateDrawable():InvalidateDrawable? {
        val drawable = getScaledDrawable()
        return when (drawable) {
            is InvalidateDrawable -> drawable
            else -> null
        }
    }

    /***
     * 按targetHeight调整drawable大小
     * */
    fun getScaledDrawable():Drawable {
        val drawable = getDrawable()
        if (targetHeight == 0) {
            return drawable
        }
        if (drawable.bounds.height() != targetHeight) {
            // Width follows the aspect ratio: intrinsic 200x100 with targetHeight 50 gives 100, so
            // bounds become (0,0,100,50).
            var scale = 1.0F * targetHeight * drawable.intrinsicWidth / drawable.intrinsicHeight
            drawable.setBounds(0,0,scale.toInt(),targetHeight)
        }
        return drawable
    }

    final override fun draw(canvas:Canvas,text:CharSequence,start:Int,end:Int,x:Float,top:Int,y:Int,bottom:Int,paint:Paint) {
        val drawable = getScaledDrawable()
        val rect = drawable.bounds
        var drawTop=top;
        when (mVerticalAlignment) {
            DynamicDrawableSpan.ALIGN_BOTTOM -> drawTop = bottom - rect.height()
            DynamicDrawableSpan.ALIGN_BASELINE -> drawTop = y - rect.height()
            ALIGN_TOP -> drawTop = top
            else -> {
                val fontMetricsInt = paint.fontMetricsInt
                // Centers on the midpoint of ascent and descent: y=100, ascent -40, descent 10
                // gives centerY 85, so a 30px image starts at 70.
                val centerY = ((y + fontMetricsInt.descent) + (y + fontMetricsInt.ascent)) / 2
                val size = rect.height() / 2
                drawTop = centerY - size
            }
        }
        // Translation maps the bounds' origin to (x, drawTop); save and restore keep it from
        // shifting later text.
        canvas.save()
        canvas.translate(x,drawTop.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }


    final override fun getSize(paint:Paint,text:CharSequence,start:Int,end:Int,fmi:Paint.FontMetricsInt?):Int {
        val drawable = getScaledDrawable()
        val rect = drawable.bounds
        targetHeight = rect.height()

        if (paint.fontMetricsInt != null) {
            val fontMetricsInt = paint.fontMetricsInt
            val adjustTop = fontMetricsInt.top - fontMetricsInt.ascent
            val adjustBottom = fontMetricsInt.bottom - fontMetricsInt.descent
            val baseLineHeight = fontMetricsInt.descent - fontMetricsInt.ascent
            if (rect.right <= 0) {//drawable尚未设置大小时使用字体行高
                // The new height reaches the bounds only on the next getScaledDrawable call.
                targetHeight = baseLineHeight
            }
            val bounds = drawable.bounds
            if (fmi != null) {
                when (mVerticalAlignment) {
                    DynamicDrawableSpan.ALIGN_BASELINE -> {
                        fmi.ascent = -targetHeight
                        fmi.top = fmi.ascent + adjustTop
                    }
                    DynamicDrawableSpan.ALIGN_BOTTOM -> {
                        fmi.ascent = fontMetricsInt.descent - targetHeight
                        fmi.top = fmi.ascent + adjustTop
                    }
                    ALIGN_TOP -> {
                        fmi.descent = fontMetricsInt.ascent + targetHeight
                        fmi.bottom = fmi.descent + adjustBottom
                    }
                    else -> {
                        // Centers on the text middle, descent - baseLineHeight/2: ascent -40,
                        // descent 10, height 30 gives ascent -30, descent 0, matching draw.
                        val top = fontMetricsInt.descent - baseLineHeight / 2 - targetHeight / 2
                        val bottom = fontMetricsInt.descent - baseLineHeight / 2 + targetHeight / 2
                        fmi.ascent = top
                        fmi.top = fmi.ascent + adjustTop
                        fmi.descent = bottom
                        fmi.bottom = fmi.descent + adjustBottom
                    }
                }
            }
            return bounds.right
        }
        return rect.right
    }

    /**
     * draw and getSize match 3 explicitly and treat 4 or any other unmatched value as centered.
     */
    companion object {
        /** 顶部对齐 */
        const val ALIGN_TOP = 3
        /** 垂直居中 */
        const val ALIGN_VERTICAL_CENTER = 4
    }

}
