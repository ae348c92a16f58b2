/*
 * Three Robolectric tests drive the app that StartApp launches, using the HomeRoutes helpers to
 * wait, tap and follow each started screen. Each test first puts in place what the app reads when
 * it starts (a preference or a Koin definition) and only then launches it, then checks what the
 * screens show or what was stored. Frames are paused so that the main looper can idle between
 * steps.
 */
package com.evrerex.oneleicaapp

import android.app.Activity
import android.content.Context
import android.view.View
import app.camera.lut.LutClient
import com.evrerex.feature.leicalooks.LeicaLooksEntryActivity
import com.evrerex.feature.promotion.whatsnew.WhatsNewActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import looksserver.LooksServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import review.ReviewState
import java.io.File

/** From the start command's app: the Looks catalog, what's new and the rating that the home opens, tap by tap. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class HomeFeatureRoutesTest : HomeRoutes() {
    /**
     * The Robolectric application, whose shared preferences the tests write before the app is
     * launched.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Frames come with the clock: an endless frame loop would otherwise keep the main looper from idling. */
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    @Test
    fun theHeadersLooksButtonOpensTheCatalogFromTheServerAndALooksDetails() {
        // Started before the app and stopped in finally, so a failed wait does not leave it
        // running for later tests.
        val server = LooksServer(File("stubs/looksserver/catalog")).start()
        try {
            // commit() writes synchronously, so the URL is stored before home() launches the app.
            app.getSharedPreferences(LutClient.PREFERENCES, Context.MODE_PRIVATE).edit().putString(LutClient.SERVER_URL, server.url).commit()
            val home = home()
            flickToHeader(home)
            // flickToHeader has left the header visible, so the tap lands on the button where it
            // shows.
            tapAt(home, home.findViewById<View>(R.id.main_header_looks_button)!!)
            val looks = follow(home, LeicaLooksEntryActivity::class.java)
            await("the catalog lists the server's Looks") { shownTexts(looks).containsAll(listOf("Brass", "Chrome")) }
            tap(looks, "Brass")
            await("the Look's details show") { "Warm golden tones with soft contrast." in shownTexts(looks) }
        } finally {
            server.stop()
        }
    }

    @Test
    fun afterAnUpdateTheHomeShowsWhatsNewOnce() {
        // An update leaves the flag set (SettingsPreferences).
        val settings = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        settings.edit().putBoolean("should_show_whats_new", true).commit()
        // follow passes what's new over only when another screen is asked for; here it is the one
        // awaited.
        val home = StartApp.launch(false, "") as ScaffoldActivity
        val whatsNew = follow(home, WhatsNewActivity::class.java)
        // Page by page to the last one.
        while ("Finish" !in shownTexts(whatsNew)) {
            val page = shownTexts(whatsNew)
            tap(whatsNew, "Next")
            await("the next page shows") { shownTexts(whatsNew) != page }
        }
        tap(whatsNew, "Finish")
        await("what's new is closed") { whatsNew.isFinishing }
        // Default true, so a missing key fails too: closing must store false.
        assertFalse(settings.getBoolean("should_show_whats_new", true))
    }

    @Test
    fun theHomeAsksForARating() {
        // The store's review manager: Play's own fake, for a host that has no store.
        val fake = FakeReviewManager(app)
        val launched = mutableListOf<ReviewInfo>()
        // Delegation forwards every call to the fake except launchReviewFlow, which also records
        // each ReviewInfo.
        val reviews = object : ReviewManager by fake {
            override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
                launched += reviewInfo
                return fake.launchReviewFlow(activity, reviewInfo)
            }
        }
        // Loaded before the launch, so the ReviewState the app gets is built on the recording
        // manager.
        loadKoinModules(module { single { ReviewState(get(), reviews) } })
        StartApp.launch(false, "")
        await("the rating flow is launched") { launched.isNotEmpty() }
        // By the time the first launch is seen, only one has been recorded.
        assertEquals(1, launched.size)
    }
}
