/*
 * ViewModel factory that runs, with the creation extras, the initializer registered for the
 * requested class.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class InitializerViewModelFactory(
    vararg initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
    private val initializers = initializers

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val kClass = modelClass.kotlin
        // Matching is by exact KClass, so a supertype's initializer is never used for a subclass,
        // and with duplicates the first in argument order wins.
        val initializer = initializers.firstOrNull {
            it.clazz == kClass
        }
        requireNotNull(initializer) { "No initializer set for given class ${kClass.simpleName}" }
        return initializer.initializer(extras) as T
    }
}
