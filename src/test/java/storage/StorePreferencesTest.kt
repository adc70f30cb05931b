/*
 * Exercises the PurchaseStore and GameSettings that AppTest takes from Koin. A purchase built from
 * billing JSON is expected to round-trip through the store, and setting it to null clears it.
 * Settings are checked for their defaults and for per-index vibration patterns and music tracks,
 * where an index never set reads 0. The start counter is then read back through a second
 * GameSettingsPreferences over the same "Settings" preferences file.
 */
package storage

import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.AppTest

class StorePreferencesTest : AppTest() {

    @Test
    fun purchaseStoreKeepsPurchaseAndClears() {
        val json = """{"productId":"com.zenvalor.vibrator.full","orderId":"GPA.1","purchaseState":1,""" +
            """"purchaseTime":1700000000000,"purchaseToken":"tok"}"""
        val purchase = Purchase(json, "sig")
        assertNull(purchases.purchase)
        purchases.purchase = purchase
        val read = purchases.purchase!!
        assertEquals(purchase, read)
        assertEquals(listOf("com.zenvalor.vibrator.full"), read.skus)
        assertEquals("tok", read.purchaseToken)
        purchases.purchase = null
        assertNull(purchases.purchase)
    }

    @Test
    fun settingsDefaultsAndPerIndexValues() {
        val s = settings
        // Defaults before any write: speed and vibration ids are 1, music state is 0.
        assertEquals(listOf(1, 1, 0), listOf(s.speedId, s.vibrationId, s.musicStateId))
        assertEquals(listOf(0L, 0L), listOf(s.timeFromDialogShown, s.vibrationStarts))
        assertNull(s.language)
        assertFalse(s.isBoardingShown || s.isWasRated)
        assertTrue(s.isNotificationsEnabled)
        s.setVibrationPattern(2, 5)
        s.setVibrationPattern(3, 7)
        s.setMusicTrack(2, 9)
        // Index 2 keeps 5 after index 3 is set to 7, and index 4, never written, reads 0.
        assertEquals(listOf(5, 7, 0), (2..4).map { s.getVibrationPattern(it) })
        assertEquals(listOf(9, 0), (2..3).map { s.getMusicTrack(it) })
        s.incrementVibrationStarts()
        s.incrementVibrationStarts()
        // Mode 0 is MODE_PRIVATE. A separate wrapper over the same file sees 2 after the two
        // increments, so each increment must be written to these preferences.
        assertEquals(2L, GameSettingsPreferences(app.getSharedPreferences("Settings", 0)).vibrationStarts)
    }
}
