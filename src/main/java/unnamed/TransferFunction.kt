/*
 * Parametric transfer function that evaluates one of four piecewise curves over
 * TransferParameters, chosen by kind. Each curve has a linear segment below a threshold and a
 * power segment from it up. Kinds 2 and 3 apply the forward curve, and kinds 0 and 1 reverse those
 * formulas. Kind 1 and the default kind also use the f and g offsets.
 */
package unnamed

import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.TransferParameters
import kotlin.math.pow

class TransferFunction(
    private val parameters: TransferParameters,
    private val kind: Int,
) : DoubleFunction {

    override fun invoke(v: Double): Double {
        when (kind) {
            0 -> {
                // Undoes kind 2. With a=2, b=1, c=0, d=0.5, e=0.1: kind 2 maps 0.5 to 0.25, and
                // here 0.25 >= 0.05 gives sqrt(0.25) = 0.5. Likewise, 0.025 < 0.05 gives 0.025 /
                // 0.5 = 0.05.
                return if (v >= parameters.e * parameters.d) {
                    (v.pow(1 / parameters.a) - parameters.c) / parameters.b
                } else {
                    v / parameters.d
                }
            }
            1 -> {
                // Reverses the default kind's formulas, first removing the f offset on the power
                // segment or the g offset on the linear one. If v - f is negative, a fractional
                // power yields NaN.
                return if (v >= parameters.e * parameters.d) {
                    (
                        (
                            v - parameters.f
                            ).pow(1 / parameters.a) - parameters.c
                        ) / parameters.b
                } else {
                    (v - parameters.g) / parameters.d
                }
            }
            2 -> {
                // Unlike kinds 0 and 1, the threshold here is e itself, compared against the input
                // before any scaling.
                return if (v >= parameters.e) {
                    (parameters.b * v + parameters.c).pow(parameters.a)
                } else {
                    v * parameters.d
                }
            }
            else -> {
                // Same curve as kind 2, with f added on the power segment and g on the linear
                // segment.
                return if (v >= parameters.e) {
                    (parameters.b * v + parameters.c).pow(parameters.a) + parameters.f
                } else {
                    v * parameters.d + parameters.g
                }
            }
        }
    }
}
