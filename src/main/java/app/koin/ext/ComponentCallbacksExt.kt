/*
 * Resolves the Koin container and dependency scope for any Android component. A scope component
 * supplies its own scope; any other component falls back to the root scope of its Koin, which
 * comes from a KoinComponent or the global context.
 */
@file:OptIn(KoinInternalApi::class)

package app.koin.ext

import android.content.ComponentCallbacks
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import app.koin.component.KoinComponent
import app.koin.component.KoinScopeComponent
import app.koin.global.GlobalContext
import org.koin.core.scope.Scope

/**
 * The when order matters: a component implementing both scope interfaces gets its
 * AndroidScopeComponent scope.
 */
val ComponentCallbacks.scope: Scope
    get() = when (this) {
        is AndroidScopeComponent -> scope
        is KoinScopeComponent -> getScope()
        else -> koin.scopeRegistry.rootScope
    }

/**
 * Returns the [Koin] instance. [ComponentCallbacks] is an `interface` implemented by [android.content.Context].
 */
val ComponentCallbacks.koin: Koin
    get() = when (this) {
        is KoinComponent -> getKoin()
        else -> GlobalContext.get()
    }
