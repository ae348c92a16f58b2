/*
 * Opens either the camera settings or the app settings navigation graph, chosen by a parcelable
 * start destination passed in the launching Intent. The graph is inflated and set on the
 * NavHostFragment's controller before the layout is set as content, and the window is drawn edge
 * to edge.
 */
package com.evrerex.oneleicaapp.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.navigation.fragment.NavHostFragment
import com.evrerex.oneleicaapp.R
import databinding.ActivitySettingsBinding
import app.settings.CameraSettings
import app.util2.WindowInsetsHelper
import kotlin.LazyThreadSafetyMode.NONE

class SettingsActivity : AppCompatActivity()
{
    private val binding: ActivitySettingsBinding
            by lazy(NONE) { ActivitySettingsBinding.inflate(layoutInflater) }

    public override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        val navHostFragment = binding.navHost.getFragment<NavHostFragment>()
        val navController = navHostFragment.navController
        val navGraph = run {
            // When the extra is absent or is another subclass, the value falls to the else branch,
            // so callers that pass nothing get the app settings.
            val startDestination =
                IntentCompat.getParcelableExtra(
                    intent,
                    INTENT_START_DESTINATION,
                    SettingsStartDestination::class.java
                )
            when (startDestination) {
                CameraSettings ->
                    navController.navInflater.inflate(R.navigation.camera_settings).also { navGraph ->
                        navGraph.setStartDestination(R.id.cameraSettingsFragment)
                    }

                else ->
                    navController.navInflater.inflate(R.navigation.app_settings).also { navGraph ->
                        navGraph.setStartDestination(R.id.settingsFragment)
                    }
            }
        }
        // No start arguments are passed; the chosen graph's start destination was set explicitly
        // above.
        navController.setGraph(navGraph, null)

        WindowInsetsHelper.applyEdgeToEdge(this, darkMode = false)
        setContentView(binding.root)
    }

    companion object
    {
        // Key under which callers put the SettingsStartDestination extra read in onCreate.
        const val INTENT_START_DESTINATION = "startDestination"
    }
}
