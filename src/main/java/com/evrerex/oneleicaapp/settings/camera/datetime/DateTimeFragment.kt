/*
 * Shows date and time settings in Compose and reports sync results as short toasts. The screen
 * reads its state from the view model and sends toggle and sync actions back through bound method
 * references. Separately, onViewCreated collects one-off events and turns them into toasts.
 */
package com.evrerex.oneleicaapp.settings.camera.datetime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.camera.settings2.BaseCameraFragment
import app.compose.ComposeViews.createComposeView
import com.evrerex.oneleicaapp.R
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class DateTimeFragment : BaseCameraFragment() {

    // View model, resolved lazily from the fragment's Koin scope
    val presenter: DateTimeViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        createComposeView(this) {
            // Without an initial value, collectAsState needs a StateFlow, so the screen starts
            // from its current value and recomposes on each new one.
            val state by presenter.uiState.collectAsState()
            DateTimeScreen(state, presenter::onSyncToggled, presenter::syncNow)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED, restarts when it returns, and
            // ends with the view's lifecycle. Any event other than SYNCED shows the failure text.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                presenter.events.collect { event ->
                    val text = if (event == DateTimeEvent.SYNCED) R.string.date_time_synced else R.string.date_time_sync_failed
                    Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
