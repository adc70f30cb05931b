/*
 * Exercises MainActivity's play, pause, speed, lock, banner and rate flows against Robolectric's
 * vibrator and media player shadows, with settings and purchases set before launch. It also checks
 * all sixty VibrationPatterns waveforms.
 */
package com.zenvalor.vibrator.ui.main

import android.content.Context
import android.media.MediaPlayer
import android.os.Vibrator
import android.view.View
import androidx.fragment.app.DialogFragment
import app.vibration.VibrationPatterns
import com.zenvalor.vibrator.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import testing.AppTest
import java.util.concurrent.TimeUnit

class MainActivityTest : AppTest() {

    /**
     * Reads the shadow of the system vibrator, which the activity drives.
     */
    private val vibrator get() = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

    private fun main() = launch<MainActivity>().get()

    // Idles past the 500 ms play/pause crossfade.
    private fun MainActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
    }

    @Test
    fun playLoopsChosenPatternAtChosenSpeedAndPauseCancels() {
        // speedId is zero-based: 2 here selects speed 3, the pattern7Speed3 waveform.
        settings.vibrationId = 7
        settings.speedId = 2
        val main = main()
        main.tap(R.id.ivPlay)
        assertArrayEquals(VibrationPatterns.pattern7Speed3(), vibrator.pattern)
        // Repeat index 0 loops the waveform from its first step.
        assertEquals(0, vibrator.repeat)
        assertTrue(vibrator.isVibrating)
        main.tap(R.id.ivPause)
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun speedTapWhileVibratingRestartsWithNewSpeed() {
        settings.vibrationId = 4
        val main = main()
        main.tap(R.id.ivPlay)
        // llSpeed4 stores speedId 3 and, while vibrating, restarts at once with the speed 4
        // waveform.
        main.tap(R.id.llSpeed4)
        assertEquals(3, settings.speedId)
        assertArrayEquals(VibrationPatterns.pattern4Speed4(), vibrator.pattern)
        assertTrue(vibrator.isVibrating)
    }

    @Test
    fun chosenTrackPlaysWhileVibratingAndStopsWithIt() {
        settings.musicStateId = 3
        // Gives every source media info with a 1000 ms duration, which the shadow player needs
        // before it can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val main = main()
        assertTrue(players.isEmpty())
        main.tap(R.id.ivPlay)
        // The restart at another speed must keep the playing track, so only one player is ever
        // created.
        main.tap(R.id.llSpeed1)
        val player = players.single()
        // musicStateId 3 maps to music_3, index 2 of Repository's track table.
        assertEquals(R.raw.music_3, shadowOf(player).sourceResId)
        assertTrue(player.isPlaying && player.isLooping)
        main.tap(R.id.ivPause)
        // END shows the player was released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun lockShowsAndUnlockHidesTheBlockView() {
        val main = main()
        val block = main.findViewById<View>(R.id.ivBlockView)
        assertEquals(View.GONE, block.visibility)
        main.tap(R.id.ivLock)
        assertEquals(View.VISIBLE, block.visibility)
        main.tap(R.id.ivUnlock)
        assertEquals(View.GONE, block.visibility)
    }

    @Test
    fun bannerIsGoneForAnOwner() {
        assertEquals(View.VISIBLE, main().findViewById<View>(R.id.adView).visibility)
        purchases.isFullVersion = true
        // Launches again after setting the flag; for an owner the banner is gone.
        assertEquals(View.GONE, main().findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun afterThreePlaysPauseOffersRateSheetWhoseOkStoresRated() {
        // One start is counted beforehand, so the first play makes two and the second three; the
        // rate sheet appears only after the second pause.
        settings.incrementVibrationStarts()
        val main = main()
        val sheet = { main.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as DialogFragment? }
        main.tap(R.id.ivPlay)
        main.tap(R.id.ivPause)
        assertNull(sheet())
        Thread.sleep(350) // the same buttons again: past their 300 ms throttle
        main.tap(R.id.ivPlay)
        main.tap(R.id.ivPause)
        sheet()!!.dialog!!.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(settings.isWasRated)
        // Ok stores the rated flag and opens the store details page for the app's package.
        assertEquals("market://details?id=com.zenvalor.vibrator", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun fifteenDistinctRhythmsEachSpeedStepShorter() {
        // Looks the functions up by name, so every pattern<n>Speed<s> must exist with exactly that
        // name.
        val all = (1..15).map { n ->
            (1..4).map { s -> VibrationPatterns.javaClass.getMethod("pattern${n}Speed$s").invoke(VibrationPatterns) as LongArray }
        }
        // Sixty distinct waveforms: no two rhythm and speed pairs may give equal arrays.
        assertEquals(60, all.flatten().map { it.toList() }.toSet().size)
        // zipWithNext pairs speeds 1–2, 2–3 and 3–4 of one rhythm; every step must shrink yet stay
        // at least 1 ms.
        all.flatMap { it.zipWithNext() }.forEach { (slow, fast) ->
            assertEquals(slow.size, fast.size)
            assertTrue(slow.indices.all { fast[it] in 1 until slow[it] })
        }
    }
}
