/*
 * Hosts the What's New navigation graph: it inflates its binding, sets edge-to-edge before
 * super.onCreate, and starts the graph with the launching intent's extras as start arguments.
 */
package com.evrerex.feature.promotion.whatsnew

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import promobinding.ActivityWhatsNewBinding
import app.util2.WindowInsetsHelper
import kotlin.LazyThreadSafetyMode

class WhatsNewActivity : AppCompatActivity() {

    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) {
        ActivityWhatsNewBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowInsetsHelper.applyEdgeToEdge(this, false)
        super.onCreate(savedInstanceState)

        setContentView(bindingLazy.value.root)

        // The cast throws unless the layout holds a NavHostFragment under this id.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_whats_new_host_fragment) as NavHostFragment
        navHostFragment.apply {
            val graph = navController.navInflater.inflate(R.navigation.nav_whats_new)
            // The intent's extras become the start destination's arguments.
            navController.setGraph(graph, intent.extras)
        }
    }
}
