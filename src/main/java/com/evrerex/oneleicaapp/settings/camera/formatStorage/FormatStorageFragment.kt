package com.evrerex.oneleicaapp.settings.camera.formatStorage

import Aa.RenderFunction
import Aa.ScreenProvider
import D0.ComposeLambda
import Ib.DependencyProvider
import Q8.ComposeViews
import Qc.BaseCameraFragment
import Sc.FormatStorageObserveLambda
import Sc.FormatStorageViewModel
import T6.LazyUtilsKt
import U6.FragmentEffects
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.LazyHolder
import de.LazyMode

class FormatStorageFragment : BaseCameraFragment() {

    @JvmField
    val viewModelLazy: Any = LazyUtilsKt.createLazy(LazyMode.NONE, DependencyProvider(11, this, ScreenProvider(19, this)))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentEffects.collect(this, FormatStorageObserveLambda(this, null))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val content = RenderFunction(9, this)
        return ComposeViews.createComposeView(this, ComposeLambda(content, true, -1745323613))
    }

    fun viewModel(): FormatStorageViewModel =
        (viewModelLazy as LazyHolder<*>).value as FormatStorageViewModel
}
