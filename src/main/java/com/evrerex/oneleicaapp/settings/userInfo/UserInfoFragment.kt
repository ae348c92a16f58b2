package com.evrerex.oneleicaapp.settings.userInfo

import Aa.ScreenProvider
import Ib.DependencyProvider
import Ob.FragmentUserInfoBinding
import S.CallbackDispatcher
import T6.InsetsPadding
import T6.LazyUtilsKt
import T6.ViewBindingDelegates
import U6.FragmentEffects
import Xa.GestureDispatcherRequest
import ad.UserInfoBindFunction
import ad.UserInfoClickListener
import ad.UserInfoCoroutine
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import de.LazyMode

class UserInfoFragment : Fragment(2131558529) {

    private val viewBinding: FragmentUserInfoBinding by ViewBindingDelegates.viewBinding(this, UserInfoBindFunction.INSTANCE)

    @JvmField
    val viewModelLazy: Any = LazyUtilsKt.createLazy(
        LazyMode.NONE,
        DependencyProvider(19, this, ScreenProvider(27, this))
    )

    @JvmField
    val activityResultLauncher = registerForActivityResult(
        GestureDispatcherRequest(4),
        CallbackDispatcher(5, this)
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.let {
            InsetsPadding.applyTo(it.root)
            it.toolbar.setNavigationOnClickListener(UserInfoClickListener(this, 0))
            it.primaryAction.setOnClickListener(UserInfoClickListener(this, 1))
            it.secondaryAction.setOnClickListener(UserInfoClickListener(this, 2))
        }
        FragmentEffects.collect(this, UserInfoCoroutine(this, null))
    }
}
