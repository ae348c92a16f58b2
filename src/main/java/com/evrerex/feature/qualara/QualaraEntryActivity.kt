/*
 * Hosts the Qualara navigation graph and picks its start screen from a parcelable
 * "startDestination" intent extra. onCreate inflates the layout, takes the NavHostFragment,
 * inflates the graph, sets its start destination and arguments, installs the graph and only then
 * sets the content view. Only the print preview destination carries arguments, built from its
 * media, origin and gallery source, while the other destinations get an empty bundle. A missing
 * extra or a layout without a NavHostFragment logs the problem and finishes the activity.
 */
package com.evrerex.feature.qualara

import coroutines.launchInLifecycle
import app.fragment2.FragmentViewPair
import logging.AppLogger
import preview.PrintPreviewFragmentArgs

import android.graphics.Color
import android.os.Bundle

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.navigation.fragment.NavHostFragment

class QualaraEntryActivity : AppCompatActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentViewPair.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The dark bar style draws the status bar transparent with light icons, and it is applied
        // before super.onCreate.
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT))

        super.onCreate(savedInstanceState)
        try {
            // getFragment throws ClassCastException when the container does not hold a
            // NavHostFragment, which is caught below.
            val navHostFragment = binding.second.getFragment<NavHostFragment>()
            val navGraph =
                navHostFragment.navController.navInflater.inflate(R.navigation.nav_qualara)
            var args = Bundle()

            val startDestination = IntentCompat.getParcelableExtra(
                intent,
                "startDestination",
                QualaraStartDestination::class.java,
            )

            @Suppress("KotlinConstantConditions")
            when (startDestination) {
                is RemoteDestination -> navGraph.setStartDestination(R.id.nav_remote)
                is MemoriesDestination -> navGraph.setStartDestination(R.id.nav_memories)
                is PrintPreviewDestination -> {
                    navGraph.setStartDestination(R.id.nav_print_preview)
                    // Replaces the empty bundle, so the print preview starts with the memory,
                    // origin and gallery source.
                    args = PrintPreviewFragmentArgs(
                        media = startDestination.media,
                        locationFrom = startDestination.locationFrom,
                        gallerySource = startDestination.gallerySource,
                    ).toBundle()
                }

                null -> {
                    AppLogger.logMessage("Finishing as activity was started without start destination!")
                    // finish() does not return from onCreate, so the graph is still set below with
                    // its own inflated start destination.
                    finish()
                }
            }

            // Arguments go to the start destination, so they must be ready before this call.
            navHostFragment.navController.setGraph(navGraph, args)
            setContentView(binding.first)
        } catch (e: ClassCastException) {
            AppLogger.logException(e, "Finishing as there is no NavHostFragment in layout!")
            finish()
        }
        launchInLifecycle { }
    }
}
