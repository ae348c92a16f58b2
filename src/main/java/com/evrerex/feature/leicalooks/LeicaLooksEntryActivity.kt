/*
 * Hosts the Leica Looks screens: it inflates its view binding on first use, sets the window
 * edge-to-edge and shows the binding's root as the content.
 */
package com.evrerex.feature.leicalooks

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import entrybinding.ActivityLeicaLooksEntryBinding
import app.util2.WindowInsetsHelper
import kotlin.LazyThreadSafetyMode

class LeicaLooksEntryActivity : AppCompatActivity() {

    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) {
        ActivityLeicaLooksEntryBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is set up before the content view is attached.
        WindowInsetsHelper.setupEdgeToEdge(this, null)
        setContentView(bindingLazy.value.root)
    }
}
