/*
 * Comparator that applies the selectors in order and returns the first non-zero result. A null
 * selected value sorts before any non-null one. With no selectors, or when every selected value is
 * equal, it returns 0.
 */
package unnamed

import kotlin.Comparator
import kotlin.comparisons.compareValues

class SelectorComparator<T>(
    private vararg val selectors: (T) -> Comparable<*>?
) : Comparator<T> {

    override fun compare(
        a: T,
        b: T
    ): Int {
        for (fn in selectors) {
            val v1 = fn(a)
            val v2 = fn(b)
            val diff = compareValues(v1, v2)
            if (diff != 0) {
                return diff
            }
        }
        return 0
    }
}
