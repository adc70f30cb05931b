/*
 * Runs a three-page onboarding pager that ends in an offer of the full version. initViews builds a
 * billing manager whose premium callback opens the main screen only while the pager shows its last
 * page, then watches the product list for the full-version price, sets up the pager and binds the
 * clicks. The page callback, registered in onResume and removed in onPause, sets the button text,
 * close icon and price label for each page and vibrates. The next button moves through pages 0 and
 * 1; on page 2 it opens the main screen if the version is owned, otherwise it asks the billing
 * manager for the full-version details.
 */
package com.zenvalor.vibrator.ui.boarding

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.billing.BillingManager
import app.ui.BaseActivity
import com.android.billingclient.api.SkuDetails
import com.zenvalor.vibrator.R
import com.zenvalor.vibrator.ui.main.MainActivity
import com.zenvalor.vibrator.util.extentions.makeGone
import com.zenvalor.vibrator.util.extentions.makeInvisible
import com.zenvalor.vibrator.util.extentions.makeVisible
import com.zenvalor.vibrator.util.extentions.setOnThrottledClickListener
import livedata.observeChanges
import boardingscreen.BoardingViewModel
import adapter.BoardingAdapter
import adapter.BoardingPage
import org.koin.androidx.viewmodel.ext.android.viewModel

class BoardingActivity : BaseActivity<BoardingViewModel>() {
    override val layoutId: Int = R.layout.activity_boarding

    /**
     * Null until initViews assigns it, and every call goes through ?., so calls made earlier do
     * nothing.
     */
    private var billingClient: BillingManager? = null
    lateinit var vibrator: Vibrator
    override val viewModel: BoardingViewModel by viewModel()

    /**
     * Stays null until the product list arrives with the full-version id; page 2 hides the price
     * while it is null.
     */
    private var skuDetails: SkuDetails? = null

    override fun initViews() {
        billingClient = BillingManager(
            baseContext,
            preferencesModel = viewModel.purchaseStore,
            object : BillingManager.BillingListener {
                override fun onPremiumChanged(premium: Boolean) {
                    // The update is posted to the UI thread before any view is touched, and the
                    // isDestroyed check keeps it from navigating from a dead activity.
                    runOnUiThread {
                        // Leave the onboarding once the full version is owned on the last page
                        if (!isDestroyed) {
                            if (findViewById<ViewPager2>(R.id.vpPager).currentItem == 2) {
                                if (premium) {
                                    openMain()
                                }
                            }
                        }
                    }
                }

                override fun showError(i: Int) {
                }
            }
        )
        // Must run after billingClient is assigned, or the ?. chain skips the observation.
        afterCreate()
        // vibrate() reads this lateinit field, so it has to be set before any page is selected.
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        initPager()
        initListener()
    }

    private fun afterCreate() {
        // Each emission replaces skuDetails, with null when no entry matches the id.
        billingClient?.getSkuDetails()?.observeChanges(this) { list ->
            skuDetails = list.firstOrNull { t -> t.sku == "com.zenvalor.vibrator.full" }
        }
    }

    /**
     * Three pages give indices 0 to 2, which the hard-coded page checks in this class rely on.
     */
    private fun getList(): ArrayList<BoardingPage> {
        return arrayListOf(
            BoardingPage(
                R.string.boarding_title_1,
                R.string.boarding_description_1,
            ),
            BoardingPage(
                R.string.boarding_title_2,
                R.string.boarding_description_2,
            ),
            BoardingPage(
                R.string.boarding_title_3,
                R.string.boarding_description_3,
            )
        )
    }

    private fun openMain() {
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    private val adapter: BoardingAdapter = BoardingAdapter({ })

    private fun initListener() {
        findViewById<ImageView>(R.id.ivClose).setOnThrottledClickListener {
            openMain()
        }
        findViewById<LinearLayout>(R.id.llNext).setOnThrottledClickListener {
            // From page 1 this moves to page 2, which fires onPageSelected(2) and shows the offer.
            if (findViewById<ViewPager2>(R.id.vpPager).currentItem == 0
                || findViewById<ViewPager2>(R.id.vpPager).currentItem == 1
            ) {
                findViewById<ViewPager2>(R.id.vpPager).currentItem += 1
            } else {
                // Either the flag or a stored purchase counts as owned; page 2 uses the same test.
                if (viewModel.purchaseStore.isFullVersion || viewModel.purchaseStore.purchase != null) {
                    openMain()
                } else {
                    billingClient?.requestSkuDetails(this@BoardingActivity, "com.zenvalor.vibrator.full")
                }
            }
        }
    }

    private fun initPager() {


        with(findViewById<ViewPager2>(R.id.vpPager)) {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = this@BoardingActivity.adapter
        }
        // Items are handed over after the adapter is attached to the pager.
        adapter.updateItems(getList())
    }

    private fun vibrate() {
        // Wait 0 ms, vibrate 100 ms, pause 50 ms, vibrate 50 ms; -1 plays it once without
        // repeating.
        val pattern = longArrayOf(0, 100, 50, 50)
        // The waveform effect needs API 26; older versions use the array overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
        } else {
            vibrator.vibrate(pattern, -1)
        }
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            when (position) {
                0 -> {
                    findViewById<TextView>(R.id.tvContinue).text = getString(R.string.continue_t)
                    findViewById<ImageView>(R.id.ivClose).makeInvisible()
                    findViewById<TextView>(R.id.tvPrice).makeGone()
                    vibrate()
                }
                1 -> {
                    findViewById<TextView>(R.id.tvContinue).text = getString(R.string.continue_t)
                    findViewById<ImageView>(R.id.ivClose).makeInvisible()
                    findViewById<TextView>(R.id.tvPrice).makeGone()
                    vibrate()
                }
                2 -> {
                    // Tracked on every selection of page 2 while the callback is registered, so
                    // returning to the page tracks again.
                    viewModel.tracker.track()
                    findViewById<ImageView>(R.id.ivClose).makeVisible()
                    if (!viewModel.purchaseStore.isFullVersion && viewModel.purchaseStore.purchase == null) {

                        findViewById<TextView>(R.id.tvContinue).text = getString(R.string.open_now)
                        // The price only shows if details arrived before the page was selected;
                        // later arrival doesn't update it until the page is selected again.
                        if (skuDetails != null) {
                            findViewById<TextView>(R.id.tvPrice).text =
                                skuDetails!!.price
                            findViewById<TextView>(R.id.tvPrice).makeVisible()
                        } else {
                            findViewById<TextView>(R.id.tvPrice).makeGone()
                        }
                    } else {
                        findViewById<TextView>(R.id.tvContinue).text = getString(R.string.continue_t)
                        findViewById<TextView>(R.id.tvPrice).makeGone()
                    }
                    vibrate()

                }

            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, BoardingActivity::class.java)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume so the callback is never added twice; page
        // changes while paused are not handled.
        findViewById<ViewPager2>(R.id.vpPager).unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onResume() {
        super.onResume()
        findViewById<ViewPager2>(R.id.vpPager).registerOnPageChangeCallback(pageChangeListener)
    }
}
