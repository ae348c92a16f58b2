package valletix

import android.graphics.BitmapFactory
import android.widget.ImageView
import gallerybase.MediaBinder

/**
 * Shows a phone photo, read through MediaStore, in a page.
 */
class PhoneMediaBinder(private val repository: PhoneMediaRepository) : MediaBinder {
    override fun bind(view: ImageView, mediaId: String) {
        val bitmap = view.context.contentResolver.openInputStream(repository.uri(mediaId))?.use(BitmapFactory::decodeStream)
        view.setImageBitmap(bitmap)
        view.contentDescription = mediaId
    }
}
