// Stand-in for a dependency-injection library's internal scope definitions holder, kept under its
// obfuscated name j8.b_2 (no served package has it): d.a() is the root scope definition.
package j8

import h8.a_2

class b_2 {
    companion object d {
        private val root = a_2(isRoot = true)

        fun a(): a_2 = root
    }
}
