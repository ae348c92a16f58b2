/*
 * Hosts a Compose screen in a fragment: onCreateView returns a compose view whose content is a
 * screen-content lambda bound to this fragment. Construction first sets up the arguments holder,
 * then the init block builds the presenter from parameters and an owner producer that both take
 * this fragment. Both fields are therefore assigned before any lifecycle callback runs.
 */
package com.evrerex.feature.promotion.camera.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import arguments.ArgumentsProducer
import cameradetails.CameraFeaturesDetailsArgs
import cameradetails.DetailsParameters
import composition.ComposableBlock
import fragmentlambdas.OwnerProducerLambda
import fragmentlambdas.ScreenContentLambda
import fragmentutils.ComposeViews
import fragmentutils.Lazies
import lazymode.LazyMode
import navargs.ArgumentsLazy
import viewmodels.ViewModelLazyInitializer

internal class CameraFeaturesDetailsFragment : Fragment() {

    // Navigation arguments, read from the fragment's arguments bundle
    @JvmField
    val model = ArgumentsLazy(CameraFeaturesDetailsArgs::class, ArgumentsProducer(9, this))

    // View model, resolved lazily with parameters built from the arguments
    @JvmField
    val presenter: Any

    init {
        val parameters = DetailsParameters(this, 0)
        val ownerProducer = OwnerProducerLambda(18, this)
        // Assigned exactly once here, because a val declared without an initializer must be set in
        // an init block.
        presenter = Lazies.create(LazyMode.NONE, ViewModelLazyInitializer(this, ownerProducer, parameters, 3))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val content = ScreenContentLambda(11, this)
        return ComposeViews.composeView(this, ComposableBlock(content, true, -1489866180))
    }
}
