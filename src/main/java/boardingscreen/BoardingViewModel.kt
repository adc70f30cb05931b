package boardingscreen

import app.ui.BaseViewModel
import storage.PurchaseStore

class BoardingViewModel : BaseViewModel() {

    val purchaseStore: PurchaseStore
        get() = getRepository()

    /**
     * Records that the onboarding's last page was reached, so the next start skips it.
     */
    val tracker = Tracker { getPreferences().setBoardingShown() }

    fun interface Tracker {
        fun track()
    }
}
