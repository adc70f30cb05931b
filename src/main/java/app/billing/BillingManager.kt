/*
 * Connects to the Play Billing client on construction and, once setup reports OK, queries owned
 * subscriptions, owned in-app purchases and the full-version product details. Purchase results are
 * written into the PurchaseStore and reported to the optional listener as premium on or off.
 * Unacknowledged purchases in the PURCHASED state are acknowledged along the way. Any later
 * purchase update simply reruns the owned-purchase queries, so the store is rebuilt from the
 * client's current list rather than from the update payload. Callers request details for a SKU,
 * which launches the purchase flow on success, and can observe the full-version details through
 * LiveData.
 */
package app.billing

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.zenvalor.vibrator.R
import app.koin.component.KoinComponent
import storage.PurchaseStore

/**
 * Registers itself as the client's purchase listener, so construction alone starts the connection;
 * with a null listener, results reach only the store.
 */
class BillingManager(
    private val context: Context,
    private val preferencesModel: PurchaseStore,
    private val listener: BillingManager.BillingListener?
) : KoinComponent, PurchasesUpdatedListener {

    private companion object Constants {
        const val FULL_VERSION_SKU = "com.zenvalor.vibrator.full"
    }

    /**
     * Assigned in setupBillingClient from init, so it is set before any other method can run.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Filled only by handleFullVersionQuery with a non-empty details list and stays unset until
     * then.
     */
    private val skuDetailsLiveData = MutableLiveData<List<SkuDetails>>()

    init {
        setupBillingClient(context)
    }

    private fun setupBillingClient(context: Context) {
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        // Queries are issued only from this setup callback, so nothing is fetched until the
        // connection reports OK, and other response codes leave the store unchanged.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryAllPurchases()
                    queryFullVersion()
                }
            }
        })

    }

    /**
     * Acts only on a PURCHASED purchase that is not yet acknowledged, so both handlers can pass
     * every purchase through here and pending or already acknowledged ones are skipped.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
            !purchase.isAcknowledged
        ) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) {
                onAcknowledged(it)
            }
        }
    }

    /**
     * Compares only the first SKU of each purchase, and a null or empty list gives false; for
     * example, first SKUs [a, full] checked against full returns true.
     */
    private fun containsSku(list: List<Purchase>?, sku: String): Boolean {
        list?.let {
            for (purchase in it) {
                if (purchase.skus.first() == sku) return true
            }
        } ?: return false
        return false
    }

    private fun querySku(sku: String) {
        billingClient.queryPurchaseHistoryAsync(sku) { billingResult, list ->
            onSkuDetailsQueried(billingResult, list)
        }
    }

    private fun queryAllPurchases() {
        // Both queries are asynchronous and independent, so the two handlers may finish in either
        // order, and each writes its own store fields.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, ::handleSubscriptionPurchases)
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, ::handleInAppPurchases)
    }

    private fun handleSubscriptionPurchases(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>
    ) {
        // Keeps purchases in the PURCHASED state whose orderId contains GPA, ignoring case.
        val subscriptionPurchases = purchases.filter {
            (it.purchaseState == Purchase.PurchaseState.PURCHASED || it.purchaseState == Purchase.PurchaseState.PURCHASED)
                    && it.orderId.contains("GPA", ignoreCase = true)
        }

        // With no qualifying subscription, the stored purchase is cleared and premium is reported
        // off.
        if (subscriptionPurchases.isEmpty()) {
            preferencesModel.purchase = null
            listener?.onPremiumChanged(false)
        } else {
            // Stores the purchase with the latest purchaseTime from the list; for example, times
            // 100 and 250 keep the one at 250.
            preferencesModel.purchase = purchases.maxByOrNull { it.purchaseTime }
            listener?.onPremiumChanged(true)
            for (purchase in purchases) {
                acknowledgePurchase(purchase)
                val sku = purchase.skus.first()
                querySku(sku)
            }
        }
    }

    private fun handleInAppPurchases(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>
    ) {
        // Clears the flag first when no purchase carries the full-version SKU, so its absence
        // overrides an earlier true value.
        if (!containsSku(purchases, FULL_VERSION_SKU)) {
            preferencesModel.isFullVersion = false
        }

        for (purchase in purchases) {
            if (purchase.skus.first() == FULL_VERSION_SKU) {
                // A full-version purchase counts only when it is PURCHASED with a GPA order id;
                // any other state sets the flag false and, if the state is PENDING, runs querySku
                // on it.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    && purchase.orderId.contains("GPA", ignoreCase = true)
                ) {
                    preferencesModel.isFullVersion = true
                    listener?.onPremiumChanged(true)
                } else {
                    preferencesModel.isFullVersion = false
                    listener?.onPremiumChanged(false)
                    if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                        querySku(purchase.skus.first())
                    }
                }
            }
            // Runs for every in-app purchase, not only the full-version one.
            acknowledgePurchase(purchase)
        }
    }


    /**
     * Ignores the result and payload and re-queries everything, so the two handlers remain the
     * only place where store state is derived.
     */
    override fun onPurchasesUpdated(
        responseCode: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        queryAllPurchases()
    }

    fun launchPurchaseFlow(
        activity: Activity,
        skuDetails: SkuDetails
    ) {
        val flowParams = BillingFlowParams
            .newBuilder()
            .setSkuDetails(skuDetails)
            .build()

        billingClient.launchBillingFlow(activity, flowParams)
    }

    /**
     * Queries details for one in-app SKU and launches the purchase flow with the first entry
     * returned; a null or empty result shows the unable_to_load_details error instead.
     */
    fun requestSkuDetails(activity: Activity, sku: String) {
        val skuList = arrayListOf(sku)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (skuDetailsList.isNullOrEmpty()) {
                listener?.showError(R.string.unable_to_load_details)
            } else {
                launchPurchaseFlow(activity, skuDetailsList[0])
            }
        }
    }


    fun getSkuDetails(): MutableLiveData<List<SkuDetails>> = skuDetailsLiveData


    /**
     * Public so callers can refresh the full-version details; setup also calls it after a
     * successful connection.
     */
    fun queryFullVersion() {
        val skuList = arrayListOf(FULL_VERSION_SKU)

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

        billingClient.querySkuDetailsAsync(params.build()) { billingResponseCode, skuDetails ->
            handleFullVersionQuery(billingResponseCode, skuDetails)
        }
    }


    private fun handleFullVersionQuery(
        billingResult: BillingResult,
        list: MutableList<SkuDetails>?
    ) {
        // A null or empty result leaves the previous LiveData value in place.
        if (list.isNullOrEmpty()) return
        skuDetailsLiveData.value = list
    }


    private fun onAcknowledged(billingResult: BillingResult) {
    }

    private fun onSkuDetailsQueried(billingResult: BillingResult, list: List<PurchaseHistoryRecord>?) {

    }

    /**
     * Callbacks can fire several times per refresh, from each handler and for each matching
     * purchase.
     */
    interface BillingListener {
        fun onPremiumChanged(premium: Boolean)
        fun showError(code: Int)
    }
}
