package com.evrerex.feature.instructions

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import app.camera.dispatch.ScreenProvider
import app.instructions.ActivityArgumentProvider
import app.instructions.InstructionActivityEffect
import app.camera.util.FragmentEffects
import app.util2.WindowInsetsHelper
import kotlin.LazyThreadSafetyMode

class InstructionActivity : AppCompatActivity() {
    /**
     * Resolved only when the composition first reads it, not when the activity is constructed.
     */
    private val toolbarLazy by lazy {
        ScreenProvider.getToolbar()
    }
    private val contentLazy by lazy {
        ScreenProvider.getContent()
    }
    private val footerLazy by lazy {
        ScreenProvider.getFooter()
    }

    /**
     * NONE skips locking, so the first access must happen on a single thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ActivityArgumentProvider.viewModels<InstructionsViewModel>(this, parameters = { intent.extras })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowInsetsHelper.setupEdgeToEdge(this, null)
        setContentView(ComposeView(context = this).apply {
            setContent {
                ScreenProvider(
                    toolbarContent = { toolbarLazy.toolbar() },
                    mainContent = { contentLazy.NotificationState() },
                    footerContent = { footerLazy.footer() }
                )
            }
        })

        FragmentEffects.launchOnLifecycle(this) {
            viewModel.state.collect { event ->
                when (event) {
                    // Closing goes through the back dispatcher, not finish(), so any enabled back
                    // callbacks get to handle it first.
                    InstructionActivityEffect.Close -> onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }
}
