/*
 * Registers the given Android Context as a Koin single. When the context is an Application, the
 * single is also bound to Application; otherwise it is registered only as Context.
 */
package app.koin.android

import android.app.Application
import android.content.Context
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Add Android Context instance in Koin context
 * [androidContext] Android Context instance
 */
fun KoinApplication.declareAndroidContext(androidContext: Context) = apply {
    koin.apply {
        if (logger.isAt(Level.INFO)) logger.info("[init] declare Android Context")
        // Only an Application context gets the extra Application binding, which resolveApplication
        // relies on.
        if (androidContext is Application) {
            val module = module {
                single(definition = ContextSingleDefinition(androidContext)) bind Application::class
            }
            loadModules(listOf(module))
        } else {
            val module = module {
                single(definition = FallbackContextDefinition(androidContext))
            }
            loadModules(listOf(module))
        }
    }
}
