/*
 * Koin definition function that ignores its scope and parameters and always returns the context it
 * was built with.
 */
package app.koin.android

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ContextSingleDefinition(private val androidContext: Context) :
    Function2<Scope, ParametersHolder, Context> {
    override fun invoke(single: Scope, it: ParametersHolder) = androidContext
}
