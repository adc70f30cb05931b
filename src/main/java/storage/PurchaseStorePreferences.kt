/*
 * Keeps PurchaseStore values in SharedPreferences, storing the purchase as Gson JSON and the
 * full-version flag as a boolean.
 */
package storage

import android.content.SharedPreferences

import com.android.billingclient.api.Purchase
import com.google.gson.Gson

class PurchaseStorePreferences(private val preferences: SharedPreferences) : PurchaseStore {

    private fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    private fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    override var purchase: Purchase?
        get() {
            // A missing key reads as "", the same as a cleared purchase, so both cases return
            // null.
            val purchasedJson = preferences.getString("active_pr", "")!!
            if (purchasedJson.isEmpty()) {
                return null
            }
            return Gson().fromJson(purchasedJson, Purchase::class.java)
        }
        set(purchase) {
            if (purchase != null) {
                val json = Gson().toJson(purchase)
                putString("active_pr", json)
            } else {
                // Null is written as "" instead of removing the key, and the getter treats that
                // value as no purchase.
                putString("active_pr", "")
            }
        }

    override var isFullVersion: Boolean
        get() = preferences.getBoolean("flv", false)
        set(value) = putBoolean("flv", value)
}
