/*
 * A BaseViewModel subclass holding one private, initially unset MutableLiveData.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.ui.BaseViewModel

class ViewModelHolder : BaseViewModel() {
    private val list: MutableLiveData<Any> = MutableLiveData()
}
