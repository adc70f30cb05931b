package app.modules

import definitions.ModuleDefinitions

inline fun buildModule(
    overrideAllowed: Boolean = false,
    eagerCreation: Boolean = false,
    moduleDeclaration: ModuleDefinitions.() -> Unit
): ModuleDefinitions {
    // Both flags default to false. The declaration runs on the new ModuleDefinitions before it is
    // returned.
    return ModuleDefinitions(overrideAllowed, eagerCreation).apply(moduleDeclaration)
}
