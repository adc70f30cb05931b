/*
 * Marks Koin components that supply their own scope for resolving dependencies.
 */
package app.koin.component

import org.koin.core.scope.Scope

interface KoinScopeComponent : KoinComponent {

    fun getScope(): Scope
}
