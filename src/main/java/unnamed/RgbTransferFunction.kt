/*
 * Wraps one of an Rgb color space's functions with clamping to the range [rgb.e, rgb.f]. Kind 0
 * clamps the output of rgb.k, and any other kind clamps the input before it reaches rgb.m.
 */
package unnamed

import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.Rgb
import kotlin.ranges.coerceIn

class RgbTransferFunction(
    private val rgb: Rgb,
    private val kind: Int,
) : DoubleFunction {

    override fun invoke(v: Double): Double {
        when (kind) {
            0 -> {
                return rgb.k.invoke(v).coerceIn(rgb.e, rgb.f)
            }
            else -> {
                // With a range of [0, 1], an input of 1.5 reaches rgb.m as 1.0. coerceIn throws if
                // rgb.e exceeds rgb.f.
                val v = v.coerceIn(rgb.e, rgb.f)
                return rgb.m.invoke(v)
            }
        }
    }
}
