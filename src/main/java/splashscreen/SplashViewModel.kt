/*
 * Declares nothing beyond BaseViewModel, from which every member it has is inherited.
 */
package splashscreen

import app.ui.BaseViewModel

class SplashViewModel : BaseViewModel()
