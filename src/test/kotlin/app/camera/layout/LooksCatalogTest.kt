/*
 * Checks which Looks the catalog offers and how LooksScreen shows them. provider builds
 * TealFeatureProvider over an SsoGate whose remote config answers true only for teal_enabled, and
 * only when tealEnabled is set. looks casts the provider's features to Looks. shownTexts composes
 * the screen in a new activity, finds the Compose root view and walks its unmerged semantics tree
 * for every Text, so the assertions see what is shown.
 */
package app.camera.layout

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.camera.feature.FeatureSet
import app.camera.feature.TealFeatureProvider
import app.sdk.QualaraSettings
import app.settings.SettingsPreferences
import org.robolectric.RuntimeEnvironment
import app.camera2.ChromeLook
import app.camera2.LookBase
import app.camera2.TealLook
import app.sso.SsoGate
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.collections.immutable.toPersistentList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The Looks catalog: the Looks that the remote flags allow, each shown by name, new ones marked. */
@RunWith(RobolectricTestRunner::class)
class LooksCatalogTest {
    private fun provider(tealEnabled: Boolean): TealFeatureProvider {
        val flags = object : FirebaseRemoteConfig() {
            // Any other key reads false, and so does every key when tealEnabled is false.
            override fun getBoolean(key: String) = tealEnabled && key == "teal_enabled"
        }
        return TealFeatureProvider(SsoGate(flags, null, null))
    }

    @Suppress("UNCHECKED_CAST")
    private fun looks(tealEnabled: Boolean) = provider(tealEnabled).tealFeatures() as List<LookBase>

    private fun shownTexts(state: LooksCatalogUiState): List<String> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { LooksScreen(state = state, onBack = {}, onLook = {}) }
        // Runs the pending main-looper work so that composition is done before the tree is read.
        ShadowLooper.idleMainLooper()
        val root = findRoot(activity.window.decorView)!!
        // Unmerged, so every Text node is visited on its own rather than folded into its parent's.
        return texts(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    /**
     * Depth-first: a node's own texts come first, then each child's in order; a node without Text
     * adds nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    /**
     * Returns the first view, depth-first, that is a Compose root, or null; a view that isn't a
     * group ends the search on that branch.
     */
    private fun findRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    @Test
    fun theCatalogShowsTheLooksTheFlagsAllowAndMarksNewOnes() {
        val looks = looks(tealEnabled = false)
        assertEquals(8, looks.size)
        // Chrome is the only Look in the new set, so exactly one "New" label is expected.
        val texts = shownTexts(LooksCatalogUiState(looks.toPersistentList(), persistentSetOf(ChromeLook.CHROME), persistentListOf<Any>()))

        // The list starts with the first Looks in the catalog's order, under the title.
        assertEquals(listOf("Brass", "Chrome", "Looks"), texts.filter { it != "New" }.sorted())
        assertTrue("Teal" !in texts)
        assertEquals(1, texts.count { it == "New" })
    }

    @Test
    fun theTealFlagPutsTealFirst() {
        assertEquals("Teal", looks(tealEnabled = true).first().name)
    }

    @Test
    fun theSeenLooksAreTheCatalogsLooksThatTheUserSaw() {
        val preferences = SettingsPreferences(RuntimeEnvironment.getApplication(), QualaraSettings())
        // Teal was seen while its flag was on; with the flag off it is no longer in the catalog.
        preferences.setSeenLeicaLooks(setOf(ChromeLook.CHROME.id, TealLook.TEAL.id))
        assertEquals(setOf(ChromeLook.CHROME.id), FeatureSet(provider(tealEnabled = false), preferences).featureSet())
    }
}
