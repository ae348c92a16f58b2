/*
 * Shows a list of third-party licenses parsed from the bundled licenses.json asset. onCreate sets
 * up the toolbar and a LicensesAdapter whose click callbacks open URLs in a Custom Tab. It then
 * parses the asset on the IO scheduler and passes the list to the adapter. The subscription is
 * kept so onDestroy can dispose it, and the toolbar's up button finishes the activity.
 */
package com.evrerex.oneleicaapp.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.leica_camera.app.R
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import androidx.browser.customtabs.CustomTabsIntent
import kotlin.io.readText

class LicensesActivity : AppCompatActivity() {

    /**
     * Lazy, so the view lookup runs only on first access in setupToolbar, after setContentView.
     */
    private val toolbar: Toolbar by lazy {
        findViewById<Toolbar>(R.id.toolbar)!!
    }

    /**
     * Null until onCreate subscribes.
     */
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_licenses)

        setupToolbar()

        val adapter = LicensesAdapter().apply {
            // A license click opens that entry's licenseUrl, while a description click opens its
            // url field.
            setOnLicenseUrlClick(::openLicenseLink)
            setOnDescriptionClick { openCustomTab(it.url) }
        }
        // There is no observeOn, so setLicenses is called on the IO thread that ran fetchLicenses.
        subscription = Single.fromCallable(::fetchLicenses)
            .subscribeOn(Schedulers.io())
            .subscribe(adapter::setLicenses)

        findViewById<RecyclerView>(R.id.licenses_recycler)!!.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(this@LicensesActivity, RecyclerView.VERTICAL))
            this.adapter = adapter
            setHasFixedSize(true)
        }
        title = getString(R.string.settings_licenses)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending parse result from reaching the adapter after the activity is
        // destroyed.
        subscription?.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in setupToolbar arrives with the android.R.id.home id.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else
            return super.onOptionsItemSelected(item)
    }

    /**
     * A null licenseInfo passes a null URL on to openCustomTab.
     */
    private fun openLicenseLink(licenseInfo: LicenseInfo?) =
        openCustomTab(licenseInfo?.licenseUrl)

    /**
     * The Custom Tab toolbar takes R.color.primaryRed, resolved with a null theme.
     */
    private fun openCustomTab(url: String?) {
        CustomTabsIntent.Builder()
            .setToolbarColor(ResourcesCompat.getColor(resources, R.color.primaryRed, null))
            .build()
            .launchUrl(this, Uri.parse(url))
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Reads the whole asset as text and parses it as a JSON array. Each element must be a
     * JSONObject, or the cast throws. For example, an array of three objects gives three
     * LicenseInfo entries in file order.
     */
    private fun fetchLicenses(): List<LicenseInfo> =
        assets.open("licenses.json").let { inputStream ->
            JSONArray(inputStream.bufferedReader().readText())
                .let { jsonArray ->
                    (0 until jsonArray.length())
                        .map { jsonArray.get(it) as JSONObject }
                        .map { it.toLicenseInfo() }
                }
        }

    /**
     * The six getString fields are required and throw JSONException when missing. The description
     * falls back to null when absent.
     */
    private fun JSONObject.toLicenseInfo() = run {
        LicenseInfo(
            getString("artifactId"),
            getString("name"),
            getString("copyrightHolder"),
            getString("licenseName"),
            getString("licenseUrl"),
            getString("url"),
            optString("description", null)
        )
    }

    companion object {
        /**
         * Builds the explicit intent that callers use to start this screen.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, LicensesActivity::class.java)
    }

}
