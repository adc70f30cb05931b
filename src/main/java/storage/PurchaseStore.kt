/*
 * Persists the active purchase and whether the full version is unlocked.
 */
package storage

import com.android.billingclient.api.Purchase

interface PurchaseStore {

    var purchase: Purchase?

    var isFullVersion: Boolean

}
