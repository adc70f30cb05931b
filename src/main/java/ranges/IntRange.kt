/*
 * Closed Int range with step 1 in which any range whose first exceeds its last counts as empty.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ranges

class IntRange(start: Int, endInclusive: Int): IntProgression(
    start,
    endInclusive,
    1
)
{
    companion object {
        val EMPTY: IntRange = IntRange(1, 0)
    }

    override fun equals(other: Any?): Boolean = if (other is IntRange)
        /**
         * All empty ranges are equal whatever their bounds, so IntRange(5, 2) equals EMPTY.
         */
        isEmpty() && other.isEmpty() || first == other.first && last == other.last
    else false

    override fun hashCode(): Int {
        // Empty ranges share -1, which keeps hashCode consistent with equals.
        return if (isEmpty()) -1 else (31 * first + last)
    }

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"
}
