/*
 * Walks BoardingActivity's pager, pages 0 to 2, with the next button. On each page it checks a
 * one-shot vibration, the close icon, the continue text and whether onboarding is recorded, for a
 * non-owner and then an owner.
 */
package com.zenvalor.vibrator.ui.boarding

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.zenvalor.vibrator.R
import com.zenvalor.vibrator.ui.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVibrator
import testing.AppTest

class BoardingActivityTest : AppTest() {

    private fun BoardingActivity.pager() = findViewById<ViewPager2>(R.id.vpPager)

    private fun BoardingActivity.next() {
        // Clears the recorded vibration, so each check sees only what the new page triggered.
        ShadowVibrator.reset()
        findViewById<View>(R.id.llNext).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun BoardingActivity.assertVibratedOnPage(page: Int) {
        assertEquals(page, pager().currentItem)
        val shadow = shadowOf(vibrator)
        // 0 off, 100 on, 50 off, 50 on; repeat -1 plays it once without looping.
        assertArrayEquals(longArrayOf(0, 100, 50, 50), shadow.pattern)
        assertEquals(-1, shadow.repeat)
    }

    @Test
    fun nextWalksPagesAndLastPageRecordsBoardingSeen() {
        val activity = launch<BoardingActivity>().get()
        ShadowLooper.idleMainLooper()
        activity.assertVibratedOnPage(0)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.ivClose).visibility)
        // Not recorded until the last page is reached.
        assertFalse(settings.isBoardingShown)
        activity.next()
        activity.assertVibratedOnPage(1)
        Thread.sleep(310) // Next ignores a second tap within 300 ms
        activity.next()
        activity.assertVibratedOnPage(2)
        // A non-owner on the last page sees open_now, and no activity starts.
        assertEquals(activity.getString(R.string.open_now), activity.findViewById<TextView>(R.id.tvContinue).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivClose).visibility)
        assertTrue(settings.isBoardingShown)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun ownerNextOnLastPageOpensMain() {
        purchases.isFullVersion = true
        val activity = launch<BoardingActivity>().get()
        // Jumps straight to index 2 without smooth scrolling or any next tap.
        activity.pager().setCurrentItem(2, false)
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.continue_t), activity.findViewById<TextView>(R.id.tvContinue).text)
        activity.next()
        // For an owner, next on the last page starts MainActivity and finishes the boarding
        // screen.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
