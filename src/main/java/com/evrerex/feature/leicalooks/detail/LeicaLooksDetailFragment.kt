/*
 * Shows one Leica Look's details in Compose, from a view model that Koin builds for this fragment
 * with the Look id read from the navigation arguments; back navigates up the graph.
 */
package com.evrerex.feature.leicalooks.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.camera.dispatch.LeicaLooksViewModel
import app.camera.dispatch.ScreenContent
import app.compose.ComposeViews
import app.camera.dispatch.LeicaLooksDetailFragmentArgs
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class LeicaLooksDetailFragment : Fragment() {

    private val args: LeicaLooksDetailFragmentArgs by navArgs()
    /**
     * Built on first use, which happens only inside the Compose content, so the arguments are read
     * once the view is being made.
     */
    private val contentLazy = lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<LeicaLooksViewModel>(
            ownerProducer = { this },
            parameters = { parametersOf(args.leicaLookId) },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = ComposeViews.createComposeView(
        context = this,
        content = {
            ScreenContent(contentLazy.value, onBack = { findNavController().navigateUp() })
        }
    )
}
