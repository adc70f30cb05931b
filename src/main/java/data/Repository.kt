package data

import android.content.Context
import android.media.MediaPlayer
import com.zenvalor.vibrator.R
import storage.GameSettings

/**
 * Plays the music track chosen in the settings (musicStateId 1–12; 0 is none) in a loop.
 */
class Repository(private val context: Context, private val settings: GameSettings) {

    private var player: MediaPlayer? = null

    /**
     * Does nothing while a track is already playing, so a restart at another speed keeps it going.
     */
    fun startMusic() {
        if (player != null) return
        val track = tracks.getOrNull(settings.musicStateId - 1) ?: return
        player = MediaPlayer.create(context, track)?.apply {
            isLooping = true
            start()
        }
    }

    fun stopMusic() {
        player?.apply {
            stop()
            release()
        }
        player = null
    }

    private companion object {
        val tracks = intArrayOf(
            R.raw.music_1, R.raw.music_2, R.raw.music_3, R.raw.music_4, R.raw.music_5, R.raw.music_6,
            R.raw.music_7, R.raw.music_8, R.raw.music_9, R.raw.music_10, R.raw.music_11, R.raw.music_12,
        )
    }
}
