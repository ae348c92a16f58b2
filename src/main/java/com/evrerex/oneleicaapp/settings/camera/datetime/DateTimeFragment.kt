package com.evrerex.oneleicaapp.settings.camera.datetime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import composition.ComposableBlock
import datetimeevents.DateTimeEventsCollector
import coroutines.FragmentScopes
import fragmentlambdas.ScreenContentLambda
import fragmentutils.ComposeViews
import fragmentutils.Lazies
import lazymode.LazyMode
import settings.SettingsOwnerProducer
import settingsbase.FragmentWithViewModel
import settingsviewmodels.SettingsViewModelInitializer

internal class DateTimeFragment : FragmentWithViewModel() {

    // View model, resolved lazily from the owner given by the producer
    @JvmField
    val presenter: Any

    /**
     * presenter has no initializer, so this block must assign it exactly once during construction.
     */
    init {
        val ownerProducer = SettingsOwnerProducer(4, this)
        // Only a lazy holder is stored. The view model is resolved on first use, not while the
        // fragment is constructed.
        presenter = Lazies.create(LazyMode.NONE, SettingsViewModelInitializer(this, ownerProducer, 1))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val content = ScreenContentLambda(19, this)
        return ComposeViews.composeView(this, ComposableBlock(content, true, 1181800158))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts after the base setup, and again on every view recreation, once the compose view
        // exists.
        FragmentScopes.launch(this, DateTimeEventsCollector(this, null))
    }
}
