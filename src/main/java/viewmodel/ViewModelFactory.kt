/*
 * Creates view models by finding the initializer registered for exactly the requested class and
 * calling it with the given extras, or with empty extras through the one-argument create.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import apkmanager.stringen.v1.StringDecoder

public class ViewModelFactory(
    private vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = create(modelClass, Extras.EmptyExtras)

    fun <T : ViewModel> create(modelClass: Class<T>, extras: Extras): T {
        @Suppress("UNCHECKED_CAST")
        var viewModel: T? = null
        // The loop does not stop at a match, so if a class is registered twice the last
        // initializer wins; with no match, requireNotNull throws IllegalArgumentException.
        initializers.forEach {
            if (it.clazz == modelClass) {
                viewModel = it.initializer.invoke(extras) as? T
            }
        }
        requireNotNull(viewModel) {
            StringDecoder._se_v1("").intern() + modelClass.name
        }
        return viewModel as T
    }
}
