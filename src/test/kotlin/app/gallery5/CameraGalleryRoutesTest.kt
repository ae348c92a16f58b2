/*
 * Runs the whole app under Robolectric. Each test writes photos and videos to a temporary card
 * directory, launches the home through StartApp with that path and works on the camera gallery
 * fragment it shows. Helpers long-press and drag over tiles found by their bound paths, read which
 * tiles show a selected checkbox, and open the download or share dialog and confirm its format
 * picker. The tests cover drag selection and back, download into MediaStore, delete on the card,
 * share through a chooser, and the 250-item limit. After each test, endStartedApp empties the work
 * queue, disconnects the camera, stops Koin and deletes the card.
 */
package app.gallery5

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.camera.connection.CameraConnection
import app.camera.settings.assertReadable
import app.camera.connection.ConnectionStateSource
import app.gallery.GalleryBottomActionTag
import app.gallery2.Content
import app.gallery2.DownloadDialogFragment
import app.gallery2.DownloadShareMediaState
import app.gallery2.GallerySelectionDialog
import app.gallery4.PhotoViewHolder
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.StartApp
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import devicemedia.PhoneMediaProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.evrerex.oneleicaapp.settings.camera.settleMain
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/** The camera gallery's jobs from the home that the start command opens with the stand-in camera connected. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class CameraGalleryRoutesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A fresh directory for each test instance; gallery() hands its path to the launch, and
     * tearDown deletes it.
     */
    private val card = Files.createTempDirectory("card").toFile()

    @After
    fun tearDown() {
        // Runs even when a test fails, so the next test starts with no queued downloads, no Koin
        // context and no card.
        endStartedApp(app, card)
    }

    private fun await(what: String, condition: () -> Boolean) = settleMain(what, 20_000, 20, condition)

    /** The home's camera gallery with the card's photos (and [videos] after them) in its grid. */
    private fun gallery(photos: Int, videos: Int = 0): CameraGalleryFragment {
        (1..photos).forEach { i ->
            val photo = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40 * i, 0, 0)) }
            // Photo i is 32x24 in a red shade of 40 * i, saved as L100000i.JPG; videos take the
            // following numbers and hold only text.
            File(card, "L100000$i.JPG").outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        (photos + 1..photos + videos).forEach { i -> File(card, "L100000$i.MP4").writeText("video $i") }
        // Launches the app on the card's path; the activity it returns is the home.
        val home = StartApp.launch(false, "", card.path) as ScaffoldActivity
        await("the home shows the camera gallery") { home.supportFragmentManager.findFragmentByTag("CONTENT") is CameraGalleryFragment }
        val gallery = home.supportFragmentManager.findFragmentByTag("CONTENT") as CameraGalleryFragment
        // With a camera the sheet rests at its anchor (214 dp), below the camera gallery.
        home.sheetBehavior.state = 4
        // Waits for one laid-out child per card file, so the helpers below find a view holder for
        // every tile.
        await("the grid shows the card") { gallery.view != null && gallery.viewBinding.recyclerView.childCount == photos + videos }
        return gallery
    }

    /**
     * Among the laid-out children, single picks the one holder bound to id and fails if there is
     * none or more than one.
     */
    private fun CameraGalleryFragment.longPress(id: String) {
        val grid = viewBinding.recyclerView
        (0 until grid.childCount).map { grid.findViewHolderForAdapterPosition(it) as PhotoViewHolder }
            .single { it.boundPath == id }.itemView.performLongClick()
    }

    /** A long press on the first tile, then the finger dragged over the others and lifted. */
    private fun CameraGalleryFragment.dragSelect(vararg ids: String) {
        val grid = viewBinding.recyclerView
        // Maps each id to the child view whose holder is bound to it, keeping the order given.
        val tiles = ids.map { id -> (0 until grid.childCount).map { grid.getChildAt(it) }.single { (grid.getChildViewHolder(it) as PhotoViewHolder).boundPath == id } }
        tiles.first().performLongClick()
        (tiles.take(1) + tiles).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, tiles.last())
    }

    private fun CameraGalleryFragment.touch(action: Int, tile: View) {
        // Aims at the tile's centre in the grid's own coordinates and recycles the event after
        // dispatch.
        val event = MotionEvent.obtain(0, 0, action, tile.x + tile.width / 2f, tile.y + tile.height / 2f, 0)
        viewBinding.recyclerView.dispatchTouchEvent(event)
        event.recycle()
    }

    /**
     * Only laid-out children are read, so this reports ids whose tile is on screen with its
     * checkbox selected.
     */
    private fun CameraGalleryFragment.marked(): Set<String> = with(viewBinding.recyclerView) {
        (0 until childCount).map { getChildViewHolder(getChildAt(it)) as PhotoViewHolder }.filter { it.binding.checkbox.isSelected }.map { it.boundPath!! }.toSet()
    }

    @Test
    fun aDragFromTheLongPressedTileSelectsTheTilesItPassesAndBackEndsTheSelectionButNotTheHome() {
        val gallery = gallery(5)
        val bar = gallery.viewBinding.galleryBottomActions

        // Drags backwards from the fourth tile to the second.
        gallery.dragSelect("L1000004", "L1000003", "L1000002")
        val selected = setOf("L1000004", "L1000003", "L1000002")
        assertEquals(selected, gallery.viewModel.selection.values)
        await("the grid marks the selection") { gallery.marked() == selected }
        assertEquals(View.VISIBLE, bar.visibility)

        // Back must first end the selection, leaving the home open.
        gallery.requireActivity().onBackPressedDispatcher.onBackPressed()
        await("the selection ends") { gallery.marked().isEmpty() && bar.visibility == View.GONE }
        assertFalse(gallery.viewModel.selection.isSelectionMode)
        assertTrue(gallery.viewModel.selection.values.isEmpty())
        assertFalse(gallery.requireActivity().isFinishing)
    }

    /**
     * Display names of every image row the provider holds, in cursor order.
     */
    private fun photosInMediaStore(): List<String> =
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)!!
            .use { buildList { while (it.moveToNext()) add(it.getString(0)) } }

    /** The selection's [action] opens the download dialog over the selection; its format picker is confirmed. */
    private fun CameraGalleryFragment.downloadOrShare(action: View): DownloadShareMediaState {
        // Runs pending transactions so the dialog tagged download/share exists as soon as the
        // click returns.
        action.performClick()
        childFragmentManager.executePendingTransactions()
        val dialog = childFragmentManager.findFragmentByTag("download/share") as DownloadDialogFragment
        // The picker counts only once its content state is Content and its view exists, because
        // the confirm button is looked up in that view.
        fun picker() = (dialog.childFragmentManager.findFragmentByTag("FileTypePickerBottomSheetDialog") as GallerySelectionDialog?)
            ?.takeIf { it.contentState.value is Content && it.view != null }
        await("the format picker shows") { picker() != null }
        picker()!!.requireView().findViewById<View>(R.id.confirmButton)!!.performClick()
        // Returns the state the dialog received as its media_state argument.
        return dialog.requireArguments().getSerializable("media_state") as DownloadShareMediaState
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSelectionsDownloadBringsTheSelectedPhotoIntoMediaStoreAndItsDeleteDeletesTheSelectionOnTheCard() {
        // Grants the media read permissions and registers the provider, so the download has a
        // MediaStore to write into.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
        val gallery = gallery(3)
        val bar = gallery.viewBinding.galleryBottomActions
        assertEquals(View.GONE, bar.visibility)

        // A long press selects the tile's photo and shows the selection's actions.
        gallery.dragSelect("L1000002")
        assertEquals(View.VISIBLE, bar.visibility)

        // The download dialog, over the selected photo, downloads it without sharing.
        val state = gallery.downloadOrShare(bar.findViewById(R.id.gallery_primary_action)!!)
        assertEquals(listOf("L1000002"), state.mediaIds.toList())
        assertFalse(state.share)
        await("the photo is in MediaStore") { photosInMediaStore().isNotEmpty() }
        // Only the selected photo arrives, under its name on the card.
        assertEquals(listOf("L1000002.JPG"), photosInMediaStore())

        // A long press on another photo adds it; the bar's delete asks, and agreed, deletes both on
        // the camera's card, the grid drops them and the selection ends.
        gallery.dragSelect("L1000001")
        bar.findViewWithTag<View>(GalleryBottomActionTag.DELETE)!!.performClick()
        // Waits for the dialog itself to show, not just for its fragment to be added.
        await("the question shows") { (gallery.childFragmentManager.findFragmentByTag("delete_fragment_alert") as DialogFragment?)?.dialog?.isShowing == true }
        val question = (gallery.childFragmentManager.findFragmentByTag("delete_fragment_alert") as DialogFragment).dialog as AlertDialog
        // Its button words read on it.
        assertReadable(question, question.findViewById(R.id.buttonPanel)!!, question.getButton(DialogInterface.BUTTON_POSITIVE), question.getButton(DialogInterface.BUTTON_NEGATIVE))
        // After confirming, both files leave the card directory and only L1000003.JPG remains.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("the photos are deleted on the card") { !File(card, "L1000002.JPG").exists() && !File(card, "L1000001.JPG").exists() }
        assertEquals(listOf("L1000003.JPG"), card.list()!!.sorted())
        await("the grid drops them and the selection ends") { gallery.viewBinding.recyclerView.childCount == 1 && bar.visibility == View.GONE }
        assertTrue(gallery.viewModel.selection.values.isEmpty())
    }

    @Test
    fun theSelectionsShareHandsTheSelectedPhotoAndVideoDownloadedIntoMediaStoreToTheShareSheet() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
        val gallery = gallery(3, videos = 1)
        val bar = gallery.viewBinding.galleryBottomActions
        // Selects two photos and the video L1000004.MP4.
        gallery.dragSelect("L1000002", "L1000003", "L1000004")

        // Share downloads the photos and the video into MediaStore and hands them by their
        // addresses to the share sheet, offered as any kind; the selection ends.
        assertTrue(gallery.downloadOrShare(bar.findViewWithTag(GalleryBottomActionTag.SHARE)!!).share)
        val home = shadowOf(gallery.requireActivity())
        var chooser: Intent? = null
        // The home starts other screens too: the share sheet is the chooser among them.
        await("the share sheet opens") {
            // Drains started intents until one is a chooser; nextStartedActivity returns null once
            // none are left, which ends the sequence.
            chooser = generateSequence { home.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        val shared = sharedFiles(chooser!!)
        val names = listOf("L1000002.JPG", "L1000003.JPG", "L1000004.MP4")
        // Sorted so the order in which shared URIs arrive does not matter.
        assertEquals(names, shared.map { app.displayName(it) }.sorted())
        shared.zip(shared.map { app.displayName(it) }).forEach { (uri, name) ->
            assertTrue(File(card, name).readBytes().contentEquals(app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }))
        }
        assertEquals("*/*", chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
        // The images collection holds only the two photos; the video is not among its rows.
        assertEquals(listOf("L1000002.JPG", "L1000003.JPG"), photosInMediaStore().sorted())
        await("the selection ends") { bar.visibility == View.GONE && gallery.marked().isEmpty() }
        assertTrue(gallery.viewModel.selection.values.isEmpty())
    }

    @Test
    fun moreThan250SelectedOpenNoDialogButSayTheLimit() {
        val gallery = gallery(1)
        gallery.longPress("L1000001")
        (1..250).forEach { gallery.viewModel.selection.values.add("X$it") }

        // Pressing the primary action opens no dialog; a toast shows the limit message formatted
        // with 250 instead.
        gallery.viewBinding.galleryBottomActions.findViewById<View>(R.id.gallery_primary_action)!!.performClick()
        gallery.childFragmentManager.executePendingTransactions()

        assertNull(gallery.childFragmentManager.findFragmentByTag("download/share"))
        assertEquals(app.getString(R.string.photoselection_maxamount, 250), ShadowToast.getTextOfLatestToast())
    }
}
