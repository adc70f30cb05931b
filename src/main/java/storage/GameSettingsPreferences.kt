/*
 * Backs GameSettings with SharedPreferences. Each setter opens its own editor and applies one key,
 * and each getter reads straight from the preferences with a fixed default, so this class caches
 * nothing.
 */
package storage

import android.content.SharedPreferences

class GameSettingsPreferences(private val preferences: SharedPreferences) : GameSettings {

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read that follows already sees the new value.
     */
    private fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    private fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    private fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    /**
     * Reads 1 until a value is stored; vibrationId also defaults to 1, while musicStateId defaults
     * to 0.
     */
    override var speedId: Int
        get() = preferences.getInt("SPEED_ID", 1)
        set(value) = putInt("SPEED_ID", value)

    override fun setBoardingShown() = putBoolean("BOARDING_SHOWN", true)

    /**
     * The index forms the key, so i = 2 reads "music2"; an index that was never set reads 0.
     */
    override fun getMusicTrack(i: Int): Int = preferences.getInt("music" + i, 0)

    override var vibrationId: Int
        get() = preferences.getInt("VIBRATION_ID", 1)
        set(value) = putInt("VIBRATION_ID", value)

    override var musicStateId: Int
        get() = preferences.getInt("MUSIC_STATE_ID", 0)
        set(value) = putInt("MUSIC_STATE_ID", value)

    override fun incrementVibrationStarts() {
        // Reads the current count and then writes that count plus one, so 4 becomes 5.
        putLong("VIBRATION_STARTS", vibrationStarts + 1)
    }

    override val vibrationStarts: Long
        get() {
            return preferences.getLong("VIBRATION_STARTS", 0)
        }

    override fun setNotifications(value: Boolean) = putBoolean("notifications", value)

    override val timeFromDialogShown: Long
        get() = preferences.getLong("TIME_FROM_DIALOG_SHOWN", 0)

    /**
     * Stores wall-clock epoch milliseconds; the getter returns 0 if nothing was ever stored.
     */
    override fun setTimeFromDialogShown() = putLong("TIME_FROM_DIALOG_SHOWN", System.currentTimeMillis())

    override fun getVibrationPattern(i: Int): Int = preferences.getInt("vibration" + i, 0)

    override val isBoardingShown: Boolean
        get() = preferences.getBoolean("BOARDING_SHOWN", false)

    override val isWasRated: Boolean
        get() = preferences.getBoolean("WAS_RATED", false)

    override val isNotificationsEnabled: Boolean
        get() = preferences.getBoolean("notifications", true)

    override fun setWasRated() = putBoolean("WAS_RATED", true)

    override val language: String?
        get() = preferences.getString("language", null)

    override fun setVibrationPattern(i: Int, value: Int) = putInt("vibration" + i, value)

    override fun setMusicTrack(i: Int, value: Int) = putInt("music" + i, value)
}
