/*
 * Hosts a Compose screen in the same way as the details fragment and also collects overview events
 * once its view exists. The arguments holder and presenter are set at construction, and
 * onCreateView wraps a screen-content lambda in a compose view. onViewCreated then launches an
 * events collector tied to this fragment.
 */
package com.evrerex.feature.promotion.camera.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import arguments.ArgumentsProducer
import cameraoverview.CameraFeaturesOverviewArgs
import cameraoverview.OverviewEventsCollector
import cameraoverview.OverviewParameters
import composition.ComposableBlock
import coroutines.FragmentScopes
import fragmentlambdas.OwnerProducerLambda
import fragmentlambdas.ScreenContentLambda
import fragmentutils.ComposeViews
import fragmentutils.Lazies
import lazymode.LazyMode
import navargs.ArgumentsLazy
import viewmodels.ViewModelLazyInitializer

internal class CameraFeaturesOverviewFragment : Fragment() {

    // Navigation arguments, read from the fragment's arguments bundle
    @JvmField
    val model = ArgumentsLazy(CameraFeaturesOverviewArgs::class, ArgumentsProducer(21, this))

    // View model, resolved lazily with parameters built from the arguments
    @JvmField
    val presenter: Any

    /**
     * Runs after model is initialized, since Kotlin executes property initializers and init blocks
     * in declaration order.
     */
    init {
        val parameters = OverviewParameters(this, 0)
        val ownerProducer = OwnerProducerLambda(19, this)
        presenter = Lazies.create(LazyMode.NONE, ViewModelLazyInitializer(this, ownerProducer, parameters, 4))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val content = ScreenContentLambda(12, this)
        return ComposeViews.composeView(this, ComposableBlock(content, true, -486138071))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Launched on every onViewCreated, which runs right after onCreateView returns, so it
        // starts again whenever the fragment's view is recreated.
        FragmentScopes.launch(this, OverviewEventsCollector(this, null))
    }
}
