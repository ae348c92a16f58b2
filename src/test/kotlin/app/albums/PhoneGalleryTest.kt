/*
 * Exercises the gallery's SettingsViewModel against a content provider registered under the
 * MediaStore authority, so rows the test inserts are what the view model reads. Each test inserts
 * images through the content resolver and builds a view model on a GalleryContext. It then polls
 * the view model's uiState with until, which drains the main looper between checks. That polling
 * is needed because the state arrives asynchronously, and it keeps arriving when the rows change
 * later.
 */
package app.albums

import android.Manifest
import android.content.ContentValues
import android.os.Looper
import android.provider.MediaStore
import app.gallery3.GalleryContext
import devicemedia.PhoneMediaProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhoneGalleryTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        // Registering PhoneMediaProvider under MediaStore.AUTHORITY routes every contentResolver
        // call on the images URI in these tests to it.
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
        // Granted by default; the last test takes it back before reading anything.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    /**
     * A null path leaves RELATIVE_PATH unset rather than empty; the favorite flag is always
     * stored, as 1 or 0.
     */
    private fun insert(name: String, path: String?, favorite: Boolean = false) {
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            if (path != null) put(MediaStore.Images.Media.RELATIVE_PATH, path)
            put(MediaStore.Images.Media.IS_FAVORITE, if (favorite) 1 else 0)
        })
    }

    /**
     * Polls up to 200 times, about 2 s of sleeping plus the looper work. Each round it first runs
     * what is queued on the main looper, where the state updates land. It returns the first state
     * the condition accepts, or throws with the last state seen.
     */
    private fun until(viewModel: SettingsViewModel, done: (GalleryUiState) -> Boolean): GalleryUiState {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(viewModel.uiState.value)) return viewModel.uiState.value
            Thread.sleep(10)
        }
        throw AssertionError("Gallery state never came: ${viewModel.uiState.value}")
    }

    @Test
    fun phonePhotosAreGroupedIntoAlbumsAndAnAlbumCanBeChosen() {
        insert("L1000001.JPG", "Pictures/Leica FOTOS/")
        insert("IMG_1.jpg", "DCIM/Camera/", favorite = true)
        insert("IMG_2.jpg", "DCIM/Camera/")
        // A photo in no folder lands in the "Other" album.
        insert("IMG_0.jpg", null)
        val viewModel = SettingsViewModel(GalleryContext(app))

        // Waiting for all four items also waits for the albums built from them.
        val state = until(viewModel) { it.media.size == 4 }
        assertEquals(PermissionState.Granted, state.permissionState)
        // Recents holds all 4 and favorites the 1 flagged image. The leica album holds the one
        // under the Leica folder. Each remaining folder is a bucket: Camera has 2, and Other has
        // the 1 without a path. The order of the albums is part of the check.
        assertEquals(
            listOf("recents" to 4, "favorites" to 1, "leica" to 1, "bucket:Camera" to 2, "bucket:Other" to 1),
            state.albums.map { it.identityKey to it.items.size }
        )

        viewModel.onAlbumSelected("bucket:Camera")
        // Choosing the album narrows media to that album's two images, in the order they were
        // inserted.
        assertEquals(listOf("IMG_1.jpg", "IMG_2.jpg"), until(viewModel) { it.media.size == 2 }.media.map { it.displayName })

        // A photo taken while the gallery is open shows up in the chosen album.
        insert("IMG_3.jpg", "DCIM/Camera/")
        // The new row shows in the chosen album (3 items) and in recents, which is the first album
        // and has grown from 4 to 5.
        until(viewModel) { it.media.size == 3 && it.albums.first().items.size == 5 }
    }

    @Test
    fun deletingTheLastPhotoLeavesNoAlbums() {
        insert("IMG_1.jpg", "DCIM/Camera/")
        val viewModel = SettingsViewModel(GalleryContext(app))
        until(viewModel) { it.media.size == 1 }

        // Null selection deletes every image row.
        app.contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null)
        until(viewModel) { it.media.isEmpty() && it.albums.isEmpty() }
    }

    @Test
    fun withoutPermissionNothingIsRead() {
        // The permission is denied before the view model exists, and its state is read right after
        // construction with no looper idling, so Denied and empty media are in its first state.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        insert("IMG_1.jpg", "DCIM/Camera/")
        val state = SettingsViewModel(GalleryContext(app)).uiState.value
        assertEquals(PermissionState.Denied, state.permissionState)
        assertEquals(0, state.media.size)
    }
}
