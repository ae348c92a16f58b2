/*
 * Tests reading the phone's media through MediaStoreSource against PhoneMediaProvider, which
 * Robolectric registers under the MediaStore authority before each test. Rows go in through the
 * app's content resolver with only a display name and a camera relative path. getMediaUris then
 * matches card files to those rows by file name. ThumbnailRepository decodes a thumbnail from the
 * bytes written behind a row and reports a missing body as a failed Result.
 */
package app.gallery3

import android.content.ContentValues
import android.graphics.Bitmap
import android.provider.MediaStore
import android.util.Size
import app.sdk.QualaraSettings
import app.util.media.BitmapUtils
import app.util2.CoroutineDispatchers
import com.evrerex.mediastore.Media
import devicemedia.PhoneMediaProvider
import kotlinx.coroutines.runBlocking
import media.share.ThumbnailRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneMediaReadTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built on first access, and every test reaches it only after host() has registered the
     * provider, so the source never sees an unregistered authority.
     */
    private val source by lazy { MediaStoreSource(app, QualaraSettings()) }

    @Before
    fun host() {
        // Routes every MediaStore URI the app's content resolver handles to PhoneMediaProvider, so
        // the inserts, writes and reads in these tests all land in that provider.
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
    }

    /**
     * Adds a row named name under DCIM/Camera/ to the images collection unless another collection
     * is passed, and returns its content URI; the !! fails the test if the provider returns null.
     */
    private fun insert(name: String, collection: android.net.Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI) =
        app.contentResolver.insert(collection, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/")
        })!!

    @Test
    fun filesAreFoundAsImagesThenVideos() {
        val image = insert("L1000001.JPG")
        insert("L1000002.JPG")
        val video = insert("L1000003.MP4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI)

        // Files are asked for as video, photo, then a name with no row. The missing name yields no
        // URI, and L1000002 is stored but not asked for, so it is left out. The result lists
        // images before videos whatever order the files came in.
        val uris = source.getMediaUris(listOf(File("/card/L1000003.MP4"), File("/card/L1000001.JPG"), File("/card/gone.JPG")))

        assertEquals(listOf(image.lastPathSegment, video.lastPathSegment), uris.map { it.lastPathSegment })
        assertEquals(listOf("images", "video"), uris.map { it.pathSegments[1] })
    }

    @Test
    fun aLandscapePhotoGivesAnUprightThumbnail() {
        val uri = insert("IMG_1.jpg")
        app.contentResolver.openOutputStream(uri)!!.use {
            // The row's body is a 1600x1200 JPEG, the same size the Media below declares.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val media = Media.EMPTY.copy(displayName = "IMG_1.jpg", size = Size(1600, 1200), uri = uri)

        val thumbnail = runBlocking {
            ThumbnailRepository(source, BitmapUtils, CoroutineDispatchers()).loadThumbnail(media)
        }.getOrThrow()

        // 800x600 fits, then the landscape thumbnail is turned upright.
        assertEquals(600 to 800, thumbnail.width to thumbnail.height)
        // A photo with no bytes behind it fails instead of throwing.
        val empty = runBlocking {
            ThumbnailRepository(source, BitmapUtils, CoroutineDispatchers()).loadThumbnail(media.copy(uri = insert("IMG_2.jpg")))
        }
        // The second row has no bytes written behind it, so the load yields a failed Result.
        assertTrue(empty.isFailure)
    }
}
