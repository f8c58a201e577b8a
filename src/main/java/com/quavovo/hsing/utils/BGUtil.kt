/*
 * Builds view backgrounds in code: create binds a View, the apply methods replace its background
 * with a GradientDrawable (solid when no color array is given, linear gradient otherwise), and
 * saveBackground with applyLayers stacks saved backgrounds into a LayerDrawable. The corner
 * methods edit the current background, so they need an apply method to have run first.
 */
package com.quavovo.hsing.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View

/**
 * 通过代码实现背景
 */
class BGUtil {
    
    /**
     * Set only by create; an instance made with the bare constructor throws
     * UninitializedPropertyAccessException on any use.
     */
    lateinit var mView: View
    var layer: LayerDrawable? = null
    /**
     * Gains one entry per saveBackground call and is not cleared, so applyLayers stacks everything
     * saved so far, first saved at the bottom.
     */
    private val backgrounds = ArrayList<Drawable?>()

    companion object {
        /**
         * @param view 背景view.获取背景，在创建BG前，否则空
         */
        fun create(view: View): BGUtil {
            val bgUtil = BGUtil()
            bgUtil.mView = view
            return bgUtil
        }
    }

    /**
     * 保存原来的背景
     */
    fun saveBackground() {
        backgrounds.add(mView!!.background)
    }

    fun applyLayers() {
        layer = LayerDrawable(backgrounds.toTypedArray())
        mView.background = layer
    }

    /**
     * 设置纯色背景
     * @param color 新背景的颜色
     */
    fun applySolidBackground(
        color: Int,
        cornerRadius: Float,
        strokeWidth: Int,
        strokeColor: Int
    ) {
        applyGradientBackground(null, null, color, cornerRadius, strokeWidth, strokeColor)
    }

    /**
     * 设置渐变色的背景
     */
    fun applyGradientBackground(
        colors: IntArray?,
        orientation: GradientDrawable.Orientation?,
        color: Int,
        cornerRadius: Float,
        strokeWidth: Int,
        strokeColor: Int
    ) {

        val drawable = GradientDrawable()
        // A null colors array selects a solid fill, and orientation is then ignored.
        if (colors == null) {
            drawable.setColor(color)
        } else {
            drawable.setOrientation(orientation)
            drawable.setColors(colors)
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT)
        }
        drawable.setCornerRadius(cornerRadius) //弧度

        drawable.setStroke(strokeWidth, strokeColor) //描边

        mView.background = drawable
    }


    /**
     * Throws ClassCastException unless the background is a GradientDrawable, for example after
     * applyLayers. The array holds x,y pairs clockwise from top-left, so bottomRight precedes
     * bottomLeft.
     */
    fun setCornerRadii2(
        radiusTopLeft: Float,
        radiusTopRight: Float,
        radiusBottomLeft: Float,
        radiusBottomRight: Float
    ) {
        // 假设背景是 GradientDrawable 或已包装成 GradientDrawable
        val bg = mView.background as GradientDrawable

        // 设置每个角的圆角半径
        bg.setCornerRadii(
            floatArrayOf(
                radiusTopLeft, radiusTopLeft,      // 左上角
                radiusTopRight, radiusTopRight,    // 右上角
                radiusBottomRight, radiusBottomRight, // 右下角（注意顺序）
                radiusBottomLeft, radiusBottomLeft // 左下角
            )
        )
    }

    fun setCornerRadii(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) = setCornerRadii2(topLeft, topRight, bottomLeft, bottomRight)

    fun setCornerRadius(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) = setCornerRadii2(topLeft, topRight, bottomLeft, bottomRight)

}
