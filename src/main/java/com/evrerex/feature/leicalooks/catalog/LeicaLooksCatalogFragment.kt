package com.evrerex.feature.leicalooks.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.camera.dispatch.ScreenContent
import app.gallery4.DependencyProvider
import app.compose.ComposeViews
import kotlin.LazyThreadSafetyMode

class LeicaLooksCatalogFragment : Fragment() {

    /**
     * Scoped to this fragment through ownerProducer. Since the delegate is lazy, it is created
     * only on first access.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        DependencyProvider.viewModels<LeicaLooksCatalogViewModel>(this, ownerProducer = { this })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeViews.createComposeView(
        context = this,
        content = {
            ScreenContent()
        }
    )
}
