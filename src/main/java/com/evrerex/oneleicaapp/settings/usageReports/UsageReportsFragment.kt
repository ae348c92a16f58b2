package com.evrerex.oneleicaapp.settings.usageReports

import Aa.ScreenProvider
import Ib.DependencyProvider
import Ob.FragmentUsageReportsBinding
import T6.InsetsPadding
import T6.LazyUtilsKt
import T6.ViewBindingDelegates
import U6.FragmentEffects
import Zc.UsageReportsBindFunction
import Zc.UsageReportsClickListener
import Zc.UsageReportsCoroutine
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import de.LazyMode

class UsageReportsFragment : Fragment(2131558528) {

    private val viewBinding: FragmentUsageReportsBinding by ViewBindingDelegates.viewBinding(this, UsageReportsBindFunction.INSTANCE)

    @JvmField
    val viewModelLazy: Any = LazyUtilsKt.createLazy(
        LazyMode.NONE,
        DependencyProvider(17, this, ScreenProvider(26, this))
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        InsetsPadding.applyTo(view)
        viewBinding.let {
            it.primaryAction.setOnClickListener(UsageReportsClickListener(this, 0))
            it.secondaryAction.setOnClickListener(UsageReportsClickListener(this, 1))
            it.toolbar.setNavigationOnClickListener(UsageReportsClickListener(this, 2))
        }
        FragmentEffects.collect(this, UsageReportsCoroutine(this, null))
    }
}
