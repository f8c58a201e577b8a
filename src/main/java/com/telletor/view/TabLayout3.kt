/*
 * Subclasses the Material TabLayout so that a tab's internal label is resized whenever that tab is
 * selected or reselected. A listener is registered at construction and reaches the TabView's
 * private TextView by reflection. It sets the label's layout params to 76 by 26 dp, converted
 * through ViewUtil.dp2px. Both callbacks run the same steps, and unselecting leaves the last size
 * in place.
 */
package com.telletor.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.quavovo.hsing.utils.ViewUtil

class TabLayout3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : TabLayout(context, attrs, defStyleAttr) {
    companion object {
        // Text view field of TabView, looked up by reflection
        private val textViewField by lazy {
            // getDeclaredField throws NoSuchFieldException on first use if TabView declares no
            // field named textView; lazy keeps the Field after that.
            TabView::class.java.getDeclaredField("textView")
        }
    }

    init {
        addOnTabSelectedListener(object : OnTabSelectedListener {
                override fun onTabSelected(tab: Tab?) {
                    tab?.view?.run {
                        // The field is private, so get would throw IllegalAccessException without
                        // this flag.
                        textViewField?.isAccessible = true
                        (textViewField?.get(this) as? TextView)?.layoutParams?.width =
                            ViewUtil.dp2px(76f)
                        (textViewField?.get(this) as? TextView)?.layoutParams?.height =
                            ViewUtil.dp2px(26f)
                    }
                }

                override fun onTabUnselected(tab: Tab?) {
                }

                // Reselection repeats the selection sizing.
                override fun onTabReselected(tab: Tab) {
                    tab.view?.run {
                        textViewField?.isAccessible = true
                        (textViewField?.get(this) as? TextView)?.layoutParams?.width =
                            ViewUtil.dp2px(76f)
                        (textViewField?.get(this) as? TextView)?.layoutParams?.height =
                            ViewUtil.dp2px(26f)
                    }
                }
            })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

}
