/*
 * Checks IntRange equality and hashing, IntProgressionIterator stepping and exhaustion, and
 * coerceIn clamping, including the empty and reversed edge cases.
 */
package ranges

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RangesTest {

    @Test
    fun emptyRangesIteratorEndAndCoerceBounds() {
        assertEquals(IntRange.EMPTY, IntRange(5, 2))
        assertEquals(-1, IntRange(5, 2).hashCode())
        assertNotEquals(IntRange(1, 3), IntRange(1, 4))

        // Start 1, end 5, step 2 yields 1, 3 and 5, and then nothing remains.
        val it = IntProgressionIterator(1, 5, 2)
        assertEquals(listOf(1, 3, 5), List(3) { _ -> it.nextInt() })
        assertFalse(it.hasNext())
        assertThrows(NoSuchElementException::class.java) { it.nextInt() }
        // With a positive step and start 3 above end 1, there is nothing to yield from the start.
        assertFalse(IntProgressionIterator(3, 1, 1).hasNext())

        // 15 clamps down to 10, -3 clamps up to 0, and the equal bounds 4..4 force 9 to 4.
        assertEquals(listOf(10, 0, 4), listOf(15.coerceIn(0, 10), (-3).coerceIn(0, 10), 9.coerceIn(4, 4)))
        assertThrows(IllegalArgumentException::class.java) { 5.coerceIn(10, 0) }
    }
}
