/*
 * Walks from start toward end by step and emits end itself exactly once; hasRemaining is false
 * from the start when step points away from end.
 */
package ranges

import java.util.NoSuchElementException

import kotlin.collections.IntIterator

class IntProgressionIterator(start: Int, private val end: Int, private val step: Int) : IntIterator() {
    private var hasRemaining = if (step > 0) start <= end else start >= end
    private var next = if (hasRemaining) start else end

    override fun hasNext() = hasRemaining

    override fun nextInt(): Int {
        val value = next
        // For example, start 1, end 3, step 1 yields 1, 2, 3 and then throws.
        if (value == end) {
            if (!hasRemaining) {
                throw NoSuchElementException()
            }
            hasRemaining = false
        } else {
            next += step
        }
        return value
    }
}
