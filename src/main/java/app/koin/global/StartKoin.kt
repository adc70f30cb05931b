/*
 * Top-level entry point that starts Koin through the shared GlobalContext.
 */
package app.koin.global

import org.koin.core.KoinApplication

fun startKoin(appDeclaration: (KoinApplication) -> Unit): KoinApplication {
    return GlobalContext.startApplication(appDeclaration)
}
