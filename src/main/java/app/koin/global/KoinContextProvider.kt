/*
 * Contract for starting a Koin application and retrieving its running container.
 */
package app.koin.global

import org.koin.core.Koin
import org.koin.core.KoinApplication

interface KoinContextProvider {

    fun startApplication(appDeclaration: (KoinApplication) -> Unit): KoinApplication

    fun get(): Koin
}
