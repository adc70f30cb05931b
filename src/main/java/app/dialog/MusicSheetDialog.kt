/*
 * Presents a bottom sheet of thirteen music slots, numbered 0 to 12. Tapping a slot stores its
 * index as the current music choice in GameSettings and repaints the buttons so that only the
 * chosen one shows the selected background. Slots 2 to 12 carry lock icons that stay visible
 * unless PurchaseStore reports the full version or a purchase, or the track's stored flag is 1.
 * Tapping a lock opens MusicLevelDialog, whose first action shows a rewarded ad; once the reward
 * is earned, the sheet writes the flag, loads a fresh ad and hides the icon. Closing the sheet in
 * any way reports onPrimary to the hosting activity's DialogActions.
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
import android.widget.TextView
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
import org.koin.android.ext.android.getKoin
import storage.GameSettings
import storage.PurchaseStore

/**
 * Settings and purchase state are resolved from Koin lazily, so nothing is looked up until
 * onCreateView first reads them; the rewarded ad field is only valid after onCreateView has run.
 */
class MusicSheetDialog : BottomSheetDialogFragment() {

    /**
     * Holds the hosting activity cast to DialogActions in onAttach. It stays null when there is no
     * activity, and every use goes through a safe call, so the sheet still runs without a
     * listener.
     */
    var listener: DialogActions? = null
        private set

    /**
     * The SYNCHRONIZED lazy performs the Koin lookup once even if first reads race, and returns
     * the same instance afterwards.
     */
    private val settingsLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<GameSettings>() }
    private val premiumLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<PurchaseStore>() }

    val settings: GameSettings
        get() = settingsLazy.value

    val premiumState: PurchaseStore
        get() = premiumLazy.value

    /**
     * Replaced by reloadAd on every view creation, after each ad close and after each unlock;
     * reading it before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var rewardedAd: RewardedAd

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A null activity yields a null listener; a non-null activity of another type throws
            // ClassCastException, which is logged and leaves listener unchanged.
            listener = activity as DialogActions?
        } catch (e: ClassCastException) {
            Log.e("ModalBottomSheet", "onAttach: " + e.message )

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Views are looked up on this inflated root, and the slot click handlers capture it so
        // updateSlotButtons repaints the same hierarchy.
        val contentView = inflater.inflate(R.layout.music_sheet, container, false)
        contentView.findViewById<ImageView>(R.id.ivClose).setOnThrottledClickListener { this.dismiss() }

        // Each slot button stores its own index, 0 to 12, without checking lock state here, then
        // repaints every button from the stored value; for example, tapping tvMusic4 writes 4 and
        // only tvMusic4 gets ic_select_back.
        contentView.findViewById<TextView>(R.id.tvMusic0).setOnThrottledClickListener {
            settings.musicStateId = 0
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic1).setOnThrottledClickListener {
            settings.musicStateId = 1
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic2).setOnThrottledClickListener {
            settings.musicStateId = 2
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic3).setOnThrottledClickListener {
            settings.musicStateId = 3
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic4).setOnThrottledClickListener {
            settings.musicStateId = 4
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic5).setOnThrottledClickListener {
            settings.musicStateId = 5
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic6).setOnThrottledClickListener {
            settings.musicStateId = 6
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic7).setOnThrottledClickListener {
            settings.musicStateId = 7
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic8).setOnThrottledClickListener {
            settings.musicStateId = 8
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic9).setOnThrottledClickListener {
            settings.musicStateId = 9
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic10).setOnThrottledClickListener {
            settings.musicStateId = 10
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic11).setOnThrottledClickListener {
            settings.musicStateId = 11
            updateSlotButtons(contentView)
        }
        contentView.findViewById<TextView>(R.id.tvMusic12).setOnThrottledClickListener {
            settings.musicStateId = 12
            updateSlotButtons(contentView)
        }

        // Only slots 2 to 12 have a lock button; the number passed on is the slot that unlockSlot
        // marks once a reward is earned.
        contentView.findViewById<ImageView>(R.id.ivB2).setOnThrottledClickListener { showUnlockDialog(2) }
        contentView.findViewById<ImageView>(R.id.ivB3).setOnThrottledClickListener { showUnlockDialog(3) }
        contentView.findViewById<ImageView>(R.id.ivB4).setOnThrottledClickListener { showUnlockDialog(4) }
        contentView.findViewById<ImageView>(R.id.ivB5).setOnThrottledClickListener { showUnlockDialog(5) }
        contentView.findViewById<ImageView>(R.id.ivB6).setOnThrottledClickListener { showUnlockDialog(6) }
        contentView.findViewById<ImageView>(R.id.ivB7).setOnThrottledClickListener { showUnlockDialog(7) }
        contentView.findViewById<ImageView>(R.id.ivB8).setOnThrottledClickListener { showUnlockDialog(8) }
        contentView.findViewById<ImageView>(R.id.ivB9).setOnThrottledClickListener { showUnlockDialog(9) }
        contentView.findViewById<ImageView>(R.id.ivB10).setOnThrottledClickListener { showUnlockDialog(10) }
        contentView.findViewById<ImageView>(R.id.ivB11).setOnThrottledClickListener { showUnlockDialog(11) }
        contentView.findViewById<ImageView>(R.id.ivB12).setOnThrottledClickListener { showUnlockDialog(12) }

        // The initial paint reflects whatever musicStateId and unlock flags were stored before the
        // sheet opened.
        updateSlotButtons(contentView)
        // Starts loading an ad now so it has time to finish before a lock is tapped, because
        // showRewardedAd does nothing until loading completes.
        reloadAd()
        return contentView
    }

    /**
     * A cancel also leads to onDismiss, which reports onPrimary once per close.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for dismiss() and for a cancel alike, so the host gets onPrimary on every close,
        // including the close triggered by the unlock dialog's second action.
        listener?.onPrimary()
    }

    /**
     * Load results are ignored; readiness is checked later through rewardedAd.isLoaded, so after a
     * failed load, lock taps have no visible effect.
     */
    class AdLoadCallback : RewardedAdLoadCallback() {
        override fun onRewardedAdFailedToLoad(adError: LoadAdError) {
        }

        override fun onRewardedAdLoaded() {
        }
    }

    // A lock icon stays visible while the track is neither unlocked nor covered by the full version.
    private fun updateLockIcons() {
        // Looks views up through the dialog rather than a captured root, so the method can run
        // from the ad callback; if dialog is null, the safe calls skip every update.
        dialog?.findViewById<ImageView>(R.id.ivB2)?.visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(2) != 1) View.VISIBLE else View.GONE
        dialog?.findViewById<ImageView>(R.id.ivB3)?.visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(3) != 1) View.VISIBLE else View.GONE
        dialog?.findViewById<ImageView>(R.id.ivB4)?.visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(4) != 1) View.VISIBLE else View.GONE
        dialog?.findViewById<ImageView>(R.id.ivB5)?.visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(5) != 1) View.VISIBLE else View.GONE
        dialog?.findViewById<ImageView>(R.id.ivB6)?.visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(6) != 1) View.VISIBLE else View.GONE
        dialog?.findViewById<ImageView>(R.id.ivB7)?.visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(7) != 1) View.VISIBLE else View.GONE
        dialog?.findViewById<ImageView>(R.id.ivB8)?.visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(8) != 1) View.VISIBLE else View.GONE
        dialog?.findViewById<ImageView>(R.id.ivB9)?.visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(9) != 1) View.VISIBLE else View.GONE
        dialog?.findViewById<ImageView>(R.id.ivB10)?.visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(10) != 1) View.VISIBLE else View.GONE
        dialog?.findViewById<ImageView>(R.id.ivB11)?.visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(11) != 1) View.VISIBLE else View.GONE
        // Applies the same rule as the lines above in negated form: the icon is GONE when any of
        // the three conditions grants the track.
        dialog?.findViewById<ImageView>(R.id.ivB12)?.visibility =
            if (premiumState.isFullVersion || premiumState.purchase != null || settings.getMusicTrack(12) == 1) View.GONE else View.VISIBLE
    }

    /**
     * Creates a new ad instance for the activity and the ad unit in R.string.adbmob_rewarded, then
     * starts an asynchronous load; the returned object is not ready until isLoaded turns true.
     */
    private fun loadRewardedAd(): RewardedAd {
        val rewardedAd = RewardedAd(activity, getString(R.string.adbmob_rewarded))
        val adLoadCallback = AdLoadCallback()
        rewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)
        return rewardedAd
    }

    private fun reloadAd() {
        // Overwrites the previous instance, so any earlier ad object is no longer reachable from
        // this sheet.
        rewardedAd = loadRewardedAd()
    }

    private fun unlockSlot(slot: Int) {
        // Value 1 is the one every lock check treats as unlocked; the write comes before
        // updateLockIcons so the icon reads the new value.
        settings.setMusicTrack(slot, 1)
        // Requests a fresh ad so the next lock tap has a new instance to show.
        reloadAd()
        updateLockIcons()
    }

    private fun showRewardedAd(slot: Int) {
        // When the ad has not finished loading, the tap is dropped without any feedback.
        if (rewardedAd.isLoaded) {
            val adCallback = object : RewardedAdCallback() {
                override fun onRewardedAdOpened() {
                }

                override fun onRewardedAdClosed() {
                    // Reloads after every close, rewarded or not, so a later lock tap gets a new
                    // ad.
                    reloadAd()
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    // Unlocks the slot captured at tap time; for example, tapping ivB7 and earning
                    // the reward writes track 7 as 1 and hides ivB7.
                    unlockSlot(slot)
                }

                override fun onRewardedAdFailedToShow(adError: AdError) {
                }
            }
            // Shows the ad over the hosting activity, with the callback object above receiving the
            // open, close, reward and failure events.
            rewardedAd.show(activity, adCallback)
        }
    }

    private fun showUnlockDialog(slot: Int) {
        // The first action requests a rewarded ad for this slot; the second closes the sheet and
        // calls onSecondary, and onDismiss also reports onPrimary for that close.
        MusicLevelDialog(
            requireContext(),
            { showRewardedAd(slot) },
            {
                dismiss()
                listener?.onSecondary()
            }
        ).show()
    }

    /**
     * Repaints both selection backgrounds and lock icons from stored state, so it can follow any
     * change to musicStateId or the unlock flags; unlike updateLockIcons, it works on the given
     * root.
     */
    private fun updateSlotButtons(contentView: View) {
        // Exactly one button gets ic_select_back when musicStateId is within 0 to 12; any other
        // value leaves all thirteen on ic_button_back.
        contentView.findViewById<TextView>(R.id.tvMusic0).setBackgroundResource(if (settings.musicStateId == 0) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic1).setBackgroundResource(if (settings.musicStateId == 1) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic2).setBackgroundResource(if (settings.musicStateId == 2) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic3).setBackgroundResource(if (settings.musicStateId == 3) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic4).setBackgroundResource(if (settings.musicStateId == 4) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic5).setBackgroundResource(if (settings.musicStateId == 5) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic6).setBackgroundResource(if (settings.musicStateId == 6) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic7).setBackgroundResource(if (settings.musicStateId == 7) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic8).setBackgroundResource(if (settings.musicStateId == 8) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic9).setBackgroundResource(if (settings.musicStateId == 9) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic10).setBackgroundResource(if (settings.musicStateId == 10) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic11).setBackgroundResource(if (settings.musicStateId == 11) R.drawable.ic_select_back else R.drawable.ic_button_back)
        contentView.findViewById<TextView>(R.id.tvMusic12).setBackgroundResource(if (settings.musicStateId == 12) R.drawable.ic_select_back else R.drawable.ic_button_back)

        // A lock is visible only when the app is not the full version, no purchase is held and the
        // stored flag is not 1; for example, isFullVersion false, purchase null and
        // getMusicTrack(2) returning 0 shows ivB2.
        contentView.findViewById<ImageView>(R.id.ivB2).visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(2) != 1) View.VISIBLE else View.GONE
        contentView.findViewById<ImageView>(R.id.ivB3).visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(3) != 1) View.VISIBLE else View.GONE
        contentView.findViewById<ImageView>(R.id.ivB4).visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(4) != 1) View.VISIBLE else View.GONE
        contentView.findViewById<ImageView>(R.id.ivB5).visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(5) != 1) View.VISIBLE else View.GONE
        contentView.findViewById<ImageView>(R.id.ivB6).visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(6) != 1) View.VISIBLE else View.GONE
        contentView.findViewById<ImageView>(R.id.ivB7).visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(7) != 1) View.VISIBLE else View.GONE
        contentView.findViewById<ImageView>(R.id.ivB8).visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(8) != 1) View.VISIBLE else View.GONE
        contentView.findViewById<ImageView>(R.id.ivB9).visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(9) != 1) View.VISIBLE else View.GONE
        contentView.findViewById<ImageView>(R.id.ivB10).visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(10) != 1) View.VISIBLE else View.GONE
        contentView.findViewById<ImageView>(R.id.ivB11).visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(11) != 1) View.VISIBLE else View.GONE
        contentView.findViewById<ImageView>(R.id.ivB12).visibility =
            if (!premiumState.isFullVersion && premiumState.purchase == null && settings.getMusicTrack(12) != 1) View.VISIBLE else View.GONE
    }

    companion object
}
