/*
 * Turns a two-argument function into a Comparator that accepts nullable values.
 */
package unnamed

import java.util.Comparator

class FunctionComparator<T>(private val comparatorFunction: (T?, T?) -> Int) : Comparator<T?> {
    override fun compare(a: T?, b: T?) = comparatorFunction(a, b)
}
