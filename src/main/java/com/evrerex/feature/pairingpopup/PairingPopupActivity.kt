package com.evrerex.feature.pairingpopup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.ActivityNavigator
import app.bluetooth.BluetoothStateProvider
import app.camera.dispatch.ScreenContent
import app.bluetooth.BluetoothStateManager
import app.sdk.QualaraSettings
import app.util2.WindowInsetsHelper
import kotlin.LazyThreadSafetyMode

class PairingPopupActivity : AppCompatActivity() {

    /**
     * SYNCHRONIZED, so a first access from any thread yields a single instance.
     */
    private val stateLazy = lazy<BluetoothStateManager>(LazyThreadSafetyMode.SYNCHRONIZED) {
        BluetoothStateProvider.state()
    }
    private val extraLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BluetoothStateProvider.extra()
    }
    private val helperLazy = lazy<QualaraSettings>(LazyThreadSafetyMode.SYNCHRONIZED) {
        BluetoothStateProvider.helper()
    }

    /**
     * super.finish() runs first, so the transition override applies to the finish just requested.
     */
    override fun finish() {
        super.finish()
        if (helperLazy.value.isNavigationAnimationEnabled()) {
            ActivityNavigator.applyPopAnimationsToPendingTransition(this)
        } else {
            // With navigation animations off, this uses the custom enter animation and no exit
            // animation.
            overridePendingTransition(R.anim.enter, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = ComposeView(context = this).apply {
            setContent {
                ScreenContent()
            }
        }
        // Insets are set up against the Compose root before it is attached.
        WindowInsetsHelper.setupEdgeToEdge(this, root)
        setContentView(root)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on the first creation.
        stateLazy.value.update()
    }
}
