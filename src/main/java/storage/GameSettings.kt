/*
 * Contract for persisted game preferences: speed, vibration and music choices, per-index pattern
 * and track values, onboarding, notification, rating and dialog-time markers, and a vibration
 * counter.
 */
package storage

interface GameSettings {
    var speedId: Int
    var vibrationId: Int
    var musicStateId: Int
    val timeFromDialogShown: Long

    val language: String?
    val isBoardingShown: Boolean
    val isNotificationsEnabled: Boolean
    val isWasRated: Boolean
    val vibrationStarts: Long

    fun getVibrationPattern(i: Int): Int

    fun getMusicTrack(i: Int): Int

    fun setVibrationPattern(i: Int, value: Int)

    fun setMusicTrack(i: Int, value: Int)

    fun setBoardingShown()

    fun setTimeFromDialogShown()

    fun setNotifications(value: Boolean)

    fun setWasRated()

    fun incrementVibrationStarts()
}
