/*
 * Collects class-to-lambda pairs through register and turns them into a ViewModelFactory; build
 * copies the list, so later registrations don't change a factory that was already built.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

public class FactoryBuilder {
    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    /**
     * Add ViewModel creator [initializer] to the Factory.
     */
    public fun <VM : ViewModel> register(modelClass: KClass<VM>, initializer: (Extras) -> VM) {
        initializers.add(ViewModelInitializer(modelClass.java, initializer))
    }

    /**
     * Builds a factory.
     */
    public fun build(): ViewModelProvider.Factory = ViewModelFactory(*initializers.toTypedArray())
}
