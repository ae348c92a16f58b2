package com.evrerex.feature.leicalooks.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import app.camera.dispatch.ScreenContent
import app.camera.dispatch.ViewModelSupplier
import app.compose.ComposeViews
import app.camera.dispatch.LeicaLooksDetailFragmentArgs
import kotlin.LazyThreadSafetyMode

class LeicaLooksDetailFragment : Fragment() {

    /**
     * navArgs reads the fragment's arguments lazily, on first access.
     */
    private val args: LeicaLooksDetailFragmentArgs by navArgs()
    /**
     * The args are passed as a lambda, so they are read only when the view model is first built.
     * It is scoped to this fragment.
     */
    private val contentLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelSupplier.getViewModel<LeicaLooksDetailViewModel>(
            this,
            ownerProducer = { this },
            parameters = { args },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = ComposeViews.createComposeView(
        context = this,
        content = {
            ScreenContent()
        }
    )
}
