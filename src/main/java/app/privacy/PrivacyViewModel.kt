/*
 * Adds nothing to BaseViewModel; Koin registers it as its own view model.
 */
package app.privacy

import app.ui.BaseViewModel

class PrivacyViewModel : BaseViewModel()
