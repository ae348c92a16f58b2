/*
 * Drives the camera gallery and its details screen through Robolectric. A grid tile is clicked,
 * the intent it starts opens CameraGalleryDetailsActivity, and the bottom actions then download,
 * share and delete the photo. CameraGalleryHost is built in setUp with the share and details
 * modules plus CameraSettingsManager and QualaraSettings bindings over its connection; it supplies
 * the camera and its card directory and is closed in tearDown. Loading, sharing and deleting
 * finish on other threads, so idle() alternates draining the main looper with short sleeps until a
 * condition holds.
 */
package com.evrerex.oneleicaapp.gallery.details.camera

import app.gallery5.CameraGalleryHost
import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import analytics4.AnalyticsManager
import analytics4.AnalyticsTracker
import com.evrerex.core.analytics.LocationFrom
import org.koin.core.context.GlobalContext
import android.content.DialogInterface
import android.provider.MediaStore
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.camera.settings3.CameraSettingsManager
import app.gallery.GalleryBottomActionTag
import app.gallery2.DownloadShareMediaState
import app.gallery2.GallerySelectionDialog
import app.gallery5.displayName
import app.gallery5.sharedFiles
import devicemedia.PhoneMediaProvider
import app.gallery2.shareModule
import app.gallery5.CameraGalleryFragment
import app.sdk.QualaraSettings
import com.evrerex.oneleicaapp.R
import details.cameraGalleryDetailsModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** One camera photo, opened from the camera gallery over the stand-in camera and its card. */
@RunWith(RobolectricTestRunner::class)
class CameraGalleryDetailsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: CameraGalleryHost
    /**
     * A getter, so it reads host.card on each use and works only after setUp.
     */
    private val card get() = host.card

    @Before
    fun setUp() {
        host = CameraGalleryHost(listOf(shareModule, cameraGalleryDetailsModule)) { connection ->
            single { CameraSettingsManager(connection) }
            single { QualaraSettings() }
        }
    }

    @After
    fun tearDown() = host.close()

    /**
     * Runs up to 200 rounds, about 10 s. The return leaves idle as soon as until() holds. After
     * the last round idle returns quietly, leaving the following assertions to fail.
     */
    private fun idle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(50)
        }
    }

    /**
     * Takes the pager's first child as its RecyclerView and returns the ImageView at the current
     * position, or null while that page is not laid out.
     */
    private fun CameraGalleryDetailsActivity.shownPage() =
        (binding.pager.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(binding.pager.currentItem) as ImageView?

    private fun CameraGalleryDetailsActivity.tap(action: GalleryBottomActionTag) {
        // Buttons are found by their GalleryBottomActionTag value. The looper is drained so the
        // click's dialogs are shown before the caller looks for them.
        binding.bottomActions.findViewWithTag<View>(action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTileOpensItsPhotoWhichDownloadsSharesAndDeletesFromTheCard() {
        // The camera gallery's tile of L1000002 opens the details.
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its grid can be looked up on the next line.
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, CameraGalleryFragment.newInstance(), "CONTENT").commitNow()
        val grid = home.window.decorView.findViewById<View>(R.id.recycler_view) as RecyclerView
        // The card holds three photos, so three tiles mean the grid has loaded.
        idle { grid.childCount == 3 }
        (0 until 3).map { grid.getChildAt(it) }.single { grid.getChildViewHolder(it).let { holder -> (holder as app.gallery4.PhotoViewHolder).boundPath == "L1000002" } }.performClick()
        val intent = shadowOf(home).nextStartedActivity
        // The details activity is built from the intent the tile click started.
        val activity = Robolectric.buildActivity(CameraGalleryDetailsActivity::class.java, intent).setup().get()
        // Waits for all three pages and for the shown page's image to be set.
        idle { activity.binding.pager.adapter!!.itemCount == 3 && activity.shownPage()?.drawable != null }

        // Its page shows the photo from the camera, among the card's three.
        assertEquals(3, activity.binding.pager.adapter!!.itemCount)
        // The page's content description is the media id, which shows the tapped photo is the one
        // displayed.
        assertEquals("L1000002", activity.shownPage()!!.contentDescription)
        assertEquals(View.VISIBLE, activity.binding.defaultBar.visibility)
        // The toolbar's item back to the gallery shows its title.
        assertEquals(activity.getString(R.string.cast_gallery), activity.binding.toolbar.findViewById<TextView>(R.id.cast)?.text?.toString())

        // Download and share open the download dialog for this photo, sharing only for share.
        activity.tap(GalleryBottomActionTag.DOWNLOAD)
        // getSerializable(String) is deprecated, hence the suppression. The state is read from the
        // dialog's arguments under media_state.
        @Suppress("DEPRECATION")
        fun state() = activity.supportFragmentManager.findFragmentByTag("download/share")!!.requireArguments().getSerializable("media_state") as DownloadShareMediaState
        // Download targets only L1000002 and leaves share false.
        assertEquals(listOf("L1000002"), state().mediaIds.toList())
        assertFalse(state().share)
        (activity.supportFragmentManager.findFragmentByTag("download/share") as DialogFragment).dismissNow()
        // Share downloads the photo into MediaStore and hands it by its address to the share sheet.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // The share path downloads into MediaStore. This needs PhoneMediaProvider under that
        // authority and the media read permissions granted above.
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
        // Taps share and waits for the file-type picker inside the dialog to have a view, then
        // confirms it. It waits for the started chooser intent and takes it, then waits until the
        // dialog is gone so the next call starts clean.
        fun share(): Intent {
            activity.tap(GalleryBottomActionTag.SHARE)
            assertTrue(state().share)
            val dialog = activity.supportFragmentManager.findFragmentByTag("download/share") as DialogFragment
            fun picker() = (dialog.childFragmentManager.findFragmentByTag("FileTypePickerBottomSheetDialog") as GallerySelectionDialog?)?.takeIf { it.view != null }
            idle { picker() != null }
            picker()!!.requireView().findViewById<View>(R.id.confirmButton)!!.performClick()
            idle { shadowOf(activity).peekNextStartedActivity() != null }
            return shadowOf(activity).nextStartedActivity.also { idle { activity.supportFragmentManager.findFragmentByTag("download/share") == null } }
        }
        val chooser = share()
        // sharedFiles reads the content URIs out of the chooser intent.
        val shared = sharedFiles(chooser)
        assertEquals(listOf("L1000002.JPG"), shared.map { app.displayName(it) })
        assertEquals("image/*", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
        // The shared MediaStore entry holds the same bytes as the file on the card.
        assertTrue(File(card, "L1000002.JPG").readBytes().contentEquals(app.contentResolver.openInputStream(shared[0])!!.use { it.readBytes() }))
        // Shared again, the photo is downloaded again and handed on by its new address.
        val again = sharedFiles(share())
        assertEquals(listOf("L1000002.JPG"), again.map { app.displayName(it) })
        // The second share gives a different URI for the same display name, so the photo was
        // downloaded again rather than reused.
        assertNotEquals(shared, again)
        // The app chosen in the share sheet is logged with the count of shared photos, from the camera gallery.
        @Suppress("DEPRECATION")
        val sender = (chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER)
            ?: chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER"))!!
        // Does what the system does after a choice: the chooser's result sender, found under
        // either extra name, receives the chosen component.
        sender.sendIntent(app, Activity.RESULT_OK, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.mail", "Compose")), null, null)
        // single() expects exactly one analytics plugin.
        val analytics = (GlobalContext.get().get<AnalyticsTracker>() as AnalyticsManager).plugins.single()
        // The latest event named MediaObjects shared, or null until it is logged.
        fun sharedEvent() = analytics.lifecycle!!.events.toList().lastOrNull { it.first == "MediaObjects shared" }?.second
        idle { sharedEvent() != null }
        // One photo and no videos were shared from the camera gallery to the chosen package.
        assertEquals(listOf(1, 0, LocationFrom.CameraGallery.value, "com.example.mail"),
            listOf("photoCount", "videoCount", "from", "sharedTo").map { sharedEvent()!![it] })

        // Delete asks first; once confirmed, the photo leaves the card and the pages.
        activity.tap(GalleryBottomActionTag.DELETE)
        // The delete action first shows this alert; its positive button confirms the deletion.
        val question = activity.supportFragmentManager.findFragmentByTag("delete_fragment_alert") as DialogFragment
        (question.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Two pages remain once the deletion has gone through.
        idle { activity.binding.pager.adapter!!.itemCount == 2 }
        assertFalse(File(card, "L1000002.JPG").exists())
        assertEquals(2, activity.binding.pager.adapter!!.itemCount)
    }
}
