/*
 * Checks the home screen's bottom sheet against photos held in MediaStore, run under Robolectric
 * with the app's own application class. Each test registers PhoneMediaProvider at the MediaStore
 * authority, inserts JPEG rows through the content resolver, and grants or withholds the two
 * media-read permissions. It then launches the home screen and pumps the main looper until the
 * sheet's adapter or views reach the state it checks. The cases cover the listing, the empty and
 * permission views, the route to the app's settings after a silent denial, deletion through the
 * system's consent request, the finished-downloads header and opening a photo's details.
 */
package app.gallery6

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.StartApp
import app.dialog.ChainedNotificationSink
import app.dialog.MediaDownloadFinishedEvent
import devicemedia.PhoneMediaProvider
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The home's bottom sheet shows the phone's photos (MediaStore as the media provider stand-in holds them). */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class PhoneGallerySheetTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The two permissions the sheet asks for, in the order the permission test expects to see them
     * requested; the same array is granted and sizes the result arrays.
     */
    private val access = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

    @Before
    fun host() {
        // Runs before each test so that every insert, openOutputStream, delete and query on the
        // content resolver reaches PhoneMediaProvider; without it MediaStore.AUTHORITY would
        // resolve to no provider.
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun tearDown() {
        // Koin's context is global, so it outlives the test; stopping it lets the next test's
        // application start a fresh one.
        stopKoin()
        // The app's WorkManager stays set up between tests: the next app sets up its own.
        WorkManagerImpl.setDelegate(null)
    }

    /** The home screen as a later launch shows it, and its bottom sheet. */
    private fun sheet() = StartApp.launch(false, "").let { home ->
        (home as AppCompatActivity).supportFragmentManager.findFragmentByTag("BOTTOM") as ValleTixFragment
    }

    /**
     * Adds an image row carrying only a display name, then writes a 64 by 48 JPEG at quality 90
     * into it, so the entry has real image bytes behind it. It returns the content Uri, whose last
     * path segment the tests pass to the presenter as the item's id. The !! fails the test at once
     * if the provider returns null.
     */
    private fun insert(name: String): Uri {
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        })!!
        app.contentResolver.openOutputStream(uri)!!.use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        return uri
    }

    /**
     * Polls up to 300 times: each round runs the main looper's queued work, checks the condition
     * and otherwise sleeps 10 ms, giving background loads about 3 seconds. On timeout it returns
     * quietly, and the assert that follows reports the failure.
     */
    private fun until(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun showsThePhonesPhotosUnderTheLatestHeader() {
        insert("L1000001.JPG")
        insert("L1000002.JPG")
        shadowOf(app).grantPermissions(*access)
        val sheet = sheet()
        // The two inserted rows must both arrive in the adapter before the list and its header are
        // checked.
        until { sheet.galleryItemAdapter.itemCount == 2 }
        assertEquals(2, sheet.galleryItemAdapter.itemCount)
        assertEquals(View.VISIBLE, sheet.viewBinding.galleryList.visibility)
        assertEquals("Latest", sheet.viewBinding.toolbar.title.toString())
    }

    @Test
    fun withNoPhotosTheEmptyViewShows() {
        shadowOf(app).grantPermissions(*access)
        val sheet = sheet()
        until { sheet.viewBinding.emptyView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, sheet.viewBinding.emptyView.visibility)
        assertEquals(View.GONE, sheet.viewBinding.galleryList.visibility)
    }

    @Test
    fun withoutAccessTheSheetAsksForItAndShowsThePhotosOnceGranted() {
        insert("L1000001.JPG")
        // No permission is granted here, so the sheet must show its permission view instead of the
        // list.
        val sheet = sheet()
        until { sheet.viewBinding.permissionView.visibility == View.VISIBLE }
        assertEquals(View.GONE, sheet.viewBinding.galleryList.visibility)

        // The grant button asks the activity for both permissions; Robolectric records the request
        // rather than showing a dialog.
        sheet.viewBinding.grantPermissionButton.performClick()
        val activity = sheet.requireActivity()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(access.toList(), request.requestedPermissions.toList())
        // Robolectric grants nothing on request, so the grant is made before the result is
        // delivered; the sheet's own permission check then sees the access it is told about.
        shadowOf(app).grantPermissions(*access)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(access.size) { PackageManager.PERMISSION_GRANTED })
        until { sheet.galleryItemAdapter.itemCount == 1 }
        assertEquals(View.VISIBLE, sheet.viewBinding.galleryList.visibility)
        assertEquals(View.GONE, sheet.viewBinding.permissionView.visibility)
    }

    @Test
    fun aSilentDenialSendsTheUserToTheAppsSettings() {
        // No grant and no photos: the first click below only asks for access.
        val sheet = sheet()
        sheet.viewBinding.grantPermissionButton.performClick()
        val activity = sheet.requireActivity()
        val request = shadowOf(activity).lastRequestedPermission
        // Denied with no rationale to show: the system will not ask again.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(access.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        // With every permission denied, the presenter's state records a silent denial rather than
        // a plain one.
        assertEquals(PermissionState.FULL_ACCESS_SILENTLY_DENIED, sheet.presenter.viewState.storagePermissionState)
        assertEquals(View.VISIBLE, sheet.viewBinding.permissionView.visibility)

        // Clears the activities started so far, so nextStartedActivity below returns what the
        // second click starts.
        shadowOf(activity).clearNextStartedActivities()
        sheet.viewBinding.grantPermissionButton.performClick()
        // Once silently denied, the same button opens the app's details screen in the system
        // settings instead of asking again.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun deletingTheSelectionAsksTheSystemAndTheListFollows() {
        val older = insert("L1000001.JPG")
        insert("L1000002.JPG")
        shadowOf(app).grantPermissions(*access)
        val sheet = sheet()
        until { sheet.galleryItemAdapter.itemCount == 2 }

        // A long click on the older photo's id enters selection mode with that one item selected.
        sheet.presenter.onItemLongClick(older.lastPathSegment!!)
        until { sheet.viewBinding.selectionModeInfo.root.visibility == View.VISIBLE }
        assertEquals("1", sheet.viewBinding.selectionModeInfo.selectionCount.text.toString())
        assertEquals("Select all", sheet.viewBinding.selectionModeInfo.selectionAction.text.toString())
        // The phone selection deletes through its toolbar: no actions are bound to the bottom bar, which stays hidden.
        assertEquals(View.GONE, sheet.bottomActions.visibility)
        // The selection action leads to an IntentSender request, the system's consent to delete;
        // it can arrive only after later looper passes, hence the wait.
        sheet.viewBinding.selectionModeInfo.selectionActionButton.performClick()
        val activity = sheet.requireActivity()
        until { shadowOf(activity).lastIntentSenderRequest != null }
        val request = shadowOf(activity).lastIntentSenderRequest
        // The system deletes once the user agrees.
        app.contentResolver.delete(older, null, null)
        // Delivering RESULT_OK under the recorded request code hands the user's consent to the
        // sheet's registered launcher, which reloads the list and clears its pending deletions.
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, null)
        until { sheet.galleryItemAdapter.itemCount == 1 }
        assertEquals(1, sheet.galleryItemAdapter.itemCount)
        // After consent, no deletions are left pending.
        assertTrue(sheet.presenter.pendingDeletions.isEmpty())
    }

    @Test
    fun aFinishedDownloadsNoticeGoesAfterItsTime() {
        shadowOf(app).grantPermissions(*access)
        val sheet = sheet()
        // Waits until the first, empty load has finished, so the header checks below start from a
        // settled sheet.
        until { sheet.viewBinding.emptyView.visibility == View.VISIBLE }
        // What the download manager tells the app once its downloads are done.
        GlobalContext.get().get<ChainedNotificationSink>().handle(MediaDownloadFinishedEvent(1))
        // Lets the main looper deliver the event, swapping the toolbar for the download header.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, sheet.viewBinding.downloadProgressHeader.visibility)
        assertEquals(View.GONE, sheet.viewBinding.toolbar.visibility)
        // Moves Robolectric's paused main-looper clock 1.5 s ahead, so the delayed hiding of the
        // header runs and the toolbar returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500))
        assertEquals(View.GONE, sheet.viewBinding.downloadProgressHeader.visibility)
        assertEquals(View.VISIBLE, sheet.viewBinding.toolbar.visibility)
    }

    @Test
    fun tappingAPhotoOpensItsDetails() {
        val photo = insert("L1000001.JPG")
        shadowOf(app).grantPermissions(*access)
        val sheet = sheet()
        until { sheet.galleryItemAdapter.itemCount == 1 }
        // Selecting the photo by its id starts the phone details activity for a result.
        sheet.presenter.onMediaObjectSelected(photo.lastPathSegment!!)
        val started = shadowOf(sheet.requireActivity()).nextStartedActivityForResult.intent
        assertEquals("com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity", started.component!!.className)
        // The details screen receives the selected item's id under the "bundle_media_content_id"
        // extra.
        assertEquals(photo.lastPathSegment, started.getStringExtra("bundle_media_content_id"))
    }
}
