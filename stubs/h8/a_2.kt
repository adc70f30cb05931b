// Stand-in for a dependency-injection library's internal scope definition, kept under its
// obfuscated name h8.a_2 (no served package has it).
package h8

class a_2(val isRoot: Boolean = false)
