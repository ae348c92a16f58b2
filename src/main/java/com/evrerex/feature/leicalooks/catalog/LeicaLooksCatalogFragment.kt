/*
 * Shows the Leica Looks catalog as Compose content driven by a fragment-scoped view model.
 * Choosing a Look records its id as seen in settings, reloads the list, and navigates to the
 * detail screen with that id in the arguments.
 */
package com.evrerex.feature.leicalooks.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.camera.dispatch.ScreenContent
import app.camera.layout.CatalogFragmentAction
import app.camera.layout.LeicaLooksCatalogViewModel
import app.camera.layout.refreshLooks
import app.camera2.LookBase
import app.compose.ComposeViews
import app.settings.SettingsPreferences
import com.evrerex.oneleicaapp.R
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LeicaLooksCatalogFragment : Fragment() {

    /**
     * Created on first use and scoped to this fragment, so it lives as long as the fragment's view
     * model store does.
     */
    val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<LeicaLooksCatalogViewModel>(ownerProducer = { this })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeViews.createComposeView(
        context = this,
        content = {
            ScreenContent(viewModel, onBack = { CatalogFragmentAction(this, 0).invoke() }, onLook = ::openLook)
        }
    )

    /** Marks the Look seen, so it is no longer new, and opens its details. */
    private fun openLook(look: LookBase) {
        // The view model's store is cast to settings; the cast throws if it is another type.
        val seenLooks = viewModel.sessionStore as SettingsPreferences
        seenLooks.setSeenLeicaLooks(seenLooks.getSeenLeicaLooks() + look.id)
        // Reloaded after the write, so the list is rebuilt from the updated seen ids before the
        // detail screen opens.
        viewModel.refreshLooks()
        findNavController().navigate(R.id.action_leicaLooksCatalogFragment_to_leicaLooksDetailFragment, bundleOf("leica_look_id" to look.id))
    }
}
