package app.koin.global

import org.koin.core.KoinApplication
import org.koin.mp.KoinPlatformTools

/**
 * Starts the application through the platform's default context.
 */
fun startKoin(appDeclaration: (KoinApplication) -> Unit): KoinApplication {
    return KoinPlatformTools.defaultContext().startApplication(appDeclaration)
}
