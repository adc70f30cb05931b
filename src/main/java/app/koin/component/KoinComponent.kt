/*
 * Gives implementers a default way to reach the globally started Koin container.
 */
package app.koin.component

import org.koin.core.Koin
import org.koin.mp.KoinPlatformTools

interface KoinComponent {

    fun getKoin(): Koin = KoinPlatformTools.defaultContext().get()
}
