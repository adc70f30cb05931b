/*
 * Resolves the Application from a Koin scope and turns any resolution failure into a
 * MissingAndroidContextException with a setup hint.
 */
package app.koin.android

import android.app.Application
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.scope.Scope

/**
 * Resolve the application class
 */
fun Scope.resolveApplication(): Application = try {
    get()
} catch (e: Exception) {
    throw MissingAndroidContextException(
        "Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration."
    )
}
