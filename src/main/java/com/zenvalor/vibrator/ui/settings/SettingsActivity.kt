/*
 * Builds the settings screen, with rows for a push-notification toggle, feedback mail, the store
 * page, sharing, a social profile, the legal pages and buying the full version. initViews creates
 * the billing manager first, because the purchase row's click handler calls it. It then wires
 * every row and syncs the notification icon and purchase row with stored state. The billing
 * listener re-runs updateFullVersion whenever the premium flag changes, so the purchase row hides
 * once the app is owned.
 */
package com.zenvalor.vibrator.ui.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.core.net.toUri
import app.billing.BillingManager
import app.ui.BaseActivity
import app.viewmodel.ViewModelHolder
import com.google.firebase.messaging.FirebaseMessaging
import com.zenvalor.vibrator.R
import com.zenvalor.vibrator.ui.privacy.PrivacyActivity
import com.zenvalor.vibrator.util.extentions.makeGone
import com.zenvalor.vibrator.util.extentions.setOnThrottledClickListener
import kotlinx.android.synthetic.main.activity_settings.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsActivity : BaseActivity<ViewModelHolder>() {

    override val viewModel: ViewModelHolder by viewModel()
    override val layoutId: Int = R.layout.activity_settings

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java)
        }
    }

    /**
     * Set in initViews before any click handler can reach it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billing: BillingManager

    override fun initViews() {
        billing = BillingManager(this, viewModel.getRepository(), object : BillingManager.BillingListener {
            override fun showError(resId: Int) {
            }

            override fun onPremiumChanged(newValue: Boolean) {
                // runOnUiThread makes the view update work whichever thread the billing callback
                // arrives on, since views may only be changed from the main thread.
                runOnUiThread { updateFullVersion() }
            }

        })

        ivClose.setOnThrottledClickListener { onBackPressed() }
        llNotif.setOnThrottledClickListener {
            // Flips the stored preference first, so updateNotificationIcon reads the new value
            // when it redraws the icon and changes the topic subscription.
            viewModel.getPreferences().setNotifications(!viewModel.getPreferences().isNotificationsEnabled)
            updateNotificationIcon()
        }
        llWrite.setOnThrottledClickListener { sendFeedbackEmail() }
        llRate.setOnThrottledClickListener { openMarketPage() }
        llShare.setOnThrottledClickListener {
            ShareCompat.IntentBuilder(this)
                    .setType("text/plain")
                    .setChooserTitle(getString(R.string.share_title))
                    .setText(getString(R.string.share_message))
                    .startChooser()
        }
        llInsta.setOnThrottledClickListener { openInstagram() }
        llPrivacy.setOnThrottledClickListener { startActivity(PrivacyActivity.createIntent(this, true)) }
        llTerms.setOnThrottledClickListener { startActivity(PrivacyActivity.createIntent(this, false)) }
        updateNotificationIcon()
        updateFullVersion()
    }

    private fun updateFullVersion() {
        // Either the repository's full-version flag or a non-null purchase counts as owned, and in
        // that case the purchase row is hidden.
        if (viewModel.getRepository().isFullVersion || viewModel.getRepository().purchase != null) {
            llFullV.makeGone()
            // Clears the purchase click action
            llFullV.setOnThrottledClickListener { }
        } else {
            llFullV.text = getString(R.string.full_version)
            llFullV.setOnThrottledClickListener {
                // Starts a purchase lookup for the full-version product id. The row is refreshed
                // later, when the listener's onPremiumChanged fires.
                billing.requestSkuDetails(this@SettingsActivity, "com.zenvalor.vibrator.full")
            }
        }
    }

    private fun updateNotificationIcon() {
        if (viewModel.getPreferences().isNotificationsEnabled) {
            ivNotification.setImageResource(R.drawable.ic_circle_colorized)
            // The topic subscription follows the preference on every call, including at screen
            // start, so the subscription and the setting stay in step.
            FirebaseMessaging.getInstance().subscribeToTopic("app_notif")
        } else {
            ivNotification.setImageResource(R.drawable.ic_circle_stroke)
            FirebaseMessaging.getInstance().unsubscribeFromTopic("app_notif")
        }
    }

    private fun buildEmailBody(): String {
        var body = ""
        // Prefills the mail with the app version and the device model. The two trailing newlines
        // leave room for the user's own text.
        body += "App version: 3.1.3\n"
        body += "Device: " + Build.MODEL + "\n\n"
        return body
    }

    private fun openMarketPage() {
        val marketUri = "market://details?id=com.zenvalor.vibrator".toUri()
        val appStoreIntent = Intent(Intent.ACTION_VIEW, marketUri)
        try {
            startActivity(appStoreIntent)
        } catch (e: ActivityNotFoundException) {
            // If no app handles market: links, startActivity throws and the user only sees a
            // toast.
            Toast.makeText(this, "unable to find market app", Toast.LENGTH_LONG).show()
        }
    }

    private fun sendFeedbackEmail() {
        // Each part is percent-encoded, so spaces and newlines in the body survive inside the
        // mailto URI.
        val emailUri =
            "mailto:" + Uri.encode("support@mail.example") + "?subject=" + Uri.encode("Vibrator") + "&body=" + Uri.encode(buildEmailBody())
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
        val intentEmail = Intent.createChooser(Intent(Intent.ACTION_SENDTO, emailUri.toUri()), "")
        startActivity(intentEmail)
    }

    fun openInstagram() {
        val uri: Uri = "https://www.instagram.com/example_account/".toUri()
        val instagramIntent = Intent(Intent.ACTION_VIEW, uri)
        // Pinning the package opens the profile in that app. If the app is not installed,
        // startActivity throws and the catch opens the same address with any handler.
        instagramIntent.setPackage("com.instagram.android")
        try {
            startActivity(instagramIntent)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://www.instagram.com/example_account/".toUri()
                )
            )
        }
    }
}
