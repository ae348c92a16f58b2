package com.evrerex.feature.promotion.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import app.camera.dispatch.ScreenContent
import app.camera.dispatch.ViewModelSupplier
import app.compose.ComposeViews
import app.camera.util.FragmentEffects
import feature.whatsnew.WhatsNewFragmentArgs
import feature.whatsnew.WhatsNewViewModel
import kotlin.LazyThreadSafetyMode

class WhatsNewFragment : Fragment() {

    private val args: WhatsNewFragmentArgs by navArgs()
    /**
     * The args are read only when the view model is first built. With NONE, the first access must
     * stay on one thread.
     */
    private val viewModel: WhatsNewViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelSupplier.getViewModel<WhatsNewViewModel>(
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Started from onViewCreated, after the view exists.
        FragmentEffects.launchOnViewLifecycle(this) {
            viewModel.events.collect {
                when (it) {
                    is WhatsNewEvent.YouTube -> startActivity(it.intent)
                }
            }
        }
    }
}
