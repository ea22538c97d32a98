/*
 * Pairs a view model class with the lambda that builds it from Extras.
 */
package viewmodel

import androidx.lifecycle.ViewModel

public class ViewModelInitializer<T : ViewModel> constructor(
    public val clazz: Class<T>,
    public val initializer: (Extras) -> T
)
