/*
 * Shows one gallery photo on top of BaseGalleryDetailsActivity, supplying the menu, the photo
 * stream, the presenter and a background that switches between black and white. createPresenter
 * hands the photo stream and three values looked up in AppKodein to PhotoDetailsPresenter.
 * onCreate must set rootView before anything calls setDarkBackground, which reads rootView's color
 * and then animates or sets it before delegating to the base class. Delete and share open dialogs,
 * and download is not supported.
 */
package com.evrerex.oneleicaapp.gallery.details

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.github.salomonbrys.kodein.j_2
import com.leica_camera.app.R
import com.evrerex.oneleicaapp.common.permission.PermissionChecker
import com.evrerex.oneleicaapp.connection.ConnectionMonitor
import com.evrerex.oneleicaapp.di.AppKodein
import com.evrerex.oneleicaapp.dialog.DeleteConfirmationDialog
import com.evrerex.oneleicaapp.gallery.download.DownloadShareDialog
import com.evrerex.oneleicaapp.gallery.repo.PhotoRepository
import com.evrerex.oneleicaapp.gallery.repo.local.PhotoEntity
import com.evrerex.oneleicaapp.permissions.PermissionManager
import io.reactivex.Flowable
import io.reactivex.functions.Function

class ValleTixDetailsActivity : BaseGalleryDetailsActivity() {

    /**
     * Flowable.just runs the lookup once, when the activity object is built, and emits that single
     * value to each subscriber; the map passes it through PhotoMapper.
     */
    private val photos: Flowable<PhotoRepository> =
            Flowable.just(AppKodein.kodein.a().a(PhotoRepositoryToken(), null)).map(PhotoMapper)
    private lateinit var rootView: View

    private var loaded = false
    /**
     * Computed once at construction from isTablet, so isSinglePane gives the same answer for the
     * life of this instance.
     */
    private val singlePane = !isTablet()

    override fun getMenuResId() = R.menu.phone_photo_details

    override fun getPhotos(): Flowable<PhotoRepository> {
        return photos
    }

    override fun isLoaded(): Boolean {
        return loaded
    }

    override fun isSinglePane(): Boolean {
        return singlePane
    }

    override fun downloadMedia(selectedId: String) {
        throw UnsupportedOperationException("downloadMedia is not supported by this gallery implementation.")
    }

    override fun showDeleteConfirmation() {

        // Quantity 1 selects the one-photo form of the plural resource, which reaches the dialog
        // in its arguments under the "message" key.
        DeleteConfirmationDialog().apply {
            arguments = bundleOf("message" to
                    this@ValleTixDetailsActivity.resources.getQuantityString(R.plurals.phone_delete_photo_confirmation, 1))
        }.show(supportFragmentManager, "delete_fragment_alert")
    }

    override fun shareMedia(selectedId: String) {
        DownloadShareDialog
                .newInstance(listOf(selectedId), true)
                .show(supportFragmentManager, "download/share")
    }

    override fun createPresenter(): GalleryDetailsPresenter {
        // Builds the presenter from the photo id, the shared photos stream and three values looked
        // up in AppKodein, each by its own token type.
        return PhotoDetailsPresenter(
                getPhotoId(),
                getPhotos(),
                AppKodein.kodein.a().a(PhotoMetadataStoreToken(), null),
                AppKodein.kodein.a().a(ConnectionMonitorToken(), null),
                AppKodein.kodein.a().a(PermissionCheckerToken(), null))
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Inflated with a null parent so rootView is the layout's own root, whose background
        // setDarkBackground later casts to ColorDrawable.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_phone_details, null)
        // The content view is set before super.onCreate so rootView is initialized when base setup
        // runs; reading the lateinit rootView earlier would throw.
        setContentView(rootView)
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this, R.color.light_colorPrimaryDark)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Reapply the background for the current layout when focus returns.
            setDarkBackground(isTablet())
        }
    }

    override fun setDarkBackground(dark: Boolean, animate: Boolean) {
        val drawable = rootView.background
        // Fails if the layout has no background or its background is not a plain ColorDrawable.
        val currentColor = (drawable as ColorDrawable).color
        val targetColor = ContextCompat.getColor(this, if (dark) R.color.black else R.color.white)
        // When the color already matches, nothing is redrawn here, but the base class is still
        // called below in every case.
        if (currentColor != targetColor) {
            if (animate) {
                // Create animator
                val animation = ObjectAnimator.ofObject(
                    rootView, "backgroundColor",
                    ArgbEvaluator(), currentColor, targetColor
                )

                // Set animation duration
                animation.duration = 200

                // Animate the color
                animation.start()
            } else {
                rootView.setBackgroundColor(targetColor)
            }
        }
        super.setDarkBackground(dark, animate)
    }

    private class PhotoMetadataStoreToken : j_2<PermissionManager>()

    private class ConnectionMonitorToken : j_2<ConnectionMonitor>()

    private class PermissionCheckerToken : j_2<PermissionChecker>()

    private class PhotoRepositoryToken : j_2<PhotoEntity>()

    companion object {
        /**
         * Stores photoId in the intent with the base class helper putPhotoId; createPresenter
         * later passes getPhotoId() to the presenter.
         */
        fun createIntent(context: Context, photoId: String): Intent =
                Intent(context, ValleTixDetailsActivity::class.java).also {
                    BaseGalleryDetailsActivity.putPhotoId(photoId, it)
                }

    }

    private object PhotoMapper : Function<PhotoEntity, PhotoRepository> {
        override fun apply(it: PhotoEntity): PhotoRepository = it
    }
}
