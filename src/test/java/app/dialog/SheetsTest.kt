/*
 * Drives MainActivity's pattern and track bottom sheets. Each test clicks a row to open a sheet,
 * taps inside its dialog and idles the main looper so fragment transactions settle. It then checks
 * the stored settings, the ivB lock views and the row labels.
 */
package app.dialog

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zenvalor.vibrator.R
import com.zenvalor.vibrator.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testing.AppTest

class SheetsTest : AppTest() {

    private lateinit var main: MainActivity

    /**
     * Returns null once the sheet fragment is removed, which the tests use to check that it
     * closed.
     */
    private fun sheet() = main.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as DialogFragment?

    private fun open(row: Int): Dialog {
        main.findViewById<View>(row).performClick()
        ShadowLooper.idleMainLooper()
        return sheet()!!.dialog!!
    }

    private fun Dialog.tap(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Resolves ivB<n> by resource name at run time, so item 5 reads ivB5; visible means locked.
     */
    private fun Dialog.locked(n: Int) =
        findViewById<View>(context.resources.getIdentifier("ivB$n", "id", context.packageName)).visibility == View.VISIBLE

    private fun label(id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun choosingPatternStoresItAndTheLabelFollowsOnClose() {
        main = launch<MainActivity>().get()
        val sheet = open(R.id.llVibration)
        sheet.tap(R.id.tvVib5)
        assertEquals(5, settings.vibrationId)
        // While the sheet is open the row still shows the old choice; the label changes only after
        // closing.
        assertEquals(main.getString(R.string.no_1), label(R.id.tvVibration))
        sheet.tap(R.id.ivClose)
        assertNull(sheet())
        assertEquals(main.getString(R.string.no_5), label(R.id.tvVibration))
    }

    @Test
    fun choosingTrackStoresItAndTheLabelFollowsOnCancel() {
        main = launch<MainActivity>().get()
        val sheet = open(R.id.llMusic)
        sheet.tap(R.id.tvMusic4)
        assertEquals(4, settings.musicStateId)
        // Cancel, like the close icon, refreshes the label.
        sheet.cancel()
        ShadowLooper.idleMainLooper()
        assertNull(sheet())
        assertEquals(main.getString(R.string.m_no_4), label(R.id.tvMusic))
    }

    @Test
    fun openByAdUnlocksTheItemForANonOwner() {
        main = launch<MainActivity>().get()
        // Both sheets run in one activity, so each pass closes its sheet before the next one
        // opens.
        for (row in listOf(R.id.llVibration, R.id.llMusic)) {
            val sheet = open(row)
            assertTrue(sheet.locked(3) && sheet.locked(4))
            sheet.tap(R.id.ivB3)
            // The newest dialog is the level dialog, with the same open-by-ad button id as
            // MusicLevelDialog.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOpenByAdd).performClick()
            ShadowLooper.idleMainLooper()
            assertFalse(sheet.locked(3))
            assertTrue(sheet.locked(4))
            sheet.tap(R.id.ivClose)
        }
        // Stored flags: 1 for the item opened by ad, 0 for one still locked.
        assertEquals(1, settings.getVibrationPattern(3))
        assertEquals(1, settings.getMusicTrack(3))
        assertEquals(0, settings.getMusicTrack(4))
    }

    @Test
    fun locksAreHiddenForAnOwner() {
        purchases.isFullVersion = true
        main = launch<MainActivity>().get()
        val patterns = open(R.id.llVibration)
        // An owner sees no lock on patterns 2–15 or tracks 2–12.
        assertTrue((2..15).none { patterns.locked(it) })
        patterns.tap(R.id.ivClose)
        val tracks = open(R.id.llMusic)
        assertTrue((2..12).none { tracks.locked(it) })
    }

    @Test
    fun openAllClosesTheSheet() {
        main = launch<MainActivity>().get()
        for (row in listOf(R.id.llVibration, R.id.llMusic)) {
            open(row).tap(R.id.ivB2)
            val level = ShadowDialog.getLatestDialog()
            level.findViewById<View>(R.id.tvOpenAll).performClick()
            ShadowLooper.idleMainLooper()
            assertFalse(level.isShowing)
            assertNull(sheet())
        }
        // Open all closes both dialog and sheet but completes no purchase, so item 2 stays stored
        // as 0.
        assertEquals(0, settings.getVibrationPattern(2))
        assertEquals(0, settings.getMusicTrack(2))
    }
}
