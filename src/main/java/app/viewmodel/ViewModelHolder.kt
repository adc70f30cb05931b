package app.viewmodel

import androidx.lifecycle.t_2
import app.ui.BaseViewModel

/**
 * Declared with element type Any, so no element type is fixed here.
 */
internal class ViewModelHolder : BaseViewModel() {
    private val list: t_2<Any> = t_2()
}
