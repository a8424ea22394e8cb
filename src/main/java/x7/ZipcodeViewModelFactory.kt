/*
 * Always returns a new ZipcodeViewModel, whatever class is requested, and the unchecked cast fits
 * it to the generic signature.
 */
package x7

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import i9.ZipcodeViewModel

/** Creates the ZipcodeViewModel for ZipcodeValidator.initViewModel. */
class ZipcodeViewModelFactory(context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ZipcodeViewModel() as T
}
