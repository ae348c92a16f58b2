package com.evrerex.oneleicaapp.settings.camera.leicaLooks

import Aa.RenderFunction
import Aa.ScreenProvider
import D0.ComposeLambda
import Ib.DependencyProvider
import Q8.ComposeViews
import Qc.BaseCameraFragment
import Sf.ObservableValue
import T6.LazyUtilsKt
import Tc.DispatchLambda
import Tc.LeicaLooksSettingsViewModel
import Tc.LooksSettingsUiState
import Tc.ViewMode
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.LazyHolder
import de.LazyMode

class LeicaLooksSettingsFragment : BaseCameraFragment() {

    @JvmField
    val viewModelLazy: Any = LazyUtilsKt.createLazy(LazyMode.NONE, DependencyProvider(12, this, ScreenProvider(21, this)))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val content = RenderFunction(10, this)
        return ComposeViews.createComposeView(this, ComposeLambda(content, true, -649660845))
    }

    companion object {
        // Leaves edit mode first; only outside of it the screen is left.
        @JvmStatic
        fun handleBack(leicaLooksSettingsFragment: LeicaLooksSettingsFragment) {
            val value = (leicaLooksSettingsFragment.viewModelLazy as LazyHolder<*>).value as LeicaLooksSettingsViewModel
            val looksSettingsUiState = (value.state.kind as ObservableValue<*>).value as LooksSettingsUiState
            if (looksSettingsUiState.viewMode == ViewMode.Edit) {
                value.updateState(DispatchLambda(1))
            } else {
                leicaLooksSettingsFragment.navigateBack()
            }
        }
    }
}
