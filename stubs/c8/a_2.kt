// Stand-in for a dependency-injection library's internal bean definition, kept under its
// obfuscated name c8.a_2 (no served package has it). Two definitions of the same primary type are
// the same entry of a definition set; c() gives the options, h() / i(list) get and set the
// secondary types.
package c8

import kotlin.reflect.KClass

class a_2<T>(private val primaryType: KClass<*>, private val options: e_2) {
    private var secondaryTypes: List<KClass<*>> = emptyList()

    fun c(): e_2 = options

    fun h(): List<KClass<*>> = secondaryTypes

    fun i(list: List<KClass<*>>) {
        secondaryTypes = list
    }

    override fun equals(other: Any?) = other is a_2<*> && other.primaryType == primaryType

    override fun hashCode() = primaryType.hashCode()

    override fun toString() = "[type:${primaryType.simpleName}]"
}
