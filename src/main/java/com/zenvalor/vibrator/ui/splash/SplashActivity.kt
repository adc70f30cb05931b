/*
 * Shows the splash screen, creates a BillingManager, subscribes to or unsubscribes from the
 * app_notif topic to match the stored notification preference, and fades the content in. After two
 * seconds it opens onboarding or the main screen and then finishes itself. The runnable and
 * handler are kept as fields so that navigateNext and onDestroy can cancel the pending navigation.
 */
package com.zenvalor.vibrator.ui.splash

import android.animation.ObjectAnimator
import android.os.Handler
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import app.ui.BaseActivity
import app.billing.BillingManager
import com.google.firebase.messaging.FirebaseMessaging
import com.zenvalor.vibrator.R
import com.zenvalor.vibrator.ui.boarding.BoardingActivity
import com.zenvalor.vibrator.ui.main.MainActivity
import app.ids.ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel
import splashscreen.SplashViewModel

class SplashActivity : BaseActivity<SplashViewModel>() {

    override val viewModel: SplashViewModel by viewModel()

    override val layoutId = R.layout.activity_splash

    private val navigateRunnable = Runnable {
        navigateNext()
    }

    /**
     * Stays null until initViews posts the navigation, so both cancel calls are null-safe.
     */
    private var handler: Handler? = null

    override fun initViews() {
        BillingManager(baseContext, viewModel.getRepository(), null)
        if (viewModel.getPreferences().isNotificationsEnabled)
            FirebaseMessaging.getInstance().subscribeToTopic("app_notif")
        else
            FirebaseMessaging.getInstance().unsubscribeFromTopic("app_notif")

        val objectAnimator =
            ObjectAnimator.ofFloat(findViewById<LinearLayout>(ViewIds.splashContent), "alpha", 0f, 1f)
        objectAnimator.duration = 700
        objectAnimator.interpolator = AccelerateInterpolator()
        // The fade waits 300 ms and runs for 700 ms, so it ends at 1000 ms, well before navigation
        // at 2000 ms.
        objectAnimator.startDelay = 300L
        objectAnimator.start()
        handler = Handler().apply {
            postDelayed(
                navigateRunnable,
                2000
            )
        }
    }

    private fun navigateNext() {
        // Removing the pending runnable here means that calling this method early cannot start a
        // second navigation later.
        handler?.removeCallbacks(navigateRunnable)
        // Onboarding is shown until the preferences record it as shown, and only after that does
        // the app go straight to the main screen.
        if (!viewModel.getPreferences().isBoardingShown)
            startActivity(BoardingActivity.createIntent(this))
        else
            startActivity(MainActivity.createIntent(this))
        finish()
    }

    override fun onDestroy() {
        // Cancels the delayed navigation so that it cannot start an activity after the splash is
        // destroyed, for example when the user backs out.
        handler?.removeCallbacks(navigateRunnable)
        super.onDestroy()
    }

}
