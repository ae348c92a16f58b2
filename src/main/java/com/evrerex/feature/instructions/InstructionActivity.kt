package com.evrerex.feature.instructions

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.instructions.ActivityArgumentProvider
import app.instructions.Close
import app.instructions.InstructionEffect
import app.instructions.InstructionScreen
import app.instructions.InstructionUiState
import app.instructions.InstructionViewModel
import app.instructions.LoadFailed
import app.util2.WindowInsetsHelper
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder

class InstructionActivity : AppCompatActivity() {
    /**
     * The intent's camera model, instruction type and analytics event, each read from the extras
     * when first needed.
     */
    @JvmField
    val toolbarLazy = lazy(LazyThreadSafetyMode.NONE, ActivityArgumentProvider(this, 0))
    @JvmField
    val contentLazy = lazy(LazyThreadSafetyMode.NONE, ActivityArgumentProvider(this, 1))
    @JvmField
    val footerLazy = lazy(LazyThreadSafetyMode.NONE, ActivityArgumentProvider(this, 2))

    /**
     * Koin's view model, given the model, type and event in that order.
     */
    val viewModel: InstructionViewModel by viewModel(parameters = {
        ActivityArgumentProvider(this, 3).invoke() as ParametersHolder
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = ComposeView(context = this).apply {
            setContent {
                val state by viewModel.state.collectAsState()
                InstructionScreen(state) { viewModel.sendEvent(Close) }
            }
        }
        WindowInsetsHelper.applyEdgeToEdge(this, root, false)
        setContentView(root)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { InstructionEffect(this@InstructionActivity) }
        }
    }

    /** Acts on the state's events once each. */
    fun render(state: InstructionUiState) {
        if (state.events.isEmpty()) return
        viewModel.updateState { it.copy(events = it.events.removeAll(state.events)) }
        for (event in state.events) {
            when (event) {
                // Closing goes through the back dispatcher, not finish(), so any enabled back
                // callbacks get to handle it first. With no steps to show, a failed load closes
                // the screen too.
                Close, LoadFailed -> onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
