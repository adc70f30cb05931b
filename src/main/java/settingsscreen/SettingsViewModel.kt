/*
 * Adds no members of its own, so all its behaviour is inherited from BaseViewModel.
 */
package settingsscreen

import app.ui.BaseViewModel

class SettingsViewModel : BaseViewModel()
