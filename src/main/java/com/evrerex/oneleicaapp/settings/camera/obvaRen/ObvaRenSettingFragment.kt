package com.evrerex.oneleicaapp.settings.camera.obvaRen

import Aa.RenderFunction
import Aa.ScreenProvider
import D0.ComposeLambda
import Ib.DependencyProvider
import Pf.CoroutineDispatchers
import Q8.ComposeViews
import Qc.BaseCameraFragment
import T6.LazyUtilsKt
import U6.FragmentEffects
import Uc.ObvaRenCollector
import Uc.ObvaRenViewModel
import Uc.ReadLensModeCoroutine
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import de.LazyHolder
import de.LazyMode

class ObvaRenSettingFragment : BaseCameraFragment() {

    @JvmField
    val viewModelLazy: Any = LazyUtilsKt.createLazy(LazyMode.NONE, DependencyProvider(13, this, ScreenProvider(23, this)))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val content = RenderFunction(11, this)
        return ComposeViews.createComposeView(this, ComposeLambda(content, true, -1923897128))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentEffects.collect(this, ObvaRenCollector(this, null))
    }

    override fun onResume() {
        super.onResume()
        val model = viewModel()
        CoroutineDispatchers.launchCoroutine(
            model.viewModelScope, null, null, ReadLensModeCoroutine(model, null), 3
        )
    }

    fun viewModel(): ObvaRenViewModel =
        (viewModelLazy as LazyHolder<*>).value as ObvaRenViewModel
}
