/*
 * Runs the main vibration screen: a looping vibration built from two stored preferences,
 * play/pause controls that cross-fade, sheets for choosing vibration and music, a rate prompt and
 * a banner ad. Every path reads and writes state through viewModel.getPreferences(), and refreshUi
 * re-derives the labels and speed dots from those values after initViews and after onPrimary. The
 * private vibrating flag links startVibration and stopVibration: it decides whether the play/pause
 * buttons animate and whether a speed tap restarts the waveform. vibrator and billing are lateinit
 * and are only assigned in initViews.
 */
package com.zenvalor.vibrator.ui.main

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.billing.BillingManager
import app.dialog.DialogActions
import app.dialog.MusicSheetDialog
import app.dialog.RateSheetDialog
import app.dialog.VibrationSheet
import app.ids.ViewIds
import app.ui.BaseActivity
import mainscreen.MainViewModel
import app.vibration.VibrationPatterns
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.zenvalor.vibrator.R
import com.zenvalor.vibrator.ui.settings.SettingsActivity
import com.zenvalor.vibrator.util.extentions.makeGone
import com.zenvalor.vibrator.util.extentions.makeVisible
import com.zenvalor.vibrator.util.extentions.setOnThrottledClickListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

/**
 * Acts as RateSheetDialog.RateSheetListener through onOkClick and onLaterClick, and as
 * DialogActions through onPrimary, which refreshes the UI, and onSecondary, which starts a
 * purchase request.
 */
class MainActivity :
    BaseActivity<MainViewModel>(),
    RateSheetDialog.RateSheetListener,
    DialogActions {
    /**
     * Assigned from the system vibrator service in initViews; read by startVibration,
     * stopVibration and showRateSheet.
     */
    lateinit var vibrator: Vibrator
    /**
     * Created in initViews with a listener that ignores all callbacks; only onSecondary uses it.
     */
    private lateinit var billing: BillingManager

    /**
     * True from startVibration until stopVibration; tells a speed tap to restart the waveform and
     * decides whether the play/pause buttons cross-fade.
     */
    private var vibrating = false

    override val viewModel: MainViewModel by viewModel()

    /**
     * Opens the store listing through an ACTION_VIEW intent on a market: URI; if no activity
     * handles that scheme, startActivity throws ActivityNotFoundException and a long toast is
     * shown instead.
     */
    private fun openMarketPage() {
        val uri = Uri.parse("market://details?id=com.zenvalor.vibrator")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Unable to find market app", Toast.LENGTH_LONG).show()
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_main

    /**
     * Picks a waveform from vibrationId (1 to 15) and speedId (0 to 3) and plays it on a loop; for
     * example, vibrationId 4 with speedId 2 selects pattern4Speed3. Calling it again while
     * vibrating swaps in the new pattern but skips the button animation, because vibrating is
     * already true.
     */
    private fun startVibration() {
        // Cancelling first means a speed tap that calls this again replaces the running waveform
        // instead of adding to it.
        vibrator.cancel()

        val vibrationId = viewModel.getPreferences().vibrationId
        val pattern = when (vibrationId) {
            1 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern1Speed1()
                    1 -> VibrationPatterns.pattern1Speed2()
                    2 -> VibrationPatterns.pattern1Speed3()
                    3 -> VibrationPatterns.pattern1Speed4()
                    else -> null
                }
            }

            2 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern2Speed1()
                    1 -> VibrationPatterns.pattern2Speed2()
                    2 -> VibrationPatterns.pattern2Speed3()
                    3 -> VibrationPatterns.pattern2Speed4()
                    else -> null
                }
            }

            3 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern3Speed1()
                    1 -> VibrationPatterns.pattern3Speed2()
                    2 -> VibrationPatterns.pattern3Speed3()
                    3 -> VibrationPatterns.pattern3Speed4()
                    else -> null
                }
            }

            4 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern4Speed1()
                    1 -> VibrationPatterns.pattern4Speed2()
                    2 -> VibrationPatterns.pattern4Speed3()
                    3 -> VibrationPatterns.pattern4Speed4()
                    else -> null
                }
            }

            5 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern5Speed1()
                    1 -> VibrationPatterns.pattern5Speed2()
                    2 -> VibrationPatterns.pattern5Speed3()
                    3 -> VibrationPatterns.pattern5Speed4()
                    else -> null
                }
            }

            6 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern6Speed1()
                    1 -> VibrationPatterns.pattern6Speed2()
                    2 -> VibrationPatterns.pattern6Speed3()
                    3 -> VibrationPatterns.pattern6Speed4()
                    else -> null
                }
            }

            7 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern7Speed1()
                    1 -> VibrationPatterns.pattern7Speed2()
                    2 -> VibrationPatterns.pattern7Speed3()
                    3 -> VibrationPatterns.pattern7Speed4()
                    else -> null
                }
            }

            8 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern8Speed1()
                    1 -> VibrationPatterns.pattern8Speed2()
                    2 -> VibrationPatterns.pattern8Speed3()
                    3 -> VibrationPatterns.pattern8Speed4()
                    else -> null
                }
            }

            9 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern9Speed1()
                    1 -> VibrationPatterns.pattern9Speed2()
                    2 -> VibrationPatterns.pattern9Speed3()
                    3 -> VibrationPatterns.pattern9Speed4()
                    else -> null
                }
            }

            10 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern10Speed1()
                    1 -> VibrationPatterns.pattern10Speed2()
                    2 -> VibrationPatterns.pattern10Speed3()
                    3 -> VibrationPatterns.pattern10Speed4()
                    else -> null
                }
            }

            11 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern11Speed1()
                    1 -> VibrationPatterns.pattern11Speed2()
                    2 -> VibrationPatterns.pattern11Speed3()
                    3 -> VibrationPatterns.pattern11Speed4()
                    else -> null
                }
            }

            12 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern12Speed1()
                    1 -> VibrationPatterns.pattern12Speed2()
                    2 -> VibrationPatterns.pattern12Speed3()
                    3 -> VibrationPatterns.pattern12Speed4()
                    else -> null
                }
            }

            13 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern13Speed1()
                    1 -> VibrationPatterns.pattern13Speed2()
                    2 -> VibrationPatterns.pattern13Speed3()
                    3 -> VibrationPatterns.pattern13Speed4()
                    else -> null
                }
            }

            14 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern14Speed1()
                    1 -> VibrationPatterns.pattern14Speed2()
                    2 -> VibrationPatterns.pattern14Speed3()
                    3 -> VibrationPatterns.pattern14Speed4()
                    else -> null
                }
            }

            15 -> {
                when (viewModel.getPreferences().speedId) {
                    0 -> VibrationPatterns.pattern15Speed1()
                    1 -> VibrationPatterns.pattern15Speed2()
                    2 -> VibrationPatterns.pattern15Speed3()
                    3 -> VibrationPatterns.pattern15Speed4()
                    else -> null
                }
            }

            else -> null
        }

        // Handle deprecated method for api older than 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Repeat index 0 makes the waveform loop from its first entry until cancel is called.
            vibrator.vibrate(
                VibrationEffect.createWaveform(pattern!!, 0)
            )
        } else {
            // Plays the same looping waveform through the long-array overload used below API 26.
            vibrator.vibrate(pattern!!, 0)
        }

        // Cross-fades to the pause button only when going from stopped to playing; a restart while
        // already playing leaves the buttons as they are.
        if (!vibrating) {
            showPauseButton()
        }

        viewModel.onVibrationStarted()
        // Set after the check above, so that check sees the state from before this call.
        vibrating = true
    }

    /**
     * id is 1-based (1 to 4) while the stored speedId is 0-based, so callers pass speedId plus
     * one. The matching dot gets the filled icon and the other three get the stroke icon; any
     * other id leaves all four stroked.
     */
    private fun updateSpeedIcons(id: Int) {
        findViewById<ImageView>(ViewIds.ivSpeed1)
            .setImageResource(
                if (id == 1) R.drawable.ic_circle_colorized else R.drawable.ic_circle_stroke,
            )
        findViewById<ImageView>(ViewIds.ivSpeed2)
            .setImageResource(
                if (id == 2) R.drawable.ic_circle_colorized else R.drawable.ic_circle_stroke,
            )
        findViewById<ImageView>(ViewIds.ivSpeed3)
            .setImageResource(
                if (id == 3) R.drawable.ic_circle_colorized else R.drawable.ic_circle_stroke,
            )
        findViewById<ImageView>(ViewIds.ivSpeed4)
            .setImageResource(
                if (id == 4) R.drawable.ic_circle_colorized else R.drawable.ic_circle_stroke,
            )
    }

    /**
     * Rebuilds the speed dots, the music icon and label, and the vibration label from the stored
     * preferences. A value outside the handled cases leaves that view unchanged, except the music
     * icon, which shows as on for any musicStateId other than 0.
     */
    private fun refreshUi() {
        // Speed
        when (viewModel.getPreferences().speedId) {
            // Maps the stored speedId 0 to 3 onto the 1-based dot index; for example, speedId 2
            // fills ivSpeed3.
            0 -> updateSpeedIcons(1)
            1 -> updateSpeedIcons(2)
            2 -> updateSpeedIcons(3)
            3 -> updateSpeedIcons(4)
        }

        // Music
        findViewById<ImageView>(ViewIds.ivMusic)
            .setImageResource(
                if (viewModel.getPreferences().musicStateId == 0) R.drawable.ic_music_off else R.drawable.ic_music_on,
            )

        // musicStateId 0 shows the no-music label; 1 to 12 select the numbered track labels.
        when (viewModel.getPreferences().musicStateId) {
            0 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.no_music)
            1 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_1)
            2 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_2)
            3 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_3)
            4 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_4)
            5 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_5)
            6 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_6)
            7 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_7)
            8 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_8)
            9 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_9)
            10 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_10)
            11 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_11)
            12 -> findViewById<TextView>(ViewIds.tvMusic).text = getString(R.string.m_no_12)
        }

        // Vibration
        when (viewModel.getPreferences().vibrationId) {
            // vibrationId is 1-based here, as in startVibration, so 1 to 15 map to the labels no_1
            // to no_15.
            1 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_1)
            2 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_2)
            3 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_3)
            4 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_4)
            5 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_5)
            6 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_6)
            7 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_7)
            8 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_8)
            9 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_9)
            10 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_10)
            11 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_11)
            12 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_12)
            13 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_13)
            14 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_14)
            15 -> findViewById<TextView>(ViewIds.tvVibration)!!.text = getString(R.string.no_15)
        }
    }

    /**
     * Each row updates the dots and stores its 0-based speedId before restarting, so
     * startVibration reads the new speed. When nothing is playing, the choice is only saved.
     */
    private fun setupSpeedButtons() {
        findViewById<LinearLayout>(ViewIds.llSpeed1).setOnThrottledClickListener {
            updateSpeedIcons(1)
            viewModel.getPreferences().speedId = 0
            if (vibrating) startVibration()
        }
        findViewById<LinearLayout>(ViewIds.llSpeed2).setOnThrottledClickListener {
            updateSpeedIcons(2)
            viewModel.getPreferences().speedId = 1
            if (vibrating) startVibration()
        }
        findViewById<LinearLayout>(ViewIds.llSpeed3).setOnThrottledClickListener {
            updateSpeedIcons(3)
            viewModel.getPreferences().speedId = 2
            if (vibrating) startVibration()
        }
        findViewById<LinearLayout>(ViewIds.llSpeed4).setOnThrottledClickListener {
            updateSpeedIcons(4)
            viewModel.getPreferences().speedId = 3
            if (vibrating) startVibration()
        }
    }

    fun setFadeInAnimation(fadeInAnimation: Animation) {
    }

    fun setFadeOutAnimation(fadeOutAnimation: Animation) {
    }

    /**
     * Cross-fades from play to pause over two 250 ms steps. Both buttons are unclickable while the
     * fade runs, and only pause becomes clickable when fadeIn ends, so a tap during the fade
     * cannot start a competing animation.
     */
    private fun showPauseButton() {
        val animatorSet = AnimatorSet()
        // The "alpha" property name makes ObjectAnimator drive the view's setAlpha, from 0
        // (invisible) to 1 (opaque).
        val fadeIn = ObjectAnimator.ofFloat(findViewById<ImageView>(ViewIds.ivPause), "alpha", 0f, 1f)
        fadeIn.duration = 250
        val fadeOut = ObjectAnimator.ofFloat(findViewById<ImageView>(ViewIds.ivPlay), "alpha", 1f, 0f)
        fadeOut.duration = 250
        // fadeOut runs first: the outgoing button fades before the incoming one appears.
        animatorSet.playSequentially(fadeOut, fadeIn)
        fadeIn.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Pause only accepts taps once it is fully shown.
                    findViewById<ImageView>(ViewIds.ivPause).isClickable = true
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            },
        )

        fadeOut.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Both buttons are disabled before anything moves, so a tap during the
                    // cross-fade is ignored.
                    findViewById<ImageView>(ViewIds.ivPlay).isClickable = false
                    findViewById<ImageView>(ViewIds.ivPause).isClickable = false
                }

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            },
        )
        // Also starts fadeIn when fadeOut ends.
        fadeOut.addListener(PauseChainListener(fadeIn))

        animatorSet.start()
    }

    /**
     * Mirror of showPauseButton: fades pause out, then fades play in, and only re-enables play at
     * the end.
     */
    private fun showPlayButton() {
        val animatorSet = AnimatorSet()
        val fadeIn = ObjectAnimator.ofFloat(findViewById<ImageView>(ViewIds.ivPlay), "alpha", 0f, 1f)
        fadeIn.duration = 250
        val fadeOut = ObjectAnimator.ofFloat(findViewById<ImageView>(ViewIds.ivPause), "alpha", 1f, 0f)
        fadeOut.duration = 250
        animatorSet.playSequentially(fadeOut, fadeIn)
        fadeIn.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Play only accepts taps once it is fully shown, matching the pause handling
                    // above.
                    findViewById<ImageView>(ViewIds.ivPlay).isClickable = true
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            },
        )

        fadeOut.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Both buttons stay unclickable for the whole cross-fade.
                    findViewById<ImageView>(ViewIds.ivPlay).isClickable = false
                    findViewById<ImageView>(ViewIds.ivPause).isClickable = false
                }

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            },
        )
        // Also starts fadeIn when fadeOut ends.
        fadeOut.addListener(PlayChainListener(fadeIn))

        animatorSet.start()
    }

    /**
     * Shows the rating sheet only when all of these hold: the activity is not finishing, at least
     * 3 vibration starts have been counted, the app is not marked as rated, more than 4 days have
     * passed since the last recorded showing, and the device has a vibrator. Example: at 4 days
     * plus 1 ms the sheet shows; at exactly 4 days it does not, because the comparison is strictly
     * greater.
     */
    private fun showRateSheet() {
        if (!isFinishing && viewModel.getPreferences().vibrationStarts >= 3 &&
            !viewModel.getPreferences().isWasRated &&
            System.currentTimeMillis() - viewModel.getPreferences().timeFromDialogShown > TimeUnit.DAYS.toMillis(4) &&
            vibrator.hasVibrator()
        ) {
            RateSheetDialog().show(supportFragmentManager, "ModalBottomSheet")
            // Recording the show time restarts the 4-day gap from now, whichever button the user
            // then picks.
            viewModel.getPreferences().setTimeFromDialogShown()
        }
    }

    /**
     * Cancels vibration and notifies the view model on every call. It only animates back to play,
     * and may offer the rate sheet, when a vibration was actually running, so a repeated call such
     * as onStop after a pause tap changes nothing on screen.
     */
    private fun stopVibration(activateRate: Boolean) {
        vibrator.cancel()

        viewModel.onVibrationStopped()

        if (vibrating) {
            // activateRate is false when called from onStop, so leaving the screen never opens the
            // sheet.
            if (activateRate) showRateSheet()
            showPlayButton()
        }
        // Cleared last so the check above sees whether this call ended a running vibration.
        vibrating = false
    }

    /**
     * Builds billing, binds every click handler, fetches the vibrator and finally calls refreshUi
     * so the views show the stored choices. The handlers only touch vibrator when clicked, so
     * assigning it after binding them still sets it before any handler runs.
     */
    override fun initViews() {
        // Billing callbacks are ignored here; onStart reads premium state from the repository
        // instead.
        billing = BillingManager(this, viewModel.getRepository(), EmptyBillingListener())

        setupSpeedButtons()

        findViewById<ImageView>(ViewIds.ivClose).setOnThrottledClickListener {
            finish()
        }

        // A pause tap may offer the rate sheet, but the conditions in showRateSheet still decide
        // whether it appears.
        findViewById<ImageView>(ViewIds.ivPause).setOnThrottledClickListener {
            stopVibration(true)
        }

        // Each play tap counts toward the 3 starts that showRateSheet requires; restarts triggered
        // by speed taps call startVibration directly and are not counted.
        findViewById<ImageView>(ViewIds.ivPlay).setOnThrottledClickListener {
            startVibration()
            viewModel.getPreferences().incrementVibrationStarts()
        }

        // Lock shows the ivBlockView frame and unlock hides it; neither one changes vibration.
        findViewById<ImageView>(ViewIds.ivLock).setOnThrottledClickListener {
            findViewById<FrameLayout>(ViewIds.ivBlockView).makeVisible()
        }

        findViewById<ImageView>(ViewIds.ivUnlock).setOnThrottledClickListener {
            findViewById<FrameLayout>(ViewIds.ivBlockView).makeGone()
        }

        // Starting state for a stopped screen: only play accepts taps, the same state
        // showPlayButton leaves behind.
        findViewById<ImageView>(ViewIds.ivPause).isClickable = false
        findViewById<ImageView>(ViewIds.ivPlay).isClickable = true

        findViewById<ImageView>(ViewIds.ivSettings).setOnThrottledClickListener {
            startActivity(SettingsActivity.createIntent(this))
        }

        // The vibration and music rows stop any running vibration before opening their sheet, and
        // stopVibration(true) may also open the rate sheet at the same time.
        findViewById<LinearLayout>(ViewIds.llVibration).setOnThrottledClickListener {
            stopVibration(true)
            VibrationSheet().show(supportFragmentManager, "ModalBottomSheet")
        }

        findViewById<LinearLayout>(ViewIds.llMusic).setOnThrottledClickListener {
            stopVibration(true)
            MusicSheetDialog().show(supportFragmentManager, "ModalBottomSheet")
        }

        // Assigned before refreshUi and before any click can arrive, so every later use of the
        // lateinit field finds it set.
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        setFadeInAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        setFadeOutAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))

        // Draws the stored selections once all handlers are in place.
        refreshUi()
    }

    /**
     * Re-reads the preferences, so a change saved while a sheet was open shows up in the labels
     * and dots.
     */
    override fun onPrimary() {
        refreshUi()
    }

    /**
     * The show time recorded by showRateSheet stays in place, so the sheet can appear again once
     * another 4 days have passed.
     */
    override fun onLaterClick() {
        //nothing
    }

    /**
     * Marking the app as rated before opening the store stops showRateSheet from ever showing
     * again, even if no store app is found.
     */
    override fun onOkClick() {
        viewModel.getPreferences().setWasRated()
        openMarketPage()
    }

    /**
     * Passes this activity and the full-version product id to BillingManager; the listener given
     * in initViews ignores premium and error callbacks.
     */
    override fun onSecondary() {
        billing.requestSkuDetails(this, "com.zenvalor.vibrator.full")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display on while this window is visible; turning the screen off would stop the
        // activity, and onStop stops vibration.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Initializes the ads SDK on each onCreate; the completion callback does nothing, and the
        // ad load in onStart does not wait for it.
        MobileAds.initialize(
            this,
            object : OnInitializationCompleteListener {
                override fun onInitializationComplete(initializationStatus: InitializationStatus) {
                }
            }
        )
    }


    override fun onStart() {
        super.onStart()

        // The banner loads only when the repository reports neither the full version nor a stored
        // purchase; otherwise it is hidden. Doing this in onStart rechecks that state each time
        // the screen becomes visible.
        if (!viewModel.getRepository().isFullVersion && viewModel.getRepository().purchase == null) {
            val adRequest: AdRequest = AdRequest.Builder().build()
            val adView: AdView = findViewById(ViewIds.adView)
            adView.loadAd(adRequest)
        } else {
            val adView: AdView = findViewById(ViewIds.adView)
            adView.makeGone()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops vibration whenever the activity leaves view, without the rate sheet; the flag
        // check in stopVibration leaves the buttons alone if nothing was playing.
        stopVibration(false)
    }

    companion object {
        /**
         * Explicit intent that other screens use to open this activity.
         */
        fun createIntent(context: Context) = Intent(context, MainActivity::class.java)
    }
}
