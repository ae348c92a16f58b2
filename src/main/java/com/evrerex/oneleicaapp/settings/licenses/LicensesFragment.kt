/*
 * Lists open-source licenses in a RecyclerView and opens their links in another app. The adapter
 * is created together with the fragment and gets two LicenseLinkClickListener instances, each
 * built with this fragment and its own integer tag. The view model's licenses flow fills the
 * adapter through submitList, and its urls flow drives the link opening. Each flow is collected in
 * its own repeatOnViewLifecycle block.
 */
package com.evrerex.oneleicaapp.settings.licenses

import Ob.FragmentLicensesBinding
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewGroupCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.common2.DiffCallback
import app.licenses.LicenseLinkClickListener
import app.licenses.LicensesAdapter
import app.licenses.LicensesViewModel
import app.util2.WindowInsetsHelper
import com.evrerex.oneleicaapp.R
import lifecycle.repeatOnViewLifecycle
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.viewBinding

class LicensesFragment : Fragment(R.layout.fragment_licenses) {

    val viewBinding: FragmentLicensesBinding by viewBinding(FragmentLicensesBinding::bind)

    val viewModel: LicensesViewModel by viewModel()

    @JvmField
    val licensesAdapter: LicensesAdapter = LicensesAdapter(
        DiffCallback()
    ).apply {
        onLicenseClick = LicenseLinkClickListener(0, this@LicensesFragment)
        onNameClick = LicenseLinkClickListener(1, this@LicensesFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the view's root when no activity window is attached.
        val decorView = activity?.window?.decorView ?: view.rootView
        // Compat inset dispatch is installed on the chosen root before the system bar padding is
        // applied to this view.
        ViewGroupCompat.installCompatInsetsDispatch(decorView)
        WindowInsetsHelper.applySystemBarPadding(view)
        viewBinding.recyclerView.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            it.adapter = licensesAdapter
        }
        viewBinding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        repeatOnViewLifecycle { viewModel.licenses.collect { licensesAdapter.submitList(it) } }
        // Each emitted url becomes an ACTION_VIEW intent; startActivity throws
        // ActivityNotFoundException when no installed app can handle it.
        repeatOnViewLifecycle { viewModel.urls.collect { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) } }
    }
}
