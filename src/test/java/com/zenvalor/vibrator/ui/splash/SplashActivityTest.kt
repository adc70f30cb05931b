/*
 * Launches SplashActivity through AppTest, lets the main looper run for 2 seconds so its delayed
 * start can fire, then reads which activity the splash asked for. A first run expects onboarding.
 * Once the Koin-provided settings record that boarding was shown, a fresh splash expects main. A
 * splash destroyed before the 2 seconds pass must start nothing.
 */
package com.zenvalor.vibrator.ui.splash

import com.zenvalor.vibrator.ui.boarding.BoardingActivity
import com.zenvalor.vibrator.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import java.util.concurrent.TimeUnit

class SplashActivityTest : AppTest() {

    private fun nextAfterSplash(): String? {
        val splash = launch<SplashActivity>().get()
        // Two seconds is the wait the splash keeps before moving on; a shorter idle would leave
        // its start pending and the assertions below would fail.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component?.className
    }

    @Test
    fun firstRunOpensOnboardingThenMainOnceSeen() {
        assertEquals(BoardingActivity::class.java.name, nextAfterSplash())
        // The second launch below reads this same settings object, so the flag changes its target.
        settings.setBoardingShown()
        assertEquals(MainActivity::class.java.name, nextAfterSplash())
    }

    @Test
    fun leavingWithinTwoSecondsOpensNothing() {
        // The whole lifecycle runs down before the looper is idled, so any pending start must be
        // dropped with the activity.
        val splash = launch<SplashActivity>().pause().stop().destroy().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
