package definitions

import c8.a_2

import org.koin.core.error.DefinitionOverrideException

import java.util.HashSet

fun HashSet<a_2<*>>.addDefinition(bean: a_2<*>) {
    val added = add(bean)
    // A duplicate throws unless bean.c().a() is true; then the stored entry is replaced by this
    // bean.
    if (!added && !bean.c().a()) {
        throw DefinitionOverrideException("Definition '$bean' try to override existing definition. Please use override option to fix it")
    } else if (!added && bean.c().a()) {
        // Keep overriding definition, as HashSet does not override existing value
        remove(bean)
        add(bean)
    }
}
