/*
 * Hosts the feature flag settings screen: it draws edge to edge, shows its own toolbar with an up
 * arrow, and places a FeatureFlagSettingsFragment in the fragmentContent container.
 */
package com.evrerex.oneleicaapp.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evrerex.oneleicaapp.R
import featureflags.FeatureFlagSettingsBinding
import app.settings.FeatureFlagSettingsFragment
import app.util2.WindowInsetsHelper
import kotlin.LazyThreadSafetyMode.NONE

class FeatureFlagSettingsActivity : AppCompatActivity()
{
    /**
     * Inflated on first use, which is the insets call at the top of onCreate, so the view already
     * exists when setContentView runs.
     */
    private val binding by lazy(NONE) { FeatureFlagSettingsBinding.inflate(layoutInflater) }

    public override fun onCreate(savedInstanceState: Bundle?)
    {
        WindowInsetsHelper.applyEdgeToEdge(this, binding.root, darkMode = false)

        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragmentContent, FeatureFlagSettingsFragment())
            .commit()
    }

    override fun onSupportNavigateUp(): Boolean
    {
        // The toolbar's up arrow behaves exactly like back, and returning true marks the
        // navigation as handled.
        onBackPressed()
        return true
    }
}
