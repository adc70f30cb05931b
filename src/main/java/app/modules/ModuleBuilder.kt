package app.modules

import definitions.a_2

inline fun buildModule(
    overrideAllowed: Boolean = false,
    eagerCreation: Boolean = false,
    moduleDeclaration: a_2.() -> Unit
): a_2 {
    // Both flags default to false. The declaration runs on the new a_2 before it is returned.
    return a_2(overrideAllowed, eagerCreation).apply(moduleDeclaration)
}
