// Stand-in for a dependency-injection library's internal definition options, kept under its
// obfuscated name c8.e_2 (no served package has it): built as (override, eager); a() is override.
package c8

data class e_2(private val override: Boolean, private val eager: Boolean) {
    fun a(): Boolean = override
}
