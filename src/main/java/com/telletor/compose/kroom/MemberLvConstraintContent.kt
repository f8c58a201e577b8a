/*
 * Lays out a level card inside a caller-owned ConstraintLayoutScope: a medal image on the left,
 * the current level label above a gradient progress bar, an optional next-level label at the far
 * right, and an experience text over the bar. Each element's placement comes from the small
 * constraint classes in this package, which receive the references created here. A null LevelInfo
 * renders as level 0 with no progress. After composing, the scope's helper hash is compared with
 * its earlier value so the caller can be told to redo the layout.
 */
package com.telletor.compose.kroom

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.telletor.ar.R
import com.telletor.compose.formattedStringResource
import com.telletor.compose.levelLabel
import com.telletor.compose.utils.NetImage
import com.telletor.compose.widgets.LinearRoundedProgressIndicator
import com.telletor.kroom.entity.LevelInfo

class MemberLvConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val levelInfo: LevelInfo?
) : Function2<Composer?, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer?, changed: Int) {
        // Captured before reset so that the comparison at the end can detect helpers added or
        // changed in this pass.
        val helpers = scope.helpersHashCode
        // Clears references and helpers from the previous composition, so createRefs below starts
        // from a fresh set every time.
        scope.reset()
        with(scope) {
            // The five references are the medal, current level label, next level label, experience
            // text and progress bar, in that order.
            val createRefs = scope.createRefs()
            val component1 = createRefs.component1()
            val component2 = createRefs.component2()
            val component3 = createRefs.component3()
            val component4 = createRefs.component4()
            val component5 = createRefs.component5()
            // Packs the current level label and the progress bar together as a single vertical
            // group instead of spreading them apart.
            scope.createVerticalChain(component2, component5, chainStyle = ChainStyle.Packed)
            NetImage(
                levelInfo?.medal, "",
                modifier = Modifier.constrainAs(component1, MemberLvMedalConstraints).size(40.dp, 37.44.dp)
            )
            Text(text = formattedStringResource(
                id = R.string.lv_num,
                levelInfo?.level ?: 0
            ),
                color = Color(0xFFE56B00),
                modifier = Modifier.constrainAs(component2, MemberLvProgressConstraints(component5, component1)),
                style = MaterialTheme.typography.levelLabel
            )

            // The next-level label appears only below level 30; level 29 shows 30, while level 30
            // or higher shows none and component3 stays unused.
            if ((levelInfo?.level ?:0) < 30) {
                Text(text = formattedStringResource(
                    id = R.string.lv_num,
                    (levelInfo?.level ?: 0) + 1
                ),
                    color = Color(0xFFE56B00),
                    modifier = Modifier.constrainAs(component3, MemberLvStartConstraints(component2)),
                    style = MaterialTheme.typography.levelLabel
                )
            }

            // The fill is exp divided by next, so exp 150 and next 600 give 0.25; a next of zero
            // or less, or a null LevelInfo, gives 0.
            LinearRoundedProgressIndicator(
                progress = if ((levelInfo?.next ?: 0) >0)  ((levelInfo?.exp?:0).toFloat() / (levelInfo?.next?:1)) else 0f,
                modifier = Modifier.constrainAs(component5,
                    MemberLvNextConstraints(component2)).height(8.dp),
                trackColor = Color(0xFFFF8C61).copy(alpha = 0.3f),
                brush = Brush.horizontalGradient(
                    listOf(
                        Color(0xFFFF4C3E),
                        Color(0xFFFFA200)
                    )
                )
            )
            // Constrained on all four sides to the bar, so this text sits over it; a null
            // LevelInfo shows 0 and 1.
            Text(
                text = formattedStringResource(id = R.string.kroom_act_level, levelInfo?.exp?:0, levelInfo?.next?:1),
                modifier = Modifier.constrainAs(component4, MemberLvExpConstraints(component5)),
                color = Color.White,
                fontSize = 8.sp
            )
        }
        // The helper set changed while composing, so the layout has to be rebuilt
        if (scope.helpersHashCode != helpers) {
            // Runs after every child is declared, so the comparison sees all helpers added in this
            // pass.
            onHelpersChanged()
        }
    }
}
