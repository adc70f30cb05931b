/*
 * Billing listener that ignores every premium-change and error callback it receives.
 */
package com.zenvalor.vibrator.ui.main

import app.billing.BillingManager

class EmptyBillingListener : BillingManager.BillingListener {
    override fun onPremiumChanged(premium: Boolean) = Unit
    override fun showError(code: Int) = Unit
}
