/*
 * Robolectric tests that open one phone photo the way a user does and check what its action bar
 * does. photo() puts red images into the MediaStore provider that host() registers. details()
 * launches the home, waits until its bottom gallery sheet lists them and selects one through the
 * sheet's presenter. It then builds the details activity from the intent the home started, because
 * Robolectric records started activities instead of running them. Each test presses an action
 * button by its tag and checks the result: a system delete request, a print preview or a share
 * chooser. tearDown stops Koin and clears the WorkManager delegate, so each test's application
 * sets both up anew.
 */
package com.evrerex.oneleicaapp.gallery.details.phone

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import java.time.Duration
import android.provider.MediaStore
import android.provider.Settings
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import app.gallery.GalleryBottomActionTag
import app.gallery6.ValleTixFragment
import com.evrerex.feature.qualara.PrintPreviewDestination
import com.evrerex.feature.qualara.QualaraEntryActivity
import com.evrerex.feature.qualara.print.preview.PrintPreviewFragment
import androidx.navigation.fragment.NavHostFragment
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.StartApp
import devicemedia.PhoneMediaProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** One phone photo, opened from the home's phone gallery sheet as a tap opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ValleTixDetailsActivityTest {
    /**
     * The Robolectric application; its content resolver and shadow serve every helper below.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        // Every MediaStore URI used in this class, for inserts, reads and deletes, resolves to
        // PhoneMediaProvider, so this must run before photo() or any launch.
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
        // The device runs without animations, so the sheet's spinner draws once and stops.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Granted up front, so the app's checks for these media permissions pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.ACCESS_MEDIA_LOCATION)
    }

    @After
    fun tearDown() {
        // Koin's global context would otherwise still be running when the next test's application
        // starts its own.
        stopKoin()
        // Drops the WorkManager instance this application created, so the next application can
        // initialise a new one.
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Inserts a MediaStore row with the name, DATE_ADDED and size, then writes a solid red
     * width×height bitmap in the given format at quality 100 into it. The defaults give a 4×3 PNG.
     * The returned URI's last path segment is the id the sheet and the pages use.
     */
    private fun photo(name: String, added: Long, width: Int = 4, height: Int = 3, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): Uri {
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.DATE_ADDED, added)
            put(MediaStore.Images.Media.WIDTH, width)
            put(MediaStore.Images.Media.HEIGHT, height)
        })!!
        app.contentResolver.openOutputStream(uri)!!.use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(format, 100, it)
        }
        return uri
    }

    /** Lets the main thread run in short steps (the sheet's spinner never stops) until [done]. */
    private fun until(done: () -> Boolean) {
        // Each of the up to 200 steps moves the main looper on by 20 ms, about 4 s in all, and
        // sleeps 10 ms of real time so background loading can post its result. If done never
        // holds, this returns without failing, and the caller's next assertion reports it.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** The home's sheet shows [count] photos; a tap on [photo] opens its details. */
    private fun details(photo: Uri, count: Int): ValleTixDetailsActivity {
        // Cast so the home's supportFragmentManager can be searched for the sheet.
        val home = StartApp.launch(false, "") as AppCompatActivity
        val sheet = home.supportFragmentManager.findFragmentByTag("BOTTOM") as ValleTixFragment
        // Waits for exactly count items, so the selection below names an item the sheet has
        // already loaded.
        until { sheet.galleryItemAdapter.itemCount == count }
        // Selecting by the URI's id stands for the tap on that photo, which makes the home start
        // the details for a result.
        sheet.presenter.onMediaObjectSelected(photo.lastPathSegment!!)
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        // Built from the very intent the home sent, so the details receive the same extras as
        // after a real tap.
        val activity = Robolectric.buildActivity(ValleTixDetailsActivity::class.java, intent).setup().get()
        until { activity.binding.pager.adapter!!.itemCount == count }
        return activity
    }

    /**
     * The pager's first child is its internal RecyclerView, and that view's first child is the
     * page on screen, an ImageView.
     */
    private fun ValleTixDetailsActivity.shownPage() =
        (binding.pager.getChildAt(0) as RecyclerView).getChildAt(0) as ImageView

    private fun ValleTixDetailsActivity.tap(action: GalleryBottomActionTag) {
        binding.actionBar.findViewWithTag<android.view.View>(action).performClick()
        // Idling runs what the click posted, so dialogs and started intents exist when the caller
        // looks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsThePhonePhotoAndDeletesItThroughTheSystemRequest() {
        val older = photo("IMG_1.jpg", 1000)
        val newer = photo("IMG_2.jpg", 2000)
        // DATE_ADDED 2000 against 1000 makes the newer photo the first page.
        val activity = details(newer, 2)

        // Both photos are pages, the newest first and shown.
        assertEquals(2, activity.binding.pager.adapter!!.itemCount)
        // The page's contentDescription carries the media id, here the newer photo's.
        assertEquals(newer.lastPathSegment, activity.shownPage().contentDescription)
        assertNotNull(activity.shownPage().drawable)

        // Delete asks first; the confirmation asks the system, which deletes once the user agrees.
        activity.tap(GalleryBottomActionTag.DELETE)
        val question = activity.supportFragmentManager.findFragmentByTag("delete_fragment_alert") as DialogFragment
        (question.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Robolectric records the IntentSender request instead of showing the system's delete
        // dialog.
        until { shadowOf(activity).lastIntentSenderRequest != null }
        val request = shadowOf(activity).lastIntentSenderRequest
        assertNotNull(request)
        // The test plays the system: it deletes the row itself, then reports RESULT_OK under the
        // request's code, as if the user had agreed.
        app.contentResolver.delete(newer, null, null)
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, null)
        // After the result the pager reloads, down to the one remaining photo.
        until { activity.binding.pager.adapter!!.itemCount == 1 }

        assertEquals(1, activity.binding.pager.adapter!!.itemCount)
        assertEquals(older.lastPathSegment, activity.shownPage().contentDescription)
    }

    @Test
    fun showsAHighResolutionPhotoDecodedToTheScreensSize() {
        // A 4032×3024 JPEG, about 12 megapixels.
        val photo = photo("IMG_1.jpg", 1000, 4032, 3024, Bitmap.CompressFormat.JPEG)
        val activity = details(photo, 1)

        // A 12-megapixel phone photo is shown at most screen-sized, and not smaller than half of that.
        val shown = (activity.shownPage().drawable as BitmapDrawable).bitmap
        val screen = activity.resources.displayMetrics
        assertTrue(shown.width <= screen.widthPixels && shown.height <= screen.heightPixels)
        // More than half the screen's width, so the decode wasn't scaled down further than needed.
        assertTrue(shown.width > screen.widthPixels / 2)
    }

    @Test
    fun printHandsThePhotoToThePrintPreview() {
        val photo = photo("IMG_1.jpg", 1000)
        val activity = details(photo, 1)

        activity.tap(GalleryBottomActionTag.PRINT)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(QualaraEntryActivity::class.java.name, started.component!!.className)
        @Suppress("DEPRECATION")
        val destination = started.getParcelableExtra<PrintPreviewDestination>("startDestination")!!
        assertEquals(photo, destination.media.uri)
        assertEquals("IMG_1.jpg", destination.media.displayName)

        // The print preview shows the (red) photo.
        val preview = Robolectric.buildActivity(QualaraEntryActivity::class.java, started).setup().get()
        // The print preview is a navigation destination, so its fragment sits in the
        // NavHostFragment's child manager.
        val host = preview.supportFragmentManager.fragments.first { it is NavHostFragment }
        val fragment = host.childFragmentManager.fragments.first() as PrintPreviewFragment
        until { fragment.state.state.value.previewState.image != null }
        val image = fragment.state.state.value.previewState.image!!
        // The whole photo is red, so its centre pixel must be too.
        assertEquals(Color.RED, image.getPixel(image.width / 2, image.height / 2))
    }

    @Test
    fun shareHandsThePhotoToTheSystemShareSheet() {
        val photo = photo("IMG_1.jpg", 1000)
        val activity = details(photo, 1)

        // The share button shows its word: letters of another colour across the middle of its picture.
        val share = activity.binding.actionBar.findViewWithTag<ImageButton>(GalleryBottomActionTag.SHARE).drawable.toBitmap()
        // Reads the icon's middle row of pixels; more than one distinct colour means something is
        // drawn across it.
        assertTrue(IntArray(share.width).also { share.getPixels(it, 0, share.width, 0, share.height / 2, share.width, 1) }.distinct().size > 1)
        // The share dialog finds the photo on the phone and hands it on: no download, no format to pick.
        activity.tap(GalleryBottomActionTag.SHARE)
        var chooser: Intent? = null
        // (The details' own start, from the home, is still on the host's list of started screens.)
        until { shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }?.also { chooser = it } != null }
        assertNotNull(chooser)
        @Suppress("DEPRECATION")
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        assertEquals(photo, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // No "download/share" fragment, since the photo is already on the phone.
        assertNull(activity.supportFragmentManager.findFragmentByTag("download/share"))
    }
}
