/*
 * Holds the single process-wide Koin container and starts it at most once. startApplication
 * creates an application and registers its Koin. Only then does it run the caller's declaration
 * and create eager instances. get returns the registered Koin, or fails if nothing was started.
 */
package app.koin.global

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.error.KoinAppAlreadyStartedException

object GlobalContext : KoinContextProvider {
    private var koinInstance: Koin? = null

    private fun registerApp(koinApplication: KoinApplication) {
        if (koinInstance != null) throw KoinAppAlreadyStartedException("A Koin Application has already been started")
        koinInstance = koinApplication.koin
    }


    /**
     * Synchronized so that two concurrent starts cannot both pass the registration check.
     */
    override fun startApplication(appDeclaration: (KoinApplication) -> Unit): KoinApplication = synchronized(this) {
        val koinApplication = KoinApplication.init()
        registerApp(koinApplication)
        appDeclaration.invoke(koinApplication)
        koinApplication.createEagerInstances()
        koinApplication
    }

    override fun get(): Koin = koinInstance ?: error("KoinApplication has not been started")
}
