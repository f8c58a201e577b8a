/*
 * A flow layout that places children left to right and wraps them onto new rows. onMeasure
 * measures the children, then adds up row heights while it counts down the remaining width, and
 * onLayout repeats the same wrapping test to place each child. Every child must carry
 * LinearLayout.LayoutParams, or the casts throw a ClassCastException. The measured width is always
 * the size from the width spec.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * 自定义自动换行的FlowLayout异常实现类
 */
class LineFeedLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle:Int = 0)
    :ViewGroup(context, attrs, defStyle) {
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // A horizontal cursor, measured from this layout's left edge.
        var flastLeft = 0
        var ftop = 0

        //当前行第一个子view的bottom，换行后作为下一行的top
        var flastLineBottom = 0

        // Children are laid out in index order.
        val items = (0 until childCount).map { getChildAt(it) }
        items.forEach { childAt ->
            val layoutParams = childAt.layoutParams as LinearLayout.LayoutParams

            //如果换行
            if (flastLeft + childAt.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin > r - l) {
                //第一个子view左边为默认0 ，否则需要左右都为子元素的宽度剩余之和,因为是换行所以需要到下一行的时候高度应该是在上一行的低度
                flastLeft = -layoutParams.leftMargin
                //下一行子元素的top值为上一行的bottom
                ftop = flastLineBottom
                // Cleared so that the first child placed on the new row sets that row's bottom.
                flastLineBottom = 0
            }
            //每个子view 是在原来基础上左边的值加上子容器的的宽度
            val childLeft = flastLeft + layoutParams.leftMargin
            // On a wrapped row flastLeft is -leftMargin, so childLeft becomes 0 and the row's
            // first child drops its left margin, while the very first child keeps it.
            val childTop = ftop + layoutParams.topMargin
            childAt.layout(childLeft, childTop, childLeft + childAt.measuredWidth, childTop + childAt.measuredHeight)
            // Only a row's first child sets the next row's top; with a first child 40 tall and a
            // second 60 tall, the next row starts at 40 plus the first child's bottomMargin.
            if (flastLineBottom == 0) {
                flastLineBottom = childAt.bottom + layoutParams.bottomMargin
            }
            // Moves the cursor past the child's width and both of its margins.
            flastLeft += childAt.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //测量子view宽高
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        //宽度及初始值
        val width = MeasureSpec.getSize(widthMeasureSpec)
        //高度 高度的积累 (需要一个初始值)
        var height = 0
        // 实时剩余宽高
        var flastRemainwidth = width

        //获取大小size 和模式mode
        //MATCH_PARENT 为 精确值
        //WRAP_CONTENT 为 最大值（子元素的累加）
        //EXCTLY是精确值

        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        // An EXACTLY spec uses its height as given and skips walking the children.
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec)
        } else {
            //如果换行 height+=childview.height+childView.topMErgin+bottomMargin

            //否则 只需要关注第一个子元素的值
            //累加剩余相关宽度
            //如果子view宽度超过了最大宽度
            //可计算的宽度
            val childArr = (0 until childCount).map { getChildAt(it) }
            // For width 300 and children 120 wide and 50 tall with no margins: the first child
            // sets height 50 and leaves 180, the second leaves 60, and the third wraps, giving
            // height 100 with 180 remaining.
            childArr.forEach {childAt ->
                //            需要带上父容器的间距
                //获取子元素的LayoutParams
                //转换是ViewGroup.LayoutParam 子类 LinearLayout的LayoutParams 因为获取的是 布局参数都是相同的，因此对应的android的中的布局是一致的
                val layoutParams = childAt.layoutParams as LinearLayout.LayoutParams

                //上一行已经全部布局完毕 把高度相加 置零 行高
                if (childAt.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin > flastRemainwidth) {
                    //否则 换行 宽度还是按照最大值算
                    flastRemainwidth = width

                    //行高一但换行 则需要前后累加上子view的高度 +子容器的高
                    height = height + childAt.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin
                } else {
                    //行高 则需要前后累加上子view的高度 + 子容器的高 只保留其中一个view的高度
                    //只有第一行 一行子元素都没有换行
                    if (height == 0) height = height + layoutParams.topMargin + layoutParams.bottomMargin + childAt.measuredHeight
                }
                // Subtracted in both branches, so after a wrap the remaining width already
                // accounts for the wrapping child.
                flastRemainwidth -= childAt.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin
            }
        }
        // The width is the spec size even for AT_MOST or UNSPECIFIED modes.
        setMeasuredDimension(width, height)

        //如果模式是EXCTLY 精确值 则直接取父容器的值
    }
}
