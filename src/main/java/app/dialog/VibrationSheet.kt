/*
 * Shows a bottom sheet of fifteen vibration tiles where the user picks a pattern, and offers a
 * rewarded ad that unlocks patterns 2 to 15. onCreateView inflates the layout, defines local
 * helpers and wires the click listeners. It then calls updateSelection to paint the current choice
 * and the lock icons, and loadRewardedAd to start the first ad load. Selections and unlock flags
 * are written to GameSettings, while PurchaseStore decides whether any lock shows at all. The host
 * activity, cast to DialogActions in onAttach, receives onPrimary when the sheet is dismissed and
 * onSecondary from the unlock dialog's second action.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvalor.vibrator.R
import com.zenvalor.vibrator.util.extentions.setOnThrottledClickListener
import kotlinx.android.synthetic.main.vibration_sheet.view.*
import org.koin.android.ext.android.getKoin
import storage.GameSettings
import storage.PurchaseStore

class VibrationSheet: BottomSheetDialogFragment() {
    /**
     * Only this class assigns it, in onAttach. It stays null when the activity is not a
     * DialogActions, and every use goes through ?., so host callbacks are then skipped.
     */
    var listener: DialogActions? = null
        private set

    /**
     * Holds the current rewarded ad and is replaced on each reload. Being lateinit, it must be
     * assigned before showRewardedAd reads it; the loadRewardedAd call at the end of onCreateView
     * does this before any lock icon can be tapped.
     */
    private lateinit var  mRewardedVideoAd: RewardedAd

    /**
     * Looked up in Koin on first access and cached for the fragment's lifetime. Supplies the
     * selected vibrationId and the per-pattern unlock values read through getVibrationPattern.
     */
    val vibrationSettings by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<GameSettings>()
    }

    /**
     * Also looked up lazily in Koin. Its isFullVersion and purchase fields gate every lock icon: a
     * full version or any non-null purchase hides all of them.
     */
    val adState by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<PurchaseStore>()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A failed cast is only logged, so the sheet still opens and listener remains null.
        try {
            listener = activity as DialogActions
        } catch (e: ClassCastException) {
            Log.e("ModalBottomSheet", "onAttach: ${e.message}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.vibration_sheet, container, false)

        // Recomputes the lock icons for patterns 2 to 15 by looking them up in the shown dialog
        // rather than in the inflated view. Each lookup is skipped when dialog or the view is
        // null. An icon is VISIBLE only when there is no full version, no purchase, and the stored
        // value for that pattern is not 1.
        fun updateIconVisibility() {
            dialog?.findViewById<ImageView>(R.id.ivB2)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(2) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB3)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(3) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB4)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(4) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB5)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(5) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB6)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(6) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB7)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(7) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB8)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(8) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB9)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(9) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB10)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(10) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB11)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(11) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB12)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(12) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB13)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(13) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB14)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(14) != 1) View.VISIBLE else View.GONE
            dialog?.findViewById<ImageView>(R.id.ivB15)?.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(15) != 1) View.VISIBLE else View.GONE
        }


        // Builds a rewarded ad for the unit id from resources and starts loading it at once. Both
        // load callbacks are empty, so the code learns readiness only by checking isLoaded later,
        // and a failed load just leaves the ad unloaded.
        fun createRewardedAd(): RewardedAd {
            val ad = RewardedAd(activity, getString(R.string.adbmob_rewarded))
            val adLoadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
                override fun onRewardedAdFailedToLoad(adError: LoadAdError) {}
                override fun onRewardedAdLoaded() {}
            }
            ad.loadAd(AdRequest.Builder().build(), adLoadCallback)
            return ad
        }

        // Swaps in a fresh ad object, so isLoaded is false again until the new load completes.
        fun loadRewardedAd() { mRewardedVideoAd = createRewardedAd() }

        // Stores 1 for patternId, the value the lock checks compare against, then starts a new ad
        // load and refreshes the icons. Example: a reward for pattern 5 calls
        // setVibrationPattern(5, 1), and updateIconVisibility re-reads pattern 5 to decide ivB5.
        fun unlockVibration(patternId: Int) {
            vibrationSettings.setVibrationPattern(patternId, 1)
            loadRewardedAd()
            updateIconVisibility()
        }

        // When the current ad has not finished loading, nothing is shown and the tap has no
        // effect. Otherwise the ad is shown with a callback bound to patternId.
        fun showRewardedAd(patternId: Int) {
            if (mRewardedVideoAd.isLoaded) {
                val adCallback: RewardedAdCallback = object : RewardedAdCallback() {
                    override fun onRewardedAdOpened() {}
                    // Closing the ad, with or without a reward, starts loading a replacement. A
                    // reward therefore triggers two reloads: one here and one in unlockVibration.
                    override fun onRewardedAdClosed() {loadRewardedAd()}
                    override fun onUserEarnedReward(reward: RewardItem) { unlockVibration(patternId) }
                    override fun onRewardedAdFailedToShow(adError: AdError) {}
                }
                mRewardedVideoAd.show(activity, adCallback)
            }
        }

        // Opens a VibrationLevelDialog for one pattern. Its first action shows the rewarded ad for
        // that id. The second dismisses this sheet and calls onSecondary; the dismissal also
        // reaches onDismiss, so the host hears both onSecondary and onPrimary.
        fun showUnlockDialog(id: Int) {
            VibrationLevelDialog(requireContext(), { showRewardedAd(id) }, { dismiss()
                listener?.onSecondary() }).show()
        }

        // Repaints all fifteen tiles, giving ic_select_back to the one matching vibrationId and
        // ic_button_back to the rest. It then recomputes the lock icons through the inflated view,
        // which works before the dialog exists. Example: with vibrationId 7, only tvVib7 is
        // highlighted. A vibrationId outside 1 to 15 leaves every tile unhighlighted.
        fun updateSelection() {
            view.tvVib1.setBackgroundResource(if (vibrationSettings.vibrationId == 1) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib2.setBackgroundResource(if (vibrationSettings.vibrationId == 2) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib3.setBackgroundResource(if (vibrationSettings.vibrationId == 3) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib4.setBackgroundResource(if (vibrationSettings.vibrationId == 4) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib5.setBackgroundResource(if (vibrationSettings.vibrationId == 5) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib6.setBackgroundResource(if (vibrationSettings.vibrationId == 6) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib7.setBackgroundResource(if (vibrationSettings.vibrationId == 7) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib8.setBackgroundResource(if (vibrationSettings.vibrationId == 8) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib9.setBackgroundResource(if (vibrationSettings.vibrationId == 9) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib10.setBackgroundResource(if (vibrationSettings.vibrationId == 10) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib11.setBackgroundResource(if (vibrationSettings.vibrationId == 11) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib12.setBackgroundResource(if (vibrationSettings.vibrationId == 12) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib13.setBackgroundResource(if (vibrationSettings.vibrationId == 13) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib14.setBackgroundResource(if (vibrationSettings.vibrationId == 14) R.drawable.ic_select_back else R.drawable.ic_button_back)
            view.tvVib15.setBackgroundResource(if (vibrationSettings.vibrationId == 15) R.drawable.ic_select_back else R.drawable.ic_button_back)
            // These lock checks match updateIconVisibility, but they reach the icons through view
            // instead of dialog.
            view.ivB2.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(2) != 1) View.VISIBLE else View.GONE
            view.ivB3.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(3) != 1) View.VISIBLE else View.GONE
            view.ivB4.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(4) != 1) View.VISIBLE else View.GONE
            view.ivB5.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(5) != 1) View.VISIBLE else View.GONE
            view.ivB6.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(6) != 1) View.VISIBLE else View.GONE
            view.ivB7.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(7) != 1) View.VISIBLE else View.GONE
            view.ivB8.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(8) != 1) View.VISIBLE else View.GONE
            view.ivB9.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(9) != 1) View.VISIBLE else View.GONE
            view.ivB10.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(10) != 1) View.VISIBLE else View.GONE
            view.ivB11.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(11) != 1) View.VISIBLE else View.GONE
            view.ivB12.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(12) != 1) View.VISIBLE else View.GONE
            view.ivB13.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(13) != 1) View.VISIBLE else View.GONE
            view.ivB14.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(14) != 1) View.VISIBLE else View.GONE
            view.ivB15.visibility =
                if (!adState.isFullVersion && adState.purchase == null && vibrationSettings.getVibrationPattern(15) != 1) View.VISIBLE else View.GONE
        }
// UI
        view.ivClose.setOnThrottledClickListener { dismiss() }
// Vibrations
    view.tvVib1.setOnThrottledClickListener { vibrationSettings.vibrationId = 1; updateSelection() }
    // Each tile, including tvVib1 above, writes its own number as vibrationId and repaints.
    // Pattern 1 has no lock icon, and these listeners do not consult the unlock state.
    view.tvVib2.setOnThrottledClickListener { vibrationSettings.vibrationId = 2; updateSelection() }
        view.tvVib3.setOnThrottledClickListener { vibrationSettings.vibrationId = 3; updateSelection() }
        view.tvVib4.setOnThrottledClickListener { vibrationSettings.vibrationId = 4; updateSelection() }
        view.tvVib5.setOnThrottledClickListener { vibrationSettings.vibrationId = 5; updateSelection() }
        view.tvVib6.setOnThrottledClickListener { vibrationSettings.vibrationId = 6; updateSelection() }
        view.tvVib7.setOnThrottledClickListener { vibrationSettings.vibrationId = 7; updateSelection() }
        view.tvVib8.setOnThrottledClickListener { vibrationSettings.vibrationId = 8; updateSelection() }
        view.tvVib9.setOnThrottledClickListener { vibrationSettings.vibrationId = 9; updateSelection() }
        view.tvVib10.setOnThrottledClickListener { vibrationSettings.vibrationId = 10; updateSelection() }
        view.tvVib11.setOnThrottledClickListener { vibrationSettings.vibrationId = 11; updateSelection() }
        view.tvVib12.setOnThrottledClickListener { vibrationSettings.vibrationId = 12; updateSelection() }
        view.tvVib13.setOnThrottledClickListener { vibrationSettings.vibrationId = 13; updateSelection() }
        view.tvVib14.setOnThrottledClickListener { vibrationSettings.vibrationId = 14; updateSelection() }
        view.tvVib15.setOnThrottledClickListener { vibrationSettings.vibrationId = 15; updateSelection() }
// Unlock via rewarded ad
        view.ivB2.setOnThrottledClickListener { showUnlockDialog(2) }
        // Each lock icon, like ivB2 above, opens the unlock dialog for its own pattern number.
        // Hidden icons (GONE) receive no taps, so only locked patterns reach this path.
        view.ivB3.setOnThrottledClickListener { showUnlockDialog(3) }
        view.ivB4.setOnThrottledClickListener { showUnlockDialog(4) }
        view.ivB5.setOnThrottledClickListener { showUnlockDialog(5) }
        view.ivB6.setOnThrottledClickListener { showUnlockDialog(6) }
        view.ivB7.setOnThrottledClickListener { showUnlockDialog(7) }
        view.ivB8.setOnThrottledClickListener { showUnlockDialog(8) }
        view.ivB9.setOnThrottledClickListener { showUnlockDialog(9) }
        view.ivB10.setOnThrottledClickListener { showUnlockDialog(10) }
        view.ivB11.setOnThrottledClickListener { showUnlockDialog(11) }
        view.ivB12.setOnThrottledClickListener { showUnlockDialog(12) }
        view.ivB13.setOnThrottledClickListener { showUnlockDialog(13) }
        view.ivB14.setOnThrottledClickListener { showUnlockDialog(14) }
        view.ivB15.setOnThrottledClickListener { showUnlockDialog(15) }
// Init state
    updateSelection()
        // Starts the first ad load so mRewardedVideoAd is initialised before any unlock tap
        // reaches showRewardedAd. The load is asynchronous, so an immediate tap can still find the
        // ad not loaded.
        loadRewardedAd()
        return view
    }
    /**
     * Any way of closing the sheet, whether cancel or dismiss, reports onPrimary to the host once:
     * a cancel also leads to onDismiss.
     */
    override fun onCancel(dialog: DialogInterface) { super.onCancel(dialog) }
    /**
     * Reports onPrimary after the base class finishes its dismissal handling. Nothing is reported
     * when the activity did not implement DialogActions.
     */
    override fun onDismiss(dialog: DialogInterface) { super.onDismiss(dialog); listener?.onPrimary() }
    companion object
}
