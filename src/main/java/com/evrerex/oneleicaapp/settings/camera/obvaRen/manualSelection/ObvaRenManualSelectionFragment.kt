package com.evrerex.oneleicaapp.settings.camera.obvaRen.manualSelection

import A5.ArgsLazy
import Aa.ArgsProducer
import Aa.RenderFunction
import Aa.ScreenProvider
import Aa.ViewModelSupplier
import Bb.TaskRunner
import D0.ComposeLambda
import Q8.ComposeViews
import Qc.BaseCameraFragment
import T6.LazyUtilsKt
import Wc.ObvaRenManualSelectionFragmentArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.LazyMode

class ObvaRenManualSelectionFragment : BaseCameraFragment() {

    @JvmField
    val argsLazy: ArgsLazy<ObvaRenManualSelectionFragmentArgs> = ArgsLazy(
        ObvaRenManualSelectionFragmentArgs::class,
        ArgsProducer(29, this)
    )

    @JvmField
    val viewModelLazy: Any = run {
        val taskRunner = TaskRunner(12, this)
        val screenProvider = ScreenProvider(24, this)
        LazyUtilsKt.createLazy(LazyMode.NONE, ViewModelSupplier(this, screenProvider, taskRunner, 3))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val content = RenderFunction(12, this)
        return ComposeViews.createComposeView(this, ComposeLambda(content, true, -302864716))
    }
}
