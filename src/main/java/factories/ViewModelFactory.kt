/*
 * Gives a ViewModelProvider its view models; ReviewViewModel is the only class it can build.
 */
package factories

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import viewmodels.ReviewViewModel

/** Builds the screens' view models. */
class ViewModelFactory(context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches ViewModel itself or any supertype of ReviewViewModel, and
        // those requests get a ReviewViewModel too.
        if (modelClass.isAssignableFrom(ReviewViewModel::class.java)) return ReviewViewModel() as T
        // Any other class fails here, with its name in the message.
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
