/*
 * Checks how BillingManager handles a product-details request that fails under Robolectric, with
 * app and purchases supplied by AppTest.
 */
package app.billing

import android.app.Activity
import com.zenvalor.vibrator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import testing.AppTest

class BillingManagerTest : AppTest() {

    @Test
    fun purchaseWithoutStoreReportsErrorAndStaysUnowned() {
        val errors = ArrayList<Int>()
        val premium = ArrayList<Boolean>()
        val listener = object : BillingManager.BillingListener {
            override fun onPremiumChanged(p: Boolean) { premium += p }
            override fun showError(code: Int) { errors += code }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BillingManager(app, purchases, listener).requestSkuDetails(activity, "com.zenvalor.vibrator.full")
        // Runs posted callbacks, so the listener has been called before the asserts.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(R.string.unable_to_load_details), errors)
        assertFalse(purchases.isFullVersion)
        // Premium updates of false are allowed; only a switch to owned fails the test.
        assertFalse(premium.contains(true))
    }
}
