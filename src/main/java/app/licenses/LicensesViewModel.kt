package app.licenses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Loads the licences from licenses.json once, and hands on the links the user taps.
 */
class LicensesViewModel(repository: LicenseRepository) : ViewModel()
{
    val licenses = MutableStateFlow<List<License>>(emptyList())

    /** Addresses to open. */
    val urls = MutableSharedFlow<String>(extraBufferCapacity = 1)

    init
    {
        viewModelScope.launch {
            repository.loadLicenses("licenses.json")
                .onSuccess { licenses.value = it }
                .onFailure { Timber.e(it, "Loading the licences failed") }
        }
    }

    fun openUrl(url: String)
    {
        urls.tryEmit(url)
    }
}
