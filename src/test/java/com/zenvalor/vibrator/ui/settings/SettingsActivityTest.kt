/*
 * Clicks each settings row and inspects the intent it starts. It also covers the notification
 * toggle, the fallbacks when no app handles the rate or profile links, the owner view, the privacy
 * pages' HTML and the push-token log.
 */
package com.zenvalor.vibrator.ui.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.zenvalor.vibrator.R
import com.zenvalor.vibrator.push.MyFirebaseMessagingService
import com.zenvalor.vibrator.ui.privacy.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.AppTest

class SettingsActivityTest : AppTest() {

    private val insta = "https://www.instagram.com/example_account/"

    /**
     * Returns the next started intent and removes it from the shadow's list, so each tap sees only
     * its own intent.
     */
    private fun SettingsActivity.tap(id: Int): Intent? {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
        return shadowOf(this).nextStartedActivity
    }

    /**
     * Identifies the drawable by the resource id it was created from.
     */
    private fun SettingsActivity.icon() =
        shadowOf(findViewById<ImageView>(R.id.ivNotification).drawable).createdFromResId

    @Test
    fun notificationsRowFlipsFlagAndIcon() {
        val activity = launch<SettingsActivity>().get()
        // Notifications start enabled, shown by the colorized circle.
        assertEquals(R.drawable.ic_circle_colorized, activity.icon())
        activity.tap(R.id.llNotif)
        assertFalse(settings.isNotificationsEnabled)
        assertEquals(R.drawable.ic_circle_stroke, activity.icon())
        Thread.sleep(310) // the row ignores a second tap within 300 ms
        activity.tap(R.id.llNotif)
        assertTrue(settings.isNotificationsEnabled)
        assertEquals(R.drawable.ic_circle_colorized, activity.icon())
    }

    @Test
    fun rowsStartTheirIntents() {
        val activity = launch<SettingsActivity>().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llFullV).visibility)
        // Write wraps an ACTION_SENDTO mailto intent in a chooser.
        val mail = activity.tap(R.id.llWrite)!!
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        val sendTo = mail.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, sendTo.action)
        assertEquals("mailto", sendTo.data!!.scheme)
        val rate = activity.tap(R.id.llRate)!!
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=com.zenvalor.vibrator", rate.dataString)
        val share = activity.tap(R.id.llShare)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", text.type)
        assertEquals(activity.getString(R.string.share_message), text.getStringExtra(Intent.EXTRA_TEXT))
        // With nothing blocking resolution, the profile intent targets the external app's package
        // directly.
        val app = activity.tap(R.id.llInsta)!!
        assertEquals(insta, app.dataString)
        assertEquals("com.instagram.android", app.`package`)
        for ((row, privacy) in listOf(R.id.llPrivacy to true, R.id.llTerms to false)) {
            val page = activity.tap(row)!!
            assertEquals(PrivacyActivity::class.java.name, page.component?.className)
            // The default is !privacy, so a missing extra fails the check instead of passing by
            // chance.
            assertEquals(privacy, page.getBooleanExtra("extra_is_privacy", !privacy))
        }
    }

    @Test
    fun rateAndInstagramFallBackWithoutTheirApps() {
        val browser = Intent(Intent.ACTION_VIEW, Uri.parse(insta))
        // Registers only a browser for the profile link, so neither the market nor the external
        // app resolves.
        shadowOf(app.packageManager).addResolveInfoForIntent(browser, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "browser.Main" }
        })
        // With checking on, starting an unresolvable activity throws ActivityNotFoundException,
        // which drives the fallbacks.
        shadowOf(app).checkActivities(true)
        val activity = launch<SettingsActivity>().get()
        // Rate starts nothing and shows a toast instead.
        assertNull(activity.tap(R.id.llRate))
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast())
        val web = activity.tap(R.id.llInsta)!!
        assertEquals(insta, web.dataString)
        // The fallback drops the package so the registered browser can open the same link.
        assertNull(web.`package`)
    }

    @Test
    fun ownerHasNoFullVersionRow() {
        purchases.isFullVersion = true
        val activity = launch<SettingsActivity>().get()
        // Owners have no full-version row.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llFullV).visibility)
    }

    @Test
    fun privacyPageLoadsMatchingHtml() {
        for ((privacy, title) in listOf(true to "Privacy Policy", false to "Terms of Use")) {
            val page = launch<PrivacyActivity>(PrivacyActivity.createIntent(app, privacy)).get()
            val data = shadowOf(page.findViewById<WebView>(R.id.wvContent)).lastLoadData
            // The privacy page loads HTML containing Privacy Policy; the terms page loads Terms of
            // Use.
            assertTrue(data.data.contains(title))
            assertEquals("text/html", data.mimeType)
        }
    }

    @Test
    fun newPushTokenIsLogged() {
        // Calls onNewToken directly on a created service and expects a log line under tag FB.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("t")
        assertTrue(ShadowLog.getLogsForTag("FB").any { it.msg == "Refreshed token: t" })
    }
}
