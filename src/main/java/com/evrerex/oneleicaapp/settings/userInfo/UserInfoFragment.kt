/*
 * Shows the signed-in user and offers sign-in or sign-out. Sign-in launches the intent from the
 * view model's loginManager through an activity result launcher. The launcher is registered at
 * construction, because registerForActivityResult must be called before the fragment is created.
 * The result itself is ignored and only triggers refresh. Sign-out calls the view model directly,
 * and the state flow, collected in repeatOnViewLifecycle, updates the name and email texts and
 * switches which button is visible.
 */
package com.evrerex.oneleicaapp.settings.userInfo

import Ob.FragmentUserInfoBinding
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.userinfo.UserInfoViewModel
import app.util2.WindowInsetsHelper
import com.evrerex.oneleicaapp.R
import lifecycle.repeatOnViewLifecycle
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.viewBinding

class UserInfoFragment : Fragment(R.layout.fragment_user_info) {

    private val viewBinding: FragmentUserInfoBinding by viewBinding(FragmentUserInfoBinding::bind)

    @JvmField
    val viewModelDelegate: Lazy<UserInfoViewModel> = viewModel()

    // Whatever the sign-in screen returns, the user is read again from the store.
    @JvmField
    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { viewModelDelegate.value.refresh() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.let {
            WindowInsetsHelper.applySystemBarPadding(it.root)
            it.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
            it.primaryAction.setOnClickListener {
                activityResultLauncher.launch(viewModelDelegate.value.loginManager.createAuthIntent())
            }
            it.secondaryAction.setOnClickListener { viewModelDelegate.value.signOut() }
        }
        // Signed out, only sign-in is offered; signed in, the user and sign-out are shown.
        repeatOnViewLifecycle {
            viewModelDelegate.value.state.collect { user ->
                viewBinding.userName.text = user?.name ?: getString(R.string.user_info_signed_out)
                viewBinding.userEmail.text = user?.email.orEmpty()
                // The two buttons always take opposite visibilities, so exactly one of them is
                // shown.
                viewBinding.primaryAction.visibility = if (user == null) View.VISIBLE else View.GONE
                viewBinding.secondaryAction.visibility = if (user == null) View.GONE else View.VISIBLE
            }
        }
    }
}
