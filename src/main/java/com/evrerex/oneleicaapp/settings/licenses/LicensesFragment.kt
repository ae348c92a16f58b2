package com.evrerex.oneleicaapp.settings.licenses

import Aa.ScreenProvider
import Bb.ClickActionListener
import Ib.DependencyProvider
import M3.DividerDecoration
import Ob.FragmentLicensesBinding
import R7.InsetsListener
import T6.LazyUtilsKt
import T6.ViewBindingDelegates
import U6.FragmentEffects
import Xa.FirmwareStateDiffCallback
import Yc.LicenseLinkClickListener
import Yc.LicensesAdapter
import Yc.LicensesBindFunction
import Yc.LoadLicensesCoroutine
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.view.DecorViewCompat
import app.view.InsetsCompat
import de.LazyMode

class LicensesFragment : Fragment(2131558517) {

    val viewBinding: FragmentLicensesBinding by ViewBindingDelegates.viewBinding(this, LicensesBindFunction.INSTANCE)

    @JvmField
    val viewModelLazy: Any = LazyUtilsKt.createLazy(
        LazyMode.NONE,
        DependencyProvider(16, this, ScreenProvider(25, this))
    )

    @JvmField
    val licensesAdapter: LicensesAdapter = LicensesAdapter(
        FirmwareStateDiffCallback(1).create()
    ).apply {
        onLicenseClick = LicenseLinkClickListener(this@LicensesFragment, 0)
        onNameClick = LicenseLinkClickListener(this@LicensesFragment, 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the view's root when no activity window is attached.
        val decorView = activity?.window?.decorView ?: view.rootView
        DecorViewCompat.configure(decorView)
        InsetsCompat.setOnApplyWindowInsetsListener(viewBinding.toolbar, InsetsListener(21))
        viewBinding.recyclerView.let {
            InsetsCompat.setOnApplyWindowInsetsListener(it, InsetsListener(22))
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(DividerDecoration(requireContext()))
            it.adapter = licensesAdapter
        }
        viewBinding.toolbar.setNavigationOnClickListener(ClickActionListener(22, this))
        FragmentEffects.collect(this, LoadLicensesCoroutine(this, null))
    }
}
