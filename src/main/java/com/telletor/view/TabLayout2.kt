/*
 * Extends the Material tab bar with per-tab margins, a bold or enlarged label on the selected tab,
 * and an indicator whose width and insets are set in pixels. Attributes read once in init fill the
 * public fields, and addTab applies the margins to each tab view. A selection listener restyles
 * the label through the TabView field textView, read by reflection. setSelectedTabIndicator wraps
 * any indicator in SelectDrawable, which recomputes its bounds from those fields on every draw.
 * The bind methods keep at most one TabLayoutMediator linking the tabs to a ViewPager2.
 */
package com.telletor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import java.lang.reflect.Field

class TabLayout2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {


    companion object {
        // 通过反射获取 TabView 中的 TextView 字段
        @JvmStatic
        val textViewFile: Field? by lazy {
            TabLayout.TabView::class.java.getDeclaredField("textView")
        }
    }

    /**
     * Pixel margins are applied to each tab view in addTab, so changing them later affects only
     * tabs added afterwards.
     */
    var tabMarginStart = 0

    var tabMarginEnd = 0

    var tabMarginBottom = 0

    var tabMarginTop = 0

    /**
     * Indicator width in pixels, used only when it lies between 1 and the indicator area's width
     * minus 1; otherwise the start and end insets decide the horizontal extent.
     */
    var tabIndicatorWith = 0

    var tabIndicatorStart = 0

    var tabIndicatorEnd = 0

    /**
     * Not read from attributes; it moves the bar down for top gravity and raises its top edge for
     * center and stretch gravity.
     */
    var tabIndicatorTop = 0

    var tabIndicatorBottom = 0

    /**
     * When true, the selected tab's label gets fake bold, which is removed on unselect.
     */
    var tabSelectBold = false

    /**
     * Selected label size in pixels; 0 turns the size change off.
     */
    var tabTextSelectSize = 0F

    /**
     * Unselected label size in pixels; if left at 0, the first selection fills it from that tab's
     * current text size.
     */
    var tabTextSize = 0F

    var tabTextSizeUnit = 0

    /**
     * A single wrapper is reused for every indicator that is set, so each call replaces its inner
     * drawable.
     */
    private var selectDrawable:SelectDrawable? = null

    private var mediator: TabLayoutMediator? = null

    init {
        getContext().obtainStyledAttributes(attrs,R.styleable.tab_layout,defStyleAttr,0).also { typeArray->
            // 四个方向的外边距未单独设置时使用该默认值
            val defaultMargin = typeArray.getDimensionPixelSize(5,0)
            tabMarginStart = typeArray.getDimensionPixelSize(8,defaultMargin)
            tabMarginEnd = typeArray.getDimensionPixelSize(7,defaultMargin)
            tabMarginBottom = typeArray.getDimensionPixelSize(6,defaultMargin)
            tabMarginTop = typeArray.getDimensionPixelSize(9,defaultMargin)
            // Indicator values fall back to their current field values, which are 0 here; no index
            // is read for tabIndicatorTop.
            tabIndicatorWith = typeArray.getDimensionPixelSize(4,tabIndicatorWith)

            tabIndicatorStart = typeArray.getDimensionPixelSize(2,tabIndicatorStart)
            tabIndicatorEnd = typeArray.getDimensionPixelSize(1,tabIndicatorEnd)
            tabIndicatorBottom = typeArray.getDimensionPixelSize(0,tabIndicatorBottom)

            tabSelectBold = typeArray.getBoolean(10,tabSelectBold)
            // Both sizes are read as pixel dimensions and stored as floats, with 0 meaning not
            // set.
            tabTextSelectSize = typeArray.getDimensionPixelSize(11,0).toFloat()
            tabTextSize = typeArray.getDimensionPixelSize(12,0).toFloat()
            typeArray.recycle()
        }
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabReselected(tab: Tab?) {
            }

            // Selecting applies bold and the selected size. Unselecting reverts them to normal
            // weight and tabTextSize.
            override fun onTabSelected(tab: Tab?) {
                // Example: with tabTextSelectSize 48 and tabTextSize 0, the first selection copies
                // the tab's current size, say 36px, into tabTextSize and sets 48px; unselecting
                // later restores 36px.
                if (tabSelectBold || tabTextSelectSize > 0F) {
                    tab?.view?.apply {
                        (textViewFile?.also { field -> field.isAccessible = true }?.get(this) as? TextView)?.apply {
                            if (tabSelectBold) {
                                paint?.isFakeBoldText = true
                            }
                            if (tabTextSelectSize > 0F) {
                                if (tabTextSize <= 0F) {
                                    tabTextSize = textSize
                                }
                                setTextSize (TypedValue.COMPLEX_UNIT_PX,tabTextSelectSize)
                            }
                        }
                    }

                }
                // Selection is reported to the Sensors Data auto-tracking helper whether or not
                // any styling was applied.
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this,tab)
            }

            override fun onTabUnselected(tab: Tab) {
                if (tabSelectBold || tabTextSelectSize > 0F) {
                    tab?.view?.apply {
                        (textViewFile?.also { field -> field.isAccessible = true }?.get(this) as? TextView)?.apply {
                            if (tabSelectBold) {
                                paint?.isFakeBoldText = false
                            }
                            // Restores tabTextSize whenever a selected size is configured or a
                            // normal size is known, so a set tabTextSize is reapplied even without
                            // a selected size.
                            if (tabTextSelectSize > 0F || tabTextSize > 0F) {
                                setTextSize (TypedValue.COMPLEX_UNIT_PX,tabTextSize)
                            }
                        }
                    }
                }
            }
        })
    }



    /**
     * Margins are set after super.addTab so they override its layout params. This applies only when the
     * params are MarginLayoutParams.
     */
    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        (tab.view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginStart = tabMarginStart
            marginEnd = tabMarginEnd
            topMargin = tabMarginTop
            bottomMargin = tabMarginBottom
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }


    /**
     * Detaching the previous mediator first keeps a rebind from leaving two mediators driving the
     * same tabs.
     */
    fun bindViewPager(viewPager: ViewPager2, tabConfigurationStrategy: TabLayoutMediator.TabConfigurationStrategy) {
         mediator?.detach()
        mediator = TabLayoutMediator(this,viewPager,tabConfigurationStrategy)
        mediator?.attach()
    }

    fun bindViewPagerTitles(viewPager: ViewPager2, titles: ArrayList<String>) {
        mediator?.detach()
        // titles must have an entry for every adapter position, since the lambda indexes it
        // directly.
        mediator = TabLayoutMediator(this,viewPager) { tab, position ->
            tab.text = titles[position]
        }
        mediator?.attach()
    }

    /**
     * TabLayout receives the wrapper, sets its bounds and draws it, and the wrapper then positions
     * the supplied drawable inside them; passing null makes the wrapper draw nothing.
     */
    override fun setSelectedTabIndicator(indicator: Drawable?) {

        if (selectDrawable == null) {
            selectDrawable = SelectDrawable()
        }
        selectDrawable?.indicator = indicator
        super.setSelectedTabIndicator(selectDrawable)
    }

    inner class SelectDrawable : GradientDrawable() {

        /**
         * Default indicator until setSelectedTabIndicator replaces it.
         */
        var indicator:Drawable? = GradientDrawable()


        override fun draw(canvas: Canvas) {
            indicator?.apply {
                // 以自身的区域为基准计算指示器的位置
                val bound = this@SelectDrawable.bounds
                val width = bound.width()
                val height = bound.height()
                // With an empty area, the previous bounds are kept and the indicator is still
                // drawn.
                if (width > 0 && height > 0) {
                    val top = bound.top
                    val bottom = bound.bottom
                    val left = bound.left
                    val right = bound.right
                    // tabIndicatorGravity is the TabLayout setting; any other value uses the full
                    // area.
                    when(tabIndicatorGravity) {
                        TabLayout.INDICATOR_GRAVITY_CENTER,TabLayout.INDICATOR_GRAVITY_STRETCH -> {
                            // Example: an area 100 wide with tabIndicatorWith 40 gives left+30 and
                            // right-30, a centered 40px bar; with tabIndicatorWith 0 or 100, the
                            // start and end insets are used instead, swapped under right-to-left
                            // layout.
                            val left = if (tabIndicatorWith in 1 until width) {
                                left + (width - tabIndicatorWith) / 2
                            }else {
                                val isRtl = this@TabLayout2.layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL
                                if (isRtl) tabIndicatorEnd + left else tabIndicatorStart + left
                            }

                            val right = if (tabIndicatorWith in 1 until width) {
                                right - (width - tabIndicatorWith) / 2
                            }else {
                                val isRtl = this@TabLayout2.layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL
                                right - if (isRtl) tabIndicatorStart  else tabIndicatorEnd
                            }
                            // For center and stretch gravity, the top edge moves up by
                            // tabIndicatorTop and the bottom edge moves up by tabIndicatorBottom.
                            val top = top - tabIndicatorTop
                            val bottom = bottom - tabIndicatorBottom
                            setBounds(left, top, right, bottom)
                        }
                        TabLayout.INDICATOR_GRAVITY_BOTTOM -> {
                            val left = if (tabIndicatorWith in 1 until width) {
                                left + (width - tabIndicatorWith) / 2
                            }else {
                                val isRtl = this@TabLayout2.layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL
                                if (isRtl) tabIndicatorEnd + left else tabIndicatorStart + left
                            }

                            val right = if (tabIndicatorWith in 1 until width) {
                                right - (width - tabIndicatorWith) / 2
                            }else {
                                val isRtl = this@TabLayout2.layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL
                                right - if (isRtl) tabIndicatorStart  else tabIndicatorEnd
                            }
                            // For bottom gravity, a positive tabIndicatorBottom lifts the whole
                            // bar by that amount and keeps its height.
                            val top = if (tabIndicatorBottom > 0) top - tabIndicatorBottom else top
                            val bottom = if (tabIndicatorBottom > 0) bottom - tabIndicatorBottom else bottom
                            setBounds(left, top, right, bottom)
                        }
                        TabLayout.INDICATOR_GRAVITY_TOP -> {
                            val left = if (tabIndicatorWith in 1 until width) {
                                left + (width - tabIndicatorWith) / 2
                            }else {
                                val isRtl = this@TabLayout2.layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL
                                if (isRtl) tabIndicatorEnd + left else tabIndicatorStart + left
                            }

                            val right = if (tabIndicatorWith in 1 until width) {
                                right - (width - tabIndicatorWith) / 2
                            }else {
                                val isRtl = this@TabLayout2.layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL
                                right - if (isRtl) tabIndicatorStart  else tabIndicatorEnd
                            }

                            // For top gravity, a positive tabIndicatorTop moves the whole bar down
                            // by that amount.
                            val top = if (tabIndicatorTop > 0) top + tabIndicatorTop else top
                            val bottom = if (tabIndicatorTop > 0) bottom + tabIndicatorTop else bottom
                            setBounds(left, top, right, bottom)
                        }
                        else -> setBounds(left, top, right, bottom)
                    }
                }
                draw(canvas)
            }
        }
    }
}
