package com.evrerex.oneleicaapp.gallery.details.phone

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import java.time.Duration
import android.provider.MediaStore
import android.provider.Settings
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import devicemedia.PhoneMediaProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import valletix.valleTixDetailsModule

@RunWith(RobolectricTestRunner::class)
class ValleTixDetailsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
        // The device runs without animations, so the sheet's spinner draws once and stops.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION)
        val tracker = object : AnalyticsTracker {
            override fun logEvent(event: AnalyticsEvent) = Unit
            override fun setUserProperty(property: app.camera.util.UserProperty) = Unit
            override fun enqueueSetting(property: analytics4.MapUserProperty) = Unit
        }
        startKoin {
            androidContext(app)
            modules(valleTixDetailsModule, module { single<AnalyticsTracker> { tracker } })
        }
    }

    @After
    fun tearDown() = stopKoin()

    private fun photo(name: String, added: Long): Uri {
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.DATE_ADDED, added)
            put(MediaStore.Images.Media.WIDTH, 4)
            put(MediaStore.Images.Media.HEIGHT, 3)
        })!!
        app.contentResolver.openOutputStream(uri)!!.use {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return uri
    }

    /** Lets the main thread run in short steps (the sheet's spinner never stops) until [done]. */
    private fun until(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun showsThePhonePhotoAndDeletesItThroughTheSystemRequest() {
        val older = photo("IMG_1.jpg", 1000)
        val newer = photo("IMG_2.jpg", 2000)
        val intent = Intent(app, ValleTixDetailsActivity::class.java)
            .putExtra("bundle_media_content_id", newer.lastPathSegment)
        val activity = Robolectric.buildActivity(ValleTixDetailsActivity::class.java, intent).setup().get()
        val pager = activity.binding.pager
        until { pager.adapter!!.itemCount == 2 }

        // Both photos are pages, the newest first and shown.
        assertEquals(2, pager.adapter!!.itemCount)
        val page = (pager.getChildAt(0) as RecyclerView).getChildAt(0) as ImageView
        assertEquals(newer.lastPathSegment, page.contentDescription)
        assertNotNull(page.drawable)

        // The delete dialog's confirmation asks the system, which deletes once the user agrees.
        activity.supportFragmentManager.setFragmentResult("delete_dialog_result", bundleOf("delete_dialog_result_key" to true))
        until { shadowOf(activity).lastIntentSenderRequest != null }
        val request = shadowOf(activity).lastIntentSenderRequest
        assertNotNull(request)
        app.contentResolver.delete(newer, null, null)
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, null)
        until { pager.adapter!!.itemCount == 1 }

        assertEquals(1, pager.adapter!!.itemCount)
        val left = (pager.getChildAt(0) as RecyclerView).getChildAt(0) as ImageView
        assertEquals(older.lastPathSegment, left.contentDescription)
    }
}

