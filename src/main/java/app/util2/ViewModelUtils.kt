/*
 * Gets the shared view model from a store, and wraps varargs into a Params value.
 */
package app.util2

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.pool.Params
import state.SharedViewModel

/**
 * ViewModelProvider returns the instance already in the store for this class, and uses the factory
 * only when there is none.
 */
fun getViewModel(store: ViewModelStore) = ViewModelProvider(
    store,
    SharedViewModel.Factory,
    CreationExtras.Empty,
)[SharedViewModel::class]

/**
 * T & Any requires non-null elements. kind is always 2, and asList gives a list view backed by the
 * vararg array.
 */
fun <T> varargsList(vararg elements: T & Any): Params<T> {
    return Params<T>(
        kind = 2,
        data = elements.asList(),
    )
}
