/*
 * Shows What's New as Compose content from a fragment-scoped view model built with the navigation
 * arguments. From onViewCreated it collects the view model's events through FragmentEffects: a
 * YouTube event starts the intent it carries, and Finish closes the whole host activity.
 */
package com.evrerex.feature.promotion.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import app.camera.dispatch.ScreenContent
import app.compose.ComposeViews
import app.camera.util.FragmentEffects
import feature.whatsnew.WhatsNewEvent
import feature.whatsnew.WhatsNewFragmentArgs
import feature.whatsnew.WhatsNewViewModel
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class WhatsNewFragment : Fragment() {

    private val args: WhatsNewFragmentArgs by navArgs()
    /**
     * Built on first use, with the whole args object as its Koin parameter, and scoped to this
     * fragment.
     */
    private val viewModel: WhatsNewViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<WhatsNewViewModel>(
            ownerProducer = { this },
            parameters = { parametersOf(args) },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = ComposeViews.createComposeView(
        context = this,
        content = {
            ScreenContent(viewModel)
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentEffects.launchOnViewLifecycle(this) {
            viewModel.events.collect {
                when (it) {
                    is WhatsNewEvent.YouTube -> startActivity(it.intent)
                    // Finishing the activity, rather than navigating up, closes the host along
                    // with this fragment.
                    WhatsNewEvent.Finish -> requireActivity().finish()
                }
            }
        }
    }
}
