package mainscreen

import app.ui.BaseViewModel
import data.Repository

/**
 * The chosen music plays while the pattern vibrates.
 */
class MainViewModel(private val repository: Repository) : BaseViewModel() {

    fun onVibrationStarted() = repository.startMusic()

    fun onVibrationStopped() = repository.stopMusic()
}
