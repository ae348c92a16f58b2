/*
 * Glide request listener that sends image-load failures to the owning view holder's showLoadError.
 * Both callbacks return false, so Glide still passes each result on to the request's target as
 * usual.
 */
package app.camera.sync

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(val viewHolder: MediaContentViewHolder) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        viewHolder.showLoadError(e as Throwable)
        return false
    }
}
